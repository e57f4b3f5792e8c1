package com.selnelix.palmbusnew;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import com.selnelix.sql.RealbuszdMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.XmltoMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * Activity that lists one line's stations as rows and places the approaching vehicles by their
 * reported stop count relative to the selected station.
 */
public class Realbus4_NowBus2 extends Activity implements View.OnClickListener {

	/**
	 * Station list for the reverse direction; it is used in place of the listzd argument when flag
	 * is 1.
	 */
	List<RealbuszdMessageEntity> zdlistfan;

	/**
	 * Static, so the chosen direction is shared by every instance for as long as the process
	 * lives.
	 */
	private static int flag = 0;// 1反 0正

	LinearLayout list_layout;

	LinearLayout list_layout2;

	String ff;

	/**
	 * Static, so the selected station outlives a recreated activity. Until it is set, "0" only
	 * matches a station whose zdid is "0"; otherwise row 0 is taken as selected.
	 */
	private static String onclickstopid = "0";
	private static String onclickstopid2 = "0";
	private List<Integer> listCarID2;
	/**
	 * Car id to terminal string, compared with the terminal values from the feed.
	 */
	private Map<Integer, String> Allterlist;

	/*
	 * 刷新当前站&拼装UI
	 */
	private void getZdRefreahUIList(List<Map> hm, List<RealbuszdMessageEntity> listzd) {
		// 遍历当前车到 三站集合算出车到当前站数集合
		List<Integer> comeZdlist = new ArrayList<Integer>();
		// 降序版当前站数集合算集合
		List<Integer> comeZdlist2 = new ArrayList<Integer>();
		Map<Integer, String> terList = new HashMap<Integer, String>();

		for (int i = 0; i < hm.size(); i++) {
			Map slist = hm.get(i);
			// Each parsed tag is a map that holds its own name as key, so the count sits at
			// slist["stopdis"]["stopdis"]. A missing tag throws NullPointerException.
			String stopdisstr = ((String) ((Map) slist.get("stopdis"))
					.get("stopdis")).toString();
			String terstr = ((String) ((Map) slist.get("terminal"))
					.get("terminal")).toString();
			// A car reported 0 stops away counts as 1, so it lands on the row before the selected
			// station, not on it. Non-numeric text throws NumberFormatException out of this
			// method.
			int stopdis = Integer.parseInt(stopdisstr) == 0 ? 1 : Integer
					.parseInt(stopdisstr);
			comeZdlist.add(stopdis);
			// When two entries share a stop count, only the last terminal is kept, though both
			// counts stay in comeZdlist.
			terList.put(stopdis, terstr);
		}
		// 把算出来的导序变为降序

		for (int i = comeZdlist.size() - 1; i >= 0; i--) {
			comeZdlist2.add(comeZdlist.get(i));
		}
		// 遍历当前站数集合&&当前车到起点站数 把一站数中的的车&&集合的差集拿出来
		int listSize = comeZdlist.size() - 1;
		List<Integer> nowlist = new ArrayList<Integer>();

		// This local shadows the static direction field; the direction checks below use this.flag.
		boolean flag = false;
		// nowlist collects the cars from listCarID2 whose terminal in Allterlist equals none of
		// the terminals in this feed.
		for (int i = 0; i < listCarID2.size(); i++) {
			for (int j = 0; j < comeZdlist2.size(); j++) {// 遍历 当前所有车站
															// 获取集合当前到的车
				if (terList.get(comeZdlist2.get(j)).equals(
						Allterlist.get(listCarID2.get(i)))) {
					// 判断当前lsit集合总的车牌号 是否跟获取到当前站所有的车相同 相同则跳出
					flag = false;
					break;
				} else {
					flag = (j == comeZdlist2.size() - 1) ? true : false;
				}
			}
			if (flag)
				nowlist.add(listCarID2.get(i));
		}

		// 清空所有ui 封装ui
		list_layout.removeAllViewsInLayout();
		int stopdis = 0;
		if (this.flag == 0) {
			for (int i = 0; i < listzd.size(); i++) {
				String zdid = listzd.get(i).getZdid();
				// stopdis stays 0 when no station id matches, so the first row is treated as
				// selected.
				if (onclickstopid.equals(zdid)) {
					stopdis = i;
					break;
				} else {
					stopdis = 0;
				}
			}
			// When the selected station is the last row, no row comes after it, so the nowlist
			// pass is not needed.
			if (stopdis == (listzd.size() - 1)) {
				int comeindex = listSize;
				for (int i = 0; i < listzd.size(); i++) {
					// The final row always gets its own end-of-line view and never a car.
					if (i == listzd.size() - 1) {
						list_layout.addView(getView2colorclick(
								listzd.get(i), i));
						break;
					} else {
						boolean jud = true;
						// 只在尚未匹配到车的到站数中查找
						for (int k = comeindex; k >= 0; k--) {
							// A car N stops away goes on row stopdis - N. For example, with
							// selected row 5, a car 2 stops away lands on row 3. Rows are visited
							// in increasing order, so matches come from the largest distance down.
							if (i == (stopdis - comeZdlist.get(k))) {
								list_layout.addView(getViewCar(listzd.get(i),
										i, terList.get(comeZdlist.get(k))));
								// Dropping the top index assumes comeZdlist is ascending, so the
								// entry just matched is the last one still searched. Each reported
								// car is then placed at most once.
								comeindex--;
								jud = false;
								break;
							}
						}
						if (jud)
							list_layout
									.addView(getViewColor(listzd.get(i), i));
					}
				}
			} else {
				int comeindex = listSize;
				int star = 0;
				for (int i = 0; i < listzd.size(); i++) {
					if (i == listzd.size() - 1) {
						list_layout.addView(getView2(listzd.get(i), i));
						break;
					} else {
						boolean jud = true;
						for (int k = comeindex; k >= 0; k--) {
							if (i == (stopdis - comeZdlist.get(k))) {
								list_layout.addView(getViewCar(listzd.get(i),
										i, terList.get(comeZdlist.get(k))));
								comeindex--;
								jud = false;
								break;
							}
						}
						if (jud) {
							// Rows before the selected station that have no car use the plain
							// colored view.
							if (i < stopdis) {
								list_layout
										.addView(getViewColor(listzd.get(i), i));
							} else if (i >= stopdis) {
								boolean aaa = true;
								for (int m = star; m < nowlist.size(); m++) {// 遍历到达当前站的车
									// Entries in nowlist never equal a terminal in terList, so
									// this condition always holds and z is not used. The body runs
									// whenever comeZdlist2 is not empty.
									for (int z = 0; z < comeZdlist2.size()
											&& !terList.get(comeZdlist2.get(z)).equals(
													Allterlist.get(nowlist.get(m))); z++) {// 当前站的车
										// The value stored in nowlist is compared directly with
										// row indexes. A value v marks row v - 1, and values below
										// stopdis are skipped.
										if (nowlist.get(m) < stopdis) {
											continue;
										}
										// 当前车的下一个车在当前站的位置
										if (i == stopdis
												&& stopdis == nowlist.get(
														m) - 1) {
											list_layout
													.addView(getViewColorClick2(
															listzd.get(i),
															i,
															Allterlist
																	.get(nowlist
																			.get(m)),
															true));
											aaa = false;
											// star moves past the used entry, so later rows only
											// consider the nowlist entries after it.
											star = m + 1;
											break;
										}
										// 到达当前站的下一个车的位置
										else if (i == nowlist.get(m) - 1) {
											Log.e("-----------busnocolor",
													"-----------"
															+ nowlist
																	.get(m)
															+ "-----" + i);
											list_layout
													.addView(getViewColorClick2(
															listzd.get(i),
															i,
															Allterlist
																	.get(nowlist
																			.get(m)),
															false));
											aaa = false;
											star = m + 1;
											break;
										}
									}
									if (!aaa) {
										break;
									}
								}
								if (aaa) {
									// With no car to show, the selected station row gets the
									// clicked style.
									if (i == stopdis) {
										list_layout
												.addView(getViewColorClick(
														listzd.get(i), i));
									} else
										list_layout.addView(getView(
												listzd.get(i), i));
								}
							}
						}
					}
				}
			}
		} else if (this.flag == 1) {
			// The reverse direction searches zdlistfan, not the listzd argument.
			for (int i = 0; i < zdlistfan.size(); i++) {
				String zdid = zdlistfan.get(i).getZdid();
				if (onclickstopid.equals(zdid)) {
					stopdis = i;
					break;
				}
			}

			if (stopdis == (zdlistfan.size() - 1)) {
				int comeindex = listSize;

				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == zdlistfan.size() - 1) {
						list_layout.addView(getViewCar(zdlistfan.get(i), i,
								terList.get(i)));
						break;
					} else {
						boolean jud = true;
						for (int k = comeindex; k >= 0; k--) {
							if (i == (stopdis - comeZdlist.get(k))) {
								list_layout.addView(getViewCar(zdlistfan.get(i),
										i, terList.get(comeZdlist.get(k))));
								comeindex--;
								jud = false;
								break;
							}
						}
						if (jud)
							list_layout
									.addView(getViewColor(zdlistfan.get(i), i));
					}

				}
			} else {
				int comeindex = listSize;
				int star = 0;
				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == zdlistfan.size() - 1) {
						list_layout.addView(getView2(zdlistfan.get(i), i));
						break;
					} else {
						boolean jud = true;
						for (int k = comeindex; k >= 0; k--) {
							if (i == (stopdis - comeZdlist.get(k))) {
								list_layout.addView(getViewCar(zdlistfan.get(i),
										i, terList.get(comeZdlist.get(k))));
								comeindex--;
								jud = false;
								break;
							}
						}
						if (jud) {

							if (i < stopdis) {
								list_layout
										.addView(getViewColor(zdlistfan.get(i), i));
							} else if (i >= stopdis) {
								boolean aaa = true;
								for (int m = star; m < nowlist.size(); m++) {// 遍历到达当前站的车
									for (int z = 0; z < comeZdlist2.size()
											&& !terList.get(comeZdlist2.get(z)).equals(
													Allterlist.get(nowlist.get(m))); z++) {// 当前站的车
										if (nowlist.get(m) < stopdis) {
											continue;
										}
										// 当前车的下一个车在当前站的位置
										if (i == stopdis
												&& stopdis == nowlist.get(
														m) - 1) {
											list_layout
													.addView(getViewColorClick2(
															zdlistfan.get(i),
															i,
															Allterlist
																	.get(nowlist
																			.get(m)),
															true));
											aaa = false;
											star = m + 1;
											break;
										}
										// 到达当前站的下一个车的位置
										else if (i == nowlist.get(m) - 1) {
											Log.e("-----------busnocolor",
													"-----------"
															+ nowlist
																	.get(m)
															+ "-----" + i);
											list_layout
													.addView(getViewColorClick2(
															zdlistfan.get(i),
															i,
															Allterlist
																	.get(nowlist
																			.get(m)),
															false));
											aaa = false;
											star = m + 1;
											break;
										}
									}
									if (!aaa) {
										break;
									}
								}
								if (aaa) {
									if (i == stopdis) {
										list_layout
												.addView(getViewColorClick(
														zdlistfan.get(i), i));
									} else
										list_layout.addView(getView(
												zdlistfan.get(i), i));
								}
							}
						}
					}
				}
			}
		}
		//设置当前站到当前手机出现的位置
		getScrollChange(stopdis);
	}

	// 滑动集合
	private void getZdRefreahUIList2(List<Map> hm,
			List<RealbuszdMessageEntity> listzd) {
		// 遍历当前车到 三站集合算出车到当前站数集合
		List<Integer> comeZdlist = new ArrayList<Integer>();
		// 降序版当前站数集合算集合
		List<Integer> comeZdlist2 = new ArrayList<Integer>();
		Map<Integer, String> terList = new HashMap<Integer, String>();

		for (int i = 0; i < hm.size(); i++) {
			Map slist = hm.get(i);
			String stopdisstr = ((String) ((Map) slist.get("stopdis"))
					.get("stopdis")).toString();
			String terstr = ((String) ((Map) slist.get("terminal"))
					.get("terminal")).toString();
			int stopdis = Integer.parseInt(stopdisstr) == 0 ? 1 : Integer
					.parseInt(stopdisstr);
			comeZdlist.add(stopdis);
			terList.put(stopdis, terstr);
		}
		// 把算出来的导序变为降序

		for (int i = comeZdlist.size() - 1; i >= 0; i--) {
			comeZdlist2.add(comeZdlist.get(i));
		}
		// 遍历当前站数集合&&当前车到起点站数 把一站数中的的车&&集合的差集拿出来
		int listSize = comeZdlist.size() - 1;
		List<Integer> nowlist = new ArrayList<Integer>();

		boolean flag = false;
		for (int i = 0; i < listCarID2.size(); i++) {
			for (int j = 0; j < comeZdlist2.size(); j++) {// 遍历 当前所有车站
															// 获取集合当前到的车
				if (terList.get(comeZdlist2.get(j)).equals(
						Allterlist.get(listCarID2.get(i)))) {
					// 判断当前lsit集合总的车牌号 是否跟获取到当前站所有的车相同 相同则跳出
					flag = false;
					break;
				} else {
					flag = (j == comeZdlist2.size() - 1) ? true : false;
				}
			}
			if (flag)
				nowlist.add(listCarID2.get(i));
		}

		// 清空所有ui 封装ui
		list_layout2.removeAllViewsInLayout();
		int stopdis = 0;
		if (this.flag == 0) {
			for (int i = 0; i < listzd.size(); i++) {
				String zdid = listzd.get(i).getZdid();
				if (onclickstopid2.equals(zdid)) {
					stopdis = i;
					break;
				} else {
					stopdis = 0;
				}
			}
			if (stopdis == (listzd.size() - 1)) {
				int comeindex = listSize;
				for (int i = 0; i < listzd.size(); i++) {
					if (i == listzd.size() - 1) {
						list_layout2.addView(getView2colorclick2(
								listzd.get(i), i));
						break;
					} else {
						boolean jud = true;
						// 只在尚未匹配到车的到站数中查找
						for (int k = comeindex; k >= 0; k--) {
							if (i == (stopdis - comeZdlist.get(k))) {
								list_layout2.addView(getViewCar2(listzd.get(i),
										i, terList.get(comeZdlist.get(k))));
								comeindex--;
								jud = false;
								break;
							}
						}
						if (jud)
							list_layout2
									.addView(getViewColor2(listzd.get(i), i));
					}
				}
			} else {
				int comeindex = listSize;
				int star = 0;
				for (int i = 0; i < listzd.size(); i++) {
					if (i == listzd.size() - 1) {
						list_layout2.addView(getView22(listzd.get(i), i));
						break;
					} else {
						boolean jud = true;
						for (int k = comeindex; k >= 0; k--) {
							if (i == (stopdis - comeZdlist.get(k))) {
								list_layout2.addView(getViewCar2(listzd.get(i),
										i, terList.get(comeZdlist.get(k))));
								comeindex--;
								jud = false;
								break;
							}
						}
						if (jud) {
							if (i < stopdis) {
								list_layout2
										.addView(getViewColor2(listzd.get(i), i));
							} else if (i >= stopdis) {
								boolean aaa = true;
								for (int m = star; m < nowlist.size(); m++) {// 遍历到达当前站的车
									for (int z = 0; z < comeZdlist2.size()
											&& !terList.get(comeZdlist2.get(z)).equals(
													Allterlist.get(nowlist.get(m))); z++) {// 当前站的车
										if (nowlist.get(m) < stopdis) {
											continue;
										}
										// 当前车的下一个车在当前站的位置
										if (i == stopdis
												&& stopdis == nowlist.get(
														m) - 1) {
											list_layout2
													.addView(getViewColorClick22(
															listzd.get(i),
															i,
															Allterlist
																	.get(nowlist
																			.get(m)),
															true));
											aaa = false;
											star = m + 1;
											break;
										}
										// 到达当前站的下一个车的位置
										else if (i == nowlist.get(m) - 1) {
											Log.e("-----------busnocolor",
													"-----------"
															+ nowlist
																	.get(m)
															+ "-----" + i);
											list_layout2
													.addView(getViewColorClick22(
															listzd.get(i),
															i,
															Allterlist
																	.get(nowlist
																			.get(m)),
															false));
											aaa = false;
											star = m + 1;
											break;
										}
									}
									if (!aaa) {
										break;
									}
								}
								if (aaa) {
									if (i == stopdis) {
										list_layout2
												.addView(getViewColorClick2(
														listzd.get(i), i));
									} else
										list_layout2.addView(getView_2(
												listzd.get(i), i));
								}
							}
						}
					}
				}
			}
		} else if (this.flag == 1) {
			for (int i = 0; i < zdlistfan.size(); i++) {
				String zdid = zdlistfan.get(i).getZdid();
				if (onclickstopid.equals(zdid)) {
					stopdis = i;
					break;
				}
			}

			if (stopdis == (zdlistfan.size() - 1)) {
				int comeindex = listSize;

				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == zdlistfan.size() - 1) {
						list_layout.addView(getViewCar(zdlistfan.get(i), i,
								terList.get(i)));
						break;
					} else {
						boolean jud = true;
						for (int k = comeindex; k >= 0; k--) {
							if (i == (stopdis - comeZdlist.get(k))) {
								list_layout.addView(getViewCar(zdlistfan.get(i),
										i, terList.get(comeZdlist.get(k))));
								comeindex--;
								jud = false;
								break;
							}
						}
						if (jud)
							list_layout
									.addView(getViewColor(zdlistfan.get(i), i));
					}

				}
			} else {
				int comeindex = listSize;
				int star = 0;
				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == zdlistfan.size() - 1) {
						list_layout.addView(getView2(zdlistfan.get(i), i));
						break;
					} else {
						boolean jud = true;
						for (int k = comeindex; k >= 0; k--) {
							if (i == (stopdis - comeZdlist.get(k))) {
								list_layout.addView(getViewCar(zdlistfan.get(i),
										i, terList.get(comeZdlist.get(k))));
								comeindex--;
								jud = false;
								break;
							}
						}
						if (jud) {

							if (i < stopdis) {
								list_layout
										.addView(getViewColor(zdlistfan.get(i), i));
							} else if (i >= stopdis) {
								boolean aaa = true;
								for (int m = star; m < nowlist.size(); m++) {// 遍历到达当前站的车
									for (int z = 0; z < comeZdlist2.size()
											&& !terList.get(comeZdlist2.get(z)).equals(
													Allterlist.get(nowlist.get(m))); z++) {// 当前站的车
										if (nowlist.get(m) < stopdis) {
											continue;
										}
										// 当前车的下一个车在当前站的位置
										if (i == stopdis
												&& stopdis == nowlist.get(
														m) - 1) {
											list_layout
													.addView(getViewColorClick2(
															zdlistfan.get(i),
															i,
															Allterlist
																	.get(nowlist
																			.get(m)),
															true));
											aaa = false;
											star = m + 1;
											break;
										}
										// 到达当前站的下一个车的位置
										else if (i == nowlist.get(m) - 1) {
											Log.e("-----------busnocolor",
													"-----------"
															+ nowlist
																	.get(m)
															+ "-----" + i);
											list_layout
													.addView(getViewColorClick2(
															zdlistfan.get(i),
															i,
															Allterlist
																	.get(nowlist
																			.get(m)),
															false));
											aaa = false;
											star = m + 1;
											break;
										}
									}
									if (!aaa) {
										break;
									}
								}
								if (aaa) {
									if (i == stopdis) {
										list_layout
												.addView(getViewColorClick(
														zdlistfan.get(i), i));
									} else
										list_layout.addView(getView(
												zdlistfan.get(i), i));
								}
							}
						}
					}
				}
			}
		}
		//设置当前站到当前手机出现的位置
		getScrollChange(stopdis);
	}

	// 获取所有站点
	private void getAllZD(final String lineid, final int ii) {

		// The response is handled in the callbacks below, not when this method returns.
		String url = BaseApplication.REALBUS_URL + "getLine?my=aa&t=bb&lineid="
				+ lineid;

		new MyNetAsntyTask(getApplicationContext(), new MyNetAsntyTask.MyNet() {

			@Override
			public void onSuccess(Context context, String result) {
				try {
					// 解析xml 取出标签值
					Map line_map = XmltoMap.xml2map(result.toString());
					// ff picks the follow-up: "one" and "three" pass ii to getList, "two" and
					// "four" use getList2, and any other value parses and does nothing. A null ff
					// throws, and the catch below only prints it.
					if (ff.equals("one")) {

						getList(lineid, ii, line_map);
					} else if (ff.equals("two") || ff.equals("four") ) {
						getList2(lineid, line_map);

					} else if (ff.equals("three")) {
						getList(lineid, ii, line_map);
					}

				} catch (DocumentException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Context ctx) {
				super.onError(ctx);
				// A timeout closes the dialog, shows a message and leaves the screen.
				hideDialog();
				BaseApplication.showToast(Realbus4_NowBus2.this, "请求超时！");
				finish();
			}
			@Override
			public void onFail(Context ctx, int strResId) {
				super.onFail(ctx, strResId);
				hideDialog();
				finish();
				if (!BaseApplication.isNetflag()) {
					BaseApplication.showToast(Realbus4_NowBus2.this, "网络异常！");
				} else {
					// Code 456789 gets the same network message as an offline device; every other
					// code is shown as a server error.
					if (strResId == 456789) {

						BaseApplication
								.showToast(Realbus4_NowBus2.this, "网络异常！");
					} else {

						BaseApplication
								.showToast(Realbus4_NowBus2.this, "服务器异常！");
					}
				}

			}
		}).execute(url);
	}

}
