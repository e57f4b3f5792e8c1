package com.selnelix.palmbusnew;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.sql.RealbuszdMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.XmltoMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for one line's live buses with two station panels; flag, onclickstopid and en are static,
 * so every instance shares them.
 */
public class Realbus4_NowBus2 extends Activity implements View.OnClickListener {
	List<RealbuszdMessageEntity> zdlist;
	List<RealbuszdMessageEntity> zdlistfan;
	/**
	 * Selects the direction: 0 works on zdlist (lineResults0), any other value on zdlistfan
	 * (lineResults1).
	 */
	private static int flag = 0;
	private int xulieid = 0;
	private int xulieid2 = 0;
	private static String onclickstopid = "0";
	private static String onclickstopid2 ="0";
	private String isTwodirection = "0";
	private int Isdianjishjian = 0;
	LinearLayout list_layout;
	LinearLayout list_layout2;

	private Map<Integer, String> Allterlist;
	private List<Integer> listCarID ;

	private Map<Integer, String> Allterlist2;
	private List<Integer> listCarID2 ;

	LinearLayout rbnow4_exchangelayout;
	TextView shoubanche, mobanche;
	static RealbusxlMessageEntity en;
	private boolean networkflag2 = false;
	private boolean isView1Click = false;
	private boolean isView2Click = false;

	/**
	 * Builds both station lists from the parsed line data, then records the index of onclickstopid
	 * in the list for the current flag. If the id is not found, xulieid keeps its previous value.
	 */
	private void getList2(String strresult, Map<String, Map> dataMap) {
		// 把上行数据装进去
		zdlist = new ArrayList<RealbuszdMessageEntity>();

		List<Map> stop_listup = (List<Map>) dataMap.get("lineResults0").get("stop");

		for (int i = 0; i < stop_listup.size(); i++) {
			RealbuszdMessageEntity r = new RealbuszdMessageEntity();
			Map stop_mapup = stop_listup.get(i);
			Map id_mapup = (Map) stop_mapup.get("id");
			String zdid_up = id_mapup.get("id").toString();
			Map zdname_mapup = (Map) stop_mapup.get("zdmc");
			String zdname_up = zdname_mapup.get("zdmc").toString();
			r.setZdid(zdid_up);
			r.setZdname(zdname_up);
			zdlist.add(r);
		}

		// 把下行数据装进去
		zdlistfan = new ArrayList<RealbuszdMessageEntity>();
		// An empty or missing lineResults1 stop list means a one-way line: the direction switch is
		// hidden, isTwodirection becomes "1" and zdlistfan stays empty.
		List<Map> stop_listfan = (List<Map>) dataMap.get("lineResults1").get("stop");
		if (stop_listfan == null || stop_listfan.size() == 0) {
			rbnow4_exchangelayout.setVisibility(LinearLayout.GONE);
			isTwodirection = "1";

		} else {
			for (int i = 0; i < stop_listfan.size(); i++) {
				RealbuszdMessageEntity r = new RealbuszdMessageEntity();
				Map stop_mapfan = stop_listfan.get(i);
				Map id_mapfan = (Map) stop_mapfan.get("id");
				String zdid_fan = id_mapfan.get("id").toString();
				Map zdname_mapfan = (Map) stop_mapfan.get("zdmc");
				String zdname_fan = zdname_mapfan.get("zdmc").toString();
				r.setZdid(zdid_fan);
				r.setZdname(zdname_fan);
				zdlistfan.add(r);
			}
		}
		if (flag == 0) {
			if (zdlist != null && zdlist.size() != 0) {
				for (int i = 0; i < zdlist.size(); i++) {
					RealbuszdMessageEntity e = zdlist.get(i);

					if (e.getZdid().equals(onclickstopid)) {
						xulieid = i;
						break;
					}

				}
			}
		} else if (flag == 1) {
			if (zdlistfan != null && zdlistfan.size() != 0) {
				for (int i = 0; i < zdlistfan.size(); i++) {
					RealbuszdMessageEntity e = zdlistfan.get(i);
					if (e.getZdid().equals(onclickstopid)) {
						xulieid = i;
						break;
					}
				}
			}
		}
		// 车辆信息
		getAllCarNum(strresult, flag, dataMap);
	}

	/**
	 * Fetches bus positions for one direction and then refreshes the waiting time for whichever
	 * panel was clicked. Failures in onError and onFail do not trigger any refresh.
	 */
	private void getCarnum2(final String strresult, int direction) {
		String url = "carMonitor_new?my=aa&t=bb";
		new MyNetAsntyTask(this,
				new MyNetAsntyTask.MyNet() {

					@Override
					public void onSuccess(Context context, String result) {
						try {
							if (!result.equals("") || result != null) {
								Log.d("result", result);
								Allterlist = new HashMap<Integer, String>();
								listCarID = new ArrayList<Integer>();

								Allterlist2 = new HashMap<Integer, String>();
								listCarID2 = new ArrayList<Integer>();

								listCarID2.clear();
								Allterlist2.clear();
								listCarID.clear();
								Allterlist.clear();
								List<Map> car_list = new ArrayList<Map>();
								HashMap<String, String> map = new HashMap<String, String>();
								Map<String, Map> dataMap = XmltoMap.xml2map(result
										.toString());
								//摘去为空的情况
								car_list = (List<Map>) dataMap.get("result").get("car");
								//摘去只有一条的情况
								if (car_list == null && dataMap != null) {
									// When there is no "car" list, the result is read as a single
									// "cars" map and wrapped in a one-element list.
									car_list = new ArrayList<Map>();
									Map car_mao = dataMap.get("result");
									car_mao = (Map) car_mao.get("cars");
									car_list.add(car_mao);

								}
								if (car_list != null && car_list.size() > 0) 								{
									for (int i = 0; i < car_list.size(); i++) {
										Map car_map = car_list.get(i);
										String runstop = ((String) ((Map) car_map
												.get("terminal"))
												.get("terminal")).toString();
										String firstzdid = ((String) ((Map) car_map
												.get("stopdis")).get("stopdis"))
												.toString();
										//当接近到时间的时候		
										if(Integer.parseInt(firstzdid)==0){
											// A stop distance of 0 is counted as 1, so a bus at
											// the stop is keyed the same as one a stop away.
											firstzdid="1";
										}
										// In this mode the key is a station position, the list
										// size minus the distance. For example, 20 stops and
										// stopdis 3 give key 17. Otherwise the key is the raw
										// distance.
										if (Isdianjishjian == 1) {
											//直接把它前面的站点数作为它的车牌号 如果lisst==0,默认车牌号为1
											if (flag == 0) {
												listCarID.add(zdlist
														.size()
														- Integer
														.parseInt(firstzdid));
												Allterlist
														.put(zdlist
																		.size()
																		- Integer
																		.parseInt(firstzdid),
																runstop);

											} else {
												listCarID
														.add(zdlistfan
																.size()
																- Integer
																.parseInt(firstzdid));
												Allterlist
														.put(zdlistfan
																		.size()
																		- Integer
																		.parseInt(firstzdid),
																runstop);

											}
										} else {
											//遍历设置回去
											listCarID.add(Integer.parseInt(firstzdid));
											// Allterlist holds one terminal per key, so when two
											// buses share a key the later one wins. listCarID
											// still keeps both entries.
											Allterlist.put(Integer.parseInt(firstzdid),
													runstop);
										}

									}
									// listCarID2 holds the same keys in reverse order. The panels
									// search only listCarID2 and use the first match.
									for (int i = (listCarID.size() - 1); i >= 0; i--) {
										Log.i("---allcar---", "-------------"
												+ listCarID.get(i)
												+ "--------------"
												+ Allterlist.get(listCarID
												.get(i)));
										//目的使listcarId反转
										listCarID2.add(listCarID.get(i));
									}
								}


							}
							//添加新布局
							if (isView1Click || isView2Click) {
								// Panel 2 uses its own stop id and index only when panel 1 was not
								// clicked. With no click recorded, panel 1 is used.
								if (isView1Click) {
									getWaitTime(onclickstopid, xulieid);
								} else {
									getWaitTime(onclickstopid2, xulieid2);
								}
							} else {
								getWaitTime(onclickstopid, xulieid);
							}

						} catch (Exception e) {
							// Any parse failure still refreshes panel 1 with the current stop,
							// using whatever car data was built before the error.
							e.printStackTrace();
							getWaitTime(onclickstopid, xulieid);
						}
					}

					@Override
					public void onError(Context context) {
						super.onError(context);
					}

					@Override
					public void onFail(Context context, int code) {
						super.onFail(context, code);
					}
				}).execute(new String[]{BaseApplication.NEW_REALBUS_URL + url,
				"direction", String.valueOf(direction), "lineid", strresult});
	}
	/**
	 * Same fetch as getCarnum2, but panduan decides the follow-up. "0" tries specialTreatment
	 * first and draws the list only if that returns false. "1" and "2" go to getFacheTime2.
	 */
	private void getCarnum(final String strresult, int direction,
						   final List<RealbuszdMessageEntity> list, final String panduan) {
		String url = "carMonitor_new?my=aa&t=bb";

		new MyNetAsntyTask(this,
				new MyNetAsntyTask.MyNet() {

					@Override
					public void onSuccess(Context context, String result) {
						try {
							if (!result.equals("") || result != null) {
								Log.d("result", result);
								Allterlist = new HashMap<Integer, String>();
								listCarID = new ArrayList<Integer>();

								Allterlist2 = new HashMap<Integer, String>();
								listCarID2 = new ArrayList<Integer>();

								listCarID2.clear();
								Allterlist2.clear();
								listCarID.clear();
								Allterlist.clear();
								List<Map> car_list = new ArrayList<Map>();
								HashMap<String, String> map = new HashMap<String, String>();
								Map<String, Map> dataMap = XmltoMap.xml2map(result
										.toString());
								//摘去为空的情况
								car_list = (List<Map>) dataMap.get("result").get("car");
								//摘去只有一条的情况
								if (car_list == null && dataMap != null) {
									car_list = new ArrayList<Map>();
									Map car_mao = dataMap.get("result");
									// Unlike getCarnum2, a "cars" value that is not a map is
									// ignored, so the car list stays empty instead of failing the
									// cast.
									if ((car_mao.get("cars") instanceof Map)) {
										car_mao = (Map) car_mao.get("cars");
										car_list.add(car_mao);
									}
								}
								if (car_list != null && car_list.size() > 0) 								{
									for (int i = 0; i < car_list.size(); i++) {
										Map car_map = car_list.get(i);
										String runstop = ((String) ((Map) car_map
												.get("terminal"))
												.get("terminal")).toString();
										String firstzdid = ((String) ((Map) car_map
												.get("stopdis")).get("stopdis"))
												.toString();
										//当接近到时间的时候		
										if(Integer.parseInt(firstzdid)==0){
											firstzdid="1";
										}
										if (Isdianjishjian == 1) {
											//直接把它前面的站点数作为它的车牌号 如果lisst==0,默认车牌号为1
											if (flag == 0) {
												listCarID.add(zdlist
														.size()
														- Integer
														.parseInt(firstzdid));
												Allterlist
														.put(zdlist
																		.size()
																		- Integer
																		.parseInt(firstzdid),
																runstop);

											} else {
												listCarID
														.add(zdlistfan
																.size()
																- Integer
																.parseInt(firstzdid));
												Allterlist
														.put(zdlistfan
																		.size()
																		- Integer
																		.parseInt(firstzdid),
																runstop);

											}
										} else {
											//遍历设置回去
											listCarID.add(Integer.parseInt(firstzdid));
											Allterlist.put(Integer.parseInt(firstzdid),
													runstop);
										}

									}
									for (int i = (listCarID.size() - 1); i >= 0; i--) {
										Log.i("---allcar---", "-------------"
												+ listCarID.get(i)
												+ "--------------"
												+ Allterlist.get(listCarID
												.get(i)));
										//目的使listcarId反转
										listCarID2.add(listCarID.get(i));
									}
								}


							}
							//添加新布局
							if (panduan.equals("" + 0)) {
								if (!specialTreatment(list, panduan)) {
									SetReffush(list, panduan);
								}
							} else if (panduan.equals("" + 1)) {

								getFacheTime2(list, panduan);

							} else if (panduan.equals("" + 2)) {
								getFacheTime2(list, panduan);

							}
						} catch (Exception e) {
							e.printStackTrace();
							// On error the list is redrawn as type "0" no matter what panduan
							// asked for.
							SetReffush(list, "0");
						}
					}

					@Override
					public void onError(Context context) {
						super.onError(context);
					}

					@Override
					public void onFail(Context context, int code) {
						super.onFail(context, code);
					}
				}).execute(new String[]{BaseApplication.NEW_REALBUS_URL + url,
				"direction", String.valueOf(direction), "lineid", strresult});

	}
	/**
	 * Redraws panel 1. Type "0" and "1" draw the given list; type "2" moves the selected stop to
	 * the opposite direction. Afterwards the first and last bus times are updated.
	 */
	private void SetReffush(List<RealbuszdMessageEntity> list, String type) {
		//做判断要显示上行还是下行，上行为0，下行为1，换向为2
		if (type.equals("0")) {
			list_layout.removeAllViewsInLayout();
			for (int i = 0; i < list.size(); i++) {
				// The last station always uses getView2 and the first always uses
				// getViewColorClick, so neither end ever shows a bus.
				if (i == (list.size() - 1)) {
					list_layout.addView(getView2(
							list.get(i), i));
					break;
				} //判断该站点是否有车辆，如果有，那么调用带车牌号的视图方法
				else if (i != 0) {
					int a = 1;
					for (int j = 0; j < listCarID2.size(); j++) {
						// Type "0" compares car keys with station ids parsed as int. Every id must
						// be numeric here, or parseInt throws NumberFormatException.
						if (Integer.parseInt(list.get(i).getZdid()) == listCarID2.get(j)) {
							list_layout.addView(getViewColorClick2(
									list.get(i), i, Allterlist.get(listCarID2.get(j)), false));
							a = 0;
							break;
						}
					}
					if (a == 1) {
						list_layout.addView(
								getView(list.get(i), i));
					}

				} else {
					//i=0表示是起点站
					list_layout.addView(getViewColorClick(
							list.get(i), i));
				}
			}
			getScrollChange(0);
		} else if (type.equals("1")) {
			list_layout.removeAllViewsInLayout();
			for (int i = 0; i < list.size(); i++) {
				if (i == (list.size() - 1)) {
					list_layout.addView(getView2(
							list.get(i), i));
					break;
				} else if (i != 0) {
					int a = 1;
					for (int j = 0; j < listCarID2.size(); j++) {
						// Type "1" compares car keys with positions instead: key k marks index k -
						// 1. For example, key 5 puts the bus at the sixth stop.
						if (listCarID2.get(j) - 1 == i) {
							list_layout.addView(getViewColorClick2(
									list.get(i), i, Allterlist.get(listCarID2.get(j)), false));
							a = 0;
							break;
						}
					}
					if (a == 1) {
						list_layout.addView(
								getView(list.get(i), i));
					}

				} else {
					list_layout.addView(getViewColorClick(
							list.get(i), i));
				}
			}
			getScrollChange(0);
		} else if (type.equals("2")) {
			String strName = null;
			for (int i = 0; i < zdlist.size(); i++) {
				RealbuszdMessageEntity e = zdlist.get(i);
				//找到所在站点的站名
				if (e.getZdid().equals(onclickstopid)) {
					//找到对应的站名
					strName = e.getZdname();
					break;
				}
			}

			// The current stop is matched to the other direction by name. A non-null result has
			// the form "id,index".
			String strZDbianhao = getEntityById(zdlistfan, strName);
			if (strZDbianhao == null) {
				// With no same-named stop in the other direction, selection resets to that
				// direction's first stop at index 0, and onclickstopid is overwritten with its id.
				getFacheTime();
				xulieid = 0;
				list_layout.removeAllViewsInLayout();
				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == (zdlistfan.size() - 1)) {
						list_layout.addView(getView2(
								zdlistfan.get(i), i));
						break;

					} else if (i == 0) {
						//当到下一站为第一个，即i=0,需要赋值给onclickstop（处理）
						onclickstopid = zdlistfan.get(i).getZdid();
						list_layout.addView(getViewColorClick(
								zdlistfan.get(i), i));
					} else {
						list_layout.addView(getView(
								zdlistfan.get(i), i));
					}
				}
				getScrollChange(0);
			} else {
				// Index 0 is the stop id and index 1 its position. The panel is not redrawn here;
				// getWaitTime handles the refresh.
				String[] strzdbianhao = strZDbianhao.split(",");
				onclickstopid = strzdbianhao[0];
				xulieid = Integer.parseInt(strzdbianhao[1]);
				//需要调用一下新数据；
				getWaitTime(strzdbianhao[0], Integer.parseInt(strzdbianhao[1]));
			}
		}
		// Time labels change only when networkflag2 is set, and a missing time shows "未知". Any
		// exception here, including one from a null en, is only logged.
		try {
			String strtime1 = en.getXxtime1();
			if (strtime1 != null) {
				if (networkflag2) {
					shoubanche.setText(strtime1);
				}
			} else {
				if (networkflag2) {
					shoubanche.setText("未知");
				}
			}
			String strtime2 = en.getXxtime2();
			if (strtime2 != null) {
				if (networkflag2) {
					mobanche.setText(strtime2);
				}
			} else {
				if (networkflag2) {
					mobanche.setText("未知");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 第二个站点列表布局的刷新方法
	private void SetReffush2(List<RealbuszdMessageEntity> list, String type) {
		//做判断要显示上行还是下行，上行为0，下行为1，换向为2
		if (type.equals("0")) {
			// Mirrors SetReffush for list_layout2, using the panel-2 view builders. Type "2" still
			// updates onclickstopid and xulieid.
			list_layout2.removeAllViewsInLayout();
			for (int i = 0; i < list.size(); i++) {
				if (i == (list.size() - 1)) {
					list_layout2.addView(getView22(
							list.get(i), i));
					break;
				} //判断该站点是否有车辆，如果有，那么调用带车牌号的视图方法
				else if (i != 0) {
					int a = 1;
					for (int j = 0; j < listCarID2.size(); j++) {
						if (Integer.parseInt(list.get(i).getZdid()) == listCarID2
								.get(j)) {
							list_layout2.addView(getViewColorClick22(
									list.get(i), i,
									Allterlist.get(listCarID2.get(j)), false));
							a = 0;
							break;
						}
					}
					if (a == 1) {
						list_layout2
								.addView(getView_2(list.get(i), i));
					}

				} else {
					//i=0表示是起点站
					list_layout2.addView(getViewColorClick2(
							list.get(i), i));
				}
			}
			getScrollChange(0);
		} else if (type.equals("1")) {
			list_layout2.removeAllViewsInLayout();
			for (int i = 0; i < list.size(); i++) {
				if (i == (list.size() - 1)) {
					list_layout2.addView(getView22(
							list.get(i), i));
					break;
				} else if (i != 0) {
					int a = 1;
					for (int j = 0; j < listCarID2.size(); j++) {
						if (listCarID2.get(j) - 1 == i) {
							list_layout2.addView(getViewColorClick22(
									list.get(i), i,
									Allterlist.get(listCarID2.get(j)), false));
							a = 0;
							break;
						}
					}
					if (a == 1) {
						list_layout2
								.addView(getView_2(list.get(i), i));
					}

				} else {
					list_layout2.addView(getViewColorClick2(
							list.get(i), i));
				}
			}
			getScrollChange(0);
		} else if (type.equals("2")) {
			String strName = null;
			for (int i = 0; i < zdlist.size(); i++) {
				RealbuszdMessageEntity e = zdlist.get(i);
				//找到所在站点的站名
				if (e.getZdid().equals(onclickstopid)) {
					//找到对应的站名
					strName = e.getZdname();
					break;
				}
			}
			String strZDbianhao = getEntityById(zdlistfan, strName);
			if (strZDbianhao == null) {
				getFacheTime();
				xulieid = 0;
				list_layout2.removeAllViewsInLayout();
				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == (zdlistfan.size() - 1)) {
						list_layout2.addView(getView22(
								zdlistfan.get(i), i));
						break;
					} else if (i == 0) {
						//当到下一站为第一个，即i=0,需要赋值给onclickstop（处理）
						onclickstopid = zdlistfan.get(i).getZdid();
						list_layout2
								.addView(getViewColorClick2(
										zdlistfan.get(i), i));

					} else {
						list_layout2.addView(getView_2(
								zdlistfan.get(i), i));
					}
				}
				getScrollChange(0);
			} else {
				String[] strzdbianhao = strZDbianhao.split(",");
				onclickstopid = strzdbianhao[0];
				xulieid = Integer.parseInt(strzdbianhao[1]);
				//需要调用一下新数据；
				getWaitTime(strzdbianhao[0], Integer.parseInt(strzdbianhao[1]));
			}
		}
		try {
			String strtime1 = en.getXxtime1();
			if (strtime1 != null) {
				if (networkflag2) {
					shoubanche.setText(strtime1);
				}
			} else {
				if (networkflag2) {
					shoubanche.setText("未知");
				}
			}
			String strtime2 = en.getXxtime2();
			if (strtime2 != null) {
				if (networkflag2) {
					mobanche.setText(strtime2);
				}
			} else {
				if (networkflag2) {
					mobanche.setText("未知");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
