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

public class Realbus4_NowBus2 extends Activity implements View.OnClickListener {

	private Button  rb4now_map;
	private TextView rb4now_xlname,
			rb4now_qidian, rb4now_zhongdian;
	LinearLayout rbnow4_exchangelayout;
	private TextView rb4now_dengdaifache, rb4now_time,rb4now_time2,rb4now_time3,
			rb4now_zdnum,rb4now_zdnum2,rb4now_zdnum3, rb4now_cp,rb4now_cp2,rb4now_cp3;
	TextView shoubanche;
	private List<Integer> listCarID;
	private List<Integer> listCarID2;
	private static int flag;
	private int xulieid = 0;
	private int xulieid2 = 0;
	/**
	 * These are static, so a stop chosen here stays set for later instances of this activity in
	 * the same process until it is overwritten.
	 */
	private static String onclickstopid = "0";
	private static String onclickstopid2 = "0";
	private String isTwodirection = "0";
	static RealbusxlMessageEntity en;
	static CollectionRoad collectionRoad;
	static SharedPreferences spf;
	private Map<Integer, String> Allterlist;
	private Map<Integer, String> Allterlist2;
	static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyyMMddhhMMss");
	Dialog progressDialog;
	TextView mobanche;
	List<RealbuszdMessageEntity> zdlist;
	List<RealbuszdMessageEntity> zdlistfan;
	private LinearLayout 	rb4now_item1,rb4now_item2, rb4now_item3;
	private ImageButton imgback;
	String xlname, xlid;
	String ff;
	int tiaozhuanflag = 0;
	int screenWidthindex;
	private int Isdianjishjian=0;
	private int type=-1;
	HorizontalScrollView list_ScrollView;
	LinearLayout list_layout;
	LinearLayout list_layout2;
	private ImageView imageView;
	private View mView;
	private CollectionRoadDao collDao;
	private boolean networkflag2 = false;
	private boolean Isshoucang =false;
	private boolean isFrist = true;
	private boolean shoucang = false;
	private boolean isView1Click = false;
	private boolean isView2Click = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_realbus4__now_bus2);
		// If status bar tinting fails, the error is only printed and the screen still builds.
		try {
	        setTranslucentStatus(true);
	        SystemBarTintManager tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(R.color.minghuangse);
	        
	    } catch (Exception e) {

	    	e.printStackTrace();
			}
		collDao = new CollectionRoadDao(this);
		DisplayMetrics dm = new DisplayMetrics();
		   getWindowManager().getDefaultDisplay().getMetrics(dm);
		   int screenWidth = dm.widthPixels;
		 
		// Integer division of the width in dp, e.g. 360dp / 60 = 6.
		screenWidthindex = TimeUtil.px2dip(getApplicationContext(), screenWidth) / 60;
		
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
		// Dismiss the dialog when the screen stops so it is not left showing over a hidden
		// activity.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
	}
	/**** 处理刷新及加载框消息 ****/
	Handler handler= new Handler() {

		public void handleMessage(android.os.Message msg) {
			
			if(msg.what==1){
				
			}else if(msg.what==2){
				// The exchange layout is re-enabled only after a stop click has set type to 1.
				if(type==1){
					rbnow4_exchangelayout.setClickable(true);
				}
			}else if(msg.what==3){
				// The progress dialog cannot be cancelled while a request is running.
				progressDialog.setCancelable(false);
				progressDialog.show();
			}else if(msg.what==4){
				if(progressDialog!=null&&progressDialog.isShowing()){
					// Cancelling is allowed again before dismissing, so the next show starts from
					// a known state.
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
			// When offline, only a toast is shown and no click state changes.
			if (NetWorkUtils.isNetworkConnected(Realbus4_NowBus2.this)) {
				isView1Click = true;
				isView2Click = false;
				type = 1;
				// The view tag must be a String stop id or the cast throws; the view id is kept as
				// the stop's sequence number.
				String tag = (String) v.getTag();
				Isdianjishjian = 1;
				onclickstopid = tag;
				xulieid = v.getId();
				showDialog();
				// isFrist is shared by both direction listeners, so the first click on either one
				// loads the vehicle list. Later clicks only ask for the wait time of the clicked
				// stop.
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
	 * Cancels any previous timer and task first so only one schedule runs; a cancelled Timer
	 * cannot be rescheduled, so a new one is built each time.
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
		// The first tick comes after 30 s, then one every 30 s.
		mTimer.schedule(mTimerTask, 30000, 30000);
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {

			// TimerTask runs on the timer's own thread, so the tick is posted to the handler to be
			// handled on the UI thread.
			Message messagetocar = new Message();
			messagetocar.what = 1;
			handler.sendMessage(messagetocar);
		}
	}
	private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed flags take effect only once written back to the window.
        win.setAttributes(winParams);
    }
	
	/**
	 * The "tag" extra selects the source. "four" reads a saved CollectionRoad, "three" reads only
	 * a line id and name in direction 0, and the other tags read a RealbusxlMessageEntity from
	 * "xlentity".
	 */
	private void initData() {
		 // 判断type
		 ff = getIntent().getStringExtra("tag");
		 if(ff.equals("four") || ff.equals("three")){
			if(ff.equals("four")){
				shoucang = true;
				collectionRoad = (CollectionRoad) getIntent().getSerializableExtra(
						"Collect");
				 xlid = collectionRoad.getXianluid();
				 xlname = collectionRoad.getXianluname();
				 String stopid = collectionRoad.getOnclickstopid();
				 // Ids above 15 go into the second-direction slot only when isSpecialTreatment()
				 // is true; a non-numeric stop id makes parseInt throw.
				 if(isSpecialTreatment()&&Integer.parseInt(stopid)>15){
					 onclickstopid2 = stopid;
				 }else{
					 onclickstopid = stopid ;
				 }
				 flag = Integer.parseInt(collectionRoad.getFlag());
				 Isdianjishjian=1;
				 if(flag==0){
					 rb4now_qidian.setText(collectionRoad.getQidianzhan());
					 rb4now_zhongdian.setText(collectionRoad.getZhongdianzhan());
						String sjsx1 = collectionRoad.getShoubantime();
						shoubanche.setText(sjsx1);
						String sjsx2 = collectionRoad.getMobantime();
						mobanche.setText(sjsx2);
				 }else{
					 rb4now_qidian.setText(collectionRoad.getQidianzhan());
					 rb4now_zhongdian.setText(collectionRoad.getZhongdianzhan());
						String sjsx1 = collectionRoad.getShoubantime();
						shoubanche.setText(sjsx1);
						String sjsx2 = collectionRoad.getMobantime();
						mobanche.setText(sjsx2);
						
				 }
				 getAllZD(xlid,flag);
			 }
			if(ff.equals("three")){
				flag=0;
				xlid = getIntent().getStringExtra("xinluid");
				xlname = getIntent().getStringExtra("xlname");
				
				rb4now_xlname.setText(xlname);
				// 获取所有站点信息
				getAllZD(xlid,flag);
				
			}
		 }else{
			 spf = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		
			Intent intent = getIntent();
			ff = intent.getStringExtra("tag");
			// 获取选择的线路信息
			en = (RealbusxlMessageEntity) intent.getSerializableExtra("xlentity");
			xlid = en.getXllineid();
			xlname = en.getXllinename();
			 tiaozhuanflag = intent.getIntExtra("tiaozhuanflag", 0);
			rb4now_xlname.setText(xlname);
					
			if (ff.equals("one")) {
				// 方向
				flag =0;
				
					String sjsx1 = en.getSxtime1();
					shoubanche.setText(sjsx1);
					String sjsx2 = en.getSxtime2();
					mobanche.setText(sjsx2);
				
					// 获取所有站点信息
					getAllZD(xlid,flag);
				
				
			}
			if (ff.equals("two")) {
				String stopid = intent.getStringExtra("zdid");
				// 站点
				if(isSpecialTreatment()&&Integer.parseInt(stopid)>15){
					 onclickstopid2 = stopid;
				 }else{
					 onclickstopid = stopid ;
				 }
			
				// 方向
				 flag = Integer.parseInt(intent.getStringExtra("flag"));
				 Isdianjishjian=1;
				 // Direction 0 shows start to end with the Sx times; any other flag swaps the ends
				 // and uses the Xx times.
				 if(flag==0){
					 rb4now_qidian.setText(en.getZdstart());
					 rb4now_zhongdian.setText(en.getZdend());
					 String sjsx1 = en.getSxtime1();
						shoubanche.setText(sjsx1);
						String sjsx2 = en.getSxtime2();
						mobanche.setText(sjsx2);
				 }else{
					 rb4now_qidian.setText(en.getZdend());
					 rb4now_zhongdian.setText(en.getZdstart());
					 String sjsx1 = en.getXxtime1();
						shoubanche.setText(sjsx1);
						String sjsx2 = en.getXxtime2();
						mobanche.setText(sjsx2);
						
				 }
				 getAllZD(xlid,flag);
			}
		 }
		// The collect icon depends on how many saved entries match this line id, where zero means
		// not collected.
		int num = collDao.findXianluById(xlid);
		
		if(num==0){
			imageView.setImageResource(R.drawable.shoucangx);
			Isshoucang=false;
		}else{
			imageView.setImageResource(R.drawable.shoucangxed);
			Isshoucang=true;
		}
	Log.e("----init------", "-----------测试:"+flag+"----------"+xlid);
		// Lines for which isSpecialTreatment() is true hide the direction exchange control.
		if(isSpecialTreatment()){
			rbnow4_exchangelayout.setVisibility(View.GONE);
		}
	}

}
