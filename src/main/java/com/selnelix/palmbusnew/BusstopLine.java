/*
 * Shows the bus lines that serve one named stop near a given latitude and longitude, with a live
 * status text for each line. onCreate starts two network tasks. initLinedata fills the local line
 * table once. getData requests nearby stations, keeps the entries whose stop name matches, groups
 * them by line name into listlineall and looks up each line's stored record. getRealData then runs
 * a strict one-at-a-time chain: getNowdata1/getWaitTime asks for a live arrival for every entry,
 * and getNowdata2/getDepartTime asks for a departure time for entries still without text.
 * getListAll refreshes the list at the end. The shared index fields and isConnect tie the steps
 * together, so only one request may be in flight at a time.
 */
package com.selnelix.palmbusnew;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelix.adapter.BusstopAdapter;
import com.selnelix.listview.XListView;
import com.selnelix.sql.NearbyEntity;
import com.selnelix.sql.NearbyNowbusEntity;
import com.selnelix.sql.NowMsg2Entity;
import com.selnelix.sql.NowMsgEntity;
import com.selnelix.sql.RealbusxlMessageDao;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.TMap;
import com.selnelix.util.XmlUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusstopLine extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private ImageButton busstopback;
	private XListView busstop_listview;
	private TextView busstopzdname;
	private BusstopAdapter madapter;
	private RealbusxlMessageDao dao;
	private RelativeLayout around_nolayout;
	boolean flag = true;
	String lati,longi;
	RealbusxlMessageDao linedao;
	SharedPreferences pref;
	String zdnmae = "";
	String localcity = "上海市";
	Dialog progressDialog;
	/**
	 * Nearby-station entries grouped by line name, in first-seen order; listlineall holds the
	 * parallel groups of stored line records and is the adapter's data, so it is cleared and
	 * refilled in place rather than reassigned, letting notifyDataSetChanged pick up new contents.
	 */
	List<List<NearbyEntity>> listall = new ArrayList<List<NearbyEntity>>();
	public List<NearbyEntity> nearlist;
	List<String> listline; 
	List<List<RealbusxlMessageEntity>> listlineall; 
	List<RealbusxlMessageEntity> listlinetwo;
	List<RealbusxlMessageEntity> listxl;
	
	/**
	 * Hold the last response bytes from the real-time and departure requests for the XML parsers.
	 */
	ByteArrayInputStream tInputStringStream = null ;
	ByteArrayInputStream tInputStringStream2 = null ;
	
	/**
	 * True while a load chain is running, and onRefresh ignores pulls until it is false again; it
	 * starts true, so pulls before the first load ends do nothing.
	 */
	boolean isConnect = true;
	@Override
	protected void onStop() {
		super.onStop();
		// A dialog still showing is dismissed when the activity stops, since the chain's
		// hideDialog may never arrive after that.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_busstop_line);
		// The translucent status flag and tint need a newer platform, so failures here are only
		// logged and the screen still loads.
		try {
			
			setTranslucentStatus(true);
		    SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.minghuangse);// 通知栏所需颜色
		} catch (Exception e) {
			e.printStackTrace();
		}
		showDialog();
		listline = new ArrayList<String>();
		listlineall = new ArrayList<List<RealbusxlMessageEntity>>();
		linedao = new RealbusxlMessageDao(BusstopLine.this);
		pref = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		localcity = pref.getString("city", "上海市");
		busstop_listview = (XListView) findViewById(R.id.busstop_listview);
		busstop_listview.setPullLoadEnable(false);
		busstop_listview.setPullRefreshEnable(true);
		busstop_listview.setXListViewListener(this);
		around_nolayout = (RelativeLayout) findViewById(R.id.around_nolayout);
		busstopback = (ImageButton) findViewById(R.id.busstop_back);
		busstopzdname = (TextView) findViewById(R.id.busstop_zdname);
		busstopback.setOnClickListener(this);
		Intent intent = getIntent();
		zdnmae = intent.getStringExtra("zdname");
		lati = intent.getStringExtra("latitude");
		longi = intent.getStringExtra("longitude");
		busstopzdname.setText(zdnmae);
		// Both tasks start together; getData's per-line lookups read the local table that
		// initLinedata fills.
		initLinedata();
		getData(lati, longi);
	}
	
	
	private void initLinedata(){
		dao=new RealbusxlMessageDao(BusstopLine.this);
		listxl = new ArrayList<RealbusxlMessageEntity>();
		MyNetAsntyTask linetask=new MyNetAsntyTask(BusstopLine.this,new MyNetAsntyTask.MyNet() {
			
			@Override
			public void onSuccess(Context context, String result) {
				try {
					// The server's full line list is parsed and stored only when the local table
					// is empty; otherwise the stored rows are used and the response is ignored.
					listxl = dao.selectXLAllMSG();
					// 本地没有线路数据时才解析并保存
					if (listxl == null || listxl.size()==0) {
						JSONObject xljson = new JSONObject(result);
						// Each top-level key maps to one line object, and every field listed must
						// be present or getString throws, which ends in the delete below.
						Iterator<String> it = xljson.keys();
						while (it.hasNext()) {
							RealbusxlMessageEntity linemesage = new RealbusxlMessageEntity();
							String key = it.next();
							JSONObject obj = xljson.getJSONObject(key);
							linemesage.setZdstart(obj.getString("szmc"));
							linemesage.setZdend(obj.getString("mzmc"));
							linemesage.setSxtime1(obj.getString("sfcsj"));
							linemesage.setSxtime2(obj.getString("wfcsj"));
							linemesage.setXxtime1(obj.getString("sfcsj2"));
							linemesage.setXxtime2(obj.getString("wfcsj2"));
							linemesage.setXllineid(obj.getString("jdxlid"));
							linemesage.setXllinename(obj.getString("xlmc"));
							linemesage.setXlbm(obj.getString("xlbm"));
						    
						    
						    dao.addRealbusxlMessage(linemesage);
							listxl.add(linemesage);
						}
				
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// 不留下不全的线路表，下次打开时重新获取
					dao.deleteXLDetailAll();
				}
			}
			
			@Override
			public void onError(Context context) {
				super.onError(context);
				// On failure the stored table, possibly empty, is still loaded so the later
				// lookups can work offline.
				listxl = dao.selectXLAllMSG();
			}
			@Override
			public void onFail(Context context, int error_code) {
				super.onFail(context, error_code);
				listxl = dao.selectXLAllMSG();
			}
		});
		linetask.execute(new String[]{BaseApplication.REALBUS_URL+"getAllLineInfo?my=aa&t=bb"});
	}
	
	//获取附近站点信息
	private void getData(final String latitude,final String longitude){
		String busurl = BaseApplication.REALBUS_URL+"getNearStation?my=aa&t=bb&lat="+latitude+"&lon="+longitude+"&dis=300";
		MyNetAsntyTask BusTask=new MyNetAsntyTask(getApplicationContext(),new MyNetAsntyTask.MyNet() {
			
			@Override
			public void onSuccess(Context context, String result) {
				// Cleared unless the real-time chain starts below, which clears it at its end.
				isConnect = false;
				try {
					listall.clear();
					listlineall.clear();
					nearlist = new ArrayList<NearbyEntity>();
					listlinetwo = new ArrayList();
					JSONObject json = new JSONObject(result);
					JSONArray newJa = (JSONArray) json.get("result");
					
					// An empty result array means no stations nearby, so the empty-state layout
					// replaces the list.
					if (!newJa.toString().equals("[]")) {
						JsonParser parser = new JsonParser(); 
						JsonObject mainjson = parser.parse(result).getAsJsonObject(); 
						JsonArray jsonArray = mainjson.getAsJsonArray("result");
						
						
						
						Gson gson = new Gson(); 
						ArrayList<NearbyNowbusEntity> list = new ArrayList<NearbyNowbusEntity>();
						// The same response is parsed a second time with Gson so each element maps
						// straight onto a NearbyNowbusEntity.
						for (JsonElement obj : jsonArray) { 
							NearbyNowbusEntity cse = gson.fromJson( 
									obj, new TypeToken<NearbyNowbusEntity>() { 
									}.getType()); 
							list.add(cse); 
						} 
						for (int i = 0; i < list.size(); i++) {
							
							String zhandian = list.get(i).getZDMC();
							// Only stations whose name equals the stop name from the intent are
							// kept; if none match, nothing below runs and neither view is
							// switched.
							if (zhandian.equals(zdnmae)) {
								
								//解析数据实例化对象
								NearbyEntity nearentity = new NearbyEntity();
								nearentity.setXlid(list.get(i).getJDXLID());
								nearentity.setXlmc(list.get(i).getXLMC());
								nearentity.setZdid(list.get(i).getJDZDID());
								nearentity.setZdmc(zhandian);
								nearentity.setSxxfx(list.get(i).getSZGJFX());
								nearentity.setZdjuli(list.get(i).getDis());
								nearentity.setKaiwangzd(list.get(i).getLASTSTATION().get("ZDMC"));
								nearlist.add(nearentity);
							}
						}
					
						// 按线路名称分组
						TMap<String, NearbyEntity> mymap = new TMap<String, NearbyEntity>();
						List<String> listmap = new ArrayList<String>();
						// Grouping example: matched line names [A, B, A] give listmap [A, B] and
						// listall [[A, A], [B]], so each list row holds every direction of one
						// line.
						if (nearlist != null && nearlist.size()!=0) {
							for (int i = 0; i < nearlist.size(); i++) {
								if (!mymap.containsKey(nearlist.get(i).getXlmc())) {
									listmap.add(nearlist.get(i).getXlmc());
								}
								mymap.putdata(nearlist.get(i).getXlmc(), nearlist.get(i));
							}
							for (int i = 0; i < listmap.size(); i++) {
								List<NearbyEntity> listm = new ArrayList<NearbyEntity>();
								for (int j = 0; j < mymap.get(listmap.get(i)).size(); j++) {
									listm.add(mymap.get(listmap.get(i)).get(j));
								}
								listall.add(listm);
							}
							
							for (int i = 0; i < listall.size(); i++) {
								listlinetwo = new ArrayList<RealbusxlMessageEntity>();
								for (int j = 0; j < listall.get(i).size(); j++) {
									String xlmessageone = listall.get(i).get(j).getXlmc();
									
									// The stored record for the line name gets this stop's id and
									// direction, which the live requests later send; any exception
									// here falls into the generic catch and shows the empty
									// layout.
									RealbusxlMessageEntity dbeantwo = dao.selectXlmessageByName(xlmessageone);
									
									dbeantwo.setZdnowid(listall.get(i).get(j).getZdid());
									dbeantwo.setXldirection(listall.get(i).get(j).getSxxfx());
									listlinetwo.add(dbeantwo);
								}
								listlineall.add(listlinetwo);
							}
							if (madapter != null) {
								madapter.notifyDataSetChanged();
							} else {
								madapter = new BusstopAdapter(BusstopLine.this, listlineall, mItemclick);
								busstop_listview.setAdapter(madapter);
							}
							
							// Marks a chain as running before it starts; getListAll clears the
							// flag when every entry has been handled.
							isConnect = true;
							getRealData();
						}
					}else {
						around_nolayout.setVisibility(View.VISIBLE);
						busstop_listview.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					around_nolayout.setVisibility(View.VISIBLE);
					busstop_listview.setVisibility(View.GONE);
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
					around_nolayout.setVisibility(View.VISIBLE);
					busstop_listview.setVisibility(View.GONE);
				}finally{
					// The dialog is hidden on every outcome, even though the live chain may still
					// be running.
					hideDialog();
				}
				
			}
			
			@Override
			public void onFail(Context context, int error_code) {
				
				super.onFail(context, error_code);
				if (BaseApplication.isNetflag()) {

					// This one error code gets the network message, and any other code gets the
					// server message.
					if (error_code == 456789) {

						BaseApplication.showToast(BusstopLine.this, "网络异常！");
					} else {
						BaseApplication.showToast(BusstopLine.this, "服务器异常！");
					}

				} else {
					BaseApplication.showToast(BusstopLine.this, "网络异常！");
				}
				around_nolayout.setVisibility(View.VISIBLE);
				busstop_listview.setVisibility(View.GONE);
				hideDialog();
				isConnect = false;
			}
			@Override
			public void onError(Context context) {
				super.onError(context);
				BaseApplication.showToast(BusstopLine.this, "请求超时！");
				around_nolayout.setVisibility(View.VISIBLE);
				busstop_listview.setVisibility(View.GONE);
				hideDialog();
				isConnect = false;
			}
		});
		BusTask.execute(new String[]{busurl});
	}
	
	/**
	 * Each item is an "i,j" pair pointing into listlineall, giving the chain one flat sequence;
	 * now1index and now2index are the positions of steps 1 and 2 within it.
	 */
	List<String> liststr = new ArrayList<String>();
	int now1index = 0;
	int now2index = 0;
	private void getRealData(){
		liststr = new ArrayList<String>();
		// Example: groups of sizes 2 and 1 give "0,0", "0,1", "1,0", so both steps make at most
		// three requests.
		for (int i = 0; i < listlineall.size(); i++) {
			for (int j = 0; j < listlineall.get(i).size(); j++) {
				liststr.add(i+","+j);
			}
		}
		getNowdata1();
	}
	/**
	 * Indices of the entry that step 1's current request belongs to; the callback writes into
	 * listlineall through them, which is only correct while requests run one at a time.
	 */
	int xb1 = 0;
	int xb2 = 0;
	// 第1步：逐条请求实时到站信息
	private void  getNowdata1() {
		// When every pair has been tried, control passes to step 2 with now2index still at its
		// starting value.
		if (now1index != liststr.size()) {
			String strnow = liststr.get(now1index);
			String str[] = strnow.split(",");
			xb1=Integer.parseInt(str[0]);
			xb2=Integer.parseInt(str[1]);
			
			

			RealbusxlMessageEntity data1 =listlineall.get(xb1).get(xb2);

			if (now1index <= liststr.size() - 1) {// 实时接口
				
				getWaitTime(data1);
			} else {
				getNowdata2();
			}
		} else {
			getNowdata2();
		}
	}
	// 第2步
	int xb2_1 = 0;
	int xb2_2 = 0;
	public void getNowdata2() {
		if (now2index != liststr.size()) {
			String strxb2 = liststr.get(now2index);
			String strx[] = strxb2.split(",");
			xb2_1 = Integer.parseInt(strx[0]);
			xb2_2 = Integer.parseInt(strx[1]);
		
			if (now2index != liststr.size()) {
				RealbusxlMessageEntity data2 = listlineall.get(xb2_1)
						.get(xb2_2);
				// Entries that step 1 already labelled are skipped by advancing and recursing
				// straight to the next pair.
				if(data2.getWaitzdnum() != null){
					now2index++;
					getNowdata2();
				}
				if((data2.getWaitzdnum() == null) && (now2index != liststr.size())){
					getDepartTime(data2);
				}
			} else {
				getListAll();
			}

		} else {
			getListAll();
		}
		
	}
		
		
    /**
     * End of the chain: hides the dialog, clears isConnect so a pull can reload, and redraws the
     * list with every status text set.
     */
    private void getListAll(){
    	hideDialog();
    	isConnect = false;
		if(madapter != null){
			madapter.notifyDataSetChanged();
		}else{
			madapter = new BusstopAdapter(BusstopLine.this,listlineall,mItemclick);
			busstop_listview.setAdapter(madapter);
		}

	}
    
	//请求发车时间
		private void getDepartTime(final RealbusxlMessageEntity da) {
			String directionb=da.getXldirection();
			String xllineidb=da.getXllineid();
			MyNetAsntyTask waittaskb = new MyNetAsntyTask(
					BusstopLine.this, new MyNetAsntyTask.MyNet() {
	
						@Override
						public void onSuccess(Context arg0, String result) {
							try {
								// Only responses containing "time" are parsed as XML; the first
								// parsed entry's time is shown as a departure.
								if (result != null
										&& !result.trim().equals("")
										&& result.indexOf("time") != -1) {
											tInputStringStream2 = new ByteArrayInputStream(
													result.getBytes());
	
											List<NowMsg2Entity> timeList2 = XmlUtil.pull2xml2(tInputStringStream2);
	
											if (timeList2 != null
													&& timeList2.size() != 0) {
	
												NowMsg2Entity nowmsg2 = timeList2.get(0);
												String fctime = nowmsg2.getTime();
												listlineall.get(xb2_1).get(xb2_2).setWaitzdnum(fctime+"发车");
												
											}else {
												
												// With no usable time, the line's last departure
												// time decides between the closed-for-today text and
												// the waiting-to-depart text.
												int b = isOutofdate();
												if (b == -1) {
													listlineall.get(xb2_1).get(xb2_2).setWaitzdnum("今日运营结束");
												} else {
													listlineall.get(xb2_1).get(xb2_2).setWaitzdnum("等待发车");
												}
											}
								} else {
								 
									int b = isOutofdate();
									if (b == -1) {
										listlineall.get(xb2_1).get(xb2_2).setWaitzdnum("今日运营结束");
									} else {
										listlineall.get(xb2_1).get(xb2_2).setWaitzdnum("等待发车");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								// Advancing in finally keeps the chain moving even when parsing
								// throws, leaving that entry without text.
								now2index++;
								getNowdata2();
							}
	
						}
	
						@Override
						public void onFail(Context arg0, int arg1) {
							// Failed requests also advance the chain, so one bad entry never
							// stalls the ones after it.
							hideDialog();
							now2index++;
							getNowdata2();
							super.onFail(arg0, arg1);
						}
						@Override
						public void onError(Context arg0) {
							hideDialog();
							now2index++;
							getNowdata2();
							super.onError(arg0);
						}
					});
			String url = BaseApplication.REALBUS_URL + "getdispatchScreen?my=aa&t=bb";
			waittaskb.execute(new String[] { url, "direction",
					String.valueOf(directionb), "lineid", xllineidb });
	
		}

	
	// 请求实时
		private void getWaitTime(final RealbusxlMessageEntity da) {
			String direction = da.getXldirection();
			String xllineid = da.getXllineid();
			String zdid = da.getZdnowid();
			MyNetAsntyTask waittask = new MyNetAsntyTask(
					BusstopLine.this, new MyNetAsntyTask.MyNet() {
	
						@Override
						public void onSuccess(Context arg0, String result) {
							try {
								if (result != null
										&& !result.trim().equals("")
										&& result.indexOf("time") != -1) {
	
									tInputStringStream = new ByteArrayInputStream(
											result.getBytes());
	
									List<NowMsgEntity> timeList = XmlUtil.pull2xml(tInputStringStream);
	
									if (timeList != null
											&& timeList.size() != 0) {
	
										NowMsgEntity nowmsg = timeList.get(0);
										String stopdis = nowmsg
												.getStopdis();
										String timenow = nowmsg.getTime();
										String busstate = "";
										// Example: time "45" with stopdis "3" gives the
										// arriving-now text; time "300" with stopdis "3" gives
										// "还有3站"; stopdis "0" always gives the arriving-now text
										// when time is numeric.
										if (isNumeric(timenow)) {
											if (Integer.parseInt(timenow) < 60
													|| Integer.parseInt(stopdis) == 0) {
												busstate = "即将到站";
											} else {
												busstate = "还有" + stopdis + "站";
											}
										} else {
											busstate = "还有" + stopdis + "站";
										}
										listlineall.get(xb1).get(xb2).setWaitzdnum(busstate);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								
							}finally{
								// Step 1 advances in finally whatever the response held; entries
								// with no parsed time keep a null wait text, and step 2 then picks
								// them up.
								now1index++;
								getNowdata1();
							}
	
	
						}
	
	
						
						@Override
						public void onError(Context arg0) {
							hideDialog();
							now1index++;
							getNowdata1();
						}
						@Override
						public void onFail(Context arg0, int arg1) {
							hideDialog();
							now1index++;
							
							getNowdata1();
							
						}
					});
			String url = BaseApplication.REALBUS_URL + "carMonitor?my=aa&t=bb";
			waittask.execute(new String[] { url, "direction",
					String.valueOf(direction), "lineid", xllineid, "stopid", zdid});
	
		}
		
		//去掉list集合中重复的元素  
	    public  List<String> removeDuplicateWithOrder(List<String> list) {    
	        // Keeps the first copy of each string in order, for example [a, b, a] becomes [a, b];
	        // the passed list is overwritten with that result, and the same result is returned as
	        // a new list.
	        Set set  = new HashSet();    
	        List<String> newList = new ArrayList<String>();        
	           for (Iterator<String> iter = list.iterator(); iter.hasNext();) {    
	              Object element = iter.next();    
	              if (set.add(element))    
	                 newList.add((String) element);    
	           }    
	        list.clear();    
	        list.addAll(newList);    
	        return newList;
	    }
	
	
	/**
	 * Sets or clears only the translucent-status bit in the window flags and leaves the other
	 * flags as they were.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.busstop_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
	
		super.onDestroy();
	}
	
	/**
	 * Row clicks open a detail screen; one line name goes to a different activity class, and the
	 * stop id and direction come from the record stored as the clicked view's tag.
	 */
	BusstopAdapter.MyClickListener mItemclick = new BusstopAdapter.MyClickListener() {
		
		@Override
		public void myOnClick(RealbusxlMessageEntity businfo, View v) {
			RealbusxlMessageEntity onedb=(RealbusxlMessageEntity)v.getTag();
				Intent it = new Intent();
				if (businfo.getXllinename().equals("嘉定2路")) {
					it.setClass(BusstopLine.this, Realbus4_NowBus2.class);
				}else {
					it.setClass(BusstopLine.this, Realbus4_NowBus.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("xlentity", businfo);
				it.putExtras(bundle);
				it.putExtra("tag", "two");
				it.putExtra("zdid", onedb.getZdnowid());
				it.putExtra("zdname", zdnmae);
				it.putExtra("flag", onedb.getXldirection());
				startActivity(it);
			
		}
	};
	@Override
	public void onRefresh() {
		// A reload happens only when no chain is running; it resets both steps' positions and
		// indices so the new chain starts from the first pair.
		if (!isConnect) {
			now1index = 0;
			now2index = 0;
			xb1 = 0;
			xb2 = 0;
			xb2_1 = 0;
			xb2_2 = 0;
			showDialog();
			getData(lati, longi);
			isConnect = true;
		}
		
		// The pull animation is always ended, whether or not a reload was started.
		MyStop();
	}
	public void MyStop(){
		busstop_listview.stopRefresh();
		busstop_listview.stopLoadMore();
		busstop_listview.setRefreshTime("刚刚");
	}
	@Override
	public void onLoadMore() {
		MyStop();
	}
	
	/**
	 * Dialog changes go through the handler as messages 111 and 222, so network callbacks can show
	 * or hide it; a new Dialog is created each time it is shown.
	 */
	public void showDialog() {
		Message msg = Message.obtain();
		msg.what = 111;
		handler.sendMessage(msg);
	}

	/**
	 * 关闭对话框
	 */
	public void hideDialog() {
		Message msg1 = Message.obtain();
		msg1.what = 222;
		handler.sendMessage(msg1);

	}

	private Handler handler = new Handler() {

		public void handleMessage(final Message msg) {

			switch (msg.what) {
			// 显示等待框
			case 111: {

				progressDialog = new Dialog(BusstopLine.this,
						R.style.new_circle_progress);
				progressDialog.setContentView(R.layout.progressbar);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

				break;

			case 222: {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			}

				break;

			}

		}

	};
	/**
	 * Counts non-overlapping occurrences of "time", for example "time,times" gives 2; a null
	 * argument throws.
	 */
	public static int getCount(String org) {
		int count = 0 ;
		int start = 0 ;
	    while(true)
	    {
	        start = org.indexOf("time", start) ;
	        if(start == -1) break ;
	         
	        count++ ;
	        start += "time".length() ;
	    }
		
		return count;
	}
	public boolean isNumeric(String str) {
		// Matches zero or more digits, so an empty string counts as numeric, while a sign or
		// decimal point does not.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}
	//判断是否运营结束,1未到发车时间;0发车,到未超过末班车时间;-1超过末班车时间
	public int isOutofdate() {
		// Works on the entry step 2 is currently handling and compares that line's stored time for
		// its direction with the current time, both as HH:mm.
		RealbusxlMessageEntity data2 = listlineall.get(xb2_1).get(xb2_2);
		
		
		String xlname=data2.getXllinename();
		RealbusxlMessageEntity db=dao.selectXlmessageByName(xlname);
		String direction=data2.getXldirection();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String sbfctime = formatter.format(new Date());
		
		
		
		String starttime = "";
		// Only directions "0" and "1" pick a stored time; any other leaves an empty string, which
		// fails to parse and returns 0.
		if (direction.equals("0")) {
			starttime = db.getSxtime2();
		} else if(direction.equals("1")){
			starttime = db.getXxtime2();
		}
		Date a = null;
		Date b = null;
		try {
			// Both values parse onto the same base day, so only the clock times matter. For
			// example, stored "22:30" against now "23:05" gives -1, and against now "06:10" gives
			// 1.
			a = formatter.parse(starttime);
			b = formatter.parse(sbfctime);
			if (a.getTime() > b.getTime()) {
				return 1;
			} else if(a.getTime() < b.getTime()){
				return -1;
			}else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

}
