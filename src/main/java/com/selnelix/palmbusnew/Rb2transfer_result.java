/*
 * Shows one public-transport route that another screen passes in through the Intent extra
 * "transitrouteline": total time, total distance, numbered step instructions and the joined line
 * titles, and it draws the route on a Baidu map once the map reports it has loaded. onCreate binds
 * the views first, then initData fills them and builds the list of non-subway line titles. Tapping
 * the title text opens a picker over that list. A chosen title is matched against locally stored
 * line records and, on a match, opens a real-time bus screen with that line's id. getAllZD fetches
 * a line's stop list over the network into the zdlist field.
 */
package com.selnelix.palmbusnew;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.selnelix.sql.RealbusxlMessageDao;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.sql.RealbuszdMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.XmltoMap;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 *  换乘结果展示的界面
 *
 */
public class Rb2transfer_result extends Activity implements OnClickListener {
	private ImageButton rb2transfer_back;
	private LinearLayout linear;
	private TextView busnametxt;
	private TextView bustime;
	private TextView busjuli;
	private RealbusxlMessageDao dao;
	
	private String city;
	/**
	 * Stays null until the first bus or subway step. Each later ride is appended after a ">"
	 * separator.
	 */
	private String busname=null;
	MapView mMapView;
	BaiduMap mBaiduMap;
	TransitRouteLine line;
	String qdstation;
	/**
	 * Overwritten by every ride step, so after initData it holds the pass-station count of the
	 * last ride only.
	 */
	int num;
	
	private List<RealbusxlMessageEntity> listxl;
	private List<String> zdmlist;
	private List<String> zdmlistid;
	private List<RealbuszdMessageEntity> zdlist;
	private int stationnum=0;
	private List<String> list;
	String[] linename;
	
	/**
	 * Decides whether the overlay supplies its own start and end marker images. While false, both
	 * marker methods return null.
	 */
	boolean useDefaultIcon = false;//终点图．
	/**
	 * Receives one station-name prefix per bus or subway step, in travel order.
	 */
	List<String> qzlist=new ArrayList<String>();
	
	List<BusLineResult.BusStation> liststation;
	String busnamenow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//强制竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android requires window features to be requested before the content view is set, so this
		// call must stay after requestWindowFeature.
		setContentView(R.layout.activity_rb2transfer_result);
		listxl=new ArrayList<RealbusxlMessageEntity>();
		dao=new RealbusxlMessageDao(Rb2transfer_result.this);
		
		// Status-bar tinting is cosmetic. Any exception is only printed, and the screen still
		// opens.
		try {
			/* 设置顶部导航栏颜色 */
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.minghuangse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//地图初始化
		mMapView = (MapView) findViewById(R.id.rb2transfer_map);
		mBaiduMap = mMapView.getMap();
		// The callback draws the route held in the line field, which initData assigns further down
		// in onCreate.
		mBaiduMap.setOnMapLoadedCallback(loadcallback);
		// Must run before initData, because initData writes straight into the views bound here.
		initView();
		initData();
		
		//响应线路
		busnametxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//选择详情
				if (!list.isEmpty()) {
					// show() returns at once, so the lookup lists built below are filled before
					// the user can tap an entry in the dialog.
					selectTypeDiag(list);
				}
				
				//查询所有线路,
				listxl=dao.selectXLAllMSG();
				zdmlist=new ArrayList<String>();
				zdmlistid=new ArrayList<String>();
				for (int i = 0; i < listxl.size(); i++) {
					zdmlist.add(listxl.get(i).getXllinename());
					zdmlistid.add(listxl.get(i).getXllineid());
				}
			}
		});
		
	}
	
	
	/**
	 * 选择详情dialog
	 */
	private void selectTypeDiag(List<String> list) {
		final String[] linename=new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			linename[i]=list.get(i);
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(Rb2transfer_result.this,R.style.alertdialog_zidingyi);
		builder.setTitle("请选择线路查看详情");
		builder.setItems(linename, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				dialog.dismiss();
				// Both lists were filled in the same loop, so the index found in zdmlist also
				// selects the matching id in zdmlistid.
				if (zdmlist.contains(linename[which])) {
					int indexof=zdmlist.indexOf(linename[which]);
					Intent intent=new Intent(Rb2transfer_result.this,Realbus4_NowBus.class);
					// One specific line name is sent to Realbus4_NowBus2. Every other matched line
					// goes to Realbus4_NowBus.
					if (linename[which].equals("嘉定2路")) {
						intent.setClass(Rb2transfer_result.this, Realbus4_NowBus2.class);		
					}else{
						intent.setClass(Rb2transfer_result.this, Realbus4_NowBus.class);
					}
					intent.putExtra("xinluid", zdmlistid.get(indexof));
					intent.putExtra("xlname", linename[which]);
					intent.putExtra("tag", "three");
					startActivity(intent);
				}else{
					// Titles with no stored record get a toast. Subway titles get their own
					// message.
					if (linename[which].contains("地铁")) {
						Toast.makeText(Rb2transfer_result.this, "很抱歉，没有地铁详情", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(Rb2transfer_result.this, "无此线路详情,请见谅", Toast.LENGTH_LONG).show();
					}
				}
				
			}
		});
		builder.create().show();
	}
	
	 
	
	
	/**
	 * 获取线路途中所有站点的名称
	 * @param xinluid
	 * @return
	 */
	private List<RealbuszdMessageEntity> getAllZD(String xinluid,int i) {
		// Builds the request URL from BaseApplication.REALBUS_URL and the given line id. The int
		// argument is not read.
		String url = BaseApplication.REALBUS_URL + "getLine?my=aa&t=bb&lineid=" + xinluid;

		new MyNetAsntyTask(getApplicationContext(),
			new MyNetAsntyTask.MyNet() {
				public void onSuccess(Context context, String result) {

					try {
						// Walks the parsed XML: map "lineResults0", then its "stop" list, then
						// each stop's nested "id" and "zdmc" maps. Any exception is only printed,
						// leaving zdlist as far as it got.
						Map<String, Object> map = XmltoMap.xml2map(result.toString());
						zdlist = new ArrayList<RealbuszdMessageEntity>();
						Map<String, Object> stations = (Map<String, Object>) map.get("lineResults0");
						List<Map<String, Object>> zhandianlist = (List<Map<String, Object>>) stations.get("stop");
						for (int k = 0; k < zhandianlist.size(); k++) {
							RealbuszdMessageEntity zd=new RealbuszdMessageEntity();
							Map<String, Object> zdmap = zhandianlist.get(k);
							String zdid=((Map<String, Object>) zdmap.get("id")).get("id").toString();
							String zdname=((Map<String, Object>) zdmap.get("zdmc")).get("zdmc").toString();
							zd.setZdid(zdid);
							zd.setZdname(zdname);
							zdlist.add(zd);
						}
					} catch (DocumentException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				@Override
				public void onError(Context context) {
					super.onError(context);
					BaseApplication.showToast(Rb2transfer_result.this, "请求超时！");
					// A timeout shows a toast and closes this screen.
					finish();
				}
				@Override
				public void onFail(Context context, int flag) {
					super.onFail(context, flag);
					finish();
					if (!BaseApplication.isNetflag()) {
						BaseApplication.showToast(Rb2transfer_result.this, "网络异常！");
					}else{
						// A failure with a specific code reports a network problem. Any other code
						// reports a server problem.
						if (flag==456789) {
						    BaseApplication.showToast(Rb2transfer_result.this, "网络异常！");
						}else {
							BaseApplication.showToast(Rb2transfer_result.this, "服务器异常！");							
						}
				   }
				}
			}
		).execute(url);
		// Returns the field as it stands when the task is started. onSuccess assigns a new list
		// whenever the response arrives.
		return zdlist;
	}	 

	//************************************地图表现．***********************************

	
	/**
	 * 地图加载完成回调
	 */
	BaiduMap.OnMapLoadedCallback loadcallback=new BaiduMap.OnMapLoadedCallback() {

		@Override
		public void onMapLoaded() {
			// 构建公交换乘路线规划线路覆盖物
			try {
				// The overlay is built from the line field. Any exception during drawing or
				// zooming is printed and leaves the map without the route.
				MyTransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
				// 设置公交换乘路线数据
				overlay.setData(line);
				// 将公交换乘路线覆盖物添加到地图中
				overlay.addToMap();
				// 缩放地图，以能够显示整个路线
				overlay.zoomToSpan();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 自定义路线样式
	 * 
	 */
	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// Only when useDefaultIcon is true are the app's own start and end drawables supplied.
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.rb2transfer_qd);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.rb2transfer_zd);
			}
			return null;
		}
	}
	
	
	/**
	 * 显示数据
	 */
	private void initData() {
		Intent intent=getIntent();
		city = intent.getStringExtra("city");
		// Every later step in initData reads from this route object.
		line = intent.getParcelableExtra("transitrouteline");
		//时间
		int time=line.getDuration();
		// Duration is in seconds. For example, 4500 gives hour 1 and (4500 % 3600) / 60 = 15, so
		// it shows "1小时15分钟", while 1800 shows only "30分钟".
		int hour=time/3600;
		if (hour==0) {
			bustime.setText(time/60+"分钟");
		}else{
			bustime.setText(hour+"小时"+(time%3600)/60+"分钟");
		}
		//距离
		double juli=line.getDistance();
		// Distance in metres is divided by 1000 with no rounding, so 12345 shows "12.345公里".
		Double juli2=juli/1000;
		busjuli.setText(juli2+"公里");
		
		List<TransitRouteLine.TransitStep> steps=line.getAllStep();
		//行程表现
		for (int i = 0; i < steps.size(); i++) {
			String stepstring=steps.get(i).getInstructions();
			//加入换乘的各个view
			linear.addView(getViewforWalk(String.valueOf(i+1)+"."+stepstring));
			
			TransitRouteLine.TransitStep.TransitRouteStepType stepType=steps.get(i).getStepType();
			String stepname=steps.get(i).getName();
			String steptype=stepType.toString();
			// Only bus and subway steps affect busname, qzlist and num. Other step types only add
			// their instruction row.
			if(steptype.equals("WAKLING")){
				//TODO...暂时不做什么．
			}else if (steptype.equals("BUSLINE")) {
				RouteNode qd=steps.get(i).getEntrance();
				RouteNode zd=steps.get(i).getExit();
				VehicleInfo busarriveinfo=steps.get(i).getVehicleInfo();
				
				//得到起点站.加入ｑｚ
				qdstation=qd.getTitle();
				// Keeps the entrance title up to and including the first "站". If that character is
				// absent, indexOf is -1 and the substring is empty.
				qzlist.add(qdstation.substring(0, qdstation.indexOf("站")+1));
				//得到这一段的站点个数
				num=busarriveinfo.getPassStationNum();
				
				//得到公交名称
				if (busname==null) {
					// Appends titles in step order, so a bus then a subway gives "A>B".
					busname=busarriveinfo.getTitle();
				}else{
					busname=busname+">"+busarriveinfo.getTitle();
				}
				
			}else if (steptype.equals("SUBWAY")) {
				RouteNode qd=steps.get(i).getEntrance();
				RouteNode zd=steps.get(i).getExit();
				VehicleInfo busarriveinfo=steps.get(i).getVehicleInfo();
				
				//得到起点站.加入ｑｚ
				qdstation=qd.getTitle();
				qzlist.add(qdstation.substring(0, qdstation.indexOf("站")+1));
				//得到这一段的站点个数
				num=busarriveinfo.getPassStationNum();
				
				//得到公交名称
				if (busname==null) {
					busname=busarriveinfo.getTitle();
				}else{
					busname=busname+">"+busarriveinfo.getTitle();
				}
			}
		}
				
		// busname holds the line titles joined by ">", so splitting recovers each ride's title in
		// travel order. Subway titles are then left out of the choice list. A route that only
		// walks has no title and no choice.
		linename=busname==null?new String[0]:busname.split(">");
		list=new ArrayList<String>();
		for (int i = 0; i < linename.length;i++) {	
			if (!linename[i].contains("地铁")) {
				list.add(linename[i]);
			}
		}
		busnametxt.setText(busname);
	}



	/**
	 * 离线换乘中用到的师输入的view
	 */
	private View getViewforWalk(String text) {
		// Inflates a fresh row each call, so every step gets its own view inside linear.
		View view=View.inflate(Rb2transfer_result.this, R.layout.rb2transfer_walking, null);
		TextView walktxt=(TextView) view.findViewById(R.id.rb2transfer_walktxt);
		walktxt.setText(text);
		return view;
	}
	

	
	/**
	 * 初始化所有控件
	 */
	private void initView() {
		rb2transfer_back=(ImageButton) findViewById(R.id.rb2transfer_back);
		rb2transfer_back.setOnClickListener(this);
		linear=(LinearLayout) findViewById(R.id.rb2transfer_linear);
		busnametxt=(TextView) findViewById(R.id.rb2transfer_busname);
		bustime=(TextView) findViewById(R.id.rb2transfer_time);
		busjuli=(TextView) findViewById(R.id.rb2transfer_juli);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb2transfer_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 设置最上面导航栏
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR-ing sets only the translucent-status bit, and the AND with its complement clears
			// only that bit. All other window flags are kept.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	
	@Override
	protected void onPause() {
		// MapView needs the activity's pause, resume and destroy forwarded to it. Here it is
		// called before the superclass method in each case.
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
