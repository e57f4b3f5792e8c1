/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling activity as a
 * Rb2dingweiEntity result. Once the map loads it shows the place saved in the userdata preferences
 * and preselects it. Each tap on the map or on a POI starts a reverse-geocode lookup, and its
 * callback fills the shared fields nowplace, city, address, latitude and longitude and moves the
 * marker. The OK button packs those fields into the result, with a result code chosen from the
 * addflag extra. One of those two callbacks must set the fields before OK succeeds.
 */
package com.selnelix.palmbusnew;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selnelix.entity.Rb2dingweiEntity;
import com.selnelix.util.BaseApplication;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.List;

/**
 * 手动控件页面管理
 */
public class MapControl extends Activity  implements View.OnClickListener{

	/**
	 * Preferences file "userdata", read once the map has loaded to get the saved place (lat,
	 * longi, addr, city).
	 */
	SharedPreferences pref;
	
	private MapView mapView;
	private BaiduMap baiduMap;
	private TextView c_ok; //完成
	private ImageButton c_back;  //返回
	
	private InfoWindow mInfoWindow;
	/**
	 * Display name of the chosen place. OK refuses to return a result while it is null, so it also
	 * acts as the "has a selection" flag.
	 */
	private String nowplace = null;  //默认未选
	/**
	 * Coordinates returned with the result. They are set from the tap, and the reverse-geocode
	 * callback may then replace them with a POI's location.
	 */
	private double longitude;
	private double latitude;
	private String city;
	/**
	 * Value of the addflag extra, which decides the result code passed to setResult in onClick.
	 */
	private String lastflag= null ;  
	private String address ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map_control);
		try {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true); 
			tintManager.setStatusBarTintResource(R.color.minghuangse);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	
	
		   //设置提示引导
		SharedPreferences preferences = MapControl.this.getSharedPreferences("usermapcontrol", MapControl.MODE_PRIVATE);  
	    boolean isFirstRun = preferences.getBoolean("FIRST", true);  
	    if (isFirstRun) {  
	        //第一次
	        preferences.edit().putBoolean("FIRST", false).commit();  
	        BaseApplication.showToast(MapControl.this, "点击地图选择位置");
	    }
		
		pref = getSharedPreferences("userdata", MODE_PRIVATE);
		mapView = (MapView) findViewById(R.id.c_bmapView);  //地图
		baiduMap = mapView.getMap();
		// Initial zoom before the saved place is shown; onMapLoaded later zooms to 17.
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
		
	    baiduMap.setOnMapLoadedCallback(MapOKback);
	    
	    //地图被人点击
	    baiduMap.setOnMapClickListener(new  BaiduMap.OnMapClickListener() {
			
			@Override
			public void onMapPoiClick(MapPoi poi) {
				getInfoFromLAL(poi.getPosition());  //获取信息在地图上显示
			}
			
			@Override
			public void onMapClick(LatLng point) {
				getInfoFromLAL(point);  //获取信息在地图上显示
				
			}
		});
	    
	    
		c_ok = (TextView) findViewById(R.id.c_ok);  //确定
		c_back = (ImageButton) findViewById(R.id.c_back);  //返回	
		
		
		c_ok.setOnClickListener(this);
		c_back.setOnClickListener(this);
		
		Intent it = getIntent();
		// Null when the caller passed no addflag extra.
		lastflag = it.getStringExtra("addflag");
	}
	
	/**
	 * 组合查询结果放回去
	 */
	private void getInfoFromLAL(LatLng pointF) {
		longitude = pointF.longitude;  //放到全局
		latitude = pointF.latitude;
		// A new GeoCoder is created for each tap, so each listener closes over its own pointF.
		GeoCoder mSearch = GeoCoder.newInstance();  
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() { 
		    //处理 poi结果（不请求的话无结果）
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			    if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR ){
			    	
			    }
			}
		    //处理反查结果（不请求的话无结果）
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR ) {
		    		double longitude = pointF.longitude;
		    		double latitude = pointF.latitude;
		    		// A zero coordinate means the tap point is unusable. The first POI with a
		    		// non-empty name, address and city and a non-zero location is taken instead,
		    		// and its location replaces the tap.
		    		if(longitude == 0.0 || latitude == 0.0){
		    			
						List<PoiInfo>poiList=result.getPoiList();
						if(poiList!=null&&poiList.size()!=0){
							
							for (int i = 0; i < poiList.size(); i++) {
								PoiInfo info=poiList.get(i);
								String name = info.name;
								String addre = info.address;
								LatLng locationLNg = info.location;
								String city2 = info.city;
								if (name != null && addre != null && city2 != null && name.length() != 0 && city2.length() != 0 && addre.length() != 0 
										&& locationLNg != null && locationLNg.latitude != 0 && locationLNg.longitude != 0) {
									nowplace = name;
									city = city2;
									address = addre;
									MapControl.this.longitude = locationLNg.longitude;  //放到全局
									MapControl.this.latitude = locationLNg.latitude;
									break;
								}
							}
						}
		    	    }else{
						// Otherwise the tap point is kept, and only the name, city and address
						// come from the first POI with a non-empty name and address. If no POI
						// qualifies, nowplace, city and address keep their earlier values.
						MapControl.this.longitude = longitude;
						MapControl.this.latitude = latitude;

						List<PoiInfo>poiList=result.getPoiList();
						if(poiList!=null&&poiList.size()!=0){
							
							for (int i = 0; i < poiList.size(); i++) {
								PoiInfo info=poiList.get(i);
								String name = info.name;
								String addr = info.address;
								if (name != null && addr != null && name.length() != 0 && addr.length() != 0) {
									nowplace = name;
									city = info.city;
									address = addr;
									break;
								}
							}
						}
		    	    }
					
					
					
					// Clearing removes the previous marker and bubble so only one shows. The new
					// marker and bubble sit at the tapped point even when a POI location was taken
					// above.
					baiduMap.clear();
					BitmapDescriptor bitmapb = BitmapDescriptorFactory.fromResource(R.drawable.ditudian);
					MarkerOptions options = new MarkerOptions().position(pointF).icon(bitmapb);
					baiduMap.addOverlay(options);
					
					
				    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.whiteback);
                    button.setText(nowplace);
                    button.setTextColor(getResources().getColor(R.color.shenlanse));

                    // The third argument is the bubble's y offset from the point, the same value
                    // onMapLoaded uses.
                    mInfoWindow = new InfoWindow(button, pointF, -47);
                    baiduMap.showInfoWindow(mInfoWindow);
                    MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(pointF).zoom(17).build());
                    baiduMap.setMapStatus(statusUpdate);
                    
				}else{
					// On a failed lookup only a toast follows; the fields keep the tapped
					// coordinates set at the top of the method.
					Log.e("发起反地理编码请求", "未能找到结果");
					BaseApplication.showToast(MapControl.this, "无法定位当前位置");
				}
			}
		});  
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(pointF));    
		
		
	}


	//地图加载完成后显示已保存的位置
	BaiduMap.OnMapLoadedCallback MapOKback = new BaiduMap.OnMapLoadedCallback() {
		 
		@Override
		public void onMapLoaded() {
			// A missing lat or longi falls back to "0", which puts the marker at 0,0.
			Double mylaat = Double.parseDouble(pref.getString("lat", "0"));
			Double mylonn = Double.parseDouble(pref.getString("longi", "0"));
			LatLng mypoint = new LatLng(mylaat, mylonn);
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.ditudian);
			MarkerOptions options = new MarkerOptions().position(mypoint)
					.icon(bitmap);
			baiduMap.addOverlay(options);
			
		    Button button = new Button(getApplicationContext());
            button.setBackgroundResource(R.drawable.whiteback);
            // With no saved addr the bubble shows the text "0".
            button.setText(pref.getString("addr", "0"));
            button.setTextColor(getResources().getColor(R.color.minghuangse));

            mInfoWindow = new InfoWindow(button, mypoint, -47);
            baiduMap.showInfoWindow(mInfoWindow);
			
			MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(mypoint).zoom(17).build());
			baiduMap.setMapStatus(statusUpdate);
			
			
			latitude = mypoint.latitude;
			longitude = mypoint.longitude;
			// Loads the saved place so that pressing OK without tapping returns it. nowplace
			// becomes the saved address, so the OK check passes; with none saved it stays null.
			city = pref.getString("city", "上海市");
			address = pref.getString("addr", "0");
		    nowplace = pref.getString("addr", null);
		}
	};
	
	
	
	

	@Override
	protected void onDestroy()  {
		super.onDestroy();
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		// mapView is set to null after this, so it must not be touched once the activity is
		// destroyed.
		mapView.onDestroy();
		mapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
		mapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	// 完成 和返回
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c_ok:   //确定
			try {
				if (nowplace != null) {			
					Rb2dingweiEntity poiinfo = new Rb2dingweiEntity();
					poiinfo.setPoiname(nowplace);
					poiinfo.setPoilatitude(latitude);
					poiinfo.setPoilongitude(longitude);
					poiinfo.setPoiaddr(address);
					poiinfo.setPoicity(city);
					
					Intent newit = new Intent();
					newit.putExtra("poiinfo", poiinfo);
					if (lastflag.equals("1")) {
						setResult(1, newit);
					} else if (lastflag.equals("2")) {
						setResult(2, newit);
					} else if (lastflag.equals("3")) {
						setResult(1, newit);
					} else if (lastflag.equals("around1")) {
						setResult(4, newit);
					}
					finish();
					// This break skips the back case after finishing.
					break;
				} else {
					BaseApplication.showToast(MapControl.this, "请选择正确的位置");
					// Returning keeps the activity open so the user can pick again.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception while building the result leaves the activity open. The break stops
				// execution falling through into the back case.
				break;
			}
		case R.id.c_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 透明状态栏
	 * 
	 * @param on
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

	
	
}
