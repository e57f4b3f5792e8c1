package com.selnelix.palmbusnew;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selnelix.sql.RealbuszdMessageEntity;
import com.selnelix.util.PicToAddWenZi;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Realbus4_NowBus2 extends Activity implements View.OnClickListener {	
	/**
	 * Each builder overwrites this field with the row it just inflated, so it only holds the most
	 * recent row.
	 */
	private View mView;
	private Map<Integer, String> Allterlist;
	private List<Integer> listCarID2;
	List<RealbuszdMessageEntity> zdlistfan;
	/**
	 * Static, so the direction is shared by every instance. 0 builds from listz and 1 builds from
	 * zdlistfan. Any other value adds no rows but still scrolls.
	 */
	private static int flag = 0;
	LinearLayout list_layout,list_layout2;
	// 向上站点滚动
	public View getView_2(RealbuszdMessageEntity rm, int i) {
		mView = View.inflate(this, R.layout.realbus4_item1_3, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		// Up rows count down: i = 0 shows 29, i = 5 shows 24, and positions past 29 show negative
		// numbers.
		textindex.setText(String.valueOf(29-i));
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		// The image keeps the zdid object itself while the row keeps its string form, so code
		// reading the two tags gets different types. getZdid() must not return null, or toString
		// throws.
		mView.setTag(rm.getZdid().toString());
		// The row id is its list position, so ids repeat between list_layout and list_layout2 and
		// across refreshes.
		mView.setId(i);
		// Up rows use viewclick2, while down rows use viewclick.
		mView.setOnClickListener(viewclick2);
		return mView;
	}
	// 向下站点滚动
	public View getViewColor(RealbuszdMessageEntity rm, int i) {
		mView = View.inflate(this, R.layout.realbus4_item1_2, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(i+1));
		textname.setTextColor(getResources().getColor(R.color.black));
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		mView.setTag(rm.getZdid().toString());
		mView.setId(i);
		mView.setOnClickListener(viewclick);
		return mView;
	}
	// 向上站点滚动
	public View getViewColor2(RealbuszdMessageEntity rm, int i) {
		mView = View.inflate(this, R.layout.realbus4_item1_3, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(29-i));
		textname.setTextColor(getResources().getColor(R.color.black));
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		mView.setTag(rm.getZdid().toString());
		mView.setId(i);
		mView.setOnClickListener(viewclick2);
		return mView;
	}
	// 向下站点滚动
	public View getViewCar1(RealbuszdMessageEntity rm, int i) {
		mView = View.inflate(this, R.layout.realbus4_item1, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(i+1));
		textname.setTextColor(getResources().getColor(R.color.black));
		// Unlike getViewCar, the label drawn here is fixed and does not come from the caller.
		PicToAddWenZi.drawNewBitmap(imgcar, "沪DH4733", this,true);
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		mView.setTag(rm.getZdid().toString());
		mView.setId(i);
		mView.setOnClickListener(viewclick);
		return mView;
	}
	// 向下站点滚动
	public View getViewCar(RealbuszdMessageEntity rm, int i,String s) {
		mView = View.inflate(this, R.layout.realbus4_item1_2, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(i+1));
		textname.setTextColor(getResources().getColor(R.color.black));
		PicToAddWenZi.drawNewBitmap(imgcar, s, this,true);
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		mView.setTag(rm.getZdid().toString());
		mView.setId(i);
		mView.setOnClickListener(viewclick);
		return mView;
	}
	// 向上自适应刷新  带车辆
	public View getViewCar2(RealbuszdMessageEntity rm, int i,String s) {
		mView = View.inflate(this, R.layout.realbus4_item1_3, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(29-i));
		textname.setTextColor(getResources().getColor(R.color.black));
		PicToAddWenZi.drawNewBitmap(imgcar, s, this,true);
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		mView.setTag(rm.getZdid().toString());
		mView.setId(i);
		mView.setOnClickListener(viewclick2);
		return mView;
	}
	
	// 向下开头车辆站点
	public View getViewAfterCar(RealbuszdMessageEntity rm, int i,String s) {
		mView = View.inflate(this, R.layout.realbus4_item1, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(i+1));
		textname.setTextColor(getResources().getColor(R.color.black));
		// Passes false to drawNewBitmap, where getViewCar1, getViewCar and getViewCar2 pass true.
		PicToAddWenZi.drawNewBitmap(imgcar, s, this,false);
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		mView.setTag(rm.getZdid().toString());
		mView.setId(i);
		mView.setOnClickListener(viewclick);
		return mView;
	}
	
	// 向下带车辆站点,自适应刷新
	public View getViewColorClickAfterCar(RealbuszdMessageEntity rm, int i,String s) {
		mView = View.inflate(this, R.layout.realbus4_item1, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(i+1));
		textname.setTextColor(getResources().getColor(R.color.red));
		PicToAddWenZi.drawNewBitmap(imgcar, s, this,false);
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		mView.setTag(rm.getZdid().toString());
		mView.setId(i);
		mView.setOnClickListener(viewclick);
		return mView;
	}
	// 向下选中站点
	public View getViewColorClick(RealbuszdMessageEntity rm, int i) {
		mView = View.inflate(this, R.layout.realbus4_item1_2, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(i+1));
		textname.setTextColor(getResources().getColor(R.color.red));
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		mView.setTag(rm.getZdid().toString());
		mView.setId(i);
		mView.setOnClickListener(viewclick);
		return mView;
	}
	// 向上选中站点
	public View getViewColorClick2(RealbuszdMessageEntity rm, int i) {
		mView = View.inflate(this, R.layout.realbus4_item1_3, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(29-i));
		textname.setTextColor(getResources().getColor(R.color.red));
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		mView.setTag(rm.getZdid().toString());
		mView.setId(i);
		mView.setOnClickListener(viewclick2);
		return mView;
	}
	// 向下带车辆站点
	public View getViewColorClick2(RealbuszdMessageEntity rm, int i,String s,boolean is) {
		mView = View.inflate(this, R.layout.realbus4_item1_2, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(i+1));
		// Without is, the name keeps the layout's own text color.
		if(is){
			textname.setTextColor(getResources().getColor(R.color.red));
		}
		PicToAddWenZi.drawNewBitmap(imgcar, s, this,false);
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		mView.setTag(rm.getZdid().toString());
		mView.setId(i);
		mView.setOnClickListener(viewclick);
		return mView;
	}
	// 向上带车辆站点
	public View getViewColorClick22(RealbuszdMessageEntity rm, int i,String s,boolean is) {
		mView = View.inflate(this, R.layout.realbus4_item1_3, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(29-i));
		if(is){
			textname.setTextColor(getResources().getColor(R.color.red));
		}
		PicToAddWenZi.drawNewBitmap(imgcar, s, this,false);
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		mView.setTag(rm.getZdid().toString());
		mView.setId(i);
		mView.setOnClickListener(viewclick2);
		return mView;
	}
	
	/**
	 * Rebuilds list_layout around the station at position res. It draws rows before res, then rows
	 * from res onward with vehicle markers, then scrolls to res.
	 */
	private void getRefreahUI(int res, String carno,String zdbusno,List<RealbuszdMessageEntity> listz) {
		int k = 0;
		boolean isTer = true;
		list_layout.removeAllViewsInLayout();
		int i = 0;
		// carno must be a decimal integer or parseInt throws. It is the offset of the zdbusno
		// vehicle before res: res = 6 with carno "2" puts it on row 4. A value above res gives a
		// negative row, so no row carries it.
		int length =Integer.parseInt(carno);
		List<Integer> ll2 = new ArrayList<Integer>();
		for (int k1 = 0; k1 < listCarID2.size(); k1++) {
			// Vehicles whose label equals zdbusno are left out here, because that vehicle is drawn
			// separately at row res - length. zdbusno must not be null, since equals is called on
			// it.
			if (!zdbusno.equals(Allterlist.get(listCarID2.get(k1)))) {
				ll2.add(listCarID2.get(k1));
			}
		}
		if(flag==0){//向下显示刷新
				// When res is the last station, only rows 0 to res are drawn. No vehicles from ll2
				// are placed in this branch. With length 0 the i == res row is drawn first, so the
				// zdbusno marker does not appear.
				if (res == listz.size() - 1) {// 最后一站
					for (i = 0; i <= res; i++) {
						if (i == res) {
							list_layout.addView(getView2colorclick(listz.get(i), i));
							break;
						} else {
							if (i == res - length) {
								list_layout.addView(getViewCar(listz.get(i), i,zdbusno));
							} else {
								list_layout.addView(getViewColor(listz.get(i), i));
							}
						}
					}
				} else {// 正常
					for (i = 0; i < res; i++) {
						if (i == res) {// 到达
							list_layout.addView(getView2(listz.get(i), i));
							break;
						} else {
							if (i == res - length) {
								list_layout.addView(getViewCar(listz.get(i), i,zdbusno));
							} else {
								list_layout.addView(getViewColor(listz.get(i), i));
							}
						}
					}
					for (i = res; i < listz.size(); i++) {// 下面的信息,图片的显示
						if (i < listz.size() - 1) {// 不是详情页
							// k only moves forward, to just past the last match. An entry passed
							// over when a later entry matches is never drawn, so ll2 has to be in
							// ascending position order for every vehicle to appear.
							isTer = true;
							// 每个站点只取第一辆匹配的车辆,并从下一辆继续查找
							for (int k1 = k; k1 < ll2.size(); k1++) {
								if (!zdbusno.equals(Allterlist.get(ll2.get(k1)))) {
									// A vehicle at position p is drawn on row p - 1. With ll2 =
									// [5, 8] and res = 3, row 3 gets no vehicle, row 4 shows the
									// label for 5, row 7 shows the label for 8, and k ends at 2.
									if (ll2.get(k1) >= res) {
										if (ll2.get(k1) >= res) {
											if (i == res) {// 第一块图片
												// Only a vehicle exactly one position past res gets
												// the highlighted label (true).
												if (res == (ll2.get(k1) - 1)) {
													list_layout.addView(getViewColorClick2(listz.get(i), i,
															Allterlist.get(ll2.get(k1)),true));
													isTer = false;
													k = k1 + 1;
													break;
												}else if (i == (ll2.get(k1) - 1)) {
													Log.e("-----------busnocolor",
															"-----------" + ll2.get(k1) + "-----" + i);
													list_layout.addView(getViewColorClick2(listz.get(i), i,
															Allterlist.get(ll2.get(k1)),false));
													isTer = false;
													k = k1 + 1;
													break;
												}
											} else {// 后面的图片
												if ((i == (ll2.get(k1) - 1))) {
													Log.e("-----------busnocolor",
															"-----------" + ll2.get(k1) + "-----" + i);
													list_layout.addView(getViewColorClick2(listz.get(i), i,
															Allterlist.get(ll2.get(k1)),false));
													isTer = false;
													k = k1 + 1;
													break;
												}
											}
										}
									}
								}
							}
							// If a row has no matched vehicle, the selected row res is highlighted
							// and the other rows are drawn plain.
							if (isTer) {// 不是车辆站点
								if (i == res) {
									list_layout.addView(getViewColorClick(listz.get(i), i));
								} else {
									list_layout.addView(getView(listz.get(i), i));
								}
							}
						} else {// 最后的详情页
							// The final station is never scanned for vehicles and is always drawn
							// by getView2.
							if (i == listz.size() - 1) {// 详情页
								list_layout.addView(getView2(listz.get(i), i));
								break;
							}
						}
					}
				}
		}else if(flag==1){//向上滚动
				// The upward rebuild reads zdlistfan and ignores the listz argument.
				if (res == zdlistfan.size() - 1) {// 最后一站
					for (i = 0; i <= res; i++) {
						if (i == res) {
							list_layout.addView(getView2colorclick(zdlistfan.get(i), i));
							break;
						} else {
							if (i == res - length) {
								list_layout.addView(getViewCar(zdlistfan.get(i), i,zdbusno));
							} else {
								list_layout.addView(getViewColor(zdlistfan.get(i), i));
							}
						}
						
					}
				} else {// 正常
					for (i = 0; i < res; i++) {
						if (i == zdlistfan.size() - 1) {// 到达
							list_layout.addView(getView2(zdlistfan.get(i), i));
							break;
						} else {
							// Here the zdbusno marker is also skipped when zdbusno is empty.
							if (zdbusno != null && !zdbusno.equals("") && i == res - length) {
								list_layout.addView(getViewCar(zdlistfan.get(i), i,zdbusno));
							} else {
								list_layout.addView(getViewColor(zdlistfan.get(i), i));
							}
						}
					}
					for (i = res; i < zdlistfan.size(); i++) {// 上面的信息,图片的显示
						if (i < zdlistfan.size() - 1) {// 不是详情页
							isTer = true;
							for (int k1 = k; k1 < ll2.size(); k1++) {
								if (!zdbusno.equals(Allterlist.get(ll2.get(k1)))) {
									if (ll2.get(k1) >= res) {
										if (ll2.get(k1) >= res) {
											if (i == res) {// 第一块图片
												if (res == (ll2.get(k1) - 1)) {
													list_layout.addView(getViewColorClick2(zdlistfan.get(i), i,
															Allterlist.get(ll2.get(k1)),true));
													isTer = false;
													k = k1 + 1;
													break;
												}else if (i == (ll2.get(k1) - 1)) {
													Log.e("-----------busnocolor",
															"-----------" + ll2.get(k1) + "-----" + i);
													list_layout.addView(getViewColorClick2(zdlistfan.get(i), i,
															Allterlist.get(ll2.get(k1)),false));
													isTer = false;
													k = k1 + 1;
													break;
												}
											} else {// 后面的图片
												if ((i == (ll2.get(k1) - 1))) {
													Log.e("-----------busnocolor",
															"-----------" + ll2.get(k1) + "-----" + i);
													list_layout.addView(getViewColorClick2(zdlistfan.get(i), i,
															Allterlist.get(ll2.get(k1)),false));
													isTer = false;
													k = k1 + 1;
													break;
												}
											}
										}
									}
								}
							}
							if (isTer) {// 不是车辆站点
								if (i == res) {
									list_layout.addView(getViewColorClick(zdlistfan.get(i), i));
								} else {
									list_layout.addView(getView(zdlistfan.get(i), i));
								}
							}
						} else {// 最后的详情页
							if (i == zdlistfan.size() - 1) {// 详情页
								list_layout.addView(getView2(zdlistfan.get(i), i));
								break;
							}
						}
					}
				}
		}
		// Runs after the rows are added, and for every flag value.
		getScrollChange(res);
	}
	/**
	 * Follows the same row rules as getRefreahUI but fills list_layout2 with up-style rows,
	 * numbered 29 - i and wired to viewclick2.
	 */
	private void getRefreahUI2(int res, String carno,String zdbusno,List<RealbuszdMessageEntity> listz) {
		int k = 0;
		boolean isTer = true;
		list_layout2.removeAllViewsInLayout();
		int i = 0;
		int length =Integer.parseInt(carno);
		List<Integer> ll2 = new ArrayList<Integer>();
		for (int k1 = 0; k1 < listCarID2.size(); k1++) {
			if (!zdbusno.equals(Allterlist.get(listCarID2.get(k1)))) {
				ll2.add(listCarID2.get(k1));
			}
		}
			if(flag==0){//向下显示刷新
					if (res == listz.size() - 1) {// 最后一站
						for (i = 0; i <= res; i++) {
							if (i == res) {
								list_layout2.addView(getView2colorclick2(listz.get(i), i));
								break;
							} else {
								if (i == res - length) {
									list_layout2.addView(getViewCar2(listz.get(i), i,zdbusno));
								} else {
									list_layout2.addView(getViewColor2(listz.get(i), i));
								}
							}
						}
					} else {// 正常
						for (i = 0; i < res; i++) {
							if (i == res) {// 到达
								list_layout2.addView(getView22(listz.get(i), i));
								break;
							} else {
								if (i == res - length) {
									list_layout2.addView(getViewCar2(listz.get(i), i,zdbusno));
								} else {
									list_layout2.addView(getViewColor2(listz.get(i), i));
								}
							}
						}
						for (i = res; i < listz.size(); i++) {// 下面的信息,图片的显示
							if (i < listz.size() - 1) {// 不是详情页
								isTer = true;
								for (int k1 = k; k1 < ll2.size(); k1++) {
									if (!zdbusno.equals(Allterlist.get(ll2.get(k1)))) {
										if (ll2.get(k1) >= res) {
											if (ll2.get(k1) >= res) {
												if (i == res) {// 第一块图片
													if (res == (ll2.get(k1) - 1)) {
														list_layout2.addView(getViewColorClick22(listz.get(i), i,
																Allterlist.get(ll2.get(k1)),true));
														isTer = false;
														k = k1 + 1;
														break;
													}else if (i == (ll2.get(k1) - 1)) {
														Log.e("-----------busnocolor",
																"-----------" + ll2.get(k1) + "-----" + i);
														list_layout2.addView(getViewColorClick22(listz.get(i), i,
																Allterlist.get(ll2.get(k1)),false));
														isTer = false;
														k = k1 + 1;
														break;
													}
												} else {// 后面的图片
													if ((i == (ll2.get(k1) - 1))) {
														Log.e("-----------busnocolor",
																"-----------" + ll2.get(k1) + "-----" + i);
														list_layout2.addView(getViewColorClick22(listz.get(i), i,
																Allterlist.get(ll2.get(k1)),false));
														isTer = false;
														k = k1 + 1;
														break;
													}
												}
											}
										}
									}
								}
								if (isTer) {// 不是车辆站点
									if (i == res) {
										list_layout2.addView(getViewColorClick2(listz.get(i), i));
									} else {
										list_layout2.addView(getView_2(listz.get(i), i));
									}
								}
							} else {// 最后的详情页
								if (i == listz.size() - 1) {// 详情页
									list_layout2.addView(getView22(listz.get(i), i));
									break;
								}
							}
						}
					}
			}else if(flag==1){//向上滚动
					// This branch adds rows to list_layout with the down-style builders, and
					// list_layout is not cleared first here.
					if (res == zdlistfan.size() - 1) {// 最后一站
						for (i = 0; i <= res; i++) {
							if (i == res) {
								list_layout.addView(getView2colorclick(zdlistfan.get(i), i));
								break;
							} else {
								if (i == res - length) {
									list_layout.addView(getViewCar(zdlistfan.get(i), i,zdbusno));
								} else {
									list_layout.addView(getViewColor(zdlistfan.get(i), i));
								}
							}
							
						}
					} else {// 正常
						for (i = 0; i < res; i++) {
							if (i == zdlistfan.size() - 1) {// 到达
								list_layout.addView(getView2(zdlistfan.get(i), i));
								break;
							} else {
								if (zdbusno != null && !zdbusno.equals("") && i == res - length) {
									list_layout.addView(getViewCar(zdlistfan.get(i), i,zdbusno));
								} else {
									list_layout.addView(getViewColor(zdlistfan.get(i), i));
								}
							}
						}
						for (i = res; i < zdlistfan.size(); i++) {// 上面的信息,图片的显示
							if (i < zdlistfan.size() - 1) {// 不是详情页
								isTer = true;
								for (int k1 = k; k1 < ll2.size(); k1++) {
									if (!zdbusno.equals(Allterlist.get(ll2.get(k1)))) {
										if (ll2.get(k1) >= res) {
											if (ll2.get(k1) >= res) {
												if (i == res) {// 第一块图片
													if (res == (ll2.get(k1) - 1)) {
														list_layout.addView(getViewColorClick2(zdlistfan.get(i), i,
																Allterlist.get(ll2.get(k1)),true));
														isTer = false;
														k = k1 + 1;
														break;
													}else if (i == (ll2.get(k1) - 1)) {
														Log.e("-----------busnocolor",
																"-----------" + ll2.get(k1) + "-----" + i);
														list_layout.addView(getViewColorClick2(zdlistfan.get(i), i,
																Allterlist.get(ll2.get(k1)),false));
														isTer = false;
														k = k1 + 1;
														break;
													}
												} else {// 后面的图片
													if ((i == (ll2.get(k1) - 1))) {
														Log.e("-----------busnocolor",
																"-----------" + ll2.get(k1) + "-----" + i);
														list_layout.addView(getViewColorClick2(zdlistfan.get(i), i,
																Allterlist.get(ll2.get(k1)),false));
														isTer = false;
														k = k1 + 1;
														break;
													}
												}
											}
										}
									}
								}
								if (isTer) {// 不是车辆站点
									if (i == res) {
										list_layout.addView(getViewColorClick(zdlistfan.get(i), i));
									} else {
										list_layout.addView(getView(zdlistfan.get(i), i));
									}
								}
							} else {// 最后的详情页
								if (i == zdlistfan.size() - 1) {// 详情页
									list_layout.addView(getView2(zdlistfan.get(i), i));
									break;
								}
							}
						}
					}
			}
		getScrollChange(res);
	}
}
