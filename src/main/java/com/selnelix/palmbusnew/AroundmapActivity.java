/*
 * Shows bus stops near a point on a map, with one swipeable card per stop under the map. The query
 * point (weidu/jingdu, BD-09) can come from a saved position, the first location fix, a search
 * result or the map centre after a pan or zoom. Each of these calls getChacun, which fetches
 * nearby stations, merges them by station name and hands them to setDataView to redraw the markers
 * and cards. Three things are kept in step: the ViewPager page, indexflag and the yellow marker
 * mMarkerC. Selecting a page, tapping a marker or rebuilding the list moves them together, and
 * tapping a card opens the stop at indexflag.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.selnelix.adapter.MyPageViewAdapter;
import com.selnelix.entity.Rb2dingweiEntity;
import com.selnelix.sql.NearbyNowbusEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.GpsUtil;
import com.selnelix.util.MyNetAsntyTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图 显示附近公交站牌
 */
public class AroundmapActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private RelativeLayout imgbtn_back;// 返回上一页
    private EditText around_search;// 搜索输入框

    private ViewPager viewpager;
    private MyPageViewAdapter adapter;// 适配器
    /**
     * Card views for the ViewPager; the card at index i shows stationList entry i.
     */
    List<View> listzd;
    /**
     * Index in stationList of the selected station; the card click listener reads it to pick which
     * stop to open.
     */
    private int indexflag = 0;// 默认从第一个开始
    /**
     * Query centre in BD-09 (lon here, lat below). These start values hold until a saved position,
     * a fix, a search result or a map move replaces them.
     */
    double jingdu = 121.24326;
    double weidu = 31.397344;

    /**
     * Acts only on the first fix; isFirstLoc then stays false, so the repeated fixes requested by
     * setScanSpan are ignored until onDestroy stops the client.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (isFirstLoc) {
                isFirstLoc = false;
                weidu = location.getLatitude();
                jingdu = location.getLongitude();
                LatLng ll = new LatLng(weidu, jingdu);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(zoomFloat);
                // Moves the camera to the fix, then queries stations around that same point.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                getChacun();
            }
        }
    }

    /**
     * Created only in mapLoadedCallback when no position is saved, so it can stay null; onDestroy
     * checks for that.
     */
    public LocationClient mLocationClient = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    boolean isFirstLoc = true;// 是否首次定位
    private float zoomFloat = 16.0f;
    /**
     * Yellow icon marks the selected stop, red icon marks the others.
     */
    BitmapDescriptor bitmaponclick = BitmapDescriptorFactory.fromResource(R.drawable.mapzhanpaiyellow);
    BitmapDescriptor bitmapcommon = BitmapDescriptorFactory.fromResource(R.drawable.zhanpaired);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_aroundmap);

        // Status bar tinting is wrapped so a failure there only prints a trace and the screen
        // still opens.
        try {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.minghuangse);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mMapView = (MapView) findViewById(R.id.aroundmap_bmapView);
        mBaiduMap = mMapView.getMap();
        mMapView.removeViewAt(2);// 去掉百度logo

        // A stored "0" (the default) means no saved position. Here it only moves the camera; the
        // station query waits for mapLoadedCallback. A stored value that isn't a number makes
        // parseDouble throw here.
        SharedPreferences sharedPreferences = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        String lat = sharedPreferences.getString("lat", "0");
        String longi = sharedPreferences.getString("longi", "0");
        if (!lat.equals("0") && !longi.equals("0")) {
            LatLng ll = new LatLng(Double.parseDouble(lat), Double.parseDouble(longi));
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(zoomFloat);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }

        // Each finished pan or zoom reruns the station query around the new centre.
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // The highlight marker has no "markerdata" bundle, so it is handled here before
                // extraInfo is read; returning true marks the click as consumed.
                if (marker == mMarkerC || marker == mMarkerMy) {
                    return true;
                }
                Bundle extraInfo = marker.getExtraInfo();
                NearbyNowbusEntity nowNbusBean = (NearbyNowbusEntity) extraInfo.get("markerdata");
                String stationName = nowNbusBean.getZDMC();
                // Matching by station name is enough because the merge in getChacun leaves at most
                // one entry per name.
                for (int i = 0; i < stationList.size(); i++) {
                    if (stationList.get(i).getZDMC().equals(stationName)) {
                        indexflag = i;
                        // Station coordinates arrive as WGS-84 strings and must be converted to
                        // BD-09 before they go on the map.
                        double[] wgs84_To_bd09 = GpsUtil.gps84_To_bd09(Double.parseDouble(stationList.get(i).getSOURCE_LAT()), Double.parseDouble(stationList.get(i).getSOURCE_LON()));
                        LatLng llC = new LatLng(wgs84_To_bd09[0], wgs84_To_bd09[1]);
                        changeZhanpai(llC);
                        // If i differs from the current page, onPageSelected runs as well and
                        // draws the highlight again at the same point.
                        viewpager.setCurrentItem(i);
                        break;
                    }
                }
                return true;
            }
        });

        imgbtn_back = (RelativeLayout) findViewById(R.id.aroundmap_back);
        imgbtn_back.setOnClickListener(this);
        around_search = (EditText) findViewById(R.id.around_search);
        // The search box is only tapped, never typed into; the tap opens the search screen through
        // onClick.
        around_search.clearFocus();
        around_search.setOnClickListener(this);

        viewpager = (ViewPager) findViewById(R.id.aroundmap_viewPager);
        // Keeps up to three cards alive on each side of the current one; the page margin is 20
        // pixels.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setPageMargin(20);
        viewpager.setOnPageChangeListener(this);

        // 地图加载完成后取缓存位置或开始定位
        mBaiduMap.setOnMapLoadedCallback(mapLoadedCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the progress dialog once the screen is no longer visible.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
        public void onMapLoaded() {

            SharedPreferences sharedPreferences = getSharedPreferences("userdata", Context.MODE_PRIVATE);
            String lat = sharedPreferences.getString("lat", "0");
            String longi = sharedPreferences.getString("longi", "0");
            // A saved position wins over a location fix; it is queried straight away, without the
            // progress dialog.
            if (!lat.equals("0") && !longi.equals("0")) {
                weidu = Double.parseDouble(lat);
                jingdu = Double.parseDouble(longi);
                getChacun();

            } else {
                // Without a saved position, location starts and MyLocationListenner runs the first
                // query. A failure here is only printed, so no query is made.
                try {
                    mLocationClient = new LocationClient(AroundmapActivity.this); // 声明LocationClient类
                    mLocationClient.registerLocationListener(myListener); // 注册监听函数
                    setLocationOption();
                    mLocationClient.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    };

    /**
     * 获取数据
     */
    public ArrayList<NearbyNowbusEntity> stationList;

    /**
     * Sends the centre as WGS-84 to getNearStation and fills stationList from the reply. An empty
     * "result" array shows a toast and leaves the old list and markers in place. A missing key or
     * parse error is caught and only hides the dialog.
     */
    private void getChacun() {
        // The station query takes WGS-84, while weidu/jingdu hold BD-09. The array holds WGS-84
        // [lat, lon].
        double[] bd09_To_gps84 = GpsUtil.bd09_To_gps84(weidu, jingdu);// 百度转84
        String locationLat = String.valueOf(bd09_To_gps84[0]);
        String locationLon = String.valueOf(bd09_To_gps84[1]);

        // The coordinates go into the URL as their String.valueOf text.
        String url = BaseApplication.REALBUS_URL + "getNearStation?my=aa&t=bb&lat=" + locationLat
                + "&lon=" + locationLon + "&dis=500";

        new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {
            @Override
            public void onSuccess(Context context, String result) {
                try {
                    // hideDialog checks for null, so this is harmless when no dialog was shown.
                    hideDialog();
                    // The reply is parsed once with org.json only to test for an empty array, then
                    // again with Gson for the entities. For example, {"result":[]} gives the "no
                    // nearby bus" toast.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = (JSONArray) jsonObject.get("result");
                    String jsonlist = jsonArray.toString();
                    if (!jsonlist.equals("[]")) {
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jsonObj = jsonParser.parse(result).getAsJsonObject();
                        JsonArray jsonArra = jsonObj.getAsJsonArray("result");
                        Gson gson = new Gson();
                        // stationList is replaced here, not cleared, so setDataView and the
                        // listeners see the new list only from this point on.
                        stationList = new ArrayList<NearbyNowbusEntity>();
                        for (JsonElement jsonele : jsonArra) {
                            NearbyNowbusEntity userBean = gson.fromJson(jsonele,
                                    new TypeToken<NearbyNowbusEntity>() {
                                    }.getType());

                            // 将json字符串 反序列化
                            stationList.add(userBean);
                        }
                        // 去除重复的数据
                        for (int i = 0; i < stationList.size() - 1; i++) {
                            // Removes later entries that have both the same line name (XLMC) and
                            // the same station name (ZDMC). j counts down so a removal never
                            // shifts an index that is still to be visited.
                            for (int j = stationList.size() - 1; j > i; j--) {
                                NearbyNowbusEntity nowbusData1 = stationList.get(i);
                                NearbyNowbusEntity nowbusData2 = stationList.get(j);
                                String xl1 = nowbusData1.getXLMC();
                                String xl2 = nowbusData2.getXLMC();
                                String zdmc1 = nowbusData1.getZDMC();
                                String zdmc2 = nowbusData2.getZDMC();
                                if (xl1.equals(xl2) && zdmc1.equals(zdmc2)) {
                                    stationList.remove(j);
                                }
                            }
                        }

                        // 去除相同的站点显示一个有多条路线
                        for (int i = 0; i < stationList.size() - 1; i++) {
                            // Folds every entry with the same station name into the first one,
                            // joining line names with three spaces. Because j counts down, later
                            // lines are appended in reverse order: A:11, A:22, A:33 becomes A:"11
                            // 33   22".
                            for (int j = stationList.size() - 1; j > i; j--) {
                                // Entry i is fetched again on each pass, so xl1 already holds the
                                // names appended earlier.
                                NearbyNowbusEntity nowbusData1 = stationList.get(i);
                                NearbyNowbusEntity nowbusData2 = stationList.get(j);
                                String xl1 = nowbusData1.getXLMC();
                                String xl2 = nowbusData2.getXLMC();
                                String zdmc1 = nowbusData1.getZDMC();
                                String zdmc2 = nowbusData2.getZDMC();
                                if (zdmc1.equals(zdmc2)) {
                                    stationList.get(i).setXLMC(xl1 + "   " + xl2);
                                    stationList.remove(j);
                                }
                            }
                        }

                        hideDialog();
                        // Rebuilds the markers and cards with the first station selected.
                        setDataView(0);

                    } else {
                        BaseApplication.showToast(AroundmapActivity.this, "暂无附近公交信息");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    hideDialog();
                }
            }

            @Override
            public void onError(Context context) {
                hideDialog();
                // A timeout only shows a toast; the previous stations stay on screen.
                BaseApplication.showToast(AroundmapActivity.this, "请求超时！");
            }

            @Override
            public void onFail(Context context, int errorType) {
                hideDialog();
                // With the network flag set, error type 456789 still gets the network message and
                // any other type gets the server message; without the flag, the network message is
                // shown.
                if (BaseApplication.isNetflag()) {
                    if (errorType == 456789) {
                        BaseApplication.showToast(AroundmapActivity.this, "网络异常！");
                    } else {
                        BaseApplication.showToast(AroundmapActivity.this, "服务器异常！");
                    }
                } else {
                    BaseApplication.showToast(AroundmapActivity.this, "网络异常！");
                }
            }
        }).execute(url);

    }

    /**
     * 设置 viewpage下面的数据
     */
    public void setDataView(int item) {
        // Clears the old cards and every map overlay before the new ones are added.
        if (viewpager != null) {
            viewpager.removeAllViews();
        }
        mBaiduMap.clear();
        if (mMarkerMy != null) {
            mMarkerMy.remove();
        }

        LatLng ll = new LatLng(weidu, jingdu);
        listzd = new ArrayList<View>();
        LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
        LatLngBounds.Builder include = builder2.include(ll);

        for (int i = 0; i < stationList.size(); i++) {
            NearbyNowbusEntity nowbusData = stationList.get(i);
            // Each station is converted from WGS-84 to BD-09 for its marker.
            double[] wgs84_To_bd09 = GpsUtil.gps84_To_bd09(Double.parseDouble(nowbusData.getSOURCE_LAT()),
                    Double.parseDouble(nowbusData.getSOURCE_LON()));
            LatLng llMark = new LatLng(wgs84_To_bd09[0], wgs84_To_bd09[1]);
            include = include.include(llMark);
            // MarkerOptions构造MarkerOption,用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions().position(llMark).icon(bitmapcommon).zIndex(0).period(10);
            // 在地图上添加Marker,并显示
            Marker mMarker = (Marker) mBaiduMap.addOverlay(option);
            // The marker click listener reads this bundle back under "markerdata"; putSerializable
            // requires the entity to be Serializable.
            Bundle bundle = new Bundle();
            bundle.putSerializable("markerdata", nowbusData);
            mMarker.setExtraInfo(bundle);
            // The card index matches the station index, so page i and stationList entry i describe
            // the same stop.
            listzd.add(getZdView(nowbusData, i));
        }
        adapter = new MyPageViewAdapter(this, listzd);
        viewpager.setAdapter(adapter);
        // A new adapter shows its first page without calling onPageSelected.
        indexflag = item;

        // item must be inside stationList. getChacun only calls this with a non-empty list.
        NearbyNowbusEntity nowNbusBean = stationList.get(item);
        // Highlights the station chosen by item, matching the page the new adapter shows.
        double[] wgs84_To_bd09 = GpsUtil.gps84_To_bd09(Double.parseDouble(nowNbusBean.getSOURCE_LAT()),
                Double.parseDouble(nowNbusBean.getSOURCE_LON()));
        LatLng llMark = new LatLng(wgs84_To_bd09[0], wgs84_To_bd09[1]);
        changeZhanpai(llMark);
    }

    Dialog progressDialog;

    /**
     * Each call makes a new dialog. Only onActivityResult shows one, and the query callbacks hide
     * it.
     */
    public void showDialog() {
        progressDialog = new Dialog(this, R.style.new_circle_progress);
        progressDialog.setContentView(R.layout.progressbar);
        progressDialog.show();
    }

    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int item) {// viewpager滑动时当前被选中的position
        // Keeps indexflag equal to the visible page, so tapping a card opens that page's stop.
        indexflag = item;
        NearbyNowbusEntity nowNbusBean = stationList.get(item);
        double[] wgs84_To_bd09 = GpsUtil.gps84_To_bd09(Double.parseDouble(nowNbusBean.getSOURCE_LAT()),
                Double.parseDouble(nowNbusBean.getSOURCE_LON()));
        LatLng llMark = new LatLng(wgs84_To_bd09[0], wgs84_To_bd09[1]);
        changeZhanpai(llMark);
    }

    /**
     * The single highlight marker; changeZhanpai removes the old one before adding a new one.
     */
    private Marker mMarkerC;
    private Marker mMarkerMy;

    /**
     * Draws the yellow highlight at the given BD-09 point, replacing the previous highlight.
     */
    public void changeZhanpai(LatLng nowstatus) {
        if (mMarkerC != null) {
            mMarkerC.remove();
        }
        // MarkerOptions构造MarkerOption,用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(nowstatus).icon(bitmaponclick).zIndex(0).period(10);
        // 在地图上添加Marker,并显示
        mMarkerC = (Marker) mBaiduMap.addOverlay(option);
    }

    /**
     * Builds one card. The root and all three text views share viewpagerclick, so a tap anywhere
     * on the card opens the stop. The distance is shown as dis followed by "m".
     */
    private View getZdView(final NearbyNowbusEntity nowbusBean, int i) {
        View mainView = View.inflate(this, R.layout.aroundmap_item, null);
        TextView stationName = (TextView) mainView.findViewById(R.id.arounditem_zdname);
        TextView stationJuli = (TextView) mainView.findViewById(R.id.arounditem_juli);
        TextView lineNames = (TextView) mainView.findViewById(R.id.arounditem_xltxt);
        stationName.setText(nowbusBean.getZDMC());
        stationJuli.setText(nowbusBean.getDis() + "m");
        lineNames.setText(nowbusBean.getXLMC());
        stationName.setOnClickListener(viewpagerclick);
        stationJuli.setOnClickListener(viewpagerclick);
        lineNames.setOnClickListener(viewpagerclick);
        mainView.setTag(i);
        mainView.setOnClickListener(viewpagerclick);
        return mainView;
    }

    View.OnClickListener viewpagerclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses indexflag rather than the tapped view's tag, so it depends on indexflag
            // matching the current page.
            NearbyNowbusEntity nowNbusBean = stationList.get(indexflag);

            Intent aroundmap = new Intent(AroundmapActivity.this, BusstopLine.class);
            aroundmap.putExtra("zdname", nowNbusBean.getZDMC());
            // Passes the station's original WGS-84 strings, not the converted map coordinates.
            aroundmap.putExtra("latitude", nowNbusBean.getSOURCE_LAT());
            aroundmap.putExtra("longitude", nowNbusBean.getSOURCE_LON());
            startActivity(aroundmap);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aroundmap_back:// 返回上一界面
                finish();
                break;

            case R.id.around_search:// 搜索界面
                // Request code 2 is sent, but onActivityResult branches only on resultCode.
                Intent pressesSearch = new Intent(this, Realbus2Dingwei.class);
                pressesSearch.putExtra("addrflag", "around1");
                startActivityForResult(pressesSearch, 2);
                break;

            default:
                break;
        }
    }

    /**
     * Sets or clears the translucent status bar flag on the window attributes; that flag exists
     * from KitKat on.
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

    /**
     * 设置定位参数
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // "bd09ll" returns fixes in the same BD-09 form that weidu/jingdu hold.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a new fix every 5000 ms.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true); // 设置位置文字描述
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A search closed without data returns here without a query.
        if (data == null) {
            return;
        }
        try {
            // The dialog is shown first. resultCode 4 takes the chosen place, 5 reloads the saved
            // position, and any other code keeps the current centre, but all three still query.
            showDialog();

            if (resultCode == 4) {
                Rb2dingweiEntity real2data = (Rb2dingweiEntity) data.getSerializableExtra("poiinfo");
                weidu = real2data.getPoilatitude();
                jingdu = real2data.getPoilongitude();
            } else if (resultCode == 5) {
                SharedPreferences sharedPreferences = getSharedPreferences("userdata", Context.MODE_PRIVATE);
                String lat = sharedPreferences.getString("lat", "0");
                String longi = sharedPreferences.getString("longi", "0");
                if (!lat.equals("0") && !longi.equals("0")) {
                    weidu = Double.parseDouble(lat);
                    jingdu = Double.parseDouble(longi);
                }
            }
            getChacun();
            // Afterwards onResume runs setUserMapCenter, moving the map to the new centre.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client exists only if no saved position was found at map load.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mMapView.onDestroy();
    }

    /**
     * Stays false for the first onResume only. First resume: false, so no recenter, then it is set
     * to true. Every later resume recenters on weidu/jingdu.
     */
    private boolean isFirstreset = false;

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

        if (isFirstreset) {
            setUserMapCenter();
            isFirstreset = false;
        }
        isFirstreset = true;
    }

    /**
     * Adds a location icon at the current centre. No reference is kept, so only mBaiduMap.clear
     * removes it.
     */
    private void setMarker() {
        LatLng point = new LatLng(weidu, jingdu);// 定义图标位置
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dingweiicon);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    /**
     * 地图中心在用户位置
     */
    private void setUserMapCenter() {
        // Applies zoom 16 at once, unlike the animated moves used elsewhere.
        LatLng cenpt = new LatLng(weidu, jingdu);
        // 定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // 改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 地图状态改变相关
     */
    BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        /**
         * 手动移动地图后终点位置
         */
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Reads the map's current target and stores it as the new query centre before
            // querying.
            LatLng target = mBaiduMap.getMapStatus().target;
            weidu = target.latitude;
            jingdu = target.longitude;
            getChacun();
        }

        @Override
        public void onMapStatusChange(MapStatus arg0) {

        }

        public void onMapStatusChangeStart(MapStatus arg0) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
        }
    };

}
