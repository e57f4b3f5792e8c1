/*
 * Shows one place passed in the intent as "info" with a marker on a Baidu map, and lists the bus
 * lines taken from its address. initData fills the list and sets point, which the map-loaded
 * callback later reads to place the marker. In the background, initXLmsg fills a local line table
 * through dao. A tap on a row looks that line up by name in the same table, downloads its stops,
 * and opens Realbus4_NowBus at the stop whose name contains the header text.
 */
package com.selnelix.palmbusnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.selnelix.adapter.Realbus1Adapter;
import com.selnelix.sql.RealbusxlMessageDao;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.ListViewForScrollView;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.NetWorkUtils;
import com.selnelix.util.XmltoMap;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.json.JSONException;
import org.json.JSONObject;

public class Rb3Station_result extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ImageButton btnback;
	private TextureMapView mMapView;
	private BaiduMap mBaidumap;
	private ListViewForScrollView rb3_listview;
	private ScrollView rb3_scorllview;
	private TextView rb3_zdname;
	private RealbusxlMessageDao dao;
	/**
	 * All known lines. It is filled asynchronously by initXLmsg, either from the local table or
	 * from the network.
	 */
	List<RealbusxlMessageEntity> listxlall;
	LatLng point;
	/**
	 * Holds one entity per line name split from the address, with only the line name set. Its
	 * order is the adapter's row order.
	 */
	List<RealbusxlMessageEntity> listxl;
	Realbus1Adapter adapetr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rb3_station_result);
		// A tinting failure is only printed, so the screen still opens without the coloured status
		// bar.
		try {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.minghuangse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rb3_scorllview = (ScrollView) findViewById(R.id.rb3_scorllview);
		//获取地图控件引用  
		mMapView = (TextureMapView) findViewById(R.id.rb3station_map);
		mBaidumap = mMapView.getMap();
		mBaidumap.setOnMapLoadedCallback(loadcallback);
				// For every touch action except ACTION_UP, the map tells the ScrollView not to
				// intercept, so a drag pans the map instead of scrolling the page. Returning false
				// leaves the event to the map itself.
				mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent motionEvent) {
						if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
							// 手指抬起时恢复ScrollView对触摸事件的拦截
							rb3_scorllview.requestDisallowInterceptTouchEvent(false);
						} else {
							rb3_scorllview.requestDisallowInterceptTouchEvent(true);
						}return false;
					}
				});

		// initView must run first, because initData writes to rb3_zdname and rb3_listview.
		initView();

		initData();
	}
	private void initData() {
		// This only starts the download and returns at once. The line table may still be empty
		// when the list is first shown.
		initXLmsg();
		// The caller must supply "info" with a name, location and address, or the following lines
		// throw.
		PoiInfo info = getIntent().getParcelableExtra("info");
		rb3_zdname.setText(info.name);
		listxl = new ArrayList<RealbusxlMessageEntity>();
		point = info.location;
		// The coordinates are saved as strings under "longi" and "lati". commit writes
		// synchronously before continuing.
		SharedPreferences sp = getSharedPreferences("linshilatlng", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("longi", String.valueOf(point.longitude));
		edit.putString("lati", String.valueOf(point.latitude));
		edit.commit();
		String address = info.address;
		// Example: "K1;K5" gives two rows and "K1" gives one. String.split drops trailing empty
		// parts, so "K1;K5;" also gives two rows.
		if(address.contains(";")){

			List<String> asList = Arrays.asList(address.split(";"));

			for (int i = 0; i < asList.size(); i++) {
				RealbusxlMessageEntity entity = new RealbusxlMessageEntity();
				entity.setXllinename(asList.get(i));
				listxl.add(entity );
			}
		}else{
			RealbusxlMessageEntity entity = new RealbusxlMessageEntity();
			entity.setXllinename(address);
			listxl.add(entity );
		}
		adapetr = new Realbus1Adapter(getApplicationContext(), listxl);
		rb3_listview.setAdapter(adapetr);
		rb3_listview.setOnItemClickListener(this);
		
	}
	private void initXLmsg() {
		dao = new RealbusxlMessageDao(Rb3Station_result.this);
		listxlall = new ArrayList<RealbusxlMessageEntity>();
		MyNetAsntyTask myNetAsntyTask = new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {

			@Override
			public void onSuccess(Context context, String result) {
				try {

					// The response is parsed only when the local table is empty. Otherwise the
					// cached rows are used and the result is ignored.
					listxlall = dao.selectXLAllMSG();
					if (listxlall == null || listxlall.size() == 0) {
						JSONObject jsonObject = new JSONObject(result);
						Iterator<String> keys = jsonObject.keys();
						// Each top-level key of the JSON object holds one line object. All nine
						// fields are required; a missing one throws JSONException.
						while (keys.hasNext()) {
							RealbusxlMessageEntity re = new RealbusxlMessageEntity();
							JSONObject object = jsonObject.getJSONObject(keys.next());
							re.setZdstart(object.getString("szmc"));
							re.setZdend(object.getString("mzmc"));
							re.setSxtime1(object.getString("sfcsj"));
							re.setSxtime2(object.getString("wfcsj"));
							re.setXxtime1(object.getString("sfcsj2"));
							re.setXxtime2(object.getString("wfcsj2"));
							re.setXllineid(object.getString("jdxlid"));
							re.setXllinename(object.getString("xlmc"));
							re.setXlbm(object.getString("xlbm"));
							// Each line is stored in the table before it is added to the in-memory
							// list.
							dao.addRealbusxlMessage(re);

							listxlall.add(re);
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
				// On a network error or failed status, the lines already cached in the table are
				// used instead.
				listxlall = dao.selectXLAllMSG();
			}
			@Override
			public void onFail(Context context, int statusCode) {
				super.onFail(context, statusCode);
				listxlall = dao.selectXLAllMSG();
			}
		});
		String url =BaseApplication.REALBUS_URL+"getAllLineInfo?my=aa&t=bb";
		myNetAsntyTask.execute(url);

	}
	private void initView() {
		rb3_listview = (ListViewForScrollView) findViewById(R.id.rb3_listview);
		// The list is made non-focusable so it does not take focus inside the ScrollView.
		rb3_listview.setFocusable(false);
		rb3_zdname = (TextView) findViewById(R.id.rb3_zdname);
		btnback = (ImageButton) findViewById(R.id.rb3station_back);
		btnback.setOnClickListener(this);
	}
	
	// 在地图上标出站点位置
	BaiduMap.OnMapLoadedCallback loadcallback = new BaiduMap.OnMapLoadedCallback() {
		// 地图加载完成后更改地图状态
		@Override
		public void onMapLoaded() {
			MarkerOptions markerPoi2;
			BitmapDescriptor circlepoi = BitmapDescriptorFactory
					.fromResource(R.drawable.ditudian);

			// Relies on point having been set by initData before the map finishes loading. The map
			// is centred on the stop at zoom 17.
			markerPoi2 = new MarkerOptions().position(point).icon(circlepoi);
			mBaidumap.addOverlay(markerPoi2);

			MapStatusUpdate msuPoi = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().target(point).zoom(17)
							.build());
			mBaidumap.setMapStatus(msuPoi);

		}
	};

	/**
	 * Only the back button is handled; it closes this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb3station_back:
			finish();
			break;


		}
	}
	private void setTranslucentStatus(boolean on) {  
		Window win = getWindow();  
		WindowManager.LayoutParams winParams = win.getAttributes();  
		// Only the translucent-status bit is set or cleared; all other window flags keep their
		// values.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
		if (on) {  
			winParams.flags |= bits;  
		} else {  
			winParams.flags &= ~bits;  
		}  
		win.setAttributes(winParams);  
	}  
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes listxl, which matches the adapter's rows. The line is then looked up by name
		// in the local table. If that table has not been filled yet, the lookup gives null and the
		// failure toast is shown.
		String gwname = listxl.get(position).getXllinename();
		final RealbusxlMessageEntity entity = dao.selectXlmessageByName(gwname);
		// Both a matching line and a network connection are required. If either is missing, only
		// the toast is shown.
		boolean connected = NetWorkUtils.isNetworkConnected(this);
		if(entity != null && connected){
			String lineId = entity.getXllineid();
			String url =BaseApplication.REALBUS_URL+"getLine?my=aa&t=bb&lineid="+lineId;

			MyNetAsntyTask netAsntyTask = new MyNetAsntyTask(getApplicationContext(), new MyNetAsntyTask.MyNet() {
				@Override
				public void onSuccess(Context context, String result) {

					try {

						// The header text is the station name from initData. Any stop whose name
						// contains it matches, and the first match wins. For example, the header
						// "North" matches the stop "North Gate" if that stop comes first.
						String zdname = rb3_zdname.getText().toString();
						List stops = null;
						String zdmc2 = "", zdid1="";
						boolean flag = false;
						Map<String, Object> Xlinemap0 = XmltoMap.xml2map(result);

						// The stops under lineResults0 are searched first; lineResults1 is
						// searched only if nothing matched there.
						Map<String ,Object> gwMap0 = (Map<String, Object>) Xlinemap0.get("lineResults0");
						stops = (List) gwMap0.get("stop");
						for (int i = 0; i < stops.size(); i++) {
							Map<String,Object> stop = (Map<String, Object>) stops.get(i);
							String s = ((Map<String, Object>) stop.get("zdmc")).get("zdmc").toString();
							if(s.contains(zdname)){
								zdid1 = ((Map<String, Object>) stop.get("id")).get("id").toString();
								zdmc2 = s;
								flag = true;
								break;
							}
						}
						// 上行遍历完毕没有找到，就遍历下行
						if(!flag){
							Map<String ,Object> gwMap1 = (Map<String, Object>) Xlinemap0.get("lineResults1");
							stops = (List) gwMap1.get("stop");
							for (int i = 0; i < stops.size(); i++) {
								Map<String,Object> stop = (Map<String, Object>) stops.get(i);
								String s = ((Map<String, Object>) stop.get("zdmc")).get("zdmc").toString();
								if(s.contains(zdname)){
									zdid1 = ((Map<String, Object>) stop.get("id")).get("id").toString();
									zdmc2 = s;
									flag = true;
									break;
								}
							}
							// A match found only in lineResults1 opens the next screen with flag
							// "1" and closes this one. If neither list matches, nothing happens.
							if(flag){
								Intent intent2 = new Intent(Rb3Station_result.this,Realbus4_NowBus.class);
								intent2.putExtra("tag", "two");
								intent2.putExtra("zdid", zdid1);
								intent2.putExtra("zdname", zdmc2);
								intent2.putExtra("flag", "1");
								Bundle bdl = new Bundle();
								bdl.putSerializable("xlentity", entity);
								intent2.putExtras(bdl);
								startActivity(intent2);    
								finish();
							}
						}else{
							// A match found in lineResults0 sends flag "0" and tiaozhuanflag 11,
							// and leaves this screen on the back stack.
							Intent intent2 = new Intent(Rb3Station_result.this,Realbus4_NowBus.class);
							intent2.putExtra("tag", "two");
							intent2.putExtra("zdid", zdid1);
							intent2.putExtra("zdname", zdmc2);
							intent2.putExtra("flag", "0");
							intent2.putExtra("tiaozhuanflag", 11);
							Bundle bdl = new Bundle();
							bdl.putSerializable("xlentity", entity);
							intent2.putExtras(bdl);
							startActivity(intent2);
						}
					} catch (DocumentException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(Context context) {
					super.onError(context);
				}
				@Override
				public void onFail(Context context, int statusCode) {
					super.onFail(context, statusCode);
				}

			});
			netAsntyTask.execute(url);
		}else{
			BaseApplication.showToast(Rb3Station_result.this,"请求失败！");
		}
		
	}
	@Override
	protected void onPause() {
		// The map view has its own lifecycle, so pause, resume and destroy are forwarded to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
