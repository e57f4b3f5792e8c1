/*
 * Hosts the four-tab home screen and the location tracking behind it. onCreate styles the window
 * and then either starts the map, Bugly and location services at once or leaves that to the
 * consent dialog; in both cases it goes on to build the tabs. Tab taps go through thing_click to
 * selectFragment, which hides every created fragment, resets the tab icons and colours via
 * cleanImage, and adds or shows the chosen one in a single transaction. Once started, the location
 * client passes each reading to MyLocationListenner, which stores address, city and coordinates in
 * the "userdata" preferences.
 */
package com.selnelix.palmbusnew;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selnelix.fragment.FirstFragment;
import com.selnelix.fragment.FourFragment;
import com.selnelix.fragment.SecondFragment;
import com.selnelix.fragment.ThreeFragment;
import com.selnelix.sql.RealbusxlMessageDao;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.PreferencesUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.List;

public class MainActivity extends FragmentActivity{
	private FragmentManager manager;
	private TextView txt1,txt2,txt3,txt4;
	private ImageView cursor1,cursor2,cursor3,cursor4;
	public View lay1,lay2,lay3,lay4;
	private FirstFragment firtFragment;
	private SecondFragment secondFragment;
	private ThreeFragment threeFragment;
	private FourFragment fourFragment;
	public RequestQueue queue;
	SharedPreferences sharedPre;
	SharedPreferences pref;
	List<RealbusxlMessageEntity> listxl;
	private RealbusxlMessageDao dao;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	public LocationClient mLocationClient = null;
	/**
	 * Set in onCreate, so it refers to whichever MainActivity was created last.
	 */
	public static MainActivity instance = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		instance = this;
		try {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.minghuangse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The Baidu map and Bugly SDKs are initialised only after the stored "isAgree" flag equals
		// "yes"; until then the first-run consent asks for it.
		boolean isagree = PreferencesUtils.getString(this, "isAgree").equals("yes");
		if (isagree) {
			initAgreed();
		} else {
			showAgreeDialog();
		}
		manager = getSupportFragmentManager();
		initView();
		pref = getSharedPreferences("userdata", MODE_PRIVATE);
		// Defaults to -1 when the launching intent carries no extra; only the value 2 changes the
		// start tab, switching to the second tab after initView has already created and shown the
		// first.
		int tiaozhuanflag = getIntent().getIntExtra("tiaozhuanflag", -1);
		if(tiaozhuanflag>0){
			if(tiaozhuanflag==2){
				selectFragment(2);
				cursor1.setImageResource(R.drawable.home);
				cursor2.setImageResource(R.drawable.ssdzpt);
				cursor3.setImageResource(R.drawable.xtgl);
				cursor4.setImageResource(R.drawable.jyfk);
				txt1.setTextColor(Color.parseColor("#707070"));txt2.setTextColor(Color.parseColor("#F4D518"));txt3.setTextColor(Color.parseColor("#707070"));txt4.setTextColor(Color.parseColor("#707070"));
			}
		}
	}
	/*
	 * 首次启动：同意使用协议和隐私政策后保存并初始化SDK，不同意则退出
	 */
	private void showAgreeDialog() {
		// The dialog cannot be cancelled, so the user must pick a button; agreeing saves the flag
		// so later launches skip the dialog, and declining closes the activity.
		new AlertDialog.Builder(this).setTitle("使用协议和隐私政策")
				.setMessage("请您阅读并同意《使用协议》和《隐私政策》。我们会使用您的位置信息查询周边公交站和实时公交，同意后才初始化地图和定位服务。")
				.setCancelable(false)
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferencesUtils.putString(MainActivity.this, "isAgree", "yes");
						initAgreed();
					}
				})
				.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
	// 同意后才初始化的百度地图、Bugly和定位
	private void initAgreed() {
		BaseApplication.initBaiduMap();
		BaseApplication.initBugly();
		initLocation();
	}
	/**
	 * The null check makes repeat calls do nothing once a client exists; options are applied
	 * before start() so the first scan already uses them.
	 */
	public void initLocation() {
		if (mLocationClient == null) {
			try {
				mLocationClient = new LocationClient(this);
				mLocationClient.registerLocationListener(myListener);
				setLocationOption();
				mLocationClient.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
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
		win.setAttributes(winParams);
	}
	/*
	 * 初始化主页View
	 */
	private void initView() {
		lay1=findViewById(R.id.lay1);
		lay2=findViewById(R.id.lay2);
		lay3=findViewById(R.id.lay3);
		lay4=findViewById(R.id.lay4);
		txt1=(TextView)findViewById(R.id.shouye_1);
		txt2=(TextView)findViewById(R.id.shouye_2);
		txt3=(TextView)findViewById(R.id.shouye_3);
		txt4=(TextView)findViewById(R.id.shouye_4);
		cursor1=(ImageView)findViewById(R.id.cursor1);
		cursor2=(ImageView)findViewById(R.id.cursor2);
		cursor3=(ImageView)findViewById(R.id.cursor3);
		cursor4=(ImageView)findViewById(R.id.cursor4);
		lay1.setOnClickListener(thing_click);
		lay2.setOnClickListener(thing_click);
		lay3.setOnClickListener(thing_click);
		lay4.setOnClickListener(thing_click);
		selectFragment(1);//默认选中第一个fragment
		txt1.setTextColor(Color.parseColor("#F4D518"));
		cursor1.setImageResource(R.drawable.homept);
		
	}
	
	/**
	 * Each branch selects its fragment, then gives its own tab the highlighted icon and #F4D518
	 * text and the other three the plain icon and #707070 text; cleanImage inside selectFragment
	 * has already reset all four, so only the chosen tab really changes.
	 */
	View.OnClickListener thing_click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.lay1){
				selectFragment(1);
			    cursor1.setImageResource(R.drawable.homept);
				cursor2.setImageResource(R.drawable.ssdz);
				cursor3.setImageResource(R.drawable.xtgl);
				cursor4.setImageResource(R.drawable.jyfk);	
				txt1.setTextColor(Color.parseColor("#F4D518"));txt2.setTextColor(Color.parseColor("#707070"));txt3.setTextColor(Color.parseColor("#707070"));txt4.setTextColor(Color.parseColor("#707070"));
			}
			if(v.getId() == R.id.lay2){
				selectFragment(2);
				cursor1.setImageResource(R.drawable.home);
				cursor2.setImageResource(R.drawable.ssdzpt);
				cursor3.setImageResource(R.drawable.xtgl);
				cursor4.setImageResource(R.drawable.jyfk);
				txt1.setTextColor(Color.parseColor("#707070"));txt2.setTextColor(Color.parseColor("#F4D518"));txt3.setTextColor(Color.parseColor("#707070"));txt4.setTextColor(Color.parseColor("#707070"));
			}
			if(v.getId() == R.id.lay3){
				selectFragment(3);
				cursor1.setImageResource(R.drawable.home);
				cursor2.setImageResource(R.drawable.ssdz);
				cursor3.setImageResource(R.drawable.xtglpt);
				cursor4.setImageResource(R.drawable.jyfk);
				txt1.setTextColor(Color.parseColor("#707070"));txt2.setTextColor(Color.parseColor("#707070"));txt3.setTextColor(Color.parseColor("#F4D518"));txt4.setTextColor(Color.parseColor("#707070"));
			}
			if(v.getId() == R.id.lay4){
				selectFragment(4);
				cursor1.setImageResource(R.drawable.home);
				cursor2.setImageResource(R.drawable.ssdz);
				cursor3.setImageResource(R.drawable.xtgl);
				cursor4.setImageResource(R.drawable.jyfkpt);
				txt1.setTextColor(Color.parseColor("#707070"));txt2.setTextColor(Color.parseColor("#707070"));txt3.setTextColor(Color.parseColor("#707070"));txt4.setTextColor(Color.parseColor("#F4D518"));
			}
		}
	};
	/*
	 * 显示选中的Fragment，未创建时先创建
	 */  
	private void selectFragment(int index) { 
		// Hiding first leaves at most one fragment visible after the commit; each fragment is
		// created once, kept in its field and only shown on later visits, so its views and state
		// survive tab switches.
		FragmentTransaction transaction = manager.beginTransaction();
		hideFragment(transaction);
		cleanImage();
		if (index == 1) {
			if(firtFragment==null){
				firtFragment=new FirstFragment();
				transaction.add(R.id.mycontents, firtFragment);
			}else{
				transaction.show(firtFragment);
			}
		}

		if (index == 2) {
			if(secondFragment==null){
				secondFragment=new SecondFragment();
				transaction.add(R.id.mycontents, secondFragment);
			}else{
				transaction.show(secondFragment);
			}
		}

		if (index == 3) {
			if(threeFragment==null){
				threeFragment=new ThreeFragment();
				transaction.add(R.id.mycontents, threeFragment);
			}else{
				transaction.show(threeFragment);
			}
		}
		if (index == 4) {
			if(fourFragment==null){
				fourFragment=new FourFragment();
				transaction.add(R.id.mycontents, fourFragment);
			}else{
				transaction.show(fourFragment);
			}
		}
		// Allows the commit even after the activity state has been saved, where commit() would
		// throw.
		transaction.commitAllowingStateLoss();
	}
		
	
	/**
	 * Puts all four tabs back to plain icons and #707070 text; the callers then mark the selected
	 * tab.
	 */
	private void cleanImage() {
		cursor1.setImageResource(R.drawable.home);
		cursor2.setImageResource(R.drawable.ssdz);
		cursor3.setImageResource(R.drawable.xtgl);
		cursor4.setImageResource(R.drawable.jyfk);
		txt1.setTextColor(Color.parseColor("#707070"));txt2.setTextColor(Color.parseColor("#707070"));txt3.setTextColor(Color.parseColor("#707070"));txt4.setTextColor(Color.parseColor("#707070"));
	}
	
	/*
	 * 隐藏所有已创建的Fragment
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if(firtFragment != null){
			transaction.hide(firtFragment);
		}

		if(secondFragment != null){
			transaction.hide(secondFragment);
		}

		if(threeFragment != null){
			transaction.hide(threeFragment);
		}
		if(fourFragment != null){
			transaction.hide(fourFragment);
		}
	}
	
	/**
	 * With the superclass call skipped, the fragment manager's state is not saved, so a re-created
	 * activity restores no fragments, which matches its four fragment fields starting out null.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用父类，不保存状态
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit: a press at 10000 ms shows the hint and records
			// that time, and one at 11500 ms gives 1500, not above 2000, so the application timer
			// is cancelled and the process ends with System.exit.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				BaseApplication.showToast(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				BaseApplication.application.mTimer.cancel();
				this.finish();
				System.exit(0);
			}
			// Returning true consumes every back press, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); 						// 打开gps
		option.setCoorType("bd09ll");					// 设置坐标类型
		option.setScanSpan(5000);						// 设置5秒扫描一次
		option.setIsNeedAddress(true); 					// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}
	/**
	 * Handles each location reading; a field is written only when it is non-empty, so a reading
	 * that lacks it keeps the value stored earlier.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				String addr = location.getAddrStr();
				String city = location.getCity();
				String lat = String.valueOf(location.getLatitude());
				String longi = String.valueOf(location.getLongitude());
				SharedPreferences.Editor edit = pref.edit();
				if (addr != null && addr.length() != 0) {
					edit.putString("addr", addr);
				}
				if (city != null && city.length() != 0) {
					edit.putString("city", city);
				}
				// 4.9E-324 is String.valueOf(Double.MIN_VALUE), so coordinates equal to it are not
				// stored and the last good ones remain.
				if (lat != null && lat.length() != 0 && !lat.equals("4.9E-324")) {
					edit.putString("lat", lat);
				}
				if (longi != null && longi.length() != 0 && !longi.equals("4.9E-324")) {
					edit.putString("longi", longi);
				}
				// commit writes the collected values synchronously before returning.
				edit.commit();
			}
		}
	}
}
