/*
 * Shows bus stops near a chosen point, using Baidu's nearby place search with the keyword "公交站",
 * sorted nearest first. The centre is one of two things. If the text field reads "我的位置", it is the
 * cached coordinates from the "userdata" preferences, or the first location fix when no cache
 * exists. Otherwise it is the place picked in Realbus2Dingweiand, and stored as the field's tag.
 * The radio buttons and the picker restart the search at page 0, and the list footer requests
 * further pages. onGetPoiResult removes duplicates, fills the adapter and decides whether the
 * footer stays visible.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.selnelix.adapter.Rb2DingweiAdapter;
import com.selnelix.entity.Rb2dingweiEntity;
import com.selnelix.sql.RealbusxlMessageDao;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.NetWorkUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZhoubianBus extends Activity implements OnClickListener, OnGetPoiSearchResultListener {
    /**
     * Search radius handed to every nearby search; it is 300 until the radio group sets it to 300,
     * 500 or 1000.
     */
    int radius = 300;
    /**
     * Centre used while the field reads "我的位置", set from the cache in onCreate or from the first
     * location fix.
     */
    LatLng center;
    public LocationClient mLocationClient = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Only the first fix starts a search, because the client keeps reporting every 5000 ms (see
     * setLocationOption).
     */
    boolean isFirstLoc = true;
    /**
     * Deduplicated results on screen; a page-0 result replaces it, later pages extend it, and item
     * clicks index into it.
     */
    List<PoiInfo> list;
    private ListView listview;
    private Rb2DingweiAdapter dvadapter;
    private RadioGroup rg;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private ImageButton realbus3_back;
    private EditText dingwei;
    Dialog progressDialog;
    private PoiSearch mPoiSearch = null;
    private RealbusxlMessageDao dao;
    private View mFooter;
    /**
     * Page number of the latest request: getChacun resets it to 0 and the footer click increments
     * it, so onGetPoiResult can tell a fresh search from an appended page.
     */
    private int loadIndex = 0;
    /**
     * Total page count reported with page 0, compared with loadIndex to decide whether the footer
     * stays visible.
     */
    private int fenyeindex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhoubian_bus);
        try {
            // Status bar tinting sits in a try block so a failure there only prints a stack trace
            // and the screen still loads.
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.minghuangse);//通知栏所需颜色
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化搜索模块，注册搜索事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        initView();
        // The footer is wrapped in a LinearLayout, and the click listener goes on that wrapper
        // row.
        mFooter = LayoutInflater.from(this).inflate(R.layout.listview_button, null);
        LinearLayout lin = new LinearLayout(this);
        lin.addView(mFooter);
        listview.addFooterView(lin);
        lin.setOnClickListener(onmoreclick);
        // Only warns; the search below is still attempted.
        if(!NetWorkUtils.isNetworkConnected(this)){
            BaseApplication.showToast(this,"网络异常！") ;
        }
        //查看是否有缓存
        SharedPreferences userdata = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        // Both keys default to "0", so a missing value for either one falls back to a live
        // location fix.
        String lati = userdata.getString("lat", "0");
        String longi = userdata.getString("longi", "0");
        if(lati.equals("0")||longi.equals("0")){//没有缓存去定位
            try {
                // The fix arrives in MyLocationListenner, which sets center and calls getChacun.
                mLocationClient = new LocationClient(this);//定位请求
                mLocationClient.registerLocationListener(myListener);
                //设置定位参数
                setLocationOption();
                mLocationClient.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // The cached strings are parsed here outside any try block, so a value that is not a
            // number throws.
            Double lat = Double.parseDouble(lati);
            Double longi1 = Double.parseDouble(longi);
            center = new LatLng(lat, longi1);
            getChacun();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the progress dialog from staying up once the activity is no longer visible.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.realbus3_listview);
        listview.setOnItemClickListener(lv_click);
        realbus3_back = (ImageButton) findViewById(R.id.realbus3_back);
        realbus3_back.setOnClickListener(this);
        dingwei = (EditText) findViewById(R.id.realbus3_dingwei);
        rg = (RadioGroup) findViewById(R.id.realbus3_rg);
        rb1 = (RadioButton) findViewById(R.id.realbus3_rb1);
        rb2 = (RadioButton) findViewById(R.id.realbus3_rb2);
        rb3 = (RadioButton) findViewById(R.id.realbus3_rb3);
        rg.setOnCheckedChangeListener(check);
        dingwei.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.realbus3_back:
                finish();
                break;
            // Tapping the field opens a picker instead of taking typed input; onActivityResult
            // reads the chosen place from the result code.
            case R.id.realbus3_dingwei:
                Intent in = new Intent(ZhoubianBus.this, Realbus2Dingwei.class);
                in.putExtra("addrflag", "3");
                startActivityForResult(in, 2);
                break;
        }

    }

    /**
     * Starts a fresh search at page 0 and shows the progress dialog; results arrive later in
     * onGetPoiResult. If the field reads "我的位置" it searches around center, otherwise around the
     * coordinates in the field's tag.
     */
    public void getChacun() {
        showDialog();
        loadIndex=0;
        fenyeindex = 0;
        if (dingwei.getText().toString().equals("我的位置")) {
            PoiNearbySearchOption by = new PoiNearbySearchOption().keyword("公交站").sortType(PoiSortType.distance_from_near_to_far).location(center)
                    .radius(radius).pageNum(loadIndex);
            mPoiSearch.searchNearby(by);
        } else {
            // The tag is set only in onActivityResult with result code 1, so this branch depends
            // on a place having been picked first.
            Rb2dingweiEntity rd2 = (Rb2dingweiEntity) dingwei.getTag();
            Double poilatitude = rd2.getPoilatitude();
            Double poilongitude = rd2.getPoilongitude();
            LatLng llNewAddr = new LatLng(poilatitude, poilongitude);
            PoiNearbySearchOption by = new PoiNearbySearchOption().keyword("公交站").sortType(PoiSortType.distance_from_near_to_far).location(llNewAddr)
                    .radius(radius).pageNum(loadIndex);
            mPoiSearch.searchNearby(by);
        }
    }

    /**
     * Each button sets a radius and restarts from page 0, so the list is rebuilt for the new
     * radius.
     */
    RadioGroup.OnCheckedChangeListener check = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (rb1.getId() == checkedId) {
                radius = 300;
                getChacun();
            } else if (rb2.getId() == checkedId) {
                radius = 500;
                getChacun();
            } else if (rb3.getId() == checkedId) {
                radius = 1000;
                getChacun();
            }
        }
    };
    /**
     * Requests the next page with the same centre choice and radius as getChacun, without a
     * progress dialog; since loadIndex is then above 0, onGetPoiResult appends.
     */
    OnClickListener onmoreclick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            loadIndex++;
            if (dingwei.getText().toString().equals("我的位置")) {
                PoiNearbySearchOption by = new PoiNearbySearchOption().keyword("公交站").sortType(PoiSortType.distance_from_near_to_far).location(center)
                        .radius(radius).pageNum(loadIndex);
                mPoiSearch.searchNearby(by);
            } else {
                Rb2dingweiEntity rd2 = (Rb2dingweiEntity) dingwei.getTag();
                Double poilatitude = rd2.getPoilatitude();
                Double poilongitude = rd2.getPoilongitude();
                LatLng llNewAddr = new LatLng(poilatitude, poilongitude);
                PoiNearbySearchOption by = new PoiNearbySearchOption().keyword("公交站").sortType(PoiSortType.distance_from_near_to_far).location(llNewAddr)
                        .radius(radius).pageNum(loadIndex);
                mPoiSearch.searchNearby(by);
            }
        }
    };
    /**
     * Position indexes list directly; the footer row comes after all list items.
     */
    OnItemClickListener lv_click = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PoiInfo info = list.get(position);
            Intent in = new Intent(ZhoubianBus.this,Rb3Station_result.class);
            in.putExtra("info",info);
            startActivity(in);
        }
    };

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
                // Later fixes are ignored, so center keeps the first reported position.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    Double latitude = location.getLatitude();
                    Double longitude = location.getLongitude();
                    center = new LatLng(latitude, longitude);
                    getChacun();
                }

        }

    }
    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null or not-found result shows a toast and returns, leaving the list and the footer as
        // they were.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            BaseApplication.showToast(ZhoubianBus.this, "抱歉，未找到结果");
            hideDialog();
            return;
        }
        // Other error codes skip this block, change nothing and reach only the final hideDialog.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            hideDialog();
            // Page 0 replaces the list; any later page is appended below.
            if (loadIndex == 0) {
                list = result.getAllPoi();
                // First pass removes entries whose name and address both match an earlier entry. j
                // runs from the end down, so removing index j does not shift any index still to be
                // checked. For example, [A/x, B/y, A/x] becomes [A/x, B/y] at i=0, j=2.
                for (int i = 0; i < list.size() - 1; i++) {
                    for (int j = list.size() - 1; j > i; j--) {
                        PoiInfo poiInfo1 = list.get(i);
                        PoiInfo poiInfo2 = list.get(j);
                        String name1 = poiInfo1.name;
                        String address1 = poiInfo1.address;
                        String name2 = poiInfo2.name;
                        String address2 = poiInfo2.address;
                        if (name1.equals(name2) && address1.equals(address2)) {
                            list.remove(j);
                        }
                    }
                }
                // Second pass keeps one entry per name, the one with the longer address (ties keep
                // i). When i loses, the next element moves into slot i, so j is reset to size and
                // the loop's j-- restarts the scan from the end. For example, [A/"x", B, A/"xyz"]:
                // at i=0, j=2, 1 < 3 removes i, giving [B, A/"xyz"], and the new i=0 is compared
                // against the end again.
                for (int i = 0; i < list.size() - 1; i++) {
                    for (int j = list.size() - 1; j > i; j--) {
                        PoiInfo poiInfo1 = list.get(i);
                        PoiInfo poiInfo2 = list.get(j);
                        String name1 = poiInfo1.name;
                        String name2 = poiInfo2.name;
                        if (name1.equals(name2)) {
                            if (poiInfo1.address.length() >= poiInfo2.address.length()) {
                                list.remove(j);
                            } else {
                                list.remove(i);
                                // 第i个换了一个，从末尾重新比较
                                j = list.size();
                            }
                        }
                    }
                }
                // A fresh search always builds a new adapter over the new list.
                dvadapter = new Rb2DingweiAdapter(this, list);
                listview.setAdapter(dvadapter);
                // The total comes only from page 0 and is kept for later pages.
                int total = result.getTotalPageNum();
                fenyeindex = total;
                // One page hides the footer; with loadIndex at 0, any total above 1 shows it, and
                // a total of 0 leaves it unchanged.
                if (total == 1) {
                    mFooter.setVisibility(View.GONE);
                } else {
                    if (loadIndex < total) {
                        mFooter.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // The new page is appended and both passes run over the whole list, so duplicates
                // across pages are removed too.
                list.addAll(result.getAllPoi());
                for (int i = 0; i < list.size() - 1; i++) {
                    for (int j = list.size() - 1; j > i; j--) {
                        PoiInfo poiInfo1 = list.get(i);
                        PoiInfo poiInfo2 = list.get(j);
                        String name1 = poiInfo1.name;
                        String address1 = poiInfo1.address;

                        String name2 = poiInfo2.name;
                        String address2 = poiInfo2.address;
                        if (name1.equals(name2) && address1.equals(address2)) {
                            list.remove(j);
                        }
                    }
                }
                for (int i = 0; i < list.size() - 1; i++) {
                    for (int j = list.size() - 1; j > i; j--) {
                        PoiInfo poiInfo1 = list.get(i);
                        PoiInfo poiInfo2 = list.get(j);
                        String name1 = poiInfo1.name;
                        String name2 = poiInfo2.name;
                        if (name1.equals(name2)) {
                            if (poiInfo1.address.length() >= poiInfo2.address.length()) {
                                list.remove(j);
                            } else {
                                list.remove(i);
                                // 第i个换了一个，从末尾重新比较
                                j = list.size();
                            }
                        }
                    }
                }
                // The adapter keeps its own reference, so the list is handed over again before the
                // refresh.
                dvadapter.setData(list);
                dvadapter.notifyDataSetChanged();
                // The footer stays visible while loadIndex is below the page total stored from
                // page 0.
                if (loadIndex < fenyeindex) {
                    mFooter.setVisibility(View.VISIBLE);
                } else {
                    mFooter.setVisibility(View.GONE);
                }
            }
        }
        // Reached after success and after error codes other than not-found; hideDialog checks
        // isShowing, so calling it twice is harmless.
        hideDialog();
    }

    /**
     * The three detail and indoor callbacks are empty because this screen only calls searchNearby.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult arg0) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

    }

    @Override
    public void onDestroy() {
        // The location client exists only when onCreate found no cached coordinates, hence the
        // null check.
        mPoiSearch.destroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Keeps the first occurrence of each element, as judged by its equals and hashCode, in order.
     * It overwrites the list passed in and also returns the new list.
     */
    public static List<PoiInfo> removeDuplicateWithOrder(List<PoiInfo> list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (PoiInfo element : list) {
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        return newList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the picker without a result gives null data, and nothing changes.
        if (data == null) {
            return;
        }
        // Result code 1 carries a picked place and 2 means the current location again. Any other
        // code that comes with data still reruns the search with the field as it is.
        if (resultCode == 1) {
            Rb2dingweiEntity rd2 = (Rb2dingweiEntity) data.getSerializableExtra("poiinfo");
            dingwei.setText(rd2.getPoiname());
            // The tag carries the coordinates that getChacun and the footer click read.
            dingwei.setTag(rd2);
        } else if (resultCode == 2) {
            dingwei.setText("我的位置");
        }
        getChacun();
    }

    /**
     * Sets or clears the translucent status bar flag on the window; onCreate calls it with true
     * before tinting.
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
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Fixes repeat every 5000 ms until onDestroy stops the client, though only the first one
        // is used.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }
    /*
	 * 加载提示
	 */
    public void showDialog() {
        // Each call creates a new dialog and replaces the field; hideDialog and onStop dismiss
        // only the one held there.
        progressDialog = new Dialog(this,
                R.style.new_circle_progress);
        progressDialog.setContentView(R.layout.progressbar);
        progressDialog.show();
    }
    /*
	 * 隐藏进度条
	 */
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
