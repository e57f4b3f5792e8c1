/*
 * Shows one bus line on a Baidu map. onCreate reads the line id, direction and selected stop from
 * the launching Intent. Once the base map has loaded, initData fetches the line's road segments
 * and stops as JSON, and setMapData draws the chosen direction as polylines, stop markers and one
 * ViewPager page per stop. The fields direction, index and zdid hold the selected direction, stop
 * position and stop id; marker clicks, page selection and the direction switch button keep them in
 * step. Each selection, and a 30-second timer driven through the handler, fetches either the
 * planned departure for the first stop or live vehicle positions and waiting times for any other
 * stop.
 */
package com.selnelix.palmbusnew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selnelix.adapter.MyPageViewAdapter;
import com.selnelix.entity.LdlyEntity;
import com.selnelix.entity.ZdlyEntity;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.GpsUtil;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.TimeUtil;
import com.selnelix.util.XmltoMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.DocumentException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 以地图方式，显示实时巴士信息
 *
 */

@SuppressLint("NewApi")
public class Realbus4_Map extends Activity implements View.OnClickListener,
		ViewPager.PageTransformer, ViewPager.OnPageChangeListener {
	/**
	 * Progress dialog created by showDialog when the map finishes loading; it is replaced on each
	 * showDialog call and dismissed by hideDialog and onStop.
	 */
	Dialog progressDialog;
	private MapView rb4map_bmapView;
	private ImageButton rb4map_back;
	private Button rb4map_change;
	private TextView rb4map_xlname;
	BaiduMap mBaiduMap;
	Polyline mPolyline;// 折线
	private Timer mTimer_map = null;
	private MyTimerTask mTimerTask_map = null;
	/**
	 * 0 selects the up-direction lists (ldallupList, zdlyup) and 1 the down ones; it is parsed
	 * from the "direction" extra and sent as the direction parameter of both live queries.
	 */
	private int direction = 0;// 上下行
	/**
	 * Position of the selected stop in the current direction's stop list; it is also the ViewPager
	 * page and the tag of that page's view.
	 */
	private int index = 0;// viewpager显示的第一个
	private String xlid;
	/**
	 * Holds the JDZDID of the selected stop and is sent as stopid by getWaitTime; it is updated
	 * wherever index changes.
	 */
	private String zdid;// 需要查询固定站，计划发车时间的站
	/**
	 * Zoom used when centring on the saved location and on the selected stop; the switch button
	 * copies the current map zoom into it so a redraw keeps the user's zoom.
	 */
	float zoomLevel = 14;
	Intent intent;
	private boolean shoucang = false;// 是否收藏
	/**
	 * While true, putBustoMap moves the open vehicle bubble to each refreshed bus.
	 */
	private boolean isshowWindow = false;// 是否显示气泡
	InfoWindow infowindow;
	/**
	 * The single highlight marker drawn over the selected stop by changeZhanpai; clicks on it are
	 * ignored by the marker listener.
	 */
	private Marker mMarkerC;// 当前点击的站点
	/**
	 * Live vehicle markers filled by putBustoMap slots 0, 1 and 2; clicking one opens its bubble
	 * instead of selecting a stop.
	 */
	private Marker mMarkerbus1, mMarkerbus2, mMarkerbus3;// 实时车辆
	/**
	 * Line record from the "xlentity" extra; isOutofdate reads each direction's last-run time from
	 * it.
	 */
	RealbusxlMessageEntity en;

	/**
	 * Start and end stops get their own icons, middle stops use one icon per direction, and
	 * onclickbitmap marks the selected stop.
	 */
	BitmapDescriptor bitmapqd = BitmapDescriptorFactory
			.fromResource(R.drawable.markerqidian);
	BitmapDescriptor bitmapzd = BitmapDescriptorFactory
			.fromResource(R.drawable.markerzhongdian);
	BitmapDescriptor bitmapcommon1 = BitmapDescriptorFactory
			.fromResource(R.drawable.mapiconup);
	BitmapDescriptor bitmapcommon2 = BitmapDescriptorFactory
			.fromResource(R.drawable.mapicondowm);
	BitmapDescriptor onclickbitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.zhanpaired);
	/**
	 * Bus icon, built in onCreate from a drawable scaled to 60x60 pixels by setImage.
	 */
	BitmapDescriptor bitmapbus = null;
	/**
	 * Road segments of the line, split by direction from the SZGJFX field; each segment's geom
	 * text becomes one polyline.
	 */
	ArrayList<LdlyEntity> ldalldownList;
	ArrayList<LdlyEntity> ldallupList;
	/**
	 * One pager view per stop of the drawn direction, in list order, rebuilt by setMapData.
	 */
	List<View> listzd;
	private MyPageViewAdapter adapter;
	/**
	 * Stops of each direction in route order, from the "true" and "false" arrays of the zdly
	 * object.
	 */
	List<ZdlyEntity> zdlyup;
	List<ZdlyEntity> zdlydown;
	ViewPager viewpager;
	/**
	 * Screen width converted from pixels to dp with TimeUtil.px2dip.
	 */
	int screenWidthindex;
	/**
	 * Title view of the most recently inflated bubble.
	 */
	TextView title;

	/**
	 * Bound to the thread that created the activity, so the timer's messages become network calls
	 * started from the main thread. Message 1 refreshes the selected stop: the first stop shows
	 * its planned departure, any other stop its live vehicles. Exceptions are printed and dropped,
	 * so one bad refresh does not stop later ticks.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				try {
					if (index == 0) {
						getDepartTime();
					} else {
						getWaitTime();
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 底图加载完成后的回调接口。
	 */
	BaiduMap.OnMapLoadedCallback loadback = new BaiduMap.OnMapLoadedCallback() {

		// Loading starts only once the base map is ready; setMapData then uses the map view's
		// width and height to fit the stop bounds. If xlid was not set in onCreate, it is read
		// from the "xlid" extra.
		@Override
		public void onMapLoaded() {
			showDialog();
			if (null == xlid || xlid.length() == 0) {
				xlid = intent.getStringExtra("xlid");
				initData(xlid);
			} else {
				initData(xlid);
			}
		}
	};
	/**
	 * Handler for each page's same-line button: opens BusstopLine for the selected stop of the
	 * current direction, passing its name and source coordinates as strings. Nothing starts when
	 * the stop has no name.
	 */
	View.OnClickListener viewpagerclick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			String zdmc = null;
			String lon = null;
			String lat = null;
			if (direction == 0) {
				zdmc = zdlyup.get(index).getZDMC();
				lat = zdlyup.get(index).getSOURCE_LAT();
				lon = zdlyup.get(index).getSOURCE_LON();
			} else {
				zdmc = zdlydown.get(index).getZDMC();
				lat = zdlydown.get(index).getSOURCE_LAT();
				lon = zdlydown.get(index).getSOURCE_LON();
			}
			if (null != zdmc) {
				Intent intent = new Intent(Realbus4_Map.this, BusstopLine.class);
				intent.putExtra("zdname", zdmc);
				intent.putExtra("latitude", lat);
				intent.putExtra("longitude", lon);
				startActivity(intent);
			}
		}
	};

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_realbus4__map);
		// Translucent status bar tinted with the app colour; a failure here is printed and
		// ignored, so the screen still opens.
		try {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.minghuangse);

		} catch (Exception e) {
			e.printStackTrace();
		}
		bitmapbus = BitmapDescriptorFactory.fromBitmap(setImage(this,
				R.drawable.rb4mapbus, 60, 60));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth_pixel = dm.widthPixels;

		screenWidthindex = TimeUtil.px2dip(getApplicationContext(),
				screenWidth_pixel);

		intent = getIntent();

		rb4map_bmapView = (MapView) findViewById(R.id.rb4map_bmapView);
		mBaiduMap = rb4map_bmapView.getMap();
		// Removes the MapView's child at position 2; which view this is depends on the order in
		// which the SDK adds its children.
		rb4map_bmapView.removeViewAt(2);
		// Centres on the location saved in the userdata preferences; both keys default to "0", so
		// the map is not moved until a location has been saved.
		SharedPreferences userdata = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		String lat = userdata.getString("lat", "0");
		String longi = userdata.getString("longi", "0");
		if (!lat.equals("0") && !longi.equals("0")) {
			LatLng cenpt = new LatLng(Double.parseDouble(lat),
					Double.parseDouble(longi));
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(cenpt).zoom(zoomLevel);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(builder.build()));
		}
		// Station markers carry their ZdlyEntity under "ZdlyEntity", and vehicle markers carry
		// "terminal", "lati" and "longi"; the identity checks decide which kind was hit. Returning
		// true consumes the click.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				if (marker != mMarkerC && marker != mMarkerbus1
						&& marker != mMarkerbus2 && marker != mMarkerbus3) {// 如果不是当前点击的站将当前的改为原来样，点击的站改为当前图标
					hideWindowInfo();
					isshowWindow = false;
					// The stop is looked up again by name, so when two stops share a name the
					// first in the list wins; a name at positions 2 and 9 selects 2.
					ZdlyEntity zdlyEntity = (ZdlyEntity) marker.getExtraInfo()
							.get("ZdlyEntity");

					String zdmc = zdlyEntity.getZDMC();
					LatLng point = null;
					if (direction == 0) {
						for (int i = 0; i < zdlyup.size(); i++) {

							ZdlyEntity entity = zdlyup.get(i);
							if (entity.getZDMC().equals(zdmc)) {
								index = i;
								zdid = entity.getJDZDID();
								point = new LatLng(entity.getBd_lat(),
										entity.getBd_lon());
								break;
							}
						}
						// For index 0 on page 0 the departure time is loaded here. Otherwise the
						// pager moves, and onPageSelected then loads the time.
						if (index == 0 && viewpager.getCurrentItem() == 0) {
							getDepartTime();
						} else {
							viewpager.setCurrentItem(index);
						}
						changeZhanpai(point);

					} else {
						for (int i = 0; i < zdlydown.size(); i++) {

							ZdlyEntity entity = zdlydown.get(i);
							if (entity.getZDMC().equals(zdmc)) {
								index = i;
								zdid = entity.getJDZDID();
								point = new LatLng(entity.getBd_lat(),
										entity.getBd_lon());

								break;
							}
						}
						if (index == 0 && viewpager.getCurrentItem() == 0) {
							getDepartTime();
						} else {
							viewpager.setCurrentItem(index);
						}
						changeZhanpai(point);

					}
				} else if (marker == mMarkerbus1 || marker == mMarkerbus2
						|| marker == mMarkerbus3) {
					// Clicking a vehicle shows its terminal text at the stored coordinates, and
					// isshowWindow makes later refreshes move the bubble along with the bus.
					String cardnumber = marker.getExtraInfo().getString(
							"terminal");
					Double lat = marker.getExtraInfo().getDouble("lati");
					Double longi = marker.getExtraInfo().getDouble("longi");

					LatLng ll = new LatLng(lat, longi);
					showWindowInfo(ll, cardnumber);
					isshowWindow = true;
				}
				return true;
			}
		});
		viewpager = (ViewPager) findViewById(R.id.viewPager);
		// Keeps three pages on each side alive; the 20-pixel margin separates adjacent stop pages.
		viewpager.setOffscreenPageLimit(3);
		viewpager.setPageMargin(20);
		viewpager.setOnPageChangeListener(this);

		rb4map_change = (Button) findViewById(R.id.rb4map_change);

		rb4map_back = (ImageButton) findViewById(R.id.rb4map_back);
		rb4map_xlname = (TextView) findViewById(R.id.rb4map_xlname);
		rb4map_back.setOnClickListener(this);
		rb4map_change.setOnClickListener(this);
		String XlName;
		// A favourite entry brings xlid and xlname as extras. Otherwise both come from the
		// xlentity extra, which every entry brings. "direction" must be a numeric string and
		// "isfanxiang" must be present.
		shoucang = intent.getBooleanExtra("shoucang", false);
		en = (RealbusxlMessageEntity) intent
				.getSerializableExtra("xlentity");
		if (shoucang) {
			xlid = intent.getStringExtra("xlid");
			XlName = intent.getStringExtra("xlname");
		} else {
			xlid = en.getXllineid();
			XlName = en.getXllinename();
		}
		direction = Integer.parseInt(intent.getStringExtra("direction"));
		zdid = intent.getStringExtra("zdid");
		// Starting stop position; setMapData moves the pager here once the pages exist.
		index = intent.getIntExtra("zdindex", 0);
		// 反向时不显示切换按钮
		if (intent.getStringExtra("isfanxiang").equals("1")) {

			rb4map_change.setVisibility(View.GONE);
		}

		if (null != XlName) {
			rb4map_xlname.setText(XlName);
		}
		// Data loading waits for loadback. The refresh timer starts here, and onResume restarts
		// it, cancelling this one first.
		mBaiduMap.setOnMapLoadedCallback(loadback);
		StartLockWindowTimer();// 定时刷新，每30秒
		mBaiduMap.setOnMapClickListener(listener);

	}

	/**
	 * 地图单击事件回调函数
	 */
	BaiduMap.OnMapClickListener listener = new BaiduMap.OnMapClickListener() {
		/**
		 * 地图单击事件回调函数
		 * 
		 * @param point
		 *            点击的地理坐标
		 */
		public void onMapClick(LatLng point) {
			Log.e("点击事件", "--------地图点击1----");
			// A tap on an empty part of the map closes the vehicle bubble.
			if (isshowWindow) {
				hideWindowInfo();
				isshowWindow = false;
			}

		}

		/**
		 * 地图内 Poi 单击事件回调函数
		 * 
		 * @param poi
		 *            点击的 poi 信息
		 */
		public void onMapPoiClick(MapPoi poi) {

		}
	};

	/**
	 * 创建自定义气泡界面
	 * 
	 * @param context
	 * @param parent
	 * @param name 气泡显示的文字
	 * @return
	 */
	public View setupView(Context context, ViewGroup parent, String name) {
		// Inflates a new bubble layout without a parent and sets its title to name; the title
		// field then points at this view's TextView.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.balloon_overlay, null);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		title.setText(name);
		return v;
	}

	/**
	 * 在某个坐标显示
	 * 
	 * @param ll
	 */
	private void showWindowInfo(LatLng ll, String name) {
		// The bubble is anchored at ll with a y offset of -30.
		View v = setupView(this, null, name);
		infowindow = new InfoWindow(v, ll, -30);// 设置自定义弹出框
		mBaiduMap.showInfoWindow(infowindow);
	}

	/**
	 * Hides only when a bubble was created and is flagged as shown; callers reset isshowWindow
	 * afterwards.
	 */
	private void hideWindowInfo() {
		if (infowindow != null && isshowWindow) {
			mBaiduMap.hideInfoWindow();
		}
	}

	/**
	 * 定时刷新的定时器
	 */
	public void StartLockWindowTimer() {
		// A cancelled Timer cannot be scheduled again, so both old objects are cancelled and new
		// ones built. Without the cancel, a second call would leave two timers posting refreshes.
		if (mTimer_map != null) {
			mTimer_map.cancel();
		}
		if (mTimerTask_map != null) {
			mTimerTask_map.cancel();
		}
		mTimer_map = new Timer();
		mTimerTask_map = new MyTimerTask();
		// First tick after 30 s, then every 30 s.
		mTimer_map.schedule(mTimerTask_map, 30000, 30000);
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only posts message 1 and leaves the
			// work to handler.
			Message m = new Message();
			m.what = 1;
			handler.sendMessage(m);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The loading dialog is dismissed when the screen stops being visible.
		if (null != progressDialog) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	private void initData(String lineid) {

		// Fetches the line's segments and stops, rebuilds the four lists from scratch and draws
		// the map. On a parse error, network error or failure, only the loading dialog is hidden
		// and the map stays empty.
		new MyNetAsntyTask(getApplicationContext(), new MyNetAsntyTask.MyNet() {

			@Override
			public void onSuccess(Context context, String result) {
				JSONObject root;
				try {

					root = new JSONObject(result);
					// Segments are read with org.json; the stop object is parsed again with Gson
					// so that each stop maps directly onto ZdlyEntity.
					JSONArray ldlyjson = (JSONArray) root.get("ldly");
					JsonParser parse = new JsonParser();
					JsonObject json = parse.parse(result).getAsJsonObject();
					JsonObject zdlyjson = json.getAsJsonObject("zdly");
					// Up stops sit under the key "true", down stops under "false".
					JsonArray zdlyjsonup = zdlyjson
							.getAsJsonArray("true");
					JsonArray zdlyjsondown = zdlyjson
							.getAsJsonArray("false");
					Gson gson = new Gson();
					LdlyEntity ldEntity;
					ldallupList = new ArrayList<LdlyEntity>();
					ldalldownList = new ArrayList<LdlyEntity>();
					zdlyup = new ArrayList<ZdlyEntity>();
					zdlydown = new ArrayList<ZdlyEntity>();
					for (int i = 0; i < ldlyjson.length(); i++) {

						ldEntity = new LdlyEntity();
						String fangxiang = ldlyjson.getJSONObject(i).getString("SZGJFX");
						ldEntity.setSZGJFX(fangxiang);
						ldEntity.setXLMC(ldlyjson.getJSONObject(i).getString(
								"XLMC"));

						ldEntity.setLDSXH(ldlyjson.getJSONObject(i).getString(
								"LDSXH"));
						ldEntity.setSSXL(ldlyjson.getJSONObject(i).getString(
								"SSXL"));
						ldEntity.setXLBH(ldlyjson.getJSONObject(i).getString(
								"XLBH"));

						ldEntity.setGeom(ldlyjson.getJSONObject(i).getString(
								"geom"));
						ldEntity.setMC(ldlyjson.getJSONObject(i)
								.getString("MC"));
						ldEntity.setBZ(ldlyjson.getJSONObject(i).getString(
								"BZ"));
						ldEntity.setLDBH(ldlyjson.getJSONObject(i).getString(
								"LDBH"));
						// A segment with any other SZGJFX value is parsed but drawn in neither
						// direction.
						if (fangxiang.equals("0")) {// Up为0
							ldallupList.add(ldEntity);

						} else if (fangxiang.equals("1")) {// DOWN为1
							ldalldownList.add(ldEntity);
						}

					}

					for (JsonElement zd : zdlyjsonup) {

						ZdlyEntity rb4xlzdEntity = gson.fromJson(zd,
								new TypeToken<ZdlyEntity>() {
								}.getType());
						zdlyup.add(rb4xlzdEntity);
					}

					for (JsonElement zd : zdlyjsondown) {

						ZdlyEntity rb4xlzdEntity = gson.fromJson(zd,
								new TypeToken<ZdlyEntity>() {
								}.getType());
						zdlydown.add(rb4xlzdEntity);
					}
					// Drawing starts only after both directions are parsed, because setMapData and
					// the direction switch read all four lists.
					setMapData();
				} catch (Exception e) {

					e.printStackTrace();
					hideDialog();
				}

			}

			@Override
			public void onError(Context context) {
				hideDialog();
				super.onError(context);
			}

			@Override
			public void onFail(Context context, int code) {
				hideDialog();
				super.onFail(context, code);
			}

		}).execute(
				BaseApplication.REALBUS_URL + "getAllLdly?my=aa&t=bb"
						+ "&lineid=" + lineid);
	}

	/**
	 * 地图切换
	 */
	private void setMapDataexchange() {

		// 当前是上行则转成下行
		if (direction == 0) {
			// Keeps the user at the same stop across directions by matching names. If up stop "X"
			// at index 3 is found at index 7 of the down list, 7 is selected. If no down stop has
			// that name, the last loop pass falls back to index 0. An empty target list leaves
			// direction unchanged.
			String zdmc = zdlyup.get(index).getZDMC();
			for (int i = 0; i < zdlydown.size(); i++) {

				ZdlyEntity entity = zdlydown.get(i);
				if (entity.getZDMC().equals(zdmc)) {
					index = i;
					zdid = entity.getJDZDID();
					direction = 1;
					setMapData();
					return;

				} else if (i == zdlydown.size() - 1) {
					index = 0;
					zdid = zdlydown.get(0).getJDZDID();
					direction = 1;
					setMapData();
					return;
				}

			}
		} else {// 反之
			// Same search in the other direction, from the down list into the up list.
			String zdmc = zdlydown.get(index).getZDMC();
			for (int i = 0; i < zdlyup.size(); i++) {

				ZdlyEntity entity = zdlyup.get(i);
				if (entity.getZDMC().equals(zdmc)) {
					index = i;
					zdid = entity.getJDZDID();
					direction = 0;
					setMapData();
					break;
				}else if (i == zdlyup.size() - 1) {
					index = 0;
					zdid = zdlyup.get(0).getJDZDID();
					direction = 0;
					setMapData();
					break;
				}
			}
		}

	}

	private void setMapData() {
		// Clears the old pages and every map overlay, including the previous highlight and bus
		// markers, before drawing the current direction.
		if (null != viewpager) {
			viewpager.removeAllViews();
		}
		mBaiduMap.clear();
		listzd = new ArrayList<View>();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLngBounds bounds;
		if (direction == 0) {// 当前为上行，加载上行图
			if (ldallupList.size() != 0) {
				for (int i = 0; i < ldallupList.size(); i++) {

					// geom is read as WKT-style text. The coordinates between the first "(" and
					// the first ")" are split on "," into points, and each point is split on a
					// space into longitude, then latitude. "LINESTRING(120.1 30.2,120.3 30.4)"
					// gives LatLng(30.2,120.1) and LatLng(30.4,120.3).
					String wkt = ldallupList.get(i).getGeom();
					int start = wkt.indexOf("(") + 1;
					int end = wkt.indexOf(")");

					String resultpoint = wkt.substring(start, end);

					String[] newpoint = resultpoint.split(",");

					List<LatLng> points = new ArrayList<LatLng>();
					for (int j = 0; j < newpoint.length; j++) {
						String[] newpoint2 = newpoint[j].split(" ");

						LatLng point = new LatLng(Double.parseDouble(newpoint2[1]),
								Double.parseDouble(newpoint2[0]));
						points.add(point);
					}
					// 创建一条线
					OverlayOptions mPolylineOptions = new PolylineOptions().width(15)
							.points(points).color(0xAA30AB8F);
					// Each segment is its own polyline; mPolyline keeps only the last one added.
					mPolyline = (Polyline) mBaiduMap.addOverlay(mPolylineOptions);

				}

				// Stop markers and pages are built only when this direction has at least one
				// segment.
				for (int i = 0; i < zdlyup.size(); i++) {

					ZdlyEntity entity = zdlyup.get(i);
					// Every stop widens the bounds used below to frame the whole direction.
					LatLng point = new LatLng(entity.getBd_lat(),
							entity.getBd_lon());
					// 将站的坐标加入边界
					builder = builder.include(point);
					MarkerOptions option;

					Bundle bundle;
					Marker marker;
					// Index 0 gets the start icon and the last index the end icon; a one-stop list
					// gets the start icon. Each marker keeps its entity for the click listener.
					if (i == 0) {
						option = new MarkerOptions().position(point)
								.icon(bitmapqd).zIndex(0).period(10);
						marker = (Marker) mBaiduMap.addOverlay(option);
						bundle = new Bundle();
						bundle.putSerializable("ZdlyEntity", entity);
						marker.setExtraInfo(bundle);
					} else if (i == zdlyup.size() - 1) {
						option = new MarkerOptions().position(point)
								.icon(bitmapzd).zIndex(0).period(10);
						marker = (Marker) mBaiduMap.addOverlay(option);
						bundle = new Bundle();
						bundle.putSerializable("ZdlyEntity", entity);
						marker.setExtraInfo(bundle);
					} else {
						option = new MarkerOptions().position(point)
								.icon(bitmapcommon1).zIndex(0).period(10);
						marker = (Marker) mBaiduMap.addOverlay(option);
						bundle = new Bundle();
						bundle.putSerializable("ZdlyEntity", entity);
						marker.setExtraInfo(bundle);
					}
					// The page tag is the stop's position, which getChangeZdView uses to find the
					// page.
					listzd.add(getZdView(entity, i));

				}

			}

			// The highlight goes on the selected stop; the camera first frames all stops, then
			// animates to that stop at zoomLevel.
			hideDialog();
			Double lat = zdlyup.get(index).getBd_lat();
			Double lon = zdlyup.get(index).getBd_lon();
			LatLng point = new LatLng(lat, lon);
			changeZhanpai(point);
			bounds = builder.build();
			// 创建指定显示区域的更新
			MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngBounds(bounds,
					rb4map_bmapView.getWidth(), rb4map_bmapView.getHeight());

			mBaiduMap.animateMapStatus(mu);
			MapStatusUpdate u = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().target(point)
							.zoom(zoomLevel).build());
			mBaiduMap.animateMapStatus(u);

		} else if (direction == 1) {// 当前为下行，加载下行图

			if (ldalldownList.size() != 0) {
				for (int i = 0; i < ldalldownList.size(); i++) {

					String wkt = ldalldownList.get(i).getGeom();
					int start = wkt.indexOf("(") + 1;
					int end = wkt.indexOf(")");

					String resultpoint = wkt.substring(start, end);

					String[] newpoint = resultpoint.split(",");

					List<LatLng> points = new ArrayList<LatLng>();
					for (int j = 0; j < newpoint.length; j++) {
						String[] newpoint2 = newpoint[j].split(" ");

						LatLng point = new LatLng(Double.parseDouble(newpoint2[1]),
								Double.parseDouble(newpoint2[0]));
						points.add(point);
					}
					OverlayOptions mPolylineOptions = new PolylineOptions().width(15)
							.points(points).color(0xAAF15A4A);
					mPolyline = (Polyline) mBaiduMap.addOverlay(mPolylineOptions);

				}

				for (int i = 0; i < zdlydown.size(); i++) {

					ZdlyEntity entity = zdlydown.get(i);
					LatLng point = new LatLng(entity.getBd_lat(),
							entity.getBd_lon());
					// 将站的坐标加入边界
					builder = builder.include(point);
					MarkerOptions option;

					Bundle bundle;
					Marker marker;
					if (i == 0) {
						option = new MarkerOptions().position(point)
								.icon(bitmapqd).zIndex(0).period(10);
						marker = (Marker) mBaiduMap.addOverlay(option);
						bundle = new Bundle();
						bundle.putSerializable("ZdlyEntity", entity);
						marker.setExtraInfo(bundle);
					} else if (i == zdlydown.size() - 1) {
						option = new MarkerOptions().position(point)
								.icon(bitmapzd).zIndex(0).period(10);
						marker = (Marker) mBaiduMap.addOverlay(option);
						bundle = new Bundle();
						bundle.putSerializable("ZdlyEntity", entity);
						marker.setExtraInfo(bundle);
					} else {
						option = new MarkerOptions().position(point)
								.icon(bitmapcommon2).zIndex(0).period(10);
						marker = (Marker) mBaiduMap.addOverlay(option);
						bundle = new Bundle();
						bundle.putSerializable("ZdlyEntity", entity);
						marker.setExtraInfo(bundle);
					}

					listzd.add(getZdView(entity, i));

				}
			}

			// Same steps for the down direction, with its own segment colour and middle-stop icon.
			Double lat = zdlydown.get(index).getBd_lat();
			Double lon = zdlydown.get(index).getBd_lon();
			LatLng point = new LatLng(lat, lon);
			changeZhanpai(point);
			bounds = builder.build();
			// 创建指定显示区域的更新
			MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngBounds(bounds,
					rb4map_bmapView.getWidth(), rb4map_bmapView.getHeight());

			mBaiduMap.animateMapStatus(mu);
			MapStatusUpdate u = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().target(point)
							.zoom(zoomLevel).build());
			mBaiduMap.animateMapStatus(u);

		}

		// A new adapter is built on each redraw; moving the pager to a page other than the current
		// one fires onPageSelected, which loads that stop's times.
		adapter = new MyPageViewAdapter(Realbus4_Map.this, listzd);

		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(index);
		// Page 0 is loaded here directly, with zdid reset to the first stop's id.
		if (index == 0) {
			if (direction == 0) {
				zdid = zdlyup.get(index).getJDZDID();
			} else {
				zdid = zdlydown.get(index).getJDZDID();
			}
			getDepartTime();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		// Sets or clears the translucent status bar flag in the window attributes.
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

	@SuppressLint("NewApi")
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.rb4map_back:
			Realbus4_Map.this.finish();

			break;
		case R.id.rb4map_change:

			try {
				// The current zoom is saved first so the redrawn direction keeps it; a failed
				// switch is only printed.
				zoomLevel = mBaiduMap.getMapStatus().zoom;
				setMapDataexchange();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	public View getZdView(ZdlyEntity entity, int tag) {

		// One page per stop: the stop name, a same-line button handled by viewpagerclick, and the
		// stop position as its tag (a boxed Integer).
		View view = View.inflate(this, R.layout.rb4viewpager, null);

		TextView vpzdname = (TextView) view.findViewById(R.id.vp_zdname);

		vpzdname.setText(entity.getZDMC());

		Button samexl = (Button) view.findViewById(R.id.vp_samexl);
		samexl.setOnClickListener(viewpagerclick);
		view.setTag(tag);
		return view;
	}

	/**
	 * 查询后改变viewpager的内容
	 * 
	 * @param time 状态文字
	 * @param longtime 时间
	 * @param index 页面的tag
	 */
	public void getChangeZdView(String time, String longtime, int index) {

		// findViewWithTag matches the boxed index by equals, so the page built for that position
		// is found. The text is replaced only when time is non-empty, as "status  time", for
		// example "计划发车  06:30".
		View view = viewpager.findViewWithTag(index);
		TextView needzd = (TextView) view.findViewById(R.id.vp_needzd);

		if (null != time && time.length() != 0) {
			needzd.setText(time + "  " + longtime);
		}

	}

	/**
	 * 将文件写入txt
	 * 
	 * @param fileContent
	 *            文件内容
	 * @param FilePath
	 *            文件路径
	 * @param txtName
	 *            文件名
	 */
	public static void writeTxtToFile(String fileContent, String FilePath,
			String txtName) {
		// Appends one line per call: a yyyy-MM-dd HH:mm:ss timestamp, three spaces, the content
		// and CRLF. A missing file is created together with its parent folders. Seeking to the
		// file length makes the write an append, and mode "rwd" writes content synchronously.
		// Errors are logged, not thrown.
		String filename = FilePath + txtName;

		// 每次写入时，都换行写
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = sdf.format(new Date());
		String info = timestamp + "   " + fileContent;

		String strContent = info + "\r\n";
		try {
			File file = new File(filename);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			raf.seek(file.length());
			raf.write(strContent.getBytes());
			raf.close();
		} catch (Exception e) {
			Log.e("TestFile", "Error on write File:" + e);
		}
	}

	@Override
	public void transformPage(View arg0, float arg1) {

		// Offsets in [-1, 1) rotate around the left edge by 35*(1-offset) degrees: 0 gives 35, and
		// 0.5 gives 17.5. Offsets in (1, 3] rotate around the right edge by -35*(offset-1): 2
		// gives -35. Within 0.1 of 1, the rotation is reset to 0.
		if (arg1 < 1 && arg1 >= -1) { // 通过传进来的页面偏移量arg1 即可自定义动画，
			arg0.setPivotX(0);
			arg0.setRotationY(35 * (1 - arg1));
		}
		if (arg1 > 1 && arg1 <= 3) {
			arg0.setPivotX(arg0.getWidth());
			arg0.setRotationY(-35 * (arg1 - 1));
		}
		if ((Math.abs(arg1 - 1) < 0.1)) {
			arg0.setRotationY(0);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		// Paging to a stop selects it everywhere: index, zdid and the highlight follow the page.
		// The first stop then loads its departure time, and other stops load their live vehicles.
		index = position;
		if (direction == 0) {

			zdid = zdlyup.get(position).getJDZDID();
			Double lat = zdlyup.get(index).getBd_lat();
			Double lon = zdlyup.get(index).getBd_lon();
			changeZhanpai(new LatLng(lat, lon));
		} else {
			zdid = zdlydown.get(position).getJDZDID();
			Double lat = zdlydown.get(index).getBd_lat();
			Double lon = zdlydown.get(index).getBd_lon();
			changeZhanpai(new LatLng(lat, lon));
		}
		if (index == 0) {
			getDepartTime();
		} else {
			getWaitTime();
		}

	}

	public void changeZhanpai(LatLng point) {
		// Only one highlight exists; the previous marker is removed before the new one is added.
		if (mMarkerC != null) {
			mMarkerC.remove();
		}
		OverlayOptions option = new MarkerOptions().position(point)
				.icon(onclickbitmap).zIndex(0).period(10);
		mMarkerC = (Marker) mBaiduMap.addOverlay(option);
	}

	/**
	 * 获取到站点的计划发车时间
	 */
	public void getDepartTime() {

		// Asks getdispatchScreen for the line and direction. The XML result becomes a map, and the
		// first entry of result.car gives the planned time. With no car entries, isOutofdate
		// chooses between "service over today" (-1) and "waiting to depart". The finally block
		// removes all three vehicle markers, since this view shows no live vehicles.
		new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {
			@Override
			public void onSuccess(Context context, String result) {
				hideDialog();
				try {
					// 采用xml解析方式进行解析返回结果
					Map<String, Object> map = XmltoMap.xml2map(result.toString());

					// 获取车辆集合
					Map<String, Object> cars = (Map<String, Object>) map
							.get("result");
					List<Map<String, Map<String, String>>> car = (List<Map<String, Map<String, String>>>) cars.get("car");
					if (car != null && car.size() != 0) {
						// 获取对象集合中键值对
						String departTime = car.get(0).get("time").get("time")
								.toString();

						getChangeZdView("计划发车", departTime, index);
					} else {

						int data = isOutofdate(direction);
						if (data == -1) {
							getChangeZdView("今日运营结束", "", index);
						} else {
							getChangeZdView("等待发车", "", index);
						}

					}

				} catch (DocumentException e) {
					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();
				} finally {
					if (null != mMarkerbus1) {
						mMarkerbus1.remove();
					}
					if (null != mMarkerbus2) {
						mMarkerbus2.remove();
					}
					if (null != mMarkerbus3) {
						mMarkerbus3.remove();
					}

				}
			}

			@Override
			public void onError(Context context) {
				// On error or failure, the dialog is hidden and the vehicle markers are removed,
				// as on success.
				hideDialog();
				if (null != mMarkerbus1) {
					mMarkerbus1.remove();
				}
				if (null != mMarkerbus2) {
					mMarkerbus2.remove();
				}
				if (null != mMarkerbus3) {
					mMarkerbus3.remove();
				}
				super.onError(context);
			}

			@Override
			public void onFail(Context context, int errcode) {
				hideDialog();
				if (null != mMarkerbus1) {
					mMarkerbus1.remove();
				}
				if (null != mMarkerbus2) {
					mMarkerbus2.remove();
				}
				if (null != mMarkerbus3) {
					mMarkerbus3.remove();
				}
				super.onFail(context, errcode);
			}

		}).execute(BaseApplication.REALBUS_URL  + "getdispatchScreen"
				+ "?my=aa&t=bb", "direction", String.valueOf(direction),
				"lineid", xlid);

	}

	/**
	 * Asks carMonitor for vehicles heading to stop zdid and shows up to three of them; the page
	 * shows the first one's stops left and waiting time.
	 */
	public void getWaitTime() {

		new MyNetAsntyTask(getApplicationContext(), new MyNetAsntyTask.MyNet() {

			@Override
			public void onSuccess(Context context, String result) {
				hideDialog();
				try {
					// 采用xml解析方式进行解析返回结果
					Map<String, Object> map = XmltoMap.xml2map(result.toString());

					// 统计车辆数
					int length = getCount(String.valueOf(map));

					// The vehicle count is inferred from how often "time" occurs in the map's text
					// form; each car's time is nested as time inside time, so one car gives 2. A
					// count of 0 falls back to the departure view, 2 reads a single map under
					// result.cars, and any other count reads a list under result.car.
					if (length == 0) {
						getDepartTime();
					} else if (length == 2) {
						if (null != mMarkerbus2) {
							mMarkerbus2.remove();
						}
						if (null != mMarkerbus3) {
							mMarkerbus3.remove();
						}
						Map<String, Map<String, String>> car = (Map<String, Map<String, String>>) ((Map<String, Object>) map
								.get("result")).get("cars");

						String lat = car.get("lat").get("lat").toString();
						String lon = car.get("lon").get("lon").toString();
						String terminal = car.get("terminal").get("terminal")
								.toString();

						putBustoMap(lat, lon, 0, terminal);

						String betweenstation = car.get("stopdis")
								.get("stopdis").toString();
						// A stop distance of 0 is shown as 1 stop.
						if (Integer.parseInt(betweenstation) == 0) {
							betweenstation = "1";
						}

						String wattime = car.get("time").get("time")
								.toString();
						// Digit-only seconds become whole minutes rounded down, so 150 gives
						// "2分钟"; values under 60 show "即将到站", and other text is shown as is.
						if (isNumeric(wattime)) {
							if (Integer.parseInt(wattime) < 60) {
								wattime = "即将到站";
							} else {
								wattime = (int) Math.floor(Integer
										.parseInt(wattime) / 60)
										+ "分钟";
							}
						}
						getChangeZdView("还有" + betweenstation + "站", wattime,
								index);

					} else {

						List<Map<String, Map<String, String>>> carlist = (List<Map<String, Map<String, String>>>) ((Map<String, Object>) map
								.get("result")).get("car");
						// With two cars, the third marker is removed; car i goes to slot i, and
						// only car 0 updates the page.
						if (carlist.size() == 2) {
							if (null != mMarkerbus3) {
								mMarkerbus3.remove();
							}

						}
						for (int i = 0; i < carlist.size(); i++) {
							Map<String, Map<String, String>> car = carlist.get(i);

							String lat = car.get("lat").get("lat").toString();
							String lon = car.get("lon").get("lon").toString();
							String terminal = car.get("terminal")
									.get("terminal").toString();
							putBustoMap(lat, lon, i, terminal);
							if (i == 0) {
								String betweenstation = car.get("stopdis")
										.get("stopdis").toString();
								if (Integer.parseInt(betweenstation) == 0) {
									betweenstation = "1";
								}
								String wattime = car.get("time").get("time")
										.toString();
								if (isNumeric(wattime)) {
									if (Integer.parseInt(wattime) < 60) {
										wattime = "即将到站";
									} else {
										wattime = (int) Math.floor(Integer
												.parseInt(wattime) / 60)
												+ "分钟";
									}
								}
								getChangeZdView("还有" + betweenstation + "站",
										wattime, index);
							}
						}

					}
				} catch (DocumentException e) {
					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onError(Context context) {
				hideDialog();
				super.onError(context);
			}

			@Override
			public void onFail(Context context, int errcode) {
				hideDialog();
				// A failure with this code also shows a network error toast.
				if (errcode == 456789) {
					Toast.makeText(Realbus4_Map.this, "网络异常！", Toast.LENGTH_SHORT)
							.show();
				}
				super.onFail(context, errcode);
			}

		}).execute(BaseApplication.REALBUS_URL  + "carMonitor"
				+ "?my=aa&t=bb", "direction", String.valueOf(direction),
				"lineid", xlid, "stopid", zdid);

	}

	/**
	 * Counts non-overlapping occurrences of "time", moving 4 characters past each hit;
	 * "{time={time=120}}" gives 2.
	 */
	public static int getCount(String str) {
		int count = 0;
		// 指定从字符串的某个位置开始检索
		int index = 0;
		while (-1 != (index = str.indexOf("time", index))) {
			count++;
			index = index + 4;
		}
		return count;
	}

	/**
	 * True when the whole string matches digits only; a sign or decimal point fails.
	 */
	public boolean isNumeric(String str) {

		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		}
		return false;
	}

	// 显示公交车实时信息以及气泡
	private void putBustoMap(String lat, String lon, int finalI,
			String terminal) {

		// Converts the reported coordinates with GpsUtil.gps84_To_bd09 and reads index 0 as
		// latitude and index 1 as longitude for the marker.
		double locations[] = GpsUtil.gps84_To_bd09(Double.parseDouble(lat),
				Double.parseDouble(lon));

		LatLng bdPoint = new LatLng(locations[0], locations[1]);

		MarkerOptions marker = new MarkerOptions().position(bdPoint)
				.icon(bitmapbus).zIndex(0).period(20);

		// An open bubble is redrawn at each refreshed bus, so with several buses it ends up at the
		// last one placed.
		if (isshowWindow) {
			showWindowInfo(bdPoint, terminal);
		}
		Log.e("ATG", "---------------" + terminal);

		// Slot 0, 1 or 2 replaces the matching marker and stores the terminal and converted
		// coordinates for the click listener; any other slot adds nothing.
		if (finalI == 0) {

			if (null != mMarkerbus1) {
				mMarkerbus1.remove();
			}

			mMarkerbus1 = (Marker) mBaiduMap.addOverlay(marker);
			Bundle bundle = new Bundle();
			bundle.putSerializable("terminal", terminal);// 气泡名字
			bundle.putSerializable("lati", locations[0]);
			bundle.putSerializable("longi", locations[1]);

			mMarkerbus1.setExtraInfo(bundle);

		} else if (finalI == 1) {

			if (null != mMarkerbus2) {
				mMarkerbus2.remove();
			}

			mMarkerbus2 = (Marker) mBaiduMap.addOverlay(marker);
			Bundle bundle = new Bundle();
			bundle.putSerializable("terminal", terminal);// 气泡名字
			bundle.putSerializable("lati", locations[0]);
			bundle.putSerializable("longi", locations[1]);

			mMarkerbus2.setExtraInfo(bundle);
		} else if (finalI == 2) {

			if (null != mMarkerbus3) {
				mMarkerbus3.remove();
			}

			mMarkerbus3 = (Marker) mBaiduMap.addOverlay(marker);
			Bundle bundle = new Bundle();
			bundle.putSerializable("terminal", terminal);// 气泡名字
			bundle.putSerializable("lati", locations[0]);
			bundle.putSerializable("longi", locations[1]);

			mMarkerbus3.setExtraInfo(bundle);
		}

	}

	private void setPopupTipsInfo(Marker marker) {

		// Reverse-geocodes the marker position and shows the address on a Button bubble with a y
		// offset of -47 that hides when tapped. addr is a one-element array so that the anonymous
		// listener can write to it.
		LatLng latLng = marker.getPosition();
		final String[] addr = new String[1];
		GeoCoder mGeoCoder = GeoCoder.newInstance();

		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(latLng);
		mGeoCoder.reverseGeoCode(option);

		mGeoCoder
				.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult arg0) {

						addr[0] = arg0.getAddress();
						Button location = new Button(getApplicationContext());
						location.setText(addr[0]);// 设置气泡的内容
						InfoWindow mInfoWindow1 = new InfoWindow(
								BitmapDescriptorFactory.fromView(location),
								latLng, -47, new InfoWindow.OnInfoWindowClickListener() {
									@Override
									public void onInfoWindowClick() {

										mBaiduMap.hideInfoWindow();

									}

								});

						mBaiduMap.showInfoWindow(mInfoWindow1);

					}

					@Override
					public void onGetGeoCodeResult(GeoCodeResult arg0) {

					}
				});

	}

	public Bitmap setImage(Context context, int resId, int w, int h) {

		Bitmap BitmapOrg = BitmapFactory.decodeResource(
				context.getResources(), resId);
		// Scales by separate x and y factors to exactly w by h with filtering on; a 120x90 source
		// scaled to 60x60 uses 0.5 and about 0.667.
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();

		// 缩放图片的尺寸
		float scaleWidth = (float) w / width;
		float scaleHeight = (float) h / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 产生缩放后的Bitmap对象
		return Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);

	}

	@Override
	protected void onDestroy() {
		// Both timer objects are cancelled before the MapView is destroyed, so no refresh runs
		// afterwards.
		if (mTimer_map != null) {
			mTimer_map.cancel();
		}

		if (mTimerTask_map != null) {
			mTimerTask_map.cancel();
		}
		rb4map_bmapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// Refreshing stops while the screen is paused; onResume builds a new timer.
		if (mTimer_map != null) {
			mTimer_map.cancel();
		}

		if (mTimerTask_map != null) {
			mTimerTask_map.cancel();
		}

		rb4map_bmapView.onPause();
		super.onPause();

	}

	@Override
	protected void onResume() {
		// A new timer is needed because the one cancelled in onPause cannot be rescheduled.
		StartLockWindowTimer();// 定时刷新实时车辆

		rb4map_bmapView.onResume();
		super.onResume();
	}

	public void showDialog() {

		// Each call creates a new dialog and overwrites the field, so hideDialog dismisses only
		// the latest one.
		progressDialog = new Dialog(this, R.style.new_circle_progress);
		progressDialog.setContentView(R.layout.progressbar);
		progressDialog.show();
	}

	public void hideDialog() {
		// Does nothing when no dialog exists or it is already hidden.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	// 1 末班时间未到，-1 已过末班时间，0 时间相同或无法解析
	public int isOutofdate(int direction) {
		// Compares the direction's last-run time from en (Sxtime2 for up, Xxtime2 for down) with
		// the current HH:mm. A last time of "22:30" returns -1 at "23:00" and 1 at "21:00". A
		// direction other than 0 or 1, or text that does not parse, ends in 0.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// 获取当前时间
		String timeString = sdf.format(new Date());
		String lasttime = null;

		if (direction == 0) {
			lasttime = en.getSxtime2();
		} else if (direction == 1) {
			lasttime = en.getXxtime2();
		}

		try {
			Date startDate = sdf.parse(lasttime);
			Date endDate = sdf.parse(timeString);
			if (startDate.getTime() > endDate.getTime()) {
				return 1;
			}
			if (startDate.getTime() < endDate.getTime()) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

}
