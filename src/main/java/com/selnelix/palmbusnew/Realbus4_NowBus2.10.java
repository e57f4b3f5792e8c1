package com.selnelix.palmbusnew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.sql.RealbuszdMessageEntity;
import com.selnelix.util.TimeUtil;
import com.zf.notification.XNotificationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Station lists for one line direction can be split into two strips (list_layout and
 * list_layout2), and each strip keeps its own selected stop and click state.
 */
public class Realbus4_NowBus2 extends Activity implements View.OnClickListener {

	int screenWidthindex;
	HorizontalScrollView list_ScrollView;
	LinearLayout list_layout;
	LinearLayout list_layout2;
	private ImageView imageView;//收藏按钮
	private ImageButton imgback;	
	private TextView rb4now_xlname,rb4now_zdnum,rb4now_qidian,rb4now_zhongdian,rb4now_time,rb4now_zdnum2,rb4now_zdnum3,rb4now_time2,rb4now_time3
			,rb4now_dengdaifache,rb4now_cp,rb4now_cp2,rb4now_cp3;
	private Button rb4now_map;// 地图
	private LinearLayout rb4now_item1,rb4now_item2,rb4now_item3;
	private Button shikebiao;
	TextView shoubanche;
	TextView mobanche;


	@SuppressLint("SimpleDateFormat")
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhMMss");
	static SharedPreferences spf;// sharedPreferences对象

	private MyTimerTask mTimerTask;

	private Timer mTimer;

	/**
	 * These are static, so they outlive the activity instance, and the notification throttle
	 * compares against them.
	 */
	private static String onclickstopid = "0";
	private static String onclickstopid2 = "0";
	private static int flag=0;
	LinearLayout rbnow4_exchangelayout;
	private boolean isView1Click=false;
	private boolean isView2Click=false;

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
	 * The pattern uses "*", so an empty string counts as numeric. Only ASCII digits match, and a
	 * null argument throws.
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
	 * Both methods go through the handler (what 3 shows, what 4 hides), so they can be called from
	 * non-UI threads.
	 */
	public void showDialog() {
		android.os.Message msg = android.os.Message.obtain();
		msg.what = 3;
		handler.sendMessage(msg);
	}

	public void hideDialog() {
		android.os.Message msg = android.os.Message.obtain();
		msg.what = 4;
		handler.sendMessage(msg);
	}

	public void getScrollChange(final int index) {
		// The scroll is queued on the view's message queue rather than run directly. Past the
		// first screen, the selected stop lands two 60dp slots from the left edge. For example,
		// index 10 scrolls to (10-2)*60 = 480dp.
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

	
	static RealbusxlMessageEntity en;
	String xlname;
	int tiaozhuanflag = 0;

	@Override
	public void onBackPressed() {
		// With flag 2, MainActivity is brought back with CLEAR_TOP. super.onBackPressed still runs
		// afterwards in both branches.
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
		// A cancelled Timer cannot schedule again, so onResume has to start with a new Timer and
		// task.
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
		StartLockWindowTimer();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (null != mTimer) {
			mTimer.cancel();
		}
		if (null != mTimerTask) {
			mTimerTask.cancel();
		}
		super.onDestroy();
	}

	/**
	 * This sounds an alert only when no record is cached ("a" is the missing-key default), when
	 * stop, direction or line differ from the cached ones, or when the cached time parses to more
	 * than 180 seconds earlier. A ParseException skips both the alert and the cache update. spf
	 * and en must be set first.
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
	 * This stores the key that showNotifictionIcon compares against. commit writes synchronously,
	 * so the next check sees it.
	 */
	public static void putCacheData() {
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("nowbustime", TimeUtil.getNowTime());
		editor.putString("nowbuszdid", onclickstopid);
		editor.putString("nowbusflag", String.valueOf(flag));
		editor.putString("nowbusxlid", en.getXllineid());
		editor.commit();
	}

	public static void showNotification(Context context) {
		try {
			// MediaPlayer.create returns null on failure. The resulting exception is caught, so
			// the notification is still sent.
			MediaPlayer player = MediaPlayer.create(context, R.raw.vehiclearrival);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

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
				// The fixed id 0 makes each new alert replace the previous one.
				manager.notify(0, builder.build());
			}
		}
	}

	/**
	 * If several entries match, the key of the last one in iteration order wins. The method
	 * returns 0 when nothing matches, null values never match, and keys must be Integer.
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
	
	private boolean isSpecialTreatment(){
		if(xlname!=null&&xlname.equals("嘉定2路")){
			return true;
		}
		return false;
	}
	
	// 嘉定二路特殊处理：以平城路城北路为界把站点拆成两段，第二段倒序
	private boolean specialTreatment(List<RealbuszdMessageEntity> mlist,String flag){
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
		// With neither strip clicked both are refreshed. Otherwise only the clicked strip is
		// refreshed, and view 1 takes precedence.
		if(!isView1Click&&!isView2Click){
			SetReffush(mlist1, flag);
			SetReffush2(mlist2, flag);
		}else if(isView1Click){
			SetReffush(mlist1, flag);
		}else {
			SetReffush2(mlist2, flag);
		}
		return true;
	}
	
	private boolean specialTreatment2(int flag,List<Map> bustimelist,List<RealbuszdMessageEntity> mlist){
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
			getRefreahUIList(flag,bustimelist, mlist1);
			getRefreahUIList2(flag,bustimelist, mlist2);
		}else if(isView1Click){
			getRefreahUIList(flag,bustimelist, mlist1);
		}else {
			getRefreahUIList2(flag,bustimelist, mlist2);
		}
		return true;
	}
	
	private boolean specialTreatment3(int count,String flag,String xllineid,List<RealbuszdMessageEntity> mlist){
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
			getRefreahUI(count, flag, xllineid, mlist1);
			getRefreahUI2(count, flag, xllineid, mlist2);
		}else if(isView1Click){
			getRefreahUI(count, flag, xllineid, mlist1);
		}else {
			getRefreahUI2(count, flag, xllineid, mlist2);
		}
		return true;
	}
	
	private boolean specialTreatment4(String ss,int count,List<RealbuszdMessageEntity> mlist){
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
			// Each half uses its own selected stop: onclickstopid for the first and onclickstopid2
			// for the second.
			getZdWaitTime(ss,onclickstopid,count,mlist1);
			getZdWaitTime2(ss,onclickstopid2,count,mlist2);
		}else if(isView1Click){
			getZdWaitTime(ss,onclickstopid,count,mlist1);
		}else {
			getZdWaitTime2(ss,onclickstopid2,count,mlist2);
		}
		return true;
	}

	/**
	 * This runs on the Timer thread, so it only posts what=1 and leaves UI work to the handler.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			android.os.Message message = new android.os.Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	

	private void getStactData(){
	}
}
