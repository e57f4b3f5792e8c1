/*
 * Shows live bus positions for one line as horizontal strips of stop rows, with up to three
 * arrival panels for a selected stop. onCreate binds the views, then initData reads the launching
 * intent and calls getAllZD. Its stop lists (zdlist forward, zdlistfan reverse) lead to a position
 * request (getCarnum, getCarnum2 or getAllCarNum) that fills listCarID2 and Allterlist, which
 * leads to an arrival request (getWaitTime, getZdWaitTime or getZdWaitTime2) that redraws rows and
 * panels. The static flag picks the direction, a 30-second timer reruns the chain through the
 * handler, and handler messages 3 and 4 show and hide a loading dialog. One hard-coded line is
 * split over list_layout and list_layout2 by the specialTreatment helpers.
 */
package com.selnelix.palmbusnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelix.entity.CollectionRoad;
import com.selnelix.sql.CollectionRoadDao;
import com.selnelix.sql.RealbusxlMessageDao;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.sql.RealbuszdMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.NetWorkUtils;
import com.selnelix.util.TimeUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.Toast;
import androidx.core.app.NotificationCompat;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.PicToAddWenZi;
import com.selnelix.util.XmltoMap;
import com.zf.notification.XNotificationManager;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.dom4j.DocumentException;

/**
 * Header clicks arrive in onClick, which switches on the view id. Stop rows use the separate
 * listeners viewclick and viewclick2, so a row's tag (its stop id) and its id (its row index)
 * become the selection. Several network callbacks write the same shared fields and then start the
 * next request, so these fields hold whatever the most recent reply stored.
 */
public class Realbus4_NowBus2 extends Activity implements View.OnClickListener {

	private Button  rb4now_map;
	/**
	 * Header texts for the line name and the first and last stop of the current direction. The
	 * direction switch and the "two" and "four" entries rewrite the two stop names, and the
	 * favourite toggle in onClick copies their current text into the saved record.
	 */
	private TextView rb4now_xlname,
			rb4now_qidian, rb4now_zhongdian;
	LinearLayout rbnow4_exchangelayout;
	/**
	 * Fields of the three arrival panels rb4now_item1..3; panel n shows the n-th car of a reply.
	 * The departure-plan requests reuse the same fields with a vehicle, a planned time and the
	 * label "计划发车", and rb4now_dengdaifache is the waiting label shown instead when no car is
	 * listed.
	 */
	private TextView rb4now_dengdaifache, rb4now_time,rb4now_time2,rb4now_time3,
			rb4now_zdnum,rb4now_zdnum2,rb4now_zdnum3, rb4now_cp,rb4now_cp2,rb4now_cp3;
	/**
	 * First departure time of the current direction; with mobanche it is saved into a favourite as
	 * text and restored by the "four" entry.
	 */
	TextView shoubanche;
	/**
	 * Car positions in reply order, rebuilt from scratch by every position request. With
	 * Isdianjishjian equal to 1 a car's key is the current stop-list size minus its stop count (0
	 * counted as 1), otherwise the stop count itself; Allterlist maps the same key to the car's
	 * terminal string.
	 */
	private List<Integer> listCarID;
	/**
	 * listCarID read backwards. The drawing loops walk it with cursors that only move forward,
	 * each car taking at most one row.
	 */
	private List<Integer> listCarID2;
	/**
	 * Current direction: 0 draws zdlist and 1 draws zdlistfan, and it is sent as the direction of
	 * most requests. It is static so the static notification methods can read it, which also means
	 * every instance of this page shares one value.
	 */
	private static int flag;
	/**
	 * Row index of the selected stop in list_layout, taken from a tapped row's id or found by stop
	 * id; getWaitTime marks this row as the selection. xulieid2 is the same for list_layout2.
	 */
	private int xulieid = 0;
	private int xulieid2 = 0;
	/**
	 * Stop id selected in list_layout, copied from a tapped row's tag; "0" means no stop in that
	 * strip. It is static so putCacheData and showNotifictionIcon can read it, and onclickstopid2
	 * plays the same part for list_layout2.
	 */
	private static String onclickstopid = "0";
	private static String onclickstopid2 = "0";
	/**
	 * Set to "1" by getList or getList2 when the line reply has no reverse stops; the map page
	 * receives it as "isfanxiang".
	 */
	private String isTwodirection = "0";
	/**
	 * Line entity supplying the departure times and the line id. It comes from the "xlentity"
	 * extra or from the local line table by id, and is static so putCacheData can store its line
	 * id.
	 */
	static RealbusxlMessageEntity en;
	static CollectionRoad collectionRoad;
	/**
	 * The "userdata" preferences, opened in initData; the notification methods keep the last
	 * alert's time, stop, direction and line here.
	 */
	static SharedPreferences spf;
	/**
	 * Terminal string per car key, filled together with listCarID. A second car with the same key
	 * replaces the first, so only one terminal is kept per position.
	 */
	private Map<Integer, String> Allterlist;
	private Map<Integer, String> Allterlist2;
	/**
	 * Pattern used in showNotifictionIcon to parse both the current time string and the one stored
	 * by putCacheData before subtracting them.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	/**
	 * Loading dialog, shown and hidden only through handler messages 3 and 4, so each change runs
	 * on the handler's thread whoever asks for it.
	 */
	Dialog progressDialog;
	TextView mobanche;
	/**
	 * Forward stops parsed from the line reply's lineResults0 in route order; for the forward
	 * direction the row index in list_layout equals the index here.
	 */
	List<RealbuszdMessageEntity> zdlist;
	/**
	 * Reverse stops parsed from lineResults1; it stays empty for a one-way line, whose direction
	 * switch is hidden.
	 */
	List<RealbuszdMessageEntity> zdlistfan;
	private LinearLayout 	rb4now_item1,rb4now_item2, rb4now_item3;
	private ImageButton imgback;
	String xlname, xlid;
	String entryTag;
	/**
	 * Read from the "tiaozhuanflag" extra only for entries that pass a line entity; the value 2
	 * makes back start MainActivity with CLEAR_TOP instead of only finishing.
	 */
	int tiaozhuanflag = 0;
	/**
	 * How many 60 dp rows fit across the screen; getScrollChange keeps the strip at its start
	 * while the selected row index is below this.
	 */
	int screenWidthindex;
	/**
	 * Chooses how position replies are keyed: 1 stores list size minus stop count, 0 stores the
	 * stop count. It starts at 0 and the code here only ever sets it to 1, so the "one" and
	 * "three" entries use plain stop counts until the first tap, switch or timer refresh.
	 */
	private int Isdianjishjian=0;
	/**
	 * Starts at -1; a row tap or the direction switch sets it to 1, and only then does handler
	 * message 2 make the switch clickable again.
	 */
	private int type=-1;
	/**
	 * The scroll view that getScrollChange moves after every redraw, whichever strip was rebuilt.
	 */
	HorizontalScrollView list_ScrollView;
	LinearLayout list_layout;
	LinearLayout list_layout2;
	private ImageView imageView;
	private Button shikebiao;
	/**
	 * Row view most recently inflated; every builder below overwrites and returns it, so it
	 * carries nothing from one call to the next.
	 */
	private View mView;
	/**
	 * Local favourites table: initData asks it whether this line is saved, and onClick adds a
	 * record or deletes by line id.
	 */
	private CollectionRoadDao collDao;
	/**
	 * Copied from the connectivity check of a forward-to-reverse switch; SetReffush and
	 * SetReffush2 write the reverse departure times only when it is true.
	 */
	private boolean networkflag2 = false;
	/**
	 * Whether this line is saved as a favourite; set from collDao in initData and flipped by each
	 * favourite tap.
	 */
	private boolean Isshoucang =false;
	/**
	 * True until the first row tap. That tap runs getCarnum2 so car positions are loaded before
	 * the arrival query; every later tap calls getWaitTime directly.
	 */
	private boolean isFrist = true;
	/**
	 * True when opened from a saved favourite (tag "four"); the map page then also receives the
	 * line id and name.
	 */
	private boolean shoucang = false;
	/**
	 * Which strip was tapped last; both stay false until the first tap. getCarnum2 and the
	 * specialTreatment helpers use them to query and redraw only the tapped strip, or both strips
	 * while neither has been tapped.
	 */
	private boolean isView1Click = false;
	private boolean isView2Click = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_realbus4__now_bus2);
		try {
	        setTranslucentStatus(true);
	        SystemBarTintManager tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(R.color.minghuangse);
	        
	    } catch (Exception e) {

	    	e.printStackTrace();
			}
		collDao = new CollectionRoadDao(this);
		// Screen width in pixels, converted to dp by TimeUtil.px2dip and divided by 60 for the row
		// count; a width that converts to 360 dp gives 6.
		DisplayMetrics dm = new DisplayMetrics();
		   getWindowManager().getDefaultDisplay().getMetrics(dm);
		   int screenWidth = dm.widthPixels;
		 
		screenWidthindex = TimeUtil.px2dip(getApplicationContext(), screenWidth) / 60;
		
	  		// The dialog is built once and reused. It is dismissed at once and showDialog then
	  		// posts message 3, so it appears when the handler runs after onCreate has returned.
	  		progressDialog = new Dialog(Realbus4_NowBus2.this,
					R.style.new_circle_progress);
			progressDialog.setContentView(R.layout.progressbar);
			progressDialog.dismiss();
			showDialog();
		initView();
		initData();
	}
	@Override
	protected void onStop(){
		super.onStop();
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
	}
	/**** 处理刷新及加载框消息 ****/
	Handler handler= new Handler() {

		public void handleMessage(android.os.Message msg) {
			
			// A timed refresh marks requests as click-keyed before getCarnum2, so car keys are the
			// stop-list size minus the stop count, as after a tap.
			if(msg.what==1){
				showDialog();
				Isdianjishjian = 1;
				getCarnum2(xlid, flag);
			}else if(msg.what==2){
				if(type==1){
					rbnow4_exchangelayout.setClickable(true);
				}
			}else if(msg.what==3){
				// Made non-cancelable while loading so back cannot close it mid-request; message 4
				// makes it cancelable again when it closes.
				progressDialog.setCancelable(false);
				progressDialog.show();
			}else if(msg.what==4){
				// The isShowing check makes a second close harmless, e.g. when a catch block and
				// the end of getFacheTime both send message 4.
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.setCancelable(true);
					progressDialog.dismiss();
				}
			}
			super.handleMessage(msg);
		}

		

	
	};

	// 点击上行站点
	View.OnClickListener viewclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A tap needs a connection, otherwise only a toast appears. The fields are set before
			// the request because getCarnum2 reads isView1Click, onclickstopid and xulieid when
			// its reply arrives, after this listener has returned.
			if (NetWorkUtils.isNetworkConnected(Realbus4_NowBus2.this)) {
				isView1Click = true;
				isView2Click = false;
				type = 1;
				// The tag is the stop id that the row builders stored on the row.
				String tag = (String) v.getTag();
				Isdianjishjian = 1;
				onclickstopid = tag;
				// The builders give each row its index as id, so xulieid becomes the tapped row's
				// position in the strip.
				xulieid = v.getId();
				showDialog();
				// The first tap loads positions first; getCarnum2 then calls getWaitTime for this
				// strip because isView1Click is now true.
				if (isFrist) {
					getCarnum2(xlid, flag);
					isFrist = false;
				} else {
					getWaitTime(onclickstopid, xulieid);
				}
			} else {
				BaseApplication.showToast(Realbus4_NowBus2.this, "网络异常！");
			}
		}
	};

	// 点击下行站点
	View.OnClickListener viewclick2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same steps as viewclick, but the stop and row go into onclickstopid2 and xulieid2
			// and the second strip is marked as tapped, so getCarnum2 queries arrivals for
			// onclickstopid2.
			if (NetWorkUtils.isNetworkConnected(Realbus4_NowBus2.this)) {
				isView1Click = false;
				isView2Click = true;
				type = 1;
				String tag = (String) v.getTag();
				Isdianjishjian = 1;
				onclickstopid2 = tag;
				xulieid2 = v.getId();
				showDialog();
				if (isFrist) {
					getCarnum2(xlid, flag);
					isFrist = false;
				} else {
					getWaitTime(onclickstopid2, xulieid2);
				}
			} else {
				BaseApplication.showToast(Realbus4_NowBus2.this, "网络异常！");
			}
		}
	};
		
	// 每30秒发送一次刷新消息的定时器
	private Timer mTimer;
	private MyTimerTask mTimerTask;
	/**
	 * Each call cancels the old timer and task and builds new ones, because a cancelled Timer or
	 * TimerTask cannot be scheduled again. onResume calls it and onPause cancels, so refreshes run
	 * only while the page is in front.
	 */
	public void StartLockWindowTimer() {

		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimer = new Timer();
		mTimerTask = new MyTimerTask();
		// The first refresh comes 30 seconds after the start, then one every 30 seconds.
		mTimer.schedule(mTimerTask, 30000, 30000);
	}

	/**
	 * run is called on the Timer's own background thread, so it only sends message 1 and leaves
	 * the request and view work to the handler.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {

			Message messagetocar = new Message();
			messagetocar.what = 1;
			handler.sendMessage(messagetocar);
		}
	}
	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS: on ORs the bit into the window flags, off ANDs them
	 * with its complement, leaving all other flags as they were.
	 */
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
	
	/**
	 * The "tag" extra selects the source. "four" reads a saved CollectionRoad, "three" reads only
	 * a line id and name in direction 0, both taking the line entity from the local line cache,
	 * and the other tags read a RealbusxlMessageEntity from "xlentity".
	 */
	private void initData() {
		 // 判断type
		 entryTag = getIntent().getStringExtra("tag");
		 // Opened here and kept in a static field, so the static notification code works only
		 // after some instance has reached this point.
		 spf = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		 // The intent must carry "tag", since equals is called on it, and each branch reads
		 // different extras; "four" and "three" take the line entity from the local table instead
		 // of the intent.
		 if(entryTag.equals("four") || entryTag.equals("three")){
			if(entryTag.equals("four")){
				// Marks a favourite entry; the map page then also receives the line id and name.
				shoucang = true;
				collectionRoad = (CollectionRoad) getIntent().getSerializableExtra(
						"Collect");
				 xlid = collectionRoad.getXianluid();
				 xlname = collectionRoad.getXianluname();
				 // en is looked up by line id in the local table; the time setters and isOutofdate
				 // later call its getters.
				 en = new RealbusxlMessageDao(this).selectXlmessagebyId(xlid);
				 rb4now_xlname.setText(xlname);
				 String stopid = collectionRoad.getOnclickstopid();
				 // Ids above 15 go into the second-direction slot only when isSpecialTreatment()
				 // is true; a non-numeric stop id makes parseInt throw. The other slot is set to
				 // "0" (no stop), so a stop left from an earlier page does not fill the rows.
				 if(isSpecialTreatment()&&Integer.parseInt(stopid)>15){
					 onclickstopid2 = stopid;
					 onclickstopid = "0";
				 }else{
					 onclickstopid = stopid ;
					 onclickstopid2 = "0";
				 }
				 // The stored direction string is parsed as an integer; 0 chooses zdlist and any
				 // other value the reverse branch below.
				 flag = Integer.parseInt(collectionRoad.getFlag());
				 // Favourite and stop entries key car positions as after a tap, by stop-list size
				 // minus stop count.
				 Isdianjishjian=1;
				 if(flag==0){
					 rb4now_qidian.setText(collectionRoad.getQidianzhan());
					 rb4now_zhongdian.setText(collectionRoad.getZhongdianzhan());
						shoubanche.setText(collectionRoad.getShoubantime());
						mobanche.setText(collectionRoad.getMobantime());
				 }else{
					 rb4now_qidian.setText(collectionRoad.getQidianzhan());
					 rb4now_zhongdian.setText(collectionRoad.getZhongdianzhan());
						shoubanche.setText(collectionRoad.getShoubantime());
						mobanche.setText(collectionRoad.getMobantime());
						
				 }
				 // getAllZD routes "four" to getList2, which keeps the stop selection set above
				 // instead of selecting the first stop.
				 getAllZD(xlid,flag);
			 }
			// The line-only entry always starts forward; getList later selects the first stop and
			// fills the endpoint names.
			if(entryTag.equals("three")){
				flag=0;
				xlid = getIntent().getStringExtra("xinluid");
				xlname = getIntent().getStringExtra("xlname");
				en = new RealbusxlMessageDao(this).selectXlmessagebyId(xlid);
				shoubanche.setText(en.getSxtime1());
				mobanche.setText(en.getSxtime2());
				rb4now_xlname.setText(xlname);
				// 获取所有站点信息
				getAllZD(xlid,flag);
				
			}
		 }else{
		
			// Reads the same "tag" again. Here the line entity comes from the "xlentity" extra,
			// whose getters are called at once.
			Intent intent = getIntent();
			entryTag = intent.getStringExtra("tag");
			// 获取选择的线路信息
			en = (RealbusxlMessageEntity) intent.getSerializableExtra("xlentity");
			xlid = en.getXllineid();
			xlname = en.getXllinename();
			 // Only this branch reads "tiaozhuanflag"; favourite and line-only entries keep 0.
			 tiaozhuanflag = intent.getIntExtra("tiaozhuanflag", 0);
			rb4now_xlname.setText(xlname);
					
			// The line entry starts forward with the forward times; getList fills the endpoints
			// once the stops arrive.
			if (entryTag.equals("one")) {
				// 方向
				flag =0;
				
					shoubanche.setText(en.getSxtime1());
					mobanche.setText(en.getSxtime2());
				
					// 获取所有站点信息
					getAllZD(xlid,flag);
				
				
			}
			// The stop entry brings a stop id and a direction, and splits the stop between the two
			// strips by the same rule as the "four" branch.
			if (entryTag.equals("two")) {
				String stopid = intent.getStringExtra("zdid");
				// 站点
				if(isSpecialTreatment()&&Integer.parseInt(stopid)>15){
					 onclickstopid2 = stopid;
					 onclickstopid = "0";
				 }else{
					 onclickstopid = stopid ;
					 onclickstopid2 = "0";
				 }
			
				// 方向
				 flag = Integer.parseInt(intent.getStringExtra("flag"));
				 Isdianjishjian=1;
				 if(flag==0){
					 rb4now_qidian.setText(en.getZdstart());
					 rb4now_zhongdian.setText(en.getZdend());
					 shoubanche.setText(en.getSxtime1());
						mobanche.setText(en.getSxtime2());
				 }else{
					 rb4now_qidian.setText(en.getZdend());
					 rb4now_zhongdian.setText(en.getZdstart());
					 shoubanche.setText(en.getXxtime1());
						mobanche.setText(en.getXxtime2());
						
				 }
				 getAllZD(xlid,flag);
			}
		 }
		// collDao returns a count of saved records for this line id; 0 shows the empty favourite
		// icon, anything else the filled one.
		int num = collDao.findXianluById(xlid);
		
		if(num==0){
			imageView.setImageResource(R.drawable.shoucangx);
			Isshoucang=false;
		}else{
			imageView.setImageResource(R.drawable.shoucangxed);
			Isshoucang=true;
		}
	Log.e("----init------", "-----------测试:"+flag+"----------"+xlid);
		// The split line shows two strips at once, so the direction switch is hidden.
		if(isSpecialTreatment()){
			rbnow4_exchangelayout.setVisibility(View.GONE);
		}
	}



    /**
     * Queries carMonitor for the cars approaching one stop and redraws list_layout and the arrival
     * panels. getAllCarNum and specialTreatment4 pass onclickstopid, and this parameter named
     * onclickstopid2 hides the field of that name. The reply shape is read from getCount: 0 means
     * no car is on its way, 2 one car under "cars", and more a list under "car".
     */
    private void getZdWaitTime(String lineID, final String onclickstopid2, final int direction2,
                               final List<RealbuszdMessageEntity> mlist) {
        new MyNetAsntyTask(Realbus4_NowBus2.this, new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String str) {
                try {
                    // Shared by both direction branches: t marks a row that got no car, o is the
                    // cursor into listCarID2 and e the selected row.
                    int t = 0;
                    int o = 0;
                    int e = 0;
                    // The XML reply becomes nested maps in which each value sits one level below
                    // its own name, e.g. a stop count is read as cars, stopdis, stopdis.
                    Map<String, Object> m = XmltoMap.xml2map(str.toString());
                    List<String> zd1 = new ArrayList<String>();
                    // getCount counts "time" in the map's text form. A car's time appears as an
                    // outer key and again as the inner key, so one car gives 2 and three cars give
                    // 6; a reply with no time values gives 0.
                    int c = getCount(String.valueOf(m));

                    for (int h = 0; h < zd1.size(); h++) {
                        Log.e("for", "---------初始当前站点之前的车辆站点:" + zd1.get(h) + "------");
                    }
                    for (int f = 0; f < listCarID2.size(); f++) {
                        Log.e("for", "---------初始全部站点之前的车辆站点:" + listCarID2.get(f));
                    }


                    // With no car approaching, only the strip is redrawn from the positions
                    // already loaded, and the panels fall back to the departure plan.
                    if (c == 0) {
                        // A strip with no stop ("0") leaves the rows to the other strip's stop.
                        if (!onclickstopid2.equals("0")) {
                            getFacheTime();
                        }
                        // e stays 0 when the stop id is not in mlist, so the strip is then drawn
                        // as if the first stop were selected.
                        if (flag == 0) {
                            for (int k = 0; k < mlist.size(); k++) {
                                String sids = mlist.get(k).getZdid();
                                if (onclickstopid2.equals(sids)) {
                                    e = k;
                                    break;
                                }
                            }

                            // Rows before the selection are drawn plain, the last row always uses
                            // the end-of-line layout and stops the loop, and rows from the
                            // selection on may carry a car.
                            for (int k = 0; k < mlist.size(); k++) {
                                if (k < e) {
                                    list_layout.addView(getViewColor(mlist.get(k), k));
                                } else if (k == mlist.size() - 1) {
                                    list_layout.addView(getView2(mlist.get(k), k));
                                    break;
                                } else if( k>=e) {
                                    // t stays 1 when no remaining car sits at this stop
                                    t = 1;
                                    // Same matching as getZdWaitTime2 with o as the forward
                                    // cursor: the selected row takes a car whose key is e + 1 and
                                    // is drawn red, any other row takes a car whose key is one
                                    // above it.
                                    for (int l = o; l < listCarID2.size(); l++) {
                                        if (k < listCarID2.get(l) - 1) {
                                            continue;
                                        } else if (k == e && e == listCarID2.get(l) - 1) {
                                            list_layout.addView(
                                                    getViewColorClick2(mlist.get(k), k, Allterlist.get(listCarID2.get(l)), true));
                                        } else if (k == listCarID2.get(l) - 1) {
                                            Log.e("-----------busnocolor", "-----------" + listCarID2.get(l) + "-----" + k);
                                            list_layout.addView(
                                                    getViewColorClick2(mlist.get(k), k, Allterlist.get(listCarID2.get(l)), false));
                                        } else {
                                            continue;
                                        }
                                        o = l + 1;
                                        t = 0;
                                        break;
                                    }

                                    // No car landed on this row: the selection is drawn red
                                    // without a car, any other row plain.
                                    if (t != 0) {
                                        if (k == e) {
                                            list_layout.addView(getViewColorClick(mlist.get(k), k));
                                        } else {
                                            list_layout.addView(getView(mlist.get(k), k));
                                        }
                                    }

                                }
                            }

                        } else if (flag == 1) {

                            // The reverse branch reads zdlistfan rather than mlist, and ends with
                            // a scroll to the selected row.
                            for (int k = 0; k < zdlistfan.size(); k++) {
                                String sids = zdlistfan.get(k).getZdid();
                                if (onclickstopid2.equals(sids)) {
                                    e = k;
                                    break;
                                }
                            }

                            for (int k = 0; k < zdlistfan.size(); k++) {
                                if (k < e) {
                                    list_layout.addView(getViewColor(zdlistfan.get(k), k));
                                } else if (k == zdlistfan.size() - 1) {
                                    list_layout.addView(getView2(zdlistfan.get(k), k));
                                    break;
                                } else if( k>=e) {
                                    t = 1;
                                    for (int l = o; l < listCarID2.size(); l++) {
                                        if (k < listCarID2.get(l) - 1) {
                                            continue;
                                        } else if (k == e && e == listCarID2.get(l) - 1) {
                                            list_layout.addView(
                                                    getViewColorClick2(zdlistfan.get(k), k, Allterlist.get(listCarID2.get(l)), true));
                                        } else if (k == listCarID2.get(l) - 1) {
                                            Log.e("-----------busnocolor", "-----------" + listCarID2.get(l) + "-----" + k);
                                            list_layout.addView(
                                                    getViewColorClick2(zdlistfan.get(k), k, Allterlist.get(listCarID2.get(l)), false));
                                        } else {
                                            continue;
                                        }
                                        o = l + 1;
                                        t = 0;
                                        break;
                                    }

                                    if (t != 0) {
                                        if (k == e) {
                                            list_layout.addView(getViewColorClick(zdlistfan.get(k), k));
                                        } else {
                                            list_layout.addView(getView(zdlistfan.get(k), k));
                                        }
                                    }
                                }
                            }
                            getScrollChange(e);
                        }


                    }
                    // One car is reported. It is drawn on the row stopdis before the selection,
                    // and the other known cars fill rows after the selection.
                    if (c == 2) {
                        Map<String, Object> resultmap2 = (Map<String, Object>) m.get("result");
                        Map<String, Map<String, String>> carsmap2 = (Map<String, Map<String, String>>) resultmap2.get("cars");

                        // b is the forward-only cursor into the car list for rows after the
                        // selection.
                        int b = 0;
                        rb4now_dengdaifache.setVisibility(View.GONE);
                        rb4now_item2.setVisibility(View.VISIBLE);
                        rb4now_item2.setVisibility(View.GONE);
                        rb4now_item3.setVisibility(View.GONE);
                        // The reply's stop count; 0 is shown as 1, so a car reported at the stop
                        // itself is drawn one row before it.
                        String stopdis = carsmap2.get("stopdis").get("stopdis").toString();

                        if (Integer.parseInt(stopdis) == 0) {
                            stopdis = "1";
                        }

                        Log.e("for", "---------当前站点之前的车辆站点:" + carsmap2.get("stopdis").get("stopdis").toString()+"--------所有站点数:"+zdlist.size());

                        for (int h = 0; h < listCarID2.size(); h++) {
                            Log.e("for", "---------全部站点之前的车辆站点:" + listCarID2.get(h));
                        }


                        String time = carsmap2.get("time").get("time").toString();
                        String terminals2 = carsmap2.get("terminal").get("terminal").toString();


                        // listCarID3 keeps the known cars whose terminal differs from the reported
                        // one, so the reported car is not drawn a second time after the selection.
                        List<Integer> listCarID3 = new ArrayList<Integer>();

                        for (int u = 0; u < listCarID2.size(); u++) {
                            if (!terminals2.equals(Allterlist.get(listCarID2.get(u)))) {
                                listCarID3.add(listCarID2.get(u));
                            }
                        }


                        // The forward branch finds the selection in mlist and the reverse branch
                        // in zdlistfan; zds stays 0 when the id is absent.
                        if (flag == 0) {
                            int zds = 0;
                            for (int k = 0; k < mlist.size(); k++) {
                                String sids = mlist.get(k).getZdid();
                                if (onclickstopid2.equals(sids)) {
                                    zds = k;
                                    break;
                                }
                            }

                            for (int k = 0; k < mlist.size(); k++) {
                                // The reported car goes on row zds - stopdis, e.g. selection 7 and
                                // stopdis 3 give row 4. This test runs first, so that row shows
                                // the car ahead of the other rules, and a negative result matches
                                // no row.
                                if (k == zds - Integer.parseInt(stopdis)) {
                                    list_layout.addView(getViewCar(mlist.get(k), k, terminals2));
                                } else if (k < zds) {
                                    list_layout.addView(getViewColor(mlist.get(k), k));
                                } else if (k == mlist.size() - 1) {
                                    list_layout.addView(getView2(mlist.get(k), k));
                                    break;
                                } else if( k>=zds) {
                                    t = 1;
                                    // b walks listCarID3, which already lacks the reported car, so
                                    // the terminal test inside never skips here.
                                    for (int l = b; l < listCarID3.size(); l++) {
                                        if (terminals2.equals(Allterlist.get(listCarID3.get(l)))) {
                                            continue;
                                        }
                                        Log.e("内容3", "---------------terminals:" + terminals2
                                                + "-------Allterlist:" + Allterlist.get(listCarID3.get(l)) + "------------ZD:" + l);

                                        if (k < listCarID3.get(l) - 1) {
                                            continue;
                                        } else if (k == zds && zds == listCarID3.get(l) - 1) {
                                            list_layout.addView(
                                                    getViewColorClick2(mlist.get(k), k, Allterlist.get(listCarID3.get(l)), true));
                                        } else if (k == listCarID3.get(l) - 1) {
                                            Log.e("-----------busnocolor", "-----------" + listCarID3.get(l) + "-----" + k);
                                            list_layout.addView(
                                                    getViewColorClick2(mlist.get(k), k, Allterlist.get(listCarID3.get(l)), false));
                                        } else {
                                            continue;
                                        }
                                        b = l + 1;
                                        t = 0;
                                        break;
                                    }
                                    if (t != 0) {
                                        if (k == zds) {
                                            list_layout.addView(getViewColorClick(mlist.get(k), k));
                                        } else {
                                            list_layout.addView(getView(mlist.get(k), k));
                                        }
                                    }
                                }
                            }
                            getScrollChange(zds);
                        } else if (flag == 1) {
                            int zds = 0;
                            for (int k = 0; k < zdlistfan.size(); k++) {
                                String sids = zdlistfan.get(k).getZdid();
                                if (onclickstopid2.equals(sids)) {
                                    zds = k;
                                    break;
                                }
                            }

                            for (int k = 0; k < zdlistfan.size(); k++) {
                                if (k == zds - Integer.parseInt(stopdis)) {
                                    list_layout.addView(getViewCar(zdlistfan.get(k), k, terminals2));
                                } else if (k < zds) {
                                    list_layout.addView(getViewColor(zdlistfan.get(k), k));
                                } else if (k == zdlistfan.size() - 1) {
                                    list_layout.addView(getView2(zdlistfan.get(k), k));
                                    break;
                                } else if( k>=zds) {
                                    t = 1;
                                    // The reverse branch walks listCarID2 itself; its terminal
                                    // test is what leaves the reported car out.
                                    for (int l = b; l < listCarID2.size(); l++) {
                                        if (terminals2.equals(Allterlist.get(listCarID2.get(l)))) {
                                            continue;
                                        }
                                        Log.e("内容3", "---------------terminals:" + terminals2
                                                + "-------Allterlist:" + Allterlist.get(listCarID2.get(l)) + "------------ZD:" + l);

                                        if (k < listCarID2.get(l) - 1) {
                                            continue;
                                        } else if (k == zds && zds == listCarID2.get(l) - 1) {
                                            list_layout.addView(
                                                    getViewColorClick2(zdlistfan.get(k), k, Allterlist.get(listCarID2.get(l)), true));
                                        } else if (k == listCarID2.get(l) - 1) {
                                            Log.e("-----------busnocolor", "-----------" + listCarID2.get(l) + "-----" + k);
                                            list_layout.addView(
                                                    getViewColorClick2(zdlistfan.get(k), k, Allterlist.get(listCarID2.get(l)), false));
                                        } else {
                                            continue;
                                        }
                                        b = l + 1;
                                        t = 0;
                                        break;
                                    }
                                    if (t != 0) {
                                        if (k == zds) {
                                            list_layout.addView(getViewColorClick(zdlistfan.get(k), k));
                                        } else {
                                            list_layout.addView(getView(zdlistfan.get(k), k));
                                        }
                                    }

                                }
                            }
                            getScrollChange(zds);
                        }

                        // time is in seconds, and a value of 60 or more becomes whole minutes by
                        // integer division, e.g. 125 gives "2分钟". 0 shows "已到本站", and a value that
                        // is not all digits is shown unchanged.
                        if (isNumeric(time)) {
                            // Any value under 60 but 0 takes this path and raises the
                            // notification icon.
                            if (Integer.parseInt(time) != 0 && Integer.parseInt(time) < 60) {
                                showNotifictionIcon(Realbus4_NowBus2.this);
                                time = "即将到站";
                            } else {
                                if (Integer.parseInt(time) == 0) {
                                    time = "已到本站";
                                } else {
                                    time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                                }
                            }
                        }


                        // stopdis is never null here, so the first panel is always filled with the
                        // reported car.
                        if (stopdis != null || time != null) {
                            rb4now_cp.setText(terminals2);
                            rb4now_time.setText(time);
                            rb4now_zdnum.setText("还有" + stopdis + "站");
                            rb4now_item1.setVisibility(View.VISIBLE);
                        }
                    }


                    // Several cars: each of the first three fills its panel, then
                    // getZdRefreahUIList rebuilds the strip from all of them.
                    if (c > 2) {
                        Map<String, List<Map<String, Map<String, String>>>> resultmap =
                                (Map<String, List<Map<String, Map<String, String>>>>) m.get("result");
                        List<Map<String, Map<String, String>>> cmlist =
                                (List<Map<String, Map<String, String>>>) resultmap.get("car");

                        for (int i = 0; i < cmlist.size(); i++) {
                            rb4now_dengdaifache.setVisibility(View.GONE);
                            // Panels beyond the reply's car count are hidden: one car hides panels
                            // two and three, two cars hide panel three. The check repeats for each
                            // car with the same result.
                            if (cmlist.size() == 1) {
                                rb4now_item2.setVisibility(View.GONE);
                                rb4now_item3.setVisibility(View.GONE);
                            }
                            if (cmlist.size() == 2) {
                                rb4now_item3.setVisibility(View.GONE);
                            }
                            Map<String, Map<String, String>> carmap = cmlist.get(i);
                            String stopdis = carmap.get("stopdis").get("stopdis").toString();
                            if (Integer.parseInt(stopdis) == 0) {
                                stopdis = "1";
                            }
                            String time = carmap.get("time").get("time").toString();
                            String terminals = carmap.get("terminal").get("terminal").toString();

                            if (isNumeric(time)) {
                                if (Integer.parseInt(time) != 0 && Integer.parseInt(time) < 60) {
                                    showNotifictionIcon(Realbus4_NowBus2.this);
                                    time = "即将到站";
                                } else {
                                    if (Integer.parseInt(time) == 0) {
                                        time = "已到本站";
                                    } else {
                                        time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                                    }
                                }
                            }


                            // Only indexes 0 to 2 have panels; later cars still appear in the
                            // strip.
                            if (i == 0) {
                                if (stopdis != null || time != null) {
                                    rb4now_cp.setText(terminals);
                                    rb4now_time.setText(time);
                                    rb4now_zdnum.setText("还有" + stopdis + "站");
                                    rb4now_item1.setVisibility(View.VISIBLE);
                                }
                            }

                            if (i == 1) {
                                if (stopdis != null || time != null) {
                                    rb4now_cp2.setText(terminals);
                                    rb4now_time2.setText(time);
                                    rb4now_zdnum2.setText("还有" + stopdis + "站");
                                    rb4now_item2.setVisibility(View.VISIBLE);
                                }
                            }

                            if (i == 2) {
                                if (stopdis != null || time != null) {
                                    rb4now_cp3.setText(terminals);
                                    rb4now_time3.setText(time);
                                    rb4now_zdnum3.setText("还有" + stopdis + "站");
                                    rb4now_item3.setVisibility(View.VISIBLE);
                                }

                            }

                        }

                        // Cast to a raw List to fit getZdRefreahUIList, which reads each car's
                        // stopdis and terminal again.
                        getZdRefreahUIList((List) cmlist, mlist);
                    }


                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // onError and onFail only close the dialog; the strip and panels keep their last
            // contents.
            @Override
            public void onError(Context context) {
                super.onError(context);
                hideDialog();
            }

            @Override
            public void onFail(Context context, int code) {
                super.onFail(context, code);
                hideDialog();
            }
        }).execute(BaseApplication.REALBUS_URL + "carMonitor?my=aa&t=bb", "direction",
                String.valueOf(direction2), "lineid", lineID, "stopid", onclickstopid2);
    }

    /**
     * Queries the line's live car positions for one stop and, on success, rebuilds the stop list
     * and the arrival panels from the reply. direction, linename and onclickstopid2 are sent as
     * the request parameters. The static flag picks the stop list: 0 uses mlist and 1 uses
     * zdlistfan, both drawn into list_layout2.
     */
    private void getZdWaitTime2(final String lineID, final String onclickstopid2, final int direction, final List<RealbuszdMessageEntity> mlist)
    {
        MyNetAsntyTask myNetAsntyTask = new MyNetAsntyTask(Realbus4_NowBus2.this, new MyNetAsntyTask.MyNet()
        {
            @Override
            public void onSuccess(Context context, String result)
            {
                try
                {
                    // Parsed as in getZdWaitTime; count is the number of "time" occurrences, two
                    // per car.
                    Map<String, Object> xmltoMap2 = XmltoMap.xml2map(result.toString());
                    List<String> listzdzd = new ArrayList<String>();

                    int count = getCount(String.valueOf(xmltoMap2));
                    for (int bb = 0; bb < listzdzd.size(); bb++)
                    {
                        Log.e("for", "---------初始当前站点之前的车辆站点:" + listzdzd.get(bb) + "------");
                    }
                    for (int ab = 0; ab < listCarID2.size(); ab++)
                    {
                        Log.e("for", "---------初始全部站点之前的车辆站点:" + listCarID2.get(ab));
                    }
                    // aa is the selected row in the chosen stop list and nextCar the cursor into
                    // the car list; each reply branch below sets and uses them.
                    int aa = 0;
                    int nextCar = 0;
                    if (count == 0)
                    {
                        // A strip with no stop ("0") leaves the rows to the other strip's stop.
                        if (!onclickstopid2.equals("0"))
                        {
                            getFacheTime();
                        }
                        // With no car approaching, the strip is drawn from the positions alone,
                        // and getFacheTime fills the panels unless this strip has no stop.
                        if (flag == 0)
                        {
                            for (int bb = 0; bb < mlist.size(); bb++)
                            {
                                String zdid = mlist.get(bb).getZdid();

                                if (onclickstopid2.equals(zdid))
                                {
                                    aa = bb;
                                    break;
                                }
                            }

                            // isTrue is reset after every row, so it tells whether the current row
                            // has taken a car.
                            boolean isTrue = true;


                            for (int i = 0; i < mlist.size(); i++)
                            {
                                if (i < aa)
                                {
                                    list_layout2.addView(getViewColor2(mlist.get(i), i));

                                } else if (i == mlist.size() - 1)
                                {
                                    list_layout2.addView(getView22(mlist.get(i), i));

                                    break;
                                } else if (i >= aa)
                                {

                                    // listCarID2 holds 1-based stop positions, so a car at
                                    // position p marks row p - 1. nextCar is a cursor that only moves
                                    // forward, so each car is drawn at most once. This works only
                                    // if listCarID2 is in ascending order. For example, with cars
                                    // at [3, 5] and aa = 1, row 2 takes the car at 3, nextCar becomes
                                    // 1, and row 4 takes the car at 5.
                                    for (int k = nextCar; k < listCarID2.size(); k++)
                                    {

                                        if (i < listCarID2.get(k) - 1)
                                        {
                                            continue;
                                        } else if ((i == aa) && (aa == listCarID2.get(k) - 1))
                                        {
                                            list_layout2.addView(getViewColorClick22(mlist.get(i), i, Allterlist.get(listCarID2.get(k)), true));
                                        } else if (i == listCarID2.get(k) - 1)
                                        {
                                            Log.e("-----------busnocolor", "-----------" + listCarID2.get(k) + "-----" + i);
                                            list_layout2.addView(getViewColorClick22(mlist.get(i), i, Allterlist.get(listCarID2.get(k)), false));

                                        } else
                                        {
                                            continue;
                                        }
                                        isTrue = false;
                                        nextCar = k + 1;
                                        break;
                                    }
                                    // A row that took no car is drawn red if it is the selection
                                    // and plain otherwise.
                                    if (isTrue)
                                    {
                                        if (i == aa)
                                        {
                                            list_layout2.addView(getViewColorClick2(mlist.get(i), i));

                                        } else
                                            list_layout2.addView(getView_2(mlist.get(i), i));
                                    }
                                    isTrue = true;
                                }


                            }

                        } else if (flag == 1)
                        {
                            // Reverse direction: same drawing over zdlistfan, ending with a scroll
                            // to the selected row.
                            for (int bb = 0; bb < zdlistfan.size(); bb++)
                            {
                                String zdid = zdlistfan.get(bb).getZdid();

                                if (onclickstopid2.equals(zdid))
                                {
                                    aa = bb;
                                    break;
                                }
                            }
                            boolean isTrue = true;

                            for (int i = 0; i < zdlistfan.size(); i++)
                            {
                                if (i < aa)
                                {
                                    list_layout2.addView(getViewColor2(zdlistfan.get(i), i));

                                } else if (i == zdlistfan.size() - 1)
                                {
                                    list_layout2.addView(getView22(zdlistfan.get(i), i));

                                    break;
                                } else if (i >= aa)
                                {

                                    for (int k = nextCar; k < listCarID2.size(); k++)
                                    {

                                        if (i < listCarID2.get(k) - 1)
                                        {
                                            continue;
                                        } else if ((i == aa) && (aa == listCarID2.get(k) - 1))
                                        {
                                            list_layout2.addView(getViewColorClick22(zdlistfan.get(i), i, Allterlist.get(listCarID2.get(k)), true));
                                        } else if (i == listCarID2.get(k) - 1)
                                        {
                                            Log.e("-----------busnocolor", "-----------" + listCarID2.get(k) + "-----" + i);
                                            list_layout2.addView(getViewColorClick22(zdlistfan.get(i), i, Allterlist.get(listCarID2.get(k)), false));

                                        } else
                                        {
                                            continue;
                                        }
                                        isTrue = false;
                                        nextCar = k + 1;
                                        break;
                                    }
                                    if (isTrue)
                                    {
                                        if (i == aa)
                                        {
                                            list_layout2.addView(getViewColorClick2(zdlistfan.get(i), i));

                                        } else
                                            list_layout2.addView(getView_2(zdlistfan.get(i), i));
                                    }
                                    isTrue = true;
                                }

                            }
                            getScrollChange(aa);
                        }
                    }


                    // A single car: it is drawn on the row stopdis before the selection, e.g. aa 6
                    // and stopdis 2 give row 4, and the remaining known cars after the selection.
                    if (count == 2)
                    {
                        Map<String, Object> map = (Map<String, Object>) xmltoMap2.get("result");
                        Map<String, Object> map2 = (Map<String, Object>) map.get("cars");

                        rb4now_dengdaifache.setVisibility(View.GONE);


                        rb4now_item2.setVisibility(View.VISIBLE);
                        rb4now_item2.setVisibility(View.GONE);
                        rb4now_item3.setVisibility(View.GONE);


                        String stopdis = ((Map<String, Object>) map2.get("stopdis")).get("stopdis").toString();
                        if (Integer.parseInt(stopdis) == 0)
                            stopdis = "1";
                        Log.e("for", "---------当前站点之前的车辆站点:" + ((Map<String, Object>) map2.get("stopdis")).get("stopdis").toString()
                                + "--------所有站点数:" + zdlist.size());
                        for (int ab = 0; ab < listCarID2.size(); ab++)
                        {
                            Log.e("for", "---------全部站点之前的车辆站点:" + listCarID2.get(ab));
                        }
                        String time = ((Map<String, Object>) map2.get("time")).get("time").toString();
                        String terminal = ((Map<String, Object>) map2.get("terminal")).get("terminal").toString();


                        // cars heading to a terminal other than the current one
                        List<Integer> listCarID3 = new ArrayList<Integer>();
                        for (int j = 0; j < listCarID2.size(); j++)
                        {
                            if (!(terminal.equals(Allterlist.get(listCarID2.get(j)))))
                            {
                                listCarID3.add(listCarID2.get(j));
                            }
                        }
                        if (flag == 0)
                        {
                            for (int bb = 0; bb < mlist.size(); bb++)
                            {
                                String zdid = mlist.get(bb).getZdid();

                                if (onclickstopid2.equals(zdid))
                                {
                                    aa = bb;
                                    break;
                                }
                            }
                            boolean isTrue = true;
                            for (int i = 0; i < mlist.size(); i++)
                            {
                                // Checked first, as in getZdWaitTime, so the reported car wins its
                                // row; a negative aa - stopdis matches no row.
                                if (i == aa - Integer.parseInt(stopdis))
                                {
                                    list_layout2.addView(getViewCar2(mlist.get(i), i, terminal));

                                } else if (i < aa)
                                {
                                    list_layout2.addView(getViewColor2(mlist.get(i), i));

                                } else if (i == mlist.size() - 1)
                                {
                                    list_layout2.addView(getView22(mlist.get(i), i));

                                    break;
                                } else if (i >= aa)
                                {

                                    // nextCar walks listCarID3, which already lacks the reported
                                    // car, so the terminal test does not skip anything.
                                    for (int k = nextCar; k < listCarID3.size(); k++)
                                    {
                                        if (terminal.equals(Allterlist.get(listCarID3.get(k))))
                                            continue;
                                        Log.e("内容3", "---------------terminals:" + terminal + "-------Allterlist:" + Allterlist.get(listCarID3.get(k)) + "------------ZD:" + k);
                                        if (i < listCarID3.get(k) - 1)
                                        {
                                            continue;
                                        } else if ((i == aa) && (aa == listCarID3.get(k) - 1))
                                        {
                                            list_layout2.addView(getViewColorClick22(mlist.get(i), i, Allterlist.get(listCarID3.get(k)), true));
                                        } else if (i == listCarID3.get(k) - 1)
                                        {
                                            Log.e("-----------busnocolor", "-----------" + listCarID3.get(k) + "-----" + i);
                                            list_layout2.addView(getViewColorClick22(mlist.get(i), i, Allterlist.get(listCarID3.get(k)), false));

                                        } else
                                        {
                                            continue;
                                        }
                                        isTrue = false;
                                        nextCar = k + 1;
                                        break;
                                    }
                                    if (isTrue)
                                    {
                                        if (i == aa)
                                        {
                                            list_layout2.addView(getViewColorClick2(mlist.get(i), i));

                                        } else
                                            list_layout2.addView(getView_2(mlist.get(i), i));
                                    }
                                    isTrue = true;
                                }

                            }
                            getScrollChange(aa);
                        } else if (flag == 1)
                        {
                            for (int bb = 0; bb < zdlistfan.size(); bb++)
                            {
                                String zdid = zdlistfan.get(bb).getZdid();

                                if (onclickstopid2.equals(zdid))
                                {
                                    aa = bb;
                                    break;
                                }
                            }
                            boolean isTrue = true;
                            for (int i = 0; i < zdlistfan.size(); i++)
                            {
                                if (i == aa - Integer.parseInt(stopdis))
                                {
                                    list_layout2.addView(getViewCar2(zdlistfan.get(i), i, terminal));

                                } else if (i < aa)
                                {
                                    list_layout2.addView(getViewColor2(zdlistfan.get(i), i));

                                } else if (i == zdlistfan.size() - 1)
                                {
                                    list_layout2.addView(getView22(zdlistfan.get(i), i));

                                    break;
                                } else if (i >= aa)
                                {
                                    // The reverse branch walks listCarID2, and its terminal test
                                    // removes the reported car.
                                    for (int k = nextCar; k < listCarID2.size(); k++)
                                    {
                                        if (terminal.equals(Allterlist.get(listCarID2.get(k))))
                                            continue;
                                        Log.e("内容3", "---------------terminals:" + terminal + "-------Allterlist:" + Allterlist.get(listCarID2.get(k)) + "------------ZD:" + k);

                                        if (i < listCarID2.get(k) - 1)
                                        {
                                            continue;
                                        } else if ((i == aa) && (aa == listCarID2.get(k) - 1))
                                        {
                                            list_layout2.addView(getViewColorClick22(zdlistfan.get(i), i, Allterlist.get(listCarID2.get(k)), true));
                                        } else if (i == listCarID2.get(k) - 1)
                                        {
                                            Log.e("-----------busnocolor", "-----------" + listCarID2.get(k) + "-----" + i);
                                            list_layout2.addView(getViewColorClick22(zdlistfan.get(i), i, Allterlist.get(listCarID2.get(k)), false));

                                        } else
                                        {
                                            continue;
                                        }
                                        isTrue = false;
                                        nextCar = k + 1;
                                        break;
                                    }
                                    if (isTrue)
                                    {
                                        if (i == aa)
                                        {
                                            list_layout2.addView(getViewColorClick2(zdlistfan.get(i), i));

                                        } else
                                            list_layout2.addView(getView_2(zdlistfan.get(i), i));
                                    }
                                    isTrue = true;
                                }

                            }
                            getScrollChange(aa);
                        }

                        // Same outcome as in getZdWaitTime with the tests in a different order: 0,
                        // then under 60, then whole minutes by integer division, e.g. 61 gives 1.
                        if (isNumeric(time))
                        {
                            if (Integer.parseInt(time) == 0)
                            {
                                time = "已到本站";
                            } else if (Integer.parseInt(time) < 60)
                            {
                                showNotifictionIcon(Realbus4_NowBus2.this);
                                time = "即将到站";
                            } else
                            {
                                time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                            }
                        }
                        if (stopdis != null || time != null)
                        {

                            rb4now_cp.setText(terminal);
                            rb4now_time.setText(time);
                            rb4now_zdnum.setText("还有" + stopdis + "站");
                            rb4now_item1.setVisibility(View.VISIBLE);
                        }

                    }
                    // Several cars: the first three fill the panels, then getZdRefreahUIList2
                    // rebuilds list_layout2 from all of them.
                    if (count > 2)
                    {
                        Map<String, Object> map = (Map<String, Object>) xmltoMap2.get("result");
                        List<Map<String, Object>> map2 = (List<Map<String, Object>>) map.get("car");
                        for (int i = 0; i < map2.size(); i++)
                        {
                            rb4now_dengdaifache.setVisibility(View.GONE);
                            if (map2.size() == 1)
                            {
                                rb4now_item2.setVisibility(View.GONE);
                                rb4now_item3.setVisibility(View.GONE);
                            }
                            if (map2.size() == 2)
                                rb4now_item3.setVisibility(View.GONE);

                            Map<String, Object> map3 = map2.get(i);
                            String stopdis = ((Map<String, Object>) map3.get("stopdis")).get("stopdis").toString();
                            if (Integer.parseInt(stopdis) == 0)
                                stopdis = "1";
                            String time = ((Map<String, Object>) map3.get("time")).get("time").toString();
                            String terminal = ((Map<String, Object>) map3.get("terminal")).get("terminal").toString();

                            //时间
                            if (isNumeric(time))
                            {
                                if (Integer.parseInt(time) == 0)
                                {
                                    time = "已到本站";
                                } else if (Integer.parseInt(time) < 60)
                                {
                                    showNotifictionIcon(Realbus4_NowBus2.this);
                                    time = "即将到站";
                                } else
                                {
                                    time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                                }
                            }
                            // Only the first three cars have panels.
                            if (i == 0)
                            {
                                if (stopdis != null || time != null)
                                {

                                    rb4now_cp.setText(terminal);
                                    rb4now_time.setText(time);
                                    rb4now_zdnum.setText("还有" + stopdis + "站");
                                    rb4now_item1.setVisibility(View.VISIBLE);
                                }
                            }

                            if (i == 1)
                            {
                                if (stopdis != null || time != null)
                                {

                                    rb4now_cp2.setText(terminal);
                                    rb4now_time2.setText(time);
                                    rb4now_zdnum2.setText("还有" + stopdis + "站");
                                    rb4now_item2.setVisibility(View.VISIBLE);
                                }
                            }
                            if (i == 2)
                            {
                                if (stopdis != null || time != null)
                                {

                                    rb4now_cp3.setText(terminal);
                                    rb4now_time3.setText(time);
                                    rb4now_zdnum3.setText("还有" + stopdis + "站");
                                    rb4now_item3.setVisibility(View.VISIBLE);
                                }
                            }


                        }
                        // Raw List cast to fit getZdRefreahUIList2, which reads stopdis and
                        // terminal from each car map again.
                        getZdRefreahUIList2((List) map2, mlist);

                    }
                } catch (DocumentException e1)
                {
                    e1.printStackTrace();
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                }

            }

            // onError and onFail only close the dialog; list_layout2 keeps its rows.
            @Override
            public void onError(Context context)
            {
                super.onError(context);
                hideDialog();
            }

            @Override
            public void onFail(Context context, int errorCode)
            {
                super.onFail(context, errorCode);
                hideDialog();

            }

        });
        myNetAsntyTask.execute(BaseApplication.REALBUS_URL + "carMonitor?my=aa&t=bb", "direction", String.valueOf(direction), "lineid", lineID, "stopid", onclickstopid2);
    }

	/*
	 * 刷新当前站&拼装UI
	 */
	private void getZdRefreahUIList(List<Map> hm, List<RealbuszdMessageEntity> listzd) {
		// 遍历当前车到 三站集合算出车到当前站数集合
		List<Integer> comeZdlist = new ArrayList<Integer>();
		// 降序版当前站数集合算集合
		List<Integer> comeZdlist2 = new ArrayList<Integer>();
		// Rebuilds list_layout from a reply with several cars. comeZdlist gets each car's stop
		// count (0 counted as 1) in reply order, and terList maps that count to the car's
		// terminal, so two cars at one count keep only the later terminal.
		Map<Integer, String> terList = new HashMap<Integer, String>();

		for (int i = 0; i < hm.size(); i++) {
			Map slist = hm.get(i);
			String stopdisstr = ((Map) slist.get("stopdis"))
					.get("stopdis").toString();
			String terstr = ((Map) slist.get("terminal"))
					.get("terminal").toString();
			int stopdis = Integer.parseInt(stopdisstr) == 0 ? 1 : Integer
					.parseInt(stopdisstr);
			comeZdlist.add(stopdis);
			terList.put(stopdis, terstr);
		}
		// 把算出来的导序变为降序

		for (int i = comeZdlist.size() - 1; i >= 0; i--) {
			// comeZdlist2 is comeZdlist reversed; the terminal comparison below and the loop
			// condition further on read it.
			comeZdlist2.add(comeZdlist.get(i));
		}
		// 遍历当前站数集合&&当前车到起点站数 把一站数中的的车&&集合的差集拿出来
		int listSize = comeZdlist.size() - 1;
		List<Integer> nowlist = new ArrayList<Integer>();

		// nowlist collects known cars whose terminal matches no reply car, that is cars not
		// approaching this stop. Reply terminals A and B with known cars A at key 10 and C at key
		// 14 give nowlist [14]. With an empty reply the inner loop never runs and nowlist stays
		// empty.
		boolean unreported = false;
		for (int i = 0; i < listCarID2.size(); i++) {
			for (int j = 0; j < comeZdlist2.size(); j++) {// 遍历 当前所有车站
															// 获取集合当前到的车
				if (terList.get(comeZdlist2.get(j)).equals(
						Allterlist.get(listCarID2.get(i)))) {
					// 判断当前lsit集合总的车牌号 是否跟获取到当前站所有的车相同 相同则跳出
					unreported = false;
					break;
				} else {
					unreported = j == comeZdlist2.size() - 1;
				}
			}
			if (unreported)
				nowlist.add(listCarID2.get(i));
		}

		// 清空所有ui 封装ui
		list_layout.removeAllViewsInLayout();
		// stopdis is reused from here on as the selected row index, not a stop count.
		int stopdis = 0;
		// Forward direction: the selected row is looked up in listzd, set back to 0 on every miss
		// so it is 0 when the id is absent.
		if (this.flag == 0) {
			for (int i = 0; i < listzd.size(); i++) {
				String zdid = listzd.get(i).getZdid();
				if (onclickstopid.equals(zdid)) {
					stopdis = i;
					break;
				} else {
					stopdis = 0;
				}
			}
			// Selection is the last stop: every earlier row is a reply car or plain, and the last
			// row is drawn red.
			if (stopdis == (listzd.size() - 1)) {
				int comeindex = listSize;
				for (int i = 0; i < listzd.size(); i++) {
					if (i == listzd.size() - 1) {
						list_layout.addView(getView2colorclick(
								listzd.get(i), i));
						break;
					} else {
						// A reply car sits on row stopdis minus its count. comeindex starts at the
						// end of comeZdlist and drops by one per match, which pairs rows in order
						// when the reply lists cars by rising count. Selection 8 with counts [1,
						// 3]: row 5 takes count 3 at k = 1, comeindex becomes 0, and row 7 takes
						// count 1.
						boolean jud = true;
						// 只在尚未匹配到车的到站数中查找
						for (int k = comeindex; k >= 0; k--) {
							if (i == (stopdis - comeZdlist.get(k))) {
								list_layout.addView(getViewCar(listzd.get(i),
										i, terList.get(comeZdlist.get(k))));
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
				// Selection before the last stop: earlier rows take reply cars or stay plain, and
				// rows from the selection on take the next car from nowlist, key p marking row p -
				// 1, with star as the cursor that keeps each car to one row.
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
							if (i < stopdis) {
								list_layout
										.addView(getViewColor(listzd.get(i), i));
							} else if (i >= stopdis) {
								boolean aaa = true;
								for (int m = star; m < nowlist.size(); m++) {// 遍历到达当前站的车
									// Entries in nowlist never equal a terminal in terList, so
									// this condition always holds and j is not used. The body runs
									// whenever comeZdlist2 is not empty.
									for (int j = 0; j < comeZdlist2.size()
											&& !terList.get(comeZdlist2.get(j)).equals(
													Allterlist.get(nowlist.get(m))); j++) {// 当前站的车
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
			// Reverse direction: the search has no else, but stopdis started at 0, so a missing id
			// again selects row 0.
			for (int i = 0; i < zdlistfan.size(); i++) {
				String zdid = zdlistfan.get(i).getZdid();
				if (onclickstopid.equals(zdid)) {
					stopdis = i;
					break;
				}
			}

			// Same drawing as the forward branch, over zdlistfan instead of listzd.
			if (stopdis == (zdlistfan.size() - 1)) {
				int comeindex = listSize;

				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == zdlistfan.size() - 1) {
						list_layout.addView(getView2colorclick(zdlistfan.get(i), i));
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
									for (int j = 0; j < comeZdlist2.size()
											&& !terList.get(comeZdlist2.get(j)).equals(
													Allterlist.get(nowlist.get(m))); j++) {// 当前站的车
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
		// Same steps as getZdRefreahUIList, but the selection comes from onclickstopid2 and rows
		// go into list_layout2 through the second-strip builders, whose labels count down.
		Map<Integer, String> terList = new HashMap<Integer, String>();

		for (int i = 0; i < hm.size(); i++) {
			Map slist = hm.get(i);
			String stopdisstr = ((Map) slist.get("stopdis"))
					.get("stopdis").toString();
			String terstr = ((Map) slist.get("terminal"))
					.get("terminal").toString();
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

		boolean unreported = false;
		for (int i = 0; i < listCarID2.size(); i++) {
			for (int j = 0; j < comeZdlist2.size(); j++) {// 遍历 当前所有车站
															// 获取集合当前到的车
				if (terList.get(comeZdlist2.get(j)).equals(
						Allterlist.get(listCarID2.get(i)))) {
					// 判断当前lsit集合总的车牌号 是否跟获取到当前站所有的车相同 相同则跳出
					unreported = false;
					break;
				} else {
					unreported = j == comeZdlist2.size() - 1;
				}
			}
			if (unreported)
				nowlist.add(listCarID2.get(i));
		}

		// 清空所有ui 封装ui
		list_layout2.removeAllViewsInLayout();
		// Selected row in the second strip; 0 when onclickstopid2 is not in the list, as with "0"
		// for no stop.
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
									for (int j = 0; j < comeZdlist2.size()
											&& !terList.get(comeZdlist2.get(j)).equals(
													Allterlist.get(nowlist.get(m))); j++) {// 当前站的车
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
				if (onclickstopid2.equals(zdid)) {
					stopdis = i;
					break;
				}
			}

			if (stopdis == (zdlistfan.size() - 1)) {
				int comeindex = listSize;

				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == zdlistfan.size() - 1) {
						list_layout2.addView(getView2colorclick2(zdlistfan.get(i), i));
						break;
					} else {
						boolean jud = true;
						for (int k = comeindex; k >= 0; k--) {
							if (i == (stopdis - comeZdlist.get(k))) {
								list_layout2.addView(getViewCar2(zdlistfan.get(i),
										i, terList.get(comeZdlist.get(k))));
								comeindex--;
								jud = false;
								break;
							}
						}
						if (jud)
							list_layout2
									.addView(getViewColor2(zdlistfan.get(i), i));
					}

				}
			} else {
				int comeindex = listSize;
				int star = 0;
				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == zdlistfan.size() - 1) {
						list_layout2.addView(getView22(zdlistfan.get(i), i));
						break;
					} else {
						boolean jud = true;
						for (int k = comeindex; k >= 0; k--) {
							if (i == (stopdis - comeZdlist.get(k))) {
								list_layout2.addView(getViewCar2(zdlistfan.get(i),
										i, terList.get(comeZdlist.get(k))));
								comeindex--;
								jud = false;
								break;
							}
						}
						if (jud) {

							if (i < stopdis) {
								list_layout2
										.addView(getViewColor2(zdlistfan.get(i), i));
							} else if (i >= stopdis) {
								boolean aaa = true;
								for (int m = star; m < nowlist.size(); m++) {// 遍历到达当前站的车
									for (int j = 0; j < comeZdlist2.size()
											&& !terList.get(comeZdlist2.get(j)).equals(
													Allterlist.get(nowlist.get(m))); j++) {// 当前站的车
										if (nowlist.get(m) < stopdis) {
											continue;
										}
										// 当前车的下一个车在当前站的位置
										if (i == stopdis
												&& stopdis == nowlist.get(
														m) - 1) {
											list_layout2
													.addView(getViewColorClick22(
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
											list_layout2
													.addView(getViewColorClick22(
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
										list_layout2
												.addView(getViewColorClick2(
														zdlistfan.get(i), i));
									} else
										list_layout2.addView(getView_2(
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
	private void getAllZD(final String lineid, final int direction) {

		// Requests the line's stop lists. onSuccess hands the parsed reply to getList or getList2,
		// which start the position and arrival requests, so nothing else is drawn until this reply
		// arrives.
		String url = BaseApplication.REALBUS_URL + "getLine?my=aa&t=bb&lineid="
				+ lineid;

		// This request uses the application context, while the others use the activity.
		new MyNetAsntyTask(getApplicationContext(), new MyNetAsntyTask.MyNet() {

			@Override
			public void onSuccess(Context context, String result) {
				try {
					// 解析xml 取出标签值
					Map line_map = XmltoMap.xml2map(result.toString());
					// entryTag picks the follow-up: "one" and "three" pass direction to getList, "two" and
					// "four" use getList2, and any other value parses and does nothing. A null entryTag
					// throws, and the catch below only prints it.
					if (entryTag.equals("one")) {

						getList(lineid, direction, line_map);
					} else if (entryTag.equals("two") || entryTag.equals("four") ) {
						getList2(lineid, line_map);

					} else if (entryTag.equals("three")) {
						getList(lineid, direction, line_map);
					}

				} catch (DocumentException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A timeout shows a toast and closes the page, since nothing can be drawn without the
			// stop lists.
			@Override
			public void onError(Context ctx) {
				super.onError(ctx);
				hideDialog();
				BaseApplication.showToast(Realbus4_NowBus2.this, "请求超时！");
				finish();
			}
			// A failure also closes the page; the toast says network error when the app's network
			// flag is off or the code is 456789, and server error for any other code.
			@Override
			public void onFail(Context ctx, int errCode) {
				super.onFail(ctx, errCode);
				hideDialog();
				finish();
				if (!BaseApplication.isNetflag()) {
					BaseApplication.showToast(Realbus4_NowBus2.this, "网络异常！");
				} else {
					if (errCode == 456789) {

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

	/**
	 * Builds zdlist and zdlistfan from the line reply while keeping the stop chosen by the "two"
	 * or "four" entry, then starts getAllCarNum. Each stop's id and name are each read one level
	 * below their own key.
	 */
	private void getList2(String lineid, Map<String, Map> dataMap) {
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
		List<Map> stop_listfan = (List<Map>) dataMap.get("lineResults1").get("stop");
		// No reverse stops: the switch is hidden, isTwodirection is set for the map page, and
		// zdlistfan stays empty.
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
		// Finds the row of onclickstopid in the current direction's list; on a miss xulieid keeps
		// its old value. For the split line onclickstopid may be "0", which matches no stop.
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
		getAllCarNum(lineid, flag, dataMap);
	}

	/**
	 * Fetches all car positions of the line, rebuilds listCarID, listCarID2 and Allterlist, then
	 * queries arrivals for the strip tapped last. direction only goes into the request; the key
	 * computation reads the static flag.
	 */
	private void getCarnum2(final String lineid, int direction) {
		String url = "carMonitor_new?my=aa&t=bb";
		new MyNetAsntyTask(this,
				new MyNetAsntyTask.MyNet() {

					@Override
					public void onSuccess(Context context, String result) {
						try {
							if (!result.equals("") || result != null) {
								Log.d("result", result);
								// New lists are made for every reply, so earlier positions are
								// dropped even when the reply lists no cars.
								Allterlist = new HashMap<Integer, String>();
								listCarID = new ArrayList<Integer>();

								Allterlist2 = new HashMap<Integer, String>();
								listCarID2 = new ArrayList<Integer>();

								listCarID2.clear();
								Allterlist2.clear();
								listCarID.clear();
								Allterlist.clear();
								Map<String, Map> dataMap = XmltoMap.xml2map(result
										.toString());
								//摘去为空的情况
								List<Map> car_list = (List<Map>) dataMap.get("result").get("car");
								//摘去只有一条的情况
								if (car_list == null && dataMap != null) {
									// A single car arrives as a map under "cars" instead of a list
									// under "car", so it is wrapped into a one-item list.
									car_list = new ArrayList<Map>();
									Map car_mao = dataMap.get("result");
									car_mao = (Map) car_mao.get("cars");
									car_list.add(car_mao);

								}
								// With no cars nothing is recorded and the arrival query below
								// still runs.
								if (car_list != null && car_list.size() > 0) 								{
									for (int i = 0; i < car_list.size(); i++) {
										Map car_map = car_list.get(i);
										String runstop = ((Map) car_map
												.get("terminal"))
												.get("terminal").toString();
										String firstzdid = ((Map) car_map
												.get("stopdis")).get("stopdis")
												.toString();
										//当接近到时间的时候		
										if(Integer.parseInt(firstzdid)==0){
											firstzdid="1";
										}
										// Click-keyed positions count from the start of the list:
										// with 20 forward stops, stopdis 3 gives key 17, later
										// drawn on row 16. Otherwise the key is the stop count
										// itself.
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
									// Fills listCarID2 by walking listCarID from its end.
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
								// Arrivals go to the strip tapped last, and before any tap to the
								// first strip's selection.
								if (isView1Click) {
									getWaitTime(onclickstopid, xulieid);
								} else {
									getWaitTime(onclickstopid2, xulieid2);
								}
							} else {
								getWaitTime(onclickstopid, xulieid);
							}

						} catch (Exception e) {
							e.printStackTrace();
							// A failure during parsing still leads to the arrival query, with
							// whatever positions were stored before it.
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
				"direction", String.valueOf(direction), "lineid", lineid});
	}
	/**
	 * Like getCarnum2, but afterwards redraws from positions alone according to panduan: "0" draws
	 * list forward, or the split strips through specialTreatment, while "1" and "2" first load the
	 * departure plan through getFacheTime2, which then calls SetReffush with the same type.
	 */
	private void getCarnum(final String lineid, int direction,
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
								Map<String, Map> dataMap = XmltoMap.xml2map(result
										.toString());
								//摘去为空的情况
								List<Map> car_list = (List<Map>) dataMap.get("result").get("car");
								//摘去只有一条的情况
								if (car_list == null && dataMap != null) {
									car_list = new ArrayList<Map>();
									Map car_mao = dataMap.get("result");
									// The instanceof check leaves car_list empty when "cars" is
									// missing or not a map, so no positions are recorded.
									if ((car_mao.get("cars") instanceof Map)) {
										car_mao = (Map) car_mao.get("cars");
										car_list.add(car_mao);
									}
								}
								if (car_list != null && car_list.size() > 0) 								{
									for (int i = 0; i < car_list.size(); i++) {
										Map car_map = car_list.get(i);
										String runstop = ((Map) car_map
												.get("terminal"))
												.get("terminal").toString();
										String firstzdid = ((Map) car_map
												.get("stopdis")).get("stopdis")
												.toString();
										//当接近到时间的时候		
										if(Integer.parseInt(firstzdid)==0){
											firstzdid="1";
										}
										// Keys are computed as in getCarnum2. On first load of the
										// "one" and "three" entries Isdianjishjian is still 0, so
										// their keys are plain stop counts.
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
							if (panduan.equals("0")) {
								// specialTreatment returns false except for the split line, in
								// which case it has already drawn the strips.
								if (!specialTreatment(list, panduan)) {
									SetReffush(list, panduan);
								}
							} else if (panduan.equals("1")) {

								getFacheTime2(list, panduan);

							} else if (panduan.equals("2")) {
								getFacheTime2(list, panduan);

							}
						} catch (Exception e) {
							e.printStackTrace();
							// On any exception the forward redraw runs with type "0".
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
				"direction", String.valueOf(direction), "lineid", lineid});

	}
	/**
	 * Redraws list_layout from listCarID2 and Allterlist without an arrival query, giving each row
	 * that holds a known car a car image. For types "0" and "1" the first row is always drawn as
	 * the selection and the scroll returns to the start.
	 */
	private void SetReffush(List<RealbuszdMessageEntity> list, String type) {
		//做判断要显示上行还是下行，上行为0，下行为1，换向为2
		if (type.equals("0")) {
			list_layout.removeAllViewsInLayout();
			for (int i = 0; i < list.size(); i++) {
				if (i == (list.size() - 1)) {
					list_layout.addView(getView2(
							list.get(i), i));
					break;
				} //判断该站点是否有车辆，如果有，那么调用带车牌号的视图方法
				else if (i != 0) {
					int a = 1;
					// a stays 1 when no known car maps to this row, which then gets a plain row.
					for (int j = 0; j < listCarID2.size(); j++) {
						// Type "0" keys are stops to the line's end: 29 stops and key 4 mark the
						// stop at position 24 of zdlist.
						if (zdlist.size() - listCarID2.get(j) - 1 == zdlist.indexOf(list.get(i))) {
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
					// Type "1" keys count from the start of the list: key 5 marks row 4.
					for (int j = 0; j < listCarID2.size(); j++) {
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
			// Type "2" moves the selection from the forward stop onclickstopid to the reverse stop
			// with the same name.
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

			// getEntityByName gives "id,index" of the first reverse stop with that name, or null
			// when none matched or strName stayed null.
			String strZDbianhao = getEntityByName(zdlistfan, strName);
			// No matching stop: the reverse strip is drawn from its first stop, which becomes the
			// selection, and the panels show the departure plan.
			if (strZDbianhao == null) {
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
				// A matching stop becomes the selection, and getWaitTime draws the strip and
				// panels for it.
				String[] strzdbianhao = strZDbianhao.split(",");
				onclickstopid = strzdbianhao[0];
				xulieid = Integer.parseInt(strzdbianhao[1]);
				//需要调用一下新数据；
				getWaitTime(strzdbianhao[0], Integer.parseInt(strzdbianhao[1]));
			}
		}
		// For every type the reverse departure times (getXxtime1 and getXxtime2) are written, and
		// only when networkflag2 is true; a null time shows "未知".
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
			// Same as SetReffush, but the rows go into list_layout2 through the second-strip
			// builders.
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
						if (zdlist.size() - listCarID2.get(j) - 1 == zdlist.indexOf(list.get(i))) {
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
			// Type "2" here also reads and writes onclickstopid and xulieid, the first strip's
			// selection, and draws the reverse stops into list_layout2.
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
			String strZDbianhao = getEntityByName(zdlistfan, strName);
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

    /**
     * Position request made after getList2: rebuilds the car lists as getCarnum2 does, then
     * queries arrivals for onclickstopid through getZdWaitTime, or for both strips through
     * specialTreatment4 when the line is the split one.
     */
    private void getAllCarNum(String lineid, int direction, final Map<String, Map> Alllist) {
        MyNetAsntyTask net2 = new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String result) {
                try {
                    Log.d("result", result);
                    Allterlist = new HashMap<Integer, String>();
                    listCarID = new ArrayList<Integer>();
                    Allterlist2 = new HashMap<Integer, String>();
                    listCarID2 = new ArrayList<Integer>();
                    listCarID2.clear();
                    Allterlist2.clear();
                    listCarID.clear();
                    Allterlist.clear();
                    Map map = XmltoMap.xml2map(result.toString());
                    List<Map<String, Map<String, String>>> list =
                            (List<Map<String, Map<String, String>>>) ((Map) map.get("result")).get("car");

                    // 只有一辆车时结果在 "cars" 节点下
                    if ((list == null) && (map != null)) {
                        // A single car under "cars" is wrapped into a list; a missing or empty
                        // "cars" value leaves the list empty.
                        list = new ArrayList<Map<String, Map<String, String>>>();
                        Object cars = ((Map) map.get("result")).get("cars");
                        if ((cars != null) && (!cars.equals(""))) {
                            list.add((Map<String, Map<String, String>>) cars);
                        }
                    }

                    if ((list != null) && (list.size() > 0)) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, String> terminalmap, stopdismap;
                            String terminal, stopdis;
                            terminalmap = list.get(i).get("terminal");
                            terminal = terminalmap.get("terminal").toString();// 设备号
                            stopdismap = list.get(i).get("stopdis");
                            stopdis = stopdismap.get("stopdis").toString();// 站数
                            if (Integer.parseInt(stopdis) == 0) {
                                stopdis = "1";
                            }
                            // From the "two" and "four" entries Isdianjishjian is already 1, so
                            // keys are stop-list size minus stop count.
                            if (Isdianjishjian == 1) {// 上下行点击切换时
                                if (flag == 0) {
                                    listCarID.add(zdlist.size() - Integer.parseInt(stopdis));
                                    Allterlist.put((zdlist.size() - Integer.parseInt(stopdis)), terminal);// ID-设备号
                                } else {
                                    listCarID.add(zdlistfan.size() - Integer.parseInt(stopdis));
                                    Allterlist.put((zdlistfan.size() - Integer.parseInt(stopdis)), terminal);// ID-设备号
                                }
                            } else {
                                listCarID.add(Integer.parseInt(stopdis));
                                Allterlist.put(Integer.parseInt(stopdis), terminal);// 站数-设备号
                            }
                        }
                        for (int j = listCarID.size() - 1; j >= 0; j--) {
                            Log.i("---allcar---", "-------------" + listCarID.get(j) + "--------------" + Allterlist.get(listCarID.get(j)));
                            listCarID2.add(listCarID.get(j));
                        }
                    }
                    if (!specialTreatment4(xlid, flag, zdlist)) { // 特殊处理
                        getZdWaitTime(xlid, onclickstopid, flag, zdlist);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failure partway still runs the arrival step with the positions stored
                    // before it.
                    if (!specialTreatment4(xlid, flag, zdlist)) { // 特殊处理
                        getZdWaitTime(xlid, onclickstopid, flag, zdlist);
                    }
                }
            }

            @Override
            public void onError(Context context) {
                super.onError(context);

            }

            @Override
            public void onFail(Context context, int responseCode) {
                super.onFail(context, responseCode);

            }
        });
        net2.execute(BaseApplication.NEW_REALBUS_URL + "carMonitor_new?my=aa&t=bb", "direction", String.valueOf(direction), "lineid", lineid);
    }

    /**
     * Used for the "one" and "three" entries: builds both stop lists, selects the first forward
     * stop, shows the endpoints and the departure plan, then calls getCarnum with type "0". An
     * empty forward list makes get(0) throw into getAllZD's catch.
     */
    private void getList(String lineID, int direction, Map<String, Map> Alllist) {
        List<Map<String, Map<String, String>>> list;
        zdlist = new ArrayList<RealbuszdMessageEntity>();
        list = (List<Map<String, Map<String, String>>>) Alllist.get("lineResults0").get("stop");
        for (int i = 0; i < list.size(); i++) {
            RealbuszdMessageEntity zdmessage = new RealbuszdMessageEntity();
            Map<String, String> shangxingmap;
            String ID, xuliemc;
            shangxingmap = list.get(i).get("id");
            ID = shangxingmap.get("id").toString();// 站点ID
            shangxingmap = list.get(i).get("zdmc");
            xuliemc = shangxingmap.get("zdmc").toString();// 站点名称
            zdmessage.setZdid(ID);
            zdmessage.setZdname(xuliemc);
            zdlist.add(zdmessage);
        }
        onclickstopid = zdlist.get(0).getZdid();
        rb4now_qidian.setText(zdlist.get(0).getZdname());
        rb4now_zhongdian.setText(zdlist.get(zdlist.size() - 1).getZdname());
        getFacheTime();
        xulieid = 0;
        onclickstopid = zdlist.get(0).getZdid();
        zdlistfan = new ArrayList<RealbuszdMessageEntity>();
        // lineResults1 holds the reverse stops; a missing or empty list marks a one-way line.
        list = (List<Map<String, Map<String, String>>>) Alllist.get("lineResults1").get("stop");
        if (list == null || list.size() == 0) {
            // 单向线路，隐藏上下行切换
            rbnow4_exchangelayout.setVisibility(View.GONE);
            isTwodirection = "1";
        } else {
            for (int i = 0; i < list.size(); i++) {
                RealbuszdMessageEntity zdmessage = new RealbuszdMessageEntity();
                Map<String, String> fanxingmap;
                String ID, xuliemc;
                fanxingmap = list.get(i).get("id");
                ID = fanxingmap.get("id").toString();// 站点ID
                fanxingmap = list.get(i).get("zdmc");
                xuliemc = fanxingmap.get("zdmc").toString();// 站点名称
                zdmessage.setZdid(ID);
                zdmessage.setZdname(xuliemc);
                zdlistfan.add(zdmessage);
            }
        }
        getCarnum(lineID, direction, zdlist, "0");

    }

    /**
     * Reads the dispatch reply for the current flag and line and fills up to three panels with
     * vehicle and planned time, or shows the waiting label when no car is listed. It runs when no
     * car approaches the selected stop, and on first load.
     */
    private void getFacheTime() {// 获取各车的发车计划
        MyNetAsntyTask net2 = new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String result) {
                try {

                    Map map = XmltoMap.xml2map(result.toString());
                    List<Map<String, Map<String, String>>> list =
                            (List<Map<String, Map<String, String>>>) ((Map) map.get("result")).get("car");

                    if ((list == null) || (list.size() == 0)) {// 无计划车
                        rb4now_dengdaifache.setVisibility(View.VISIBLE);
                        // Once today's last departure has passed, isOutofdate returns -1 and the
                        // waiting label changes to "今日运营结束"; otherwise it keeps its current text.
                        if (isOutofdate(flag) == -1) {
                            rb4now_dengdaifache.setText("今日运营结束");
                        }
                        rb4now_item1.setVisibility(View.GONE);
                        rb4now_item2.setVisibility(View.GONE);
                        rb4now_item3.setVisibility(View.GONE);
                    } else {
                        // Planned cars fill the panels in order; each car map holds time under
                        // time and vehicle under vehicle.
                        for (int ijk = 0; ijk < list.size(); ijk++) {
                            rb4now_dengdaifache.setVisibility(View.GONE);
                            Map<String, Map<String, String>> mapcardata;
                            Map<String, String> car1;
                            String vtermmianl, faczdjict_shijian;

                            mapcardata = list.get(ijk);
                            car1 = mapcardata.get("time");
                            faczdjict_shijian = car1.get("time").toString();// 计划发车时间
                            car1 = mapcardata.get("vehicle");
                            vtermmianl = car1.get("vehicle").toString();// 车牌号
                            if (ijk == 0) {
                                if (faczdjict_shijian != null) {
                                    rb4now_cp.setText(vtermmianl);
                                    rb4now_time.setText(faczdjict_shijian);
                                    rb4now_zdnum.setText("计划发车");
                                    rb4now_item1.setVisibility(View.VISIBLE);
                                } else {
                                    rb4now_item1.setVisibility(View.GONE);
                                }
                            }
                            if (ijk == 1) {
                                if (faczdjict_shijian != null) {
                                    rb4now_cp2.setText(vtermmianl);
                                    rb4now_time2.setText(faczdjict_shijian);
                                    rb4now_zdnum2.setText("计划发车");
                                    rb4now_item2.setVisibility(View.VISIBLE);
                                } else {
                                    rb4now_item2.setVisibility(View.GONE);
                                }
                            }
                            if (ijk == 2) {
                                if (faczdjict_shijian != null) {
                                    rb4now_cp3.setText(vtermmianl);
                                    rb4now_time3.setText(faczdjict_shijian);
                                    rb4now_zdnum3.setText("计划发车");
                                    rb4now_item3.setVisibility(View.VISIBLE);
                                } else {
                                    rb4now_item3.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (DocumentException e) {
                    e.printStackTrace();
                    hideDialog();
                } catch (Exception ed) {
                    ed.printStackTrace();
                    hideDialog();
                }
                // Runs after every outcome of the reply, so the dialog always closes; a second
                // close from a catch has no effect.
                hideDialog();
            }

            // On failure the waiting label replaces all three panels.
            @Override
            public void onFail(Context context, int responseCode) {
                super.onFail(context, responseCode);
                hideDialog();
                rb4now_dengdaifache.setVisibility(View.VISIBLE);
                rb4now_item1.setVisibility(View.GONE);
                rb4now_item2.setVisibility(View.GONE);
                rb4now_item3.setVisibility(View.GONE);
            }

            @Override
            public void onError(Context context) {
                super.onError(context);
                hideDialog();
                rb4now_dengdaifache.setVisibility(View.VISIBLE);
                rb4now_item1.setVisibility(View.GONE);
                rb4now_item2.setVisibility(View.GONE);
                rb4now_item3.setVisibility(View.GONE);
            }
        });
        // Uses the static flag and xlid, so it follows the direction in force when the request
        // starts.
        net2.execute(BaseApplication.REALBUS_URL + "getdispatchScreen?my=aa&t=bb", "direction", String.valueOf(flag), "lineid", xlid);
    }

    /**
     * Same departure-plan fill as getFacheTime, then SetReffush redraws list_layout with the given
     * list and type, so the strip appears only after this reply.
     */
    private void getFacheTime2(List<RealbuszdMessageEntity> wanttimezdlist, final String type) {// 获取各车的发车计划并设置自动刷新
        MyNetAsntyTask net2 = new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String result) {
                try {

                    Map map = XmltoMap.xml2map(result.toString());
                    List<Map<String, Map<String, String>>> list =
                            (List<Map<String, Map<String, String>>>) ((Map) map.get("result")).get("car");

                    if ((list == null) || (list.size() == 0)) {// 无计划车
                        rb4now_dengdaifache.setVisibility(View.VISIBLE);
                        if (isOutofdate(flag) == -1) {
                            rb4now_dengdaifache.setText("今日运营结束");

                        }
                        rb4now_item1.setVisibility(View.GONE);
                        rb4now_item2.setVisibility(View.GONE);
                        rb4now_item3.setVisibility(View.GONE);
                    } else {
                        for (int ijk = 0; ijk < list.size(); ijk++) {
                            rb4now_dengdaifache.setVisibility(View.GONE);
                            Map<String, Map<String, String>> mapcardata;
                            Map<String, String> car1;
                            String vtermmianl, faczdjict_shijian;

                            mapcardata = list.get(ijk);
                            car1 = mapcardata.get("time");
                            faczdjict_shijian = car1.get("time").toString();// 计划发车时间
                            car1 = mapcardata.get("vehicle");
                            vtermmianl = car1.get("vehicle").toString();// 车牌号
                            if (ijk == 0) {
                                if (faczdjict_shijian != null) {
                                    rb4now_cp.setText(vtermmianl);
                                    rb4now_time.setText(faczdjict_shijian);
                                    rb4now_zdnum.setText("计划发车");
                                    rb4now_item1.setVisibility(View.VISIBLE);
                                } else {
                                    rb4now_item1.setVisibility(View.GONE);
                                }
                            }
                            if (ijk == 1) {
                                if (faczdjict_shijian != null) {
                                    rb4now_cp2.setText(vtermmianl);
                                    rb4now_time2.setText(faczdjict_shijian);
                                    rb4now_zdnum2.setText("计划发车");
                                    rb4now_item2.setVisibility(View.VISIBLE);
                                } else {
                                    rb4now_item2.setVisibility(View.GONE);
                                }
                            }
                            if (ijk == 2) {
                                if (faczdjict_shijian != null) {
                                    rb4now_cp3.setText(vtermmianl);
                                    rb4now_time3.setText(faczdjict_shijian);
                                    rb4now_zdnum3.setText("计划发车");
                                    rb4now_item3.setVisibility(View.VISIBLE);
                                } else {
                                    rb4now_item3.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // Not reached when parsing threw, so the strip then keeps its earlier rows.
                    SetReffush(wanttimezdlist, type);
                } catch (DocumentException e) {
                    e.printStackTrace();
                    hideDialog();
                } catch (Exception ed) {
                    ed.printStackTrace();
                    hideDialog();
                }
                hideDialog();
            }

            @Override
            public void onFail(Context context, int responseCode) {
                super.onFail(context, responseCode);
                hideDialog();
                rb4now_dengdaifache.setVisibility(View.VISIBLE);
                rb4now_item1.setVisibility(View.GONE);
                rb4now_item2.setVisibility(View.GONE);
                rb4now_item3.setVisibility(View.GONE);
            }

            @Override
            public void onError(Context context) {
                super.onError(context);
                hideDialog();
                rb4now_dengdaifache.setVisibility(View.VISIBLE);
                rb4now_item1.setVisibility(View.GONE);
                rb4now_item2.setVisibility(View.GONE);
                rb4now_item3.setVisibility(View.GONE);
            }

        });
        net2.execute(BaseApplication.REALBUS_URL + "getdispatchScreen?my=aa&t=bb", "direction", String.valueOf(flag), "lineid", xlid);
    }

    /**
     * Compares the current time of day with the last departure of the given direction (0 forward,
     * 1 reverse): 1 while the last bus is still to come, -1 after it, 0 within the same minute or
     * when parsing fails. A last time of "22:30" gives -1 at 23:05.
     */
    public int isOutofdate(int Xushuxling) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String mobanche = null;
        String date = sdf.format(new Date());// 当前时间
        if (Xushuxling == 0) {// 上行
            mobanche = en.getSxtime2();
        } else if (Xushuxling == 1) {// 下行
            mobanche = en.getXxtime2();
        }
        try {
            // Both strings are parsed with the same HH:mm pattern, so only time of day is
            // compared; a last departure after midnight, like "00:30", counts as earlier than any
            // evening time.
            Date a = sdf.parse(mobanche);// 末班车
            Date b = sdf.parse(date);// 当前时间

            if ((a.getTime() > b.getTime())) {// 末班车时间大于当前时间-未停运
                return 1;
            } else {
                if (a.getTime() < b.getTime()) {
                    return -1;
                }
                return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * End-of-line row of list_layout: labelled i + 1, tagged with the stop id and given id i,
     * which viewclick reads back as the selection.
     */
    private View getView2(RealbuszdMessageEntity xuHaolist, int i) {
        mView = View.inflate(this, R.layout.realbus4_item2_2, null);
        ImageView coms = (ImageView) mView.findViewById(R.id.rb4_imgcarend);
        TextView uid = (TextView) mView.findViewById(R.id.rb4_zdnameend);
        TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindexend);
        textindex.setText(String.valueOf((i + 1)));
        coms.setTag(xuHaolist.getZdid());
        uid.setText(xuHaolist.getZdname());
        mView.setId(i);
        mView.setTag(xuHaolist.getZdid().toString());
        mView.setOnClickListener(viewclick);
        return mView;
    }

    /**
     * End-of-line row of list_layout2. Its label is 29 - i, e.g. row 0 shows 29 and row 3 shows
     * 26, and taps go to viewclick2.
     */
    private View getView22(RealbuszdMessageEntity xuHaolist, int i) {
        mView = View.inflate(this, R.layout.realbus4_item2_4, null);
        ImageView coms = (ImageView) mView.findViewById(R.id.rb4_imgcarend);
        TextView uid = (TextView) mView.findViewById(R.id.rb4_zdnameend);
        TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindexend);
        textindex.setText(String.valueOf((29 - i)));
        coms.setTag(xuHaolist.getZdid());
        uid.setText(xuHaolist.getZdname());
        mView.setId(i);
        mView.setTag(xuHaolist.getZdid().toString());
        mView.setOnClickListener(viewclick2);
        return mView;
    }

    /**
     * End-of-line row of list_layout with a red name, used when the last stop is the selection.
     */
    private View getView2colorclick(RealbuszdMessageEntity xuHaolist, int i) {
        mView = View.inflate(this, R.layout.realbus4_item2_2, null);
        ImageView coms = (ImageView) mView.findViewById(R.id.rb4_imgcarend);
        TextView uid = (TextView) mView.findViewById(R.id.rb4_zdnameend);
        TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindexend);
        textindex.setText(String.valueOf((i + 1)));
        uid.setTextColor(getResources().getColor(R.color.red));
        coms.setTag(xuHaolist.getZdid());
        uid.setText(xuHaolist.getZdname());
        mView.setId(i);
        mView.setTag(xuHaolist.getZdid().toString());
        mView.setOnClickListener(viewclick);
        return mView;
    }

    /**
     * Red end-of-line row for list_layout2, used when the last stop is its selection.
     */
    private View getView2colorclick2(RealbuszdMessageEntity xuHaolist, int i) {
        mView = View.inflate(this, R.layout.realbus4_item2_4, null);
        ImageView coms = (ImageView) mView.findViewById(R.id.rb4_imgcarend);
        TextView uid = (TextView) mView.findViewById(R.id.rb4_zdnameend);
        TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindexend);
        textindex.setText(String.valueOf((29 - i)));
        uid.setTextColor(getResources().getColor(R.color.red));
        coms.setTag(xuHaolist.getZdid());
        uid.setText(xuHaolist.getZdname());
        mView.setId(i);
        mView.setTag(xuHaolist.getZdid().toString());
        mView.setOnClickListener(viewclick2);
        return mView;
    }

    /**
     * Plain row of list_layout for stops after the selection that hold no car.
     */
    public View getView(RealbuszdMessageEntity xuHaolist, int i) {
        mView = View.inflate(this, R.layout.realbus4_item1_2, null);
        ImageView coms = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
        TextView uid = (TextView) mView.findViewById(R.id.rb4_zdname1);
        TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
        textindex.setText(String.valueOf((i + 1)));
        coms.setTag(xuHaolist.getZdid());
        uid.setText(xuHaolist.getZdname());
        mView.setTag(xuHaolist.getZdid().toString());
        mView.setId(i);
        mView.setOnClickListener(viewclick);
        return mView;
    }
	// 向上站点滚动
	public View getView_2(RealbuszdMessageEntity rm, int i) {
		// Plain row of list_layout2, labelled 29 - i, for stops after the selection without a car.
		mView = View.inflate(this, R.layout.realbus4_item1_3, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(29-i));
		imgcar.setTag(rm.getZdid());
		textname.setText(rm.getZdname());
		mView.setTag(rm.getZdid().toString());
		mView.setId(i);
		mView.setOnClickListener(viewclick2);
		return mView;
	}
	// 向下站点滚动
	public View getViewColor(RealbuszdMessageEntity rm, int i) {
		// Row of list_layout for stops before the selection, with the name in black.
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
		// Black-name row of list_layout2 for stops before the selection.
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
		// Car row on the realbus4_item1 layout whose car image gets a constant label rather than a
		// terminal string.
		mView = View.inflate(this, R.layout.realbus4_item1, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(i+1));
		textname.setTextColor(getResources().getColor(R.color.black));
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
		// Row of list_layout with the terminal string s drawn onto the car image by PicToAddWenZi;
		// used for reported cars before the selection.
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
		// Same as getViewCar but for list_layout2, labelled 29 - i with taps going to viewclick2.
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
		// Car row on the realbus4_item1 layout, drawn with false as the last drawNewBitmap
		// argument, unlike getViewCar.
		mView = View.inflate(this, R.layout.realbus4_item1, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(i+1));
		textname.setTextColor(getResources().getColor(R.color.black));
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
		// Same as getViewAfterCar with the stop name in red.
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
		// Selected row of list_layout without a car: red name, label i + 1.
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
		// Selected row of list_layout2 without a car: red name, label 29 - i, taps go to
		// viewclick2.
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
		// Row of list_layout with a car at or after the selection; is makes the name red when the
		// car sits on the selected row.
		mView = View.inflate(this, R.layout.realbus4_item1_2, null);
		ImageView imgcar = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView textname = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView textindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		textindex.setText(String.valueOf(i+1));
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
		// Car row of list_layout2 at or after the selection; is turns the name red on the selected
		// row.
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
	 * Redraws list_layout for a reply with at most one car. res is the selected row, carno the
	 * car's stop count as text and zdbusno its terminal; getWaitTime passes "0" and "" when no car
	 * approaches.
	 */
	private void getRefreahUI(int res, String carno,String zdbusno,List<RealbuszdMessageEntity> listz) {
		int k = 0;
		boolean isTer = true;
		list_layout.removeAllViewsInLayout();
		int i = 0;
		// carno is parsed as an integer. The reported car goes on row res - length; with length 0
		// that row is the selection itself, which the loop before it never reaches, so no car is
		// drawn.
		int length =Integer.parseInt(carno);
		// ll2 keeps the known cars whose terminal differs from the reported car's.
		List<Integer> ll2 = new ArrayList<Integer>();
		for (int k1 = 0; k1 < listCarID2.size(); k1++) {
			if (!zdbusno.equals(Allterlist.get(listCarID2.get(k1)))) {
				ll2.add(listCarID2.get(k1));
			}
		}
		if(flag==0){//向下显示刷新
				// Selection is the last stop: the rows up to it, the car on res - length and then
				// the red last row. res 15 and carno "2" put the car on row 13.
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
					// Rows before the selection, with the reported car on res - length and
					// black-name rows elsewhere.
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
					// Rows from the selection to the end: each row takes the next car in ll2 whose
					// key minus one equals the row, and k moves past each car used.
					for (i = res; i < listz.size(); i++) {// 下面的信息,图片的显示
						if (i < listz.size() - 1) {// 不是详情页
							isTer = true;
							// 每个站点只取第一辆匹配的车辆,并从下一辆继续查找
							for (int k1 = k; k1 < ll2.size(); k1++) {
								if (!zdbusno.equals(Allterlist.get(ll2.get(k1)))) {
									if (ll2.get(k1) >= res) {
										if (ll2.get(k1) >= res) {
											if (i == res) {// 第一块图片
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
							// No car on this row: red if it is the selection, plain otherwise.
							if (isTer) {// 不是车辆站点
								if (i == res) {
									list_layout.addView(getViewColorClick(listz.get(i), i));
								} else {
									list_layout.addView(getView(listz.get(i), i));
								}
							}
						} else {// 最后的详情页
							if (i == listz.size() - 1) {// 详情页
								list_layout.addView(getView2(listz.get(i), i));
								break;
							}
						}
					}
				}
		}else if(flag==1){//向上滚动
				// Reverse direction reads zdlistfan for every row, not listz.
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
							// Here the car is drawn only when a terminal was given, so the no-car
							// call with "" draws none.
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
	/**
	 * Same as getRefreahUI for list_layout2, using the second-strip builders and viewclick2.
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
					// The reverse direction reads zdlistfan and ignores the listz argument.
					if (res == zdlistfan.size() - 1) {// 最后一站
						for (i = 0; i <= res; i++) {
							if (i == res) {
								list_layout2.addView(getView2colorclick2(zdlistfan.get(i), i));
								break;
							} else {
								if (i == res - length) {
									list_layout2.addView(getViewCar2(zdlistfan.get(i), i,zdbusno));
								} else {
									list_layout2.addView(getViewColor2(zdlistfan.get(i), i));
								}
							}
							
						}
					} else {// 正常
						for (i = 0; i < res; i++) {
							if (i == zdlistfan.size() - 1) {// 到达
								list_layout2.addView(getView22(zdlistfan.get(i), i));
								break;
							} else {
								if (zdbusno != null && !zdbusno.equals("") && i == res - length) {
									list_layout2.addView(getViewCar2(zdlistfan.get(i), i,zdbusno));
								} else {
									list_layout2.addView(getViewColor2(zdlistfan.get(i), i));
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
														list_layout2.addView(getViewColorClick22(zdlistfan.get(i), i,
																Allterlist.get(ll2.get(k1)),true));
														isTer = false;
														k = k1 + 1;
														break;
													}else if (i == (ll2.get(k1) - 1)) {
														Log.e("-----------busnocolor",
																"-----------" + ll2.get(k1) + "-----" + i);
														list_layout2.addView(getViewColorClick22(zdlistfan.get(i), i,
																Allterlist.get(ll2.get(k1)),false));
														isTer = false;
														k = k1 + 1;
														break;
													}
												} else {// 后面的图片
													if ((i == (ll2.get(k1) - 1))) {
														Log.e("-----------busnocolor",
																"-----------" + ll2.get(k1) + "-----" + i);
														list_layout2.addView(getViewColorClick22(zdlistfan.get(i), i,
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
										list_layout2.addView(getViewColorClick2(zdlistfan.get(i), i));
									} else {
										list_layout2.addView(getView_2(zdlistfan.get(i), i));
									}
								}
							} else {// 最后的详情页
								if (i == zdlistfan.size() - 1) {// 详情页
									list_layout2.addView(getView22(zdlistfan.get(i), i));
									break;
								}
							}
						}
					}
			}
		getScrollChange(res);
	}
	
	/**********************************************
	 * 功能：站点 车辆数据组装 上行
	 * @param i 当前站点
	*********************************************/
	private void getRefreahUIList(int i,List<Map> carlist,List<RealbuszdMessageEntity> list){
		// Rebuilds list_layout for a reply with several cars, using the reply cars before the
		// selection and the other known cars after it.
		Map carMap;
		String stopdis;//公交车辆数据
		String terdis;//公交车辆终点站点
		//存储公交车辆距离
		List<Integer> listdis = new ArrayList();
		//存储公交车辆数据站点距离
		List<Integer> listTer = new ArrayList();
		//存储差值Position
		List<Integer> listiCar = new ArrayList();		
		//存储站点距离与车辆站点相对距离
		Map<Integer, String> maplist = new HashMap();
		//存储索引与车辆站点相对距离
		Map<Integer, String> maplist2 = new HashMap();
			// For each reply car: its stop count (0 counted as 1) goes to listdis, its row i -
			// stopdis to listiCar, and count to terminal into maplist. i 10 and stopdis 3 put the
			// car on row 7.
			for(int b=0;b<carlist.size();b++){
			carMap = carlist.get(b);
			//得到站点车距
			Map<String,String> map1=(Map<String, String>) carMap.get("stopdis");
			stopdis= map1.get("stopdis").toString();
			Map<String,String> mapter=(Map<String, String>) carMap.get("terminal");
			terdis= mapter.get("terminal").toString();
			
			if(Integer.parseInt(stopdis)==0){
				stopdis="1";			
			}
			listdis.add(Integer.parseInt(stopdis));
			if(flag ==0){
				listiCar.add(i-Integer.parseInt(stopdis));
			}else{
				listiCar.add(i-Integer.parseInt(stopdis));
			}
			//存储站点距离与车辆站点相对距离
			maplist.put(Integer.parseInt(stopdis),terdis);
			}
			//车距列表的最后索引
			// p1 drops by one for each bus drawn before i. Each bus is matched once only if
			// carlist is ordered by ascending stopdis, so the farthest bus, at the lowest index,
			// is found at e==p1.
			int p1=listdis.size()-1;
			// listTer holds the reply rows in reverse order, and maplist2 maps each of those rows
			// to its car's terminal.
			for(int b=listiCar.size()-1;b>=0;b--){
				carMap = carlist.get(b);
				listTer.add(listiCar.get(b));
				Map<String,String> mapter=(Map<String, String>) carMap.get("terminal");
				terdis= mapter.get("terminal").toString();
				//存储index与车辆站点相对距离
				maplist2.put(listiCar.get(b),terdis);
			}		
			
			//判断是否为本站点的车 true 不是 false 本站点
			boolean iTercar = false;
			//获取全部站点车辆id
			List<Integer> listCar = new ArrayList();
			//计算车辆数据 站点号是否一致
			for(int car=0;car<listCarID2.size();car++){
				//判断多辆车
				for(int dis=0;dis<listdis.size();dis++){
					// listCar keeps the known cars whose terminal matches no reply car, so a reply
					// car is not drawn twice.
					if(maplist.get(listdis.get(dis)).equals(Allterlist.get(listCarID2.get(car)))){
						iTercar=false;
						break;
					}else{
						iTercar=true;
					}
					if(dis==listdis.size()-1){
						iTercar=true;
					}
				}
				if(iTercar==true){
					listCar.add(listCarID2.get(car));
				}			
			}
			//输出没有站点数据的车辆
			for(int c=0;c<listCar.size();c++){
					Log.e("for", "---------\u5168\u90e8\u7ad9\u70b9\u8f66\u8f86\u7ad9\u70b92:"+Allterlist.get(listCar.get(c)));
			}
			
			// Old rows are removed first; each branch below then adds one row per stop.
			list_layout.removeAllViewsInLayout();
			if(flag ==0){//上行
				// Selection is the last stop: each earlier row equal to i minus a reply car's
				// count shows that car, and the last row is red.
				if(i==list.size()-1){//整数点 
					for(int p2=0;p2<list.size();p2++){
						if(p2!=i){
							boolean  iscolor=true;
							for(int e=p1;e>=0;e--){
								if(p2==i-listdis.get(e)){
									list_layout.addView(getViewCar(list.get(p2),p2,maplist.get(listdis.get(e))));
									p1=p1-1;
									iscolor=false;
									break;
								}
							}
							if(iscolor){
								list_layout.addView(getViewColor(list.get(p2),p2));//绿点
							}
						}else{
							list_layout.addView(getView2colorclick(list.get(p2),p2));//车所在点+红色点点
						}
					}
				}else{
					for(int p2=0;p2<i;p2++){	
						boolean  iscolor=true;
						for(int e=p1;e>=0;e--){
							if(p2==i-listdis.get(e)){							
								list_layout.addView(getViewCar(list.get(p2),p2,maplist.get(listdis.get(e))));
								p1=p1-1;
								iscolor=false;
								break;
							}
						}						
						if(iscolor){
							list_layout.addView(getViewColor(list.get(p2),p2));//绿点
						}
					}
					// Rows from the selection on take known cars through the cursor p3; p4 holds
					// the next cursor until the row is finished.
					int p3=0;					
					for(int p2=i;p2<list.size();p2++){
						if(p2< list.size()-1){						
							boolean  iscolor=true;
							//下一个站点开始查找的车辆位置
							int p4=p3;
							for(int e=p3;e<listCar.size();e++){
								//判断终点站点 小于当前车辆站点 不添加
								for(int ter=0;ter<listTer.size();ter++){	
									// Because listCar excludes reply terminals, this equality does
									// not break the loop. Cars before the selection are skipped,
									// and for the rest the row test runs on the first pass.
									if (maplist2.get(listTer.get(ter)).equals(Allterlist.get(listCar.get(e)))== true){
										break;
									}else if(listCar.get(e)<i){		
										continue;
									}			
									//车辆在下一站 显示车辆轨迹图标
									if(p2 == i && i==listCar.get(e)-1){
										list_layout.addView(getViewColorClick2(list.get(p2),p2,Allterlist.get(listCar.get(e)),true));
										p4=e+1;
										iscolor=false;
										break;
									}else{
										if(p2==listCar.get(e)-1){
											Log.e("-----------busnocolor", "-----------"+Allterlist.get(listCar.get(e))+"-----"+Allterlist.get(listCarID2.get(e)));
											list_layout.addView(getViewColorClick2(list.get(p2),p2,Allterlist.get(listCar.get(e)),false));
											p4=e+1;
											iscolor=false;
											break;
										}
									}								
								}		
								if(!iscolor){
									break;
								}
							}	
							p3=p4;
							if(iscolor){
								if(p2==i){
									list_layout.addView(getViewColorClick(list.get(p2),p2));//车所在点+绿色点点
								}else{
									list_layout.addView(getView(list.get(p2),p2));//显示绿点	
								}								
							}							
						}else if(p2==list.size()-1){
							list_layout.addView(getView2(list.get(p2),p2));//终点站
						}			
					}
						
				}				
			}
			
			// Reverse direction repeats the same steps over zdlistfan.
			if(flag ==1){//下行				
				if(i==zdlistfan.size()-1){//整数点 
					for(int p2=0;p2<zdlistfan.size();p2++){
						if(p2!=i){
							boolean  iscolor2=true;
							for(int e=p1;e>=0;e--){
								if(p2==i-listdis.get(e)){
									list_layout.addView(getViewCar(zdlistfan.get(p2),p2,maplist.get(listdis.get(e))));
									p1=p1-1;
									iscolor2=false;
									break;
								}
							}
							if(iscolor2){
								list_layout.addView(getViewColor(zdlistfan.get(p2),p2));//绿点
							}
						}else{
							list_layout.addView(getView2colorclick(zdlistfan.get(p2),p2));//车所在点+红色点点
						}
					}
				}else{
					for(int p2=0;p2<i;p2++){	
						boolean  iscolor2=true;
						for(int e=p1;e>=0;e--){
							if(p2==i-listdis.get(e)){							
								list_layout.addView(getViewCar(zdlistfan.get(p2),p2,maplist.get(listdis.get(e))));
								p1=p1-1;
								iscolor2=false;
								break;
							}
						}						
						if(iscolor2){
							list_layout.addView(getViewColor(zdlistfan.get(p2),p2));//绿点
						}
					}
					int p3=0;					
					for(int p2=i;p2<zdlistfan.size();p2++){
						if(p2< zdlistfan.size()-1){						
							boolean  iscolor2=true;
							//下一个站点开始查找的车辆位置
							int p4=p3;
							for(int e=p3;e<listCar.size();e++){
								//判断终点站点 小于当前车辆站点 不添加
								for(int ter=0;ter<listTer.size();ter++){	
									if (maplist2.get(listTer.get(ter)).equals(Allterlist.get(listCar.get(e)))== true){
										break;
									}else if(listCar.get(e)<i){	
										continue;
									}			
									//车辆在下一站 显示车辆轨迹图标
									if(p2 == i && i==listCar.get(e)-1){
										list_layout.addView(getViewColorClick2(zdlistfan.get(p2),p2,Allterlist.get(listCar.get(e)),true));
										p4=e+1;
										iscolor2=false;
										break;
									}else{
										if(p2==listCar.get(e)-1){
											Log.e("-----------busnocolor", "-----------"+listCar.get(e)+"-----"+p2);
											list_layout.addView(getViewColorClick2(zdlistfan.get(p2),p2,Allterlist.get(listCar.get(e)),false));
											p4=e+1;
											iscolor2=false;
											break;
										}
									}								
								}		
								if(!iscolor2){
									break;
								}
							}	
							p3=p4;
							if(iscolor2){
								if(p2==i){
									list_layout.addView(getViewColorClick(zdlistfan.get(p2),p2));//车所在点+绿色点点
								}else{
									list_layout.addView(getView(zdlistfan.get(p2),p2));//显示绿点	
								}								
							}							
						}else if(p2==zdlistfan.size()-1){
							list_layout.addView(getView2(zdlistfan.get(p2),p2));//终点站
						}			
					}
						
				}	
			}	

			getScrollChange(i);
	}
	
	/**********************************************
	 * 功能：站点 车辆数据组装 下行
	 * @param i 当前站点
	*********************************************/
	private void getRefreahUIList2(int i,List<Map> carlist,List<RealbuszdMessageEntity> list){
		// Same assembly as getRefreahUIList, but both directions are drawn into list_layout2 with
		// that layout's view builders.
		Map carMap;
		String stopdis;//公交车辆数据
		String terdis;//公交车辆终点站点
		//存储公交车辆距离
		List<Integer> listdis = new ArrayList();
		//存储公交车辆数据站点距离
		List<Integer> listTer = new ArrayList();
		//存储差值Position
		List<Integer> listiCar = new ArrayList();		
		//存储站点距离与车辆站点相对距离
		Map<Integer, String> maplist = new HashMap();
		//存储索引与车辆站点相对距离
		Map<Integer, String> maplist2 = new HashMap();
			for(int b=0;b<carlist.size();b++){
			carMap = carlist.get(b);
			//得到站点车距
			Map<String,String> map1=(Map<String, String>) carMap.get("stopdis");
			stopdis= map1.get("stopdis").toString();
			Map<String,String> mapter=(Map<String, String>) carMap.get("terminal");
			terdis= mapter.get("terminal").toString();
			
			if(Integer.parseInt(stopdis)==0){
				stopdis="1";			
			}
			listdis.add(Integer.parseInt(stopdis));
			if(flag ==0){
				listiCar.add(i-Integer.parseInt(stopdis));
			}else{
				listiCar.add(i-Integer.parseInt(stopdis));
			}
			//存储站点距离与车辆站点相对距离
			maplist.put(Integer.parseInt(stopdis),terdis);
			}
			//车距列表的最后索引
			int p1=listdis.size()-1;
			for(int b=listiCar.size()-1;b>=0;b--){
				carMap = carlist.get(b);
				listTer.add(listiCar.get(b));
				Map<String,String> mapter=(Map<String, String>) carMap.get("terminal");
				terdis= mapter.get("terminal").toString();
				//存储index与车辆站点相对距离
				maplist2.put(listiCar.get(b),terdis);
			}		
			
			//判断是否为本站点的车 true 不是 false 本站点
			boolean iTercar = false;
			//获取全部站点车辆id
			List<Integer> listCar = new ArrayList();
			//计算车辆数据 站点号是否一致
			for(int car=0;car<listCarID2.size();car++){
				//判断多辆车
				for(int dis=0;dis<listdis.size();dis++){
					if(maplist.get(listdis.get(dis)).equals(Allterlist.get(listCarID2.get(car)))){
						iTercar=false;
						break;
					}else{
						iTercar=true;
					}
					if(dis==listdis.size()-1){
						iTercar=true;
					}
				}
				if(iTercar==true){
					listCar.add(listCarID2.get(car));
				}			
			}
			//输出没有站点数据的车辆
			for(int c=0;c<listCar.size();c++){
					Log.e("for", "---------\u5168\u90e8\u7ad9\u70b9\u8f66\u8f86\u7ad9\u70b92:"+Allterlist.get(listCar.get(c)));
			}
			
			// Only list_layout2 is cleared, so list_layout keeps its rows.
			list_layout2.removeAllViewsInLayout();
			if(flag ==0){//上行
				if(i==list.size()-1){//整数点 
					for(int p2=0;p2<list.size();p2++){
						if(p2!=i){
							boolean  iscolor=true;
							for(int e=p1;e>=0;e--){
								if(p2==i-listdis.get(e)){
									list_layout2.addView(getViewCar2(list.get(p2),p2,maplist.get(listdis.get(e))));
									p1=p1-1;
									iscolor=false;
									break;
								}
							}
							if(iscolor){
								list_layout2.addView(getViewColor2(list.get(p2),p2));//绿点
							}
						}else{
							list_layout2.addView(getView2colorclick2(list.get(p2),p2));//车所在点+红色点点
						}
					}
				}else{
					for(int p2=0;p2<i;p2++){	
						boolean  iscolor=true;
						for(int e=p1;e>=0;e--){
							if(p2==i-listdis.get(e)){							
								list_layout2.addView(getViewCar2(list.get(p2),p2,maplist.get(listdis.get(e))));
								p1=p1-1;
								iscolor=false;
								break;
							}
						}						
						if(iscolor){
							list_layout2.addView(getViewColor2(list.get(p2),p2));//绿点
						}
					}
					int p3=0;					
					for(int p2=i;p2<list.size();p2++){
						if(p2< list.size()-1){						
							boolean  iscolor=true;
							//下一个站点开始查找的车辆位置
							int p4=p3;
							for(int e=p3;e<listCar.size();e++){
								//判断终点站点 小于当前车辆站点 不添加
								for(int ter=0;ter<listTer.size();ter++){	
									if (maplist2.get(listTer.get(ter)).equals(Allterlist.get(listCar.get(e)))== true){
										break;
									}else if(listCar.get(e)<i){		
										continue;
									}			
									//车辆在下一站 显示车辆轨迹图标
									if(p2 == i && i==listCar.get(e)-1){
										list_layout2.addView(getViewColorClick22(list.get(p2),p2,Allterlist.get(listCar.get(e)),true));
										p4=e+1;
										iscolor=false;
										break;
									}else{
										if(p2==listCar.get(e)-1){
											Log.e("-----------busnocolor", "-----------"+Allterlist.get(listCar.get(e))+"-----"+Allterlist.get(listCarID2.get(e)));
											list_layout2.addView(getViewColorClick22(list.get(p2),p2,Allterlist.get(listCar.get(e)),false));
											p4=e+1;
											iscolor=false;
											break;
										}
									}								
								}		
								if(!iscolor){
									break;
								}
							}	
							p3=p4;
							if(iscolor){
								if(p2==i){
									list_layout2.addView(getViewColorClick2(list.get(p2),p2));//车所在点+绿色点点
								}else{
									list_layout2.addView(getView_2(list.get(p2),p2));//显示绿点	
								}								
							}							
						}else if(p2==list.size()-1){
							list_layout2.addView(getView22(list.get(p2),p2));//终点站
						}			
					}
						
				}				
			}
			
			if(flag ==1){//下行				
				if(i==zdlistfan.size()-1){//整数点 
					for(int p2=0;p2<zdlistfan.size();p2++){
						if(p2!=i){
							boolean  iscolor2=true;
							for(int e=p1;e>=0;e--){
								if(p2==i-listdis.get(e)){
									list_layout2.addView(getViewCar2(zdlistfan.get(p2),p2,maplist.get(listdis.get(e))));
									p1=p1-1;
									iscolor2=false;
									break;
								}
							}
							if(iscolor2){
								list_layout2.addView(getViewColor2(zdlistfan.get(p2),p2));//绿点
							}
						}else{
							list_layout2.addView(getView2colorclick2(zdlistfan.get(p2),p2));//车所在点+红色点点
						}
					}
				}else{
					for(int p2=0;p2<i;p2++){	
						boolean  iscolor2=true;
						for(int e=p1;e>=0;e--){
							if(p2==i-listdis.get(e)){							
								list_layout2.addView(getViewCar2(zdlistfan.get(p2),p2,maplist.get(listdis.get(e))));
								p1=p1-1;
								iscolor2=false;
								break;
							}
						}						
						if(iscolor2){
							list_layout2.addView(getViewColor2(zdlistfan.get(p2),p2));//绿点
						}
					}
					int p3=0;					
					for(int p2=i;p2<zdlistfan.size();p2++){
						if(p2< zdlistfan.size()-1){						
							boolean  iscolor2=true;
							//下一个站点开始查找的车辆位置
							int p4=p3;
							for(int e=p3;e<listCar.size();e++){
								//判断终点站点 小于当前车辆站点 不添加
								for(int ter=0;ter<listTer.size();ter++){	
									if (maplist2.get(listTer.get(ter)).equals(Allterlist.get(listCar.get(e)))== true){
										break;
									}else if(listCar.get(e)<i){	
										continue;
									}			
									//车辆在下一站 显示车辆轨迹图标
									if(p2 == i && i==listCar.get(e)-1){
										list_layout2.addView(getViewColorClick22(zdlistfan.get(p2),p2,Allterlist.get(listCar.get(e)),true));
										p4=e+1;
										iscolor2=false;
										break;
									}else{
										if(p2==listCar.get(e)-1){
											Log.e("-----------busnocolor", "-----------"+listCar.get(e)+"-----"+p2);
											list_layout2.addView(getViewColorClick22(zdlistfan.get(p2),p2,Allterlist.get(listCar.get(e)),false));
											p4=e+1;
											iscolor2=false;
											break;
										}
									}								
								}		
								if(!iscolor2){
									break;
								}
							}	
							p3=p4;
							if(iscolor2){
								if(p2==i){
									list_layout2.addView(getViewColorClick2(zdlistfan.get(p2),p2));//车所在点+绿色点点
								}else{
									list_layout2.addView(getView_2(zdlistfan.get(p2),p2));//显示绿点	
								}								
							}							
						}else if(p2==zdlistfan.size()-1){
							list_layout2.addView(getView22(zdlistfan.get(p2),p2));//终点站
						}			
					}
						
				}	
			}	

			getScrollChange(i);
	}


    /**
     * 查询车辆动态信息
     *
     * @param zdid 点击的线路的站点id
     */
    private void getWaitTime(String zdid, int zdindex) {
        // Asks the carMonitor service for vehicles approaching the selected stop. The request
        // sends the current direction flag ("0" or "1"), the line id and the stop id zdid. The
        // int zdindex is used only for the list refresh.
        new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {
            // The reply shape is read from the number of "time" occurrences, two per car, as in
            // getZdWaitTime.
            @Override
            public void onSuccess(Context context, String result) {
                try {
                    Map map = XmltoMap.xml2map(result.toString());
                    List list = new ArrayList<>();//用来存储"当前站点之前的车辆的站点"集合
                    int count = getCount(String.valueOf(map));
                    for (int k = 0; k < list.size(); k++) {
                        Log.e("for","---------点击     当前前站点之前的车辆站点:"+list.get(k));
                    }
                    for (int k = 0; k < listCarID2.size(); k++) {
                        Log.e("for","---------点击     全部站点之前的车辆站点:"+listCarID2.get(k));
                    }

                    // No car: the panels show the departure plan and the strip is drawn with no
                    // reported car.
                    if (count == 0) {
                        getFacheTime();// 为出站时间 ，重走一遍
                        // For the split line specialTreatment3 redraws one or both halves and
                        // returns true, so the plain redraw is skipped.
                        if (!specialTreatment3(zdindex, String.valueOf(0), "", zdlist)) {
                            getRefreahUI(zdindex, String.valueOf(0), "", zdlist);
                        }
                    }
                    // One car: the first panel shows it, and getRefreahUI draws it on the row
                    // stopdis before the selection.
                    if (count == 2) {
                        Map cars = (Map) ((Map) map.get("result")).get("cars");
                        rb4now_dengdaifache.setVisibility(View.GONE);
                        rb4now_item2.setVisibility(View.VISIBLE);
                        rb4now_item2.setVisibility(View.GONE);
                        rb4now_item3.setVisibility(View.GONE);
                        String stopdis = ((Map) cars.get("stopdis")).get("stopdis").toString();//站点数，为0的时候，先显示1站
                        String terminal = ((Map) cars.get("terminal")).get("terminal").toString();//车辆编号
                        if (Integer.parseInt(stopdis) == 0) {
                            stopdis = "1";
                        }
                        String time = ((Map) cars.get("time")).get("time").toString();//当前时间与到站时间的秒数时间差
                        Log.e("for","---------当前站点之前的车辆站点:"+((Map) cars.get("stopdis")).get("stopdis").toString()+"--------所有站点数:"+zdlist.size());
                        for (int k = 0; k < listCarID2.size(); k++) {
                            Log.e("for","---------全部站点之前的车辆站点:"+listCarID2.get(k));
                        }
                        if (!specialTreatment3(zdindex, stopdis, terminal, zdlist)) {
                            getRefreahUI(zdindex, stopdis, terminal, zdlist);
                        }
                        if (isNumeric(time)) {//判断是否是数字
                            // Under 60 seconds but not 0, the arrival notification icon is posted
                            // and the text changes. Otherwise seconds become whole minutes, e.g.
                            // 150 -> 150/60 = 2 -> "2分钟".
                            if (Integer.parseInt(time) != 0 && Integer.parseInt(time) < 60) {//判断到站时间是否小于1分钟
                                showNotifictionIcon(Realbus4_NowBus2.this);
                                time = "即将到站";
                            } else if (Integer.parseInt(time) == 0) {
                                time = "已到本站";
                            } else {
                                time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                            }
                        }
                        // stopdis is never null here, so the first panel is always shown.
                        if (stopdis != null || time != null) {

                            rb4now_cp.setText(terminal);
                            rb4now_time.setText(time);
                            rb4now_zdnum.setText("还有" + stopdis + "站");
                            rb4now_item1.setVisibility(View.VISIBLE);
                        }
                    }
                    // Several cars: the first three fill the panels, then getRefreahUIList draws
                    // all of them, or specialTreatment2 the two halves.
                    if (count > 2) {
                        List cars = (List) ((Map) map.get("result")).get("car");
                        for (int i = 0; i < cars.size(); i++) {
                            rb4now_dengdaifache.setVisibility(View.GONE);
                            if (cars.size() == 1) {
                                rb4now_item2.setVisibility(View.GONE);
                                rb4now_item3.setVisibility(View.GONE);
                            }
                            if (cars.size() == 2) {
                                rb4now_item3.setVisibility(View.GONE);
                            }
                            Map info = (Map) cars.get(i);
                            String stopdis = ((Map) info.get("stopdis")).get("stopdis").toString();
                            if (Integer.parseInt(stopdis) == 0) {
                                stopdis = "1";
                            }
                            String time = ((Map) info.get("time")).get("time").toString();
                            String terminal = ((Map) info.get("terminal")).get("terminal").toString();
                            if (isNumeric(time)) {
                                if (Integer.parseInt(time) != 0 && Integer.parseInt(time) < 60) {
                                    showNotifictionIcon(Realbus4_NowBus2.this);
                                    time = "即将到站";
                                } else if (Integer.parseInt(time) == 0) {
                                    time = "已到本站";
                                } else {
                                    time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                                }
                            }
                            if (i == 0) {
                                if (stopdis != null || time != null) {
                                    rb4now_cp.setText(terminal);
                                    rb4now_time.setText(time);
                                    rb4now_zdnum.setText("还有" + stopdis + "站");
                                    rb4now_item1.setVisibility(View.VISIBLE);
                                }

                            }
                            if (i == 1) {
                                if (stopdis != null || time != null) {
                                    rb4now_cp2.setText(terminal);
                                    rb4now_time2.setText(time);
                                    rb4now_zdnum2.setText("还有" + stopdis + "站");
                                    rb4now_item2.setVisibility(View.VISIBLE);
                                }
                            }
                            if (i == 2) {
                                if (stopdis != null || time != null) {
                                    rb4now_cp3.setText(terminal);
                                    rb4now_time3.setText(time);
                                    rb4now_zdnum3.setText("还有" + stopdis + "站");
                                    rb4now_item3.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (!specialTreatment2(zdindex, cars, zdlist)) {//点击时进行的特殊规则操作
                            getRefreahUIList(zdindex, cars, zdlist);
                        }
                    }

                } catch (DocumentException e) {
                    e.printStackTrace();
                    hideDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideDialog();
                }

            }

            // A failed request closes the dialog and shows a toast: network error when the app's
            // network flag is off or the code is 456789, server error otherwise.
            @Override
            public void onFail(Context context, int failResult) {
                super.onFail(context, failResult);
                hideDialog();
                if (!BaseApplication.isNetflag()) {
                    BaseApplication.showToast(Realbus4_NowBus2.this, "网络异常！");
                } else {
                    if (failResult == 456789) {
                        BaseApplication.showToast(Realbus4_NowBus2.this, "网络异常！");
                    } else {
                        BaseApplication.showToast(Realbus4_NowBus2.this, "服务器异常！");
                    }
                }
            }

            // A timeout shows a toast and closes the dialog; the strip keeps its rows.
            @Override
            public void onError(Context context) {
                super.onError(context);
                BaseApplication.showToast(Realbus4_NowBus2.this, "请求超时！");
                hideDialog();
            }
        }).execute(BaseApplication.REALBUS_URL + "carMonitor?my=aa&t=bb",
                "direction", flag + "", "lineid", xlid, "stopid",
                zdid);
    }


    /**
     * Header actions by view id: back, favourite toggle, timetable, direction switch and map.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb4now_back:
            /*点击实时公交的返回按钮的时候，直接回到主界面*/
                if (tiaozhuanflag == 2) {
                    Intent intent2 = new Intent(Realbus4_NowBus2.this, MainActivity.class);
                    //加入意图，如果启动时栈当中有相同的activity，就把相同的activity当中的activity调到主界面
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("tiaozhuanflag", 2);
                    startActivity(intent2);
                } else {
                    finish();
                }
                break;
            case R.id.rb4now_shoucang:
                // Saving stores the line with the current stop, the direction and the endpoint and
                // time texts now shown; the "four" entry reads them back.
                if (Isshoucang != true) {
                    Toast.makeText(Realbus4_NowBus2.this, "您已收藏成功" + xlname, Toast.LENGTH_SHORT).show();
                    imageView.setImageResource(R.drawable.shoucangxed);
                    collDao.addCollectionRoad(new CollectionRoad(xlid, onclickstopid, flag + "",
                            rb4now_qidian.getText().toString(), rb4now_zhongdian.getText().toString(), shoubanche.getText().toString(), mobanche.getText().toString(), xlname));
                    Isshoucang = true;
                } else {
                    // Deletion is by line id, so every saved record of this line goes.
                    collDao.deleteCollection(xlid);//用来判断是否在数据中包含这条数据
                    Toast.makeText(Realbus4_NowBus2.this, "您已取消收藏" + xlname, Toast.LENGTH_SHORT).show();
                    imageView.setImageResource(R.drawable.shoucangx);
                    Isshoucang = false;
                }
                break;
            case R.id.shikebiao:
                //跳转界面
                Intent intent1 = new Intent(this, TimeTableActivity.class);
                // The timetable page receives the direction as a string, plus the line name and
                // id.
                intent1.putExtra("direction", String.valueOf(flag));
                intent1.putExtra("xlname", xlname);
                intent1.putExtra("xlid", xlid);
                startActivity(intent1);
                break;
            case R.id.rbnow4_exchangelayout:
                // Connectivity is read once; without it the endpoint and time texts stay
                // unchanged, but the requests still start.
                final boolean networkflag = NetWorkUtils.isNetworkConnected(Realbus4_NowBus2.this);
                //事件的分析逻辑
                type = 1;
                Isdianjishjian = 1;//点击事件的判断标识 1为点击切换上下行按钮的时间，0为默认的自动刷新的事件
                // oldflag lets the catch put the direction back if the switch throws.
                final int oldflag = flag;
                try {
                    // This local boolean hides the field; this.flag and Realbus4_NowBus2.flag
                    // below both mean the static direction.
                    boolean flag = this.flag == 0;//为正向
                    showDialog();
                    if (flag) {
                        this.flag = 1;
                        // Name of the selected forward stop; xulieid has to be a valid index into
                        // zdlist.
                        String qidianzhandian = zdlist.get(xulieid).getZdname();//当前选中站点的名称
                        if (networkflag) {
                            // zdlistfan must be non-empty. Otherwise get(0) throws into the catch
                            // below, which puts this.flag back.
                            rb4now_qidian.setText(zdlistfan.get(0).getZdname());//点击时刷新终点站的起点站点的名称
                            rb4now_zhongdian.setText(zdlistfan.get(zdlistfan.size() - 1).getZdname());//点击时刷新终点站的终点站点的名称
                        }
                        // When the selection has the name of the reverse first stop, the reverse
                        // strip is drawn from its start with positions (type "1"); otherwise type
                        // "2" maps the selection by name.
                        if (qidianzhandian.equals(zdlistfan.get(0).getZdname())) {
                            xulieid = 0;
                            getCarnum(xlid, Realbus4_NowBus2.flag, zdlistfan, "1");
                            return;
                        }
                        // Lets SetReffush write the reverse times only when this switch was made
                        // with a connection.
                        networkflag2 = networkflag;
                        getCarnum(xlid, Realbus4_NowBus2.flag, zdlistfan, "2");
                        // Returning here keeps the reverse-to-forward block from running now that
                        // flag is 1.
                        return;
                    }
                    flag = this.flag == 1;//为反向
                    if (flag) {
                        this.flag = 0;
                        // Switching back to forward shows the forward times, with "未知" for a
                        // missing one.
                        String sxtime = en.getSxtime1();
                        if (sxtime != null) {
                            if (networkflag) {
                                shoubanche.setText(sxtime);//更新首班车
                            }

                        } else {
                            if (networkflag) {
                                shoubanche.setText("未知");
                            }

                        }
                        String mbtime = en.getSxtime2();
                        if (mbtime != null) {
                            if (networkflag) {
                                mobanche.setText(mbtime);//更新末班车
                            }

                        } else {
                            if (networkflag) {
                                mobanche.setText("未知");
                            }

                        }
                        if (networkflag) {
                            rb4now_qidian.setText(zdlist.get(0).getZdname());//点击时刷新终点站的起点站点的名称
                            rb4now_zhongdian.setText(zdlist.get(zdlist.size() - 1).getZdname());//点击时刷新终点站的终点站点的名称
                        }
                        //修改到先到当前站点在进行反响
                        String idForward = zdlist.get(0).getZdid();
                        if (onclickstopid != null && onclickstopid != idForward) {
                            String s = null;
                            //根据点击站点的id获取站点的名称，然后获取当前点击前路线的位置
                            for (int i = 0; i < zdlistfan.size(); i++) {
                                if (zdlistfan.get(i).getZdid().equals(onclickstopid)) {
                                    s = zdlistfan.get(i).getZdname();
                                    break;
                                }
                            }
                            // getEntityByName returns "id,index", e.g. "A,4" gives onclickstopid "A"
                            // and xulieid 4. If no reverse stop matched, s stays null, nothing
                            // equals it, and the reset branch runs.
                            String entityById = getEntityByName(zdlist, s);
                            if (entityById == null) {
                                xulieid = 0;
                                getFacheTime();
                                //根据从服务器解析获取到的站点的数量来更新UI控件
                                list_layout.removeAllViewsInLayout();
                                for (int i = 0; i < zdlist.size(); i++) {
                                    //当for循环到最后一个站点的时候，用最后一个布局
                                    if (i == zdlist.size() - 1) {
                                        list_layout.addView(getView2(zdlist.get(i), i));
                                        break;
                                    } else if (i == 0) {
                                        onclickstopid = zdlist.get(i).getZdid();//设置开始的点击站点
                                        list_layout.addView(getViewColorClick(zdlist.get(i), i));
                                        //其他站点的正常显示以及显示页面
                                    } else {
                                        list_layout.addView(getView(zdlist.get(i), i));
                                    }
                                }
                                getScrollChange(0);//重新加载线路UI的移动

                            } else {
                                String[] entityById1 = entityById.split(",");
                                onclickstopid = entityById1[0];
                                xulieid = Integer.parseInt(entityById1[1]);
                                // The forward stop with the same name becomes the selection, and
                                // getCarnum2 loads positions and then arrivals for it.
                                getCarnum2(xlid, Realbus4_NowBus2.flag);
                            }
                        } else {
                            // Otherwise the forward strip is drawn from its first stop and the
                            // panels show the departure plan.
                            getFacheTime();
                            xulieid = 0;
                            //根据从服务器解析获取到的站点的数量来更新UI控件
                            list_layout.removeAllViewsInLayout();
                            for (int i = 0; i < zdlist.size(); i++) {
                                //当for循环到最后一个站点的时候，用最后一个布局
                                if (i == zdlist.size() - 1) {
                                    list_layout.addView(getView2(zdlist.get(i), i));
                                    break;
                                } else if (i == 0) {
                                    list_layout.addView(getViewColorClick(zdlist.get(i), i));
                                    //其他站点的正常显示以及显示页面
                                } else {
                                    list_layout.addView(getView(zdlist.get(i), i));
                                }

                            }
                            getScrollChange(0);//重新加载线路UI的移动
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A switch that fails, e.g. with no reverse stops, keeps the direction and
                    // closes the dialog.
                    this.flag = oldflag;
                    hideDialog();
                }

                break;
            case R.id.rb4now_map:
                //跳转到线路地图界面
                Intent intent3 = new Intent(this, Realbus4_Map.class);
                // The map page gets the selected stop id and row, the one-way marker and the
                // direction as a string.
                intent3.putExtra("zdid", onclickstopid);//点击站点的id
                intent3.putExtra("zdindex", xulieid);//点击站点的位置
                intent3.putExtra("isfanxiang", isTwodirection);//判断是否有反向 有的话为1 没有的话为0
                intent3.putExtra("direction", String.valueOf(flag));
                // Every entry passes the whole static entity en in the bundle; from favourites the
                // line id and name go too.
                if (shoucang) {
                    intent3.putExtra("xlid", xlid);
                    intent3.putExtra("xlname", xlname);
                    intent3.putExtra("shoucang", shoucang);
                } else {
                    intent3.putExtra("shoucang", shoucang);
                }
                //用域传值
                Bundle bundle = new Bundle();
                bundle.putSerializable("xlentity", en);
                intent3.putExtras(bundle);
                startActivity(intent3);
                break;
        }

    }


    /*根据站点id查找当前方向的站点，找不到时返回最后查看的站点*/
    private RealbuszdMessageEntity getZdnameById(String zdid2) {
        // Searches the current direction's list; null comes back when that list is empty or flag
        // is neither 0 nor 1.
        RealbuszdMessageEntity zdinfo = null;
        //判断正反向
        if (flag == 0) {
            for (int i = 0; i < zdlist.size(); i++) {
                zdinfo = zdlist.get(i);
                if (zdinfo.getZdid().equals(zdid2)) {
                    return zdinfo;
                }
            }
        } else if (flag == 1) {
            //反向点击的
            for (int i = 0; i < zdlistfan.size(); i++) {
                zdinfo = zdlistfan.get(i);
                if (zdinfo.getZdid().equals(zdid2)) {
                    return zdinfo;
                }
            }
        }
        return zdinfo;
    }


    /*根据站点名称返回"站点id,位置"*/
    public String getEntityByName(List<RealbuszdMessageEntity> zdlist, String zdname) {
        // When names repeat, the first stop with an equal name wins; a null zdname matches nothing
        // and the result is null.
        String base = null;
        for (int i = 0; i < zdlist.size(); i++) {
            RealbuszdMessageEntity info = zdlist.get(i);
            if (info.getZdname().equals(zdname)) {
                base = info.getZdid() + "," + i;
                break;
            }
        }
        return base;
    }

	/**
	 * Binds the header views and registers this activity as their click listener; the ids
	 * registered here are the cases onClick handles.
	 */
	private void initView() {
		rb4now_map = (Button) findViewById(R.id.rb4now_map);
		rb4now_map.setOnClickListener(this);
		shoubanche = (TextView) findViewById(R.id.shoubanche);
		mobanche = (TextView) findViewById(R.id.mobanche);

		imgback = (ImageButton) findViewById(R.id.rb4now_back);
		imgback.setOnClickListener(this);

		rb4now_xlname = (TextView) findViewById(R.id.rb4now_xlname);
		rb4now_qidian = (TextView) findViewById(R.id.rb4now_qidian);
		rb4now_zhongdian = (TextView) findViewById(R.id.rb4now_zhongdian);
		rb4now_zdnum = (TextView) findViewById(R.id.rb4now_zdnum);
		rb4now_time = (TextView) findViewById(R.id.rb4now_time);

		list_ScrollView = (HorizontalScrollView) findViewById(R.id.rb4now_scrollview);
		list_layout = (LinearLayout) findViewById(R.id.rb4now_linear);
		list_layout2 = (LinearLayout) findViewById(R.id.rb4now_linear2);

		rb4now_zdnum2 = (TextView) findViewById(R.id.rb4now_zdnum2);
		rb4now_zdnum3 = (TextView) findViewById(R.id.rb4now_zdnum3);
		rb4now_time2 = (TextView) findViewById(R.id.rb4now_time2);
		rb4now_time3 = (TextView) findViewById(R.id.rb4now_time3);
		
		rb4now_item1 = (LinearLayout) findViewById(R.id.rb4now_item1);
		rb4now_item2 = (LinearLayout) findViewById(R.id.rb4now_item2);
		rb4now_item3 = (LinearLayout) findViewById(R.id.rb4now_item3);
		
		rb4now_dengdaifache = (TextView) findViewById(R.id.rb4now_dengdaifache);  //等待发车
		rbnow4_exchangelayout =  (LinearLayout) findViewById(R.id.rbnow4_exchangelayout);
		rbnow4_exchangelayout.setOnClickListener(this);
		
		rb4now_cp = (TextView) findViewById(R.id.rb4now_cp); // 车牌
		rb4now_cp2 = (TextView) findViewById(R.id.rb4now_cp2);
		rb4now_cp3 = (TextView) findViewById(R.id.rb4now_cp3);
		
		imageView = (ImageView) findViewById(R.id.rb4now_shoucang);
		imageView.setOnClickListener(this);
		
		shikebiao = (Button) findViewById(R.id.shikebiao);
		shikebiao.setOnClickListener(this);
	}

	/**
	 * The pattern [0-9]* must match the whole string, so "120" passes while "-5" and "1.5" do not;
	 * the empty string also passes.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/* 统计字符串中 "time" 出现的次数 */
	public static int getCount(String params) {
		// Counts non-overlapping occurrences of "time", moving past each one by its four
		// characters; "{time={time=95}}" gives 2. A match inside a value or a longer word counts
		// as well.
		int start = 0;
		int count = 0;
		while (true) {
			start = params.indexOf("time", start);
			if (start != -1) {
				start += 4;
				count++;
			}
			if (start == -1) {
				break;
			}
		}
		return count;
	}

	/**
	 * Posts message 3 rather than showing the dialog directly, so it may be called from any
	 * thread.
	 */
	public void showDialog() {
		android.os.Message msg = android.os.Message.obtain();
		msg.what = 3;
		handler.sendMessage(msg);
	}

	/**
	 * Posts message 4; the handler ignores it when the dialog is not showing.
	 */
	public void hideDialog() {
		android.os.Message msg = android.os.Message.obtain();
		msg.what = 4;
		handler.sendMessage(msg);
	}

	/**
	 * Below screenWidthindex the strip stays at its start; otherwise it scrolls to (index - 2) ×
	 * 60 dp so two rows stay left of the selection, e.g. index 10 gives 480 dp. post waits until
	 * the new rows are laid out, and every redraw ends here, so this also closes the dialog.
	 */
	public void getScrollChange(final int index) {
		if (index < screenWidthindex) {
			list_ScrollView.post(new Runnable() {

				@Override
				public void run() {
					list_ScrollView.scrollTo(0, 0);
				}
			});
		} else if (index >= screenWidthindex) {
			list_ScrollView.post(new Runnable() {

				@Override
				public void run() {
					int dipindex = (index - 2) * 60;
					int indexx = TimeUtil.dip2px(Realbus4_NowBus2.this, dipindex);
					list_ScrollView.scrollTo(indexx, 0);
				}
			});
		}
		hideDialog();
	}

	@Override
	public void onBackPressed() {
		// After a jump with tiaozhuanflag 2 the main page is brought back with CLEAR_TOP;
		// super.onBackPressed then finishes this page in either case.
		if (tiaozhuanflag == 2) {
			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtra("tiaozhuanflag", 2);
			startActivity(intent1);
		} else {
			this.finish();
		}

		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		// Stops the periodic refresh while the page is hidden; onResume builds a new timer.
		if (null != mTimer) {
			mTimer.cancel();
		}
		if (null != mTimerTask) {
			mTimerTask.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Starts or restarts the 30-second refresh each time the page comes to the front.
		StartLockWindowTimer();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels again in case a timer was started after the last pause; cancelling an already
		// cancelled Timer does nothing.
		if (null != mTimer) {
			mTimer.cancel();
		}
		if (null != mTimerTask) {
			mTimerTask.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Alerts at most once per 180 seconds for the same stop, direction and line. "a" is the
	 * default meaning nothing stored, which always alerts, and a different stop, direction or line
	 * alerts at once. An alert stored 4 minutes ago for the same stop gives 240 s and alerts
	 * again; one 2 minutes ago gives 120 s and stays silent.
	 */
	public static void showNotifictionIcon(Context context) {
		String last_time = spf.getString("nowbustime", "a");
		String last_id = spf.getString("nowbuszdid", "a");
		String last_flag = spf.getString("nowbusflag", "a");
		String last_lineid = spf.getString("nowbusxlid", "a");
		if (last_time.equals("a") || last_id.equals("a")
				|| last_flag.equals("a") || last_lineid.equals("a")) {
			showNotification(context);
			putCacheData();
		} else {
			String time = TimeUtil.getNowTime();
			if (last_id.equals(onclickstopid)
					&& last_flag.equals(String.valueOf(flag))
					&& last_lineid.equals(en.getXllineid())) {
				try {
					// If either time fails to parse, no alert is given and the stored values stay
					// as they were.
					Date start = sdf.parse(time);
					Date end = sdf.parse(last_time);
					long diff = start.getTime() - end.getTime();
					long mSecond = diff / 1000;
					if (mSecond > 60 * 3) {
						showNotification(context);
						putCacheData();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				showNotification(context);
				putCacheData();
			}

		}
	}

	/**
	 * Records the alert just given from the static stop, direction and line; commit writes at
	 * once, so the next check sees the new time.
	 */
	public static void putCacheData() {
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("nowbustime", TimeUtil.getNowTime());
		editor.putString("nowbuszdid", onclickstopid);
		editor.putString("nowbusflag", String.valueOf(flag));
		editor.putString("nowbusxlid", en.getXllineid());
		editor.commit();
	}

	/**
	 * Plays the arrival sound, then posts the arrival notification; the player releases itself
	 * when playback ends.
	 */
	public static void showNotification(Context context) {
		try {
			MediaPlayer player = MediaPlayer.create(context, R.raw.vehiclearrival);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// From API 26 on the notification goes through XNotificationManager; below that it is
		// posted with NotificationCompat under id 0, so each alert replaces the previous one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			XNotificationManager.getInstance(context).setLogger(true);

			XNotificationManager.getInstance(context).sendNotification("到站提醒", "车辆即将到站,请准备上车", R.drawable.ic_appicon,false);
		}else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			Intent intent = new Intent(context, Realbus4_NowBus2.class);
			builder.setAutoCancel(true);
			builder.setSmallIcon(R.drawable.ic_appicon);
			builder.setTicker("到站提醒");
			builder.setContentText("车辆即将到站,请准备上车");
			builder.setContentTitle("到站提醒");

			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String channelId = "miscellaneous";
				String channelName = "到站提醒";

				NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

				manager.createNotificationChannel(channel);
			}else {
				manager.notify(0, builder.build());
			}
		}
	}

	/**
	 * Returns the key of the last entry, in the map's iteration order, whose value equals value,
	 * or 0 when none does; keys must be Integer.
	 */
	public static int getKeyByValue(Map map, Object value) {
		int k = 0;
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			Object obj = entry.getValue();
			if (obj != null && obj.equals(value)) {
				k = (Integer) entry.getKey();
			}
		}
		return k;
	}
	
	/**
	 * True only when the line name equals the one hard-coded name; that line is drawn as two
	 * strips by the specialTreatment helpers.
	 */
	private boolean isSpecialTreatment(){
		if(xlname!=null&&xlname.equals("嘉定2路")){
			return true;
		}
		return false;
	}
	
	// 嘉定二路特殊处理：以平城路城北路为界把站点拆成两段，第二段倒序
	private boolean specialTreatment(List<RealbuszdMessageEntity> mlist,String type){
		// Stops A, B, S, C, D with S as the named stop give mlist1 [A, B, S] and mlist2 [D, C, S],
		// so the named stop is in both. If the name occurs again, mlist2 restarts at the later
		// stop; if it never occurs, mlist2 stays null.
		if(!isSpecialTreatment()){
			return false;
		}
		List<RealbuszdMessageEntity> mlist1 = new ArrayList<>();
		List<RealbuszdMessageEntity> mlist2=null;
		for(RealbuszdMessageEntity mRealbuszdMessageEntity : mlist){
			if(mlist2==null){
				mlist1.add(mRealbuszdMessageEntity);
			}else {
				mlist2.add(mRealbuszdMessageEntity);
			}
			if(mRealbuszdMessageEntity.getZdname().equals("平城路城北路")){
				mlist2 = new ArrayList<>();
				mlist2.add(mRealbuszdMessageEntity);
			}
		}
		if(mlist2!=null){
			Collections.reverse(mlist2);
		}
		// Before any tap both strips are redrawn; after one, only the strip tapped last.
		if(!isView1Click&&!isView2Click){
			SetReffush(mlist1, type);
			SetReffush2(mlist2, type);
		}else if(isView1Click){
			SetReffush(mlist1, type);
		}else {
			SetReffush2(mlist2, type);
		}
		// Returning true tells the caller the plain redraw is already done.
		return true;
	}
	
	/**
	 * Same split as specialTreatment, then getRefreahUIList and getRefreahUIList2 draw the halves
	 * from a multi-car reply using one selected row index.
	 */
	private boolean specialTreatment2(int zdindex,List<Map> bustimelist,List<RealbuszdMessageEntity> mlist){
		if(!isSpecialTreatment()){
			return false;
		}
		List<RealbuszdMessageEntity> mlist1 = new ArrayList<>();
		List<RealbuszdMessageEntity> mlist2=null;
		for(RealbuszdMessageEntity mRealbuszdMessageEntity : mlist){
			if(mlist2==null){
				mlist1.add(mRealbuszdMessageEntity);
			}else {
				mlist2.add(mRealbuszdMessageEntity);
			}
			if(mRealbuszdMessageEntity.getZdname().equals("平城路城北路")){
				mlist2 = new ArrayList<>();
				mlist2.add(mRealbuszdMessageEntity);
			}
		}
		if(mlist2!=null){
			Collections.reverse(mlist2);
		}
		if(!isView1Click&&!isView2Click){
			getRefreahUIList(zdindex,bustimelist, mlist1);
			getRefreahUIList2(zdindex,bustimelist, mlist2);
		}else if(isView1Click){
			getRefreahUIList(zdindex,bustimelist, mlist1);
		}else {
			getRefreahUIList2(zdindex,bustimelist, mlist2);
		}
		return true;
	}
	
	/**
	 * Same split, then getRefreahUI and getRefreahUI2 draw the halves for a reply with at most one
	 * car.
	 */
	private boolean specialTreatment3(int zdindex,String stopdis,String terminal,List<RealbuszdMessageEntity> mlist){
		if(!isSpecialTreatment()){
			return false;
		}
		List<RealbuszdMessageEntity> mlist1 = new ArrayList<>();
		List<RealbuszdMessageEntity> mlist2=null;
		for(RealbuszdMessageEntity mRealbuszdMessageEntity : mlist){
			if(mlist2==null){
				mlist1.add(mRealbuszdMessageEntity);
			}else {
				mlist2.add(mRealbuszdMessageEntity);
			}
			if(mRealbuszdMessageEntity.getZdname().equals("平城路城北路")){
				mlist2 = new ArrayList<>();
				mlist2.add(mRealbuszdMessageEntity);
			}
		}
		if(mlist2!=null){
			Collections.reverse(mlist2);
		}
		if(!isView1Click&&!isView2Click){
			getRefreahUI(zdindex, stopdis, terminal, mlist1);
			getRefreahUI2(zdindex, stopdis, terminal, mlist2);
		}else if(isView1Click){
			getRefreahUI(zdindex, stopdis, terminal, mlist1);
		}else {
			getRefreahUI2(zdindex, stopdis, terminal, mlist2);
		}
		return true;
	}
	
	/**
	 * Same split, then one arrival query per half: the first with onclickstopid, the second with
	 * onclickstopid2, each redrawing its own strip.
	 */
	private boolean specialTreatment4(String lineID,int direction,List<RealbuszdMessageEntity> mlist){
		if(!isSpecialTreatment()){
			return false;
		}
		List<RealbuszdMessageEntity> mlist1 = new ArrayList<>();
		List<RealbuszdMessageEntity> mlist2=null;
		for(RealbuszdMessageEntity mRealbuszdMessageEntity : mlist){
			if(mlist2==null){
				mlist1.add(mRealbuszdMessageEntity);
			}else {
				mlist2.add(mRealbuszdMessageEntity);
			}
			if(mRealbuszdMessageEntity.getZdname().equals("平城路城北路")){
				mlist2 = new ArrayList<>();
				mlist2.add(mRealbuszdMessageEntity);
			}
		}
		if(mlist2!=null){
			Collections.reverse(mlist2);
		}
		if(!isView1Click&&!isView2Click){
			getZdWaitTime(lineID,onclickstopid,direction,mlist1);
			getZdWaitTime2(lineID,onclickstopid2,direction,mlist2);
		}else if(isView1Click){
			getZdWaitTime(lineID,onclickstopid,direction,mlist1);
		}else {
			getZdWaitTime2(lineID,onclickstopid2,direction,mlist2);
		}
		return true;
	}
	

	private void getStactData(){
	}
}
