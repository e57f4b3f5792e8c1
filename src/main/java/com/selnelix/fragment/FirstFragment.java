/*
 * Home-screen fragment for a bus app: it loads every bus line for a search box and lists nearby
 * stops with arrival labels. onCreateView starts both loads together with an app-open count and a
 * version check; the line list is bound through handler message 888, and the nearby list goes from
 * getData through grouping into listall for NearbyAdapter. That list is then filled in one request
 * at a time, first by getShishizd/getShishi using the index cursor, then by
 * getShishizd2/getShishi2 using index2, and the cycle ends in getListAll, which clears isConnect.
 * Pull-to-refresh only restarts the cycle once isConnect is false, and goes through a
 * location-permission request (message 1). A location fix stores the address and coordinates in
 * the "userdata" preferences and reruns getData. The version check can download an update, which
 * is installed only when its package name and signatures match the running app.
 */
package com.selnelix.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selnelix.adapter.NearbyAdapter;
import com.selnelix.adapter.Realbus1Adapter;
import com.selnelix.entity.UpdateInfo;
import com.selnelix.listview.XListView;
import com.selnelix.palmbusnew.AroundmapActivity;
import com.selnelix.palmbusnew.BusstopLine;
import com.selnelix.palmbusnew.CollectionRoadActivity;
import com.selnelix.palmbusnew.MainActivity;
import com.selnelix.palmbusnew.NewsListActivity;
import com.selnelix.palmbusnew.R;
import com.selnelix.palmbusnew.Realbus4_NowBus;
import com.selnelix.palmbusnew.Realbus4_NowBus2;
import com.selnelix.sql.NearbyEntity;
import com.selnelix.sql.NearbyNowbusEntity;
import com.selnelix.sql.NowMsg2Entity;
import com.selnelix.sql.NowMsgEntity;
import com.selnelix.sql.RealbusxlMessageDao;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.GpsUtil;
import com.selnelix.util.MarqueeTextView;
import com.selnelix.util.MyMenuDialog;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.NetWorkUtils;
import com.selnelix.util.TMap;
import com.selnelix.util.XmlUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and as the XListView listener for pull-to-refresh
 * and load-more on the nearby list.
 */
public class FirstFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    private static final String TAG = "FirstFragment";
    /**
     * Created once, on the first non-empty nearby result or in getListAll. Later results only call
     * notifyDataSetChanged, because the adapter keeps the listall instance, which is cleared and
     * refilled in place.
     */
    public NearbyAdapter adapter;
    private LinearLayout btn1;
    private LinearLayout btn3;
    private LinearLayout btn5;
    private LinearLayout btn6;
    /**
     * Step of the afterTextChanged re-entry cycle. 0 means waiting for user input, 1 means the
     * text was just cleared, and 2 means the uppercase text was just appended back.
     */
    private int changeCase;
    private RealbusxlMessageDao dao;
    private MyMenuDialog dialog;
    private RelativeLayout first_logolayout;
    private EditText first_search;
    int height;
    private UpdateInfo info;
    private LinearLayout list_searchlayout;
    /**
     * All bus lines for the search box. getSousuoData fills it from the server, or replaces it
     * with the DAO's stored lines on error or failure. Message 888 sorts it before it is bound.
     */
    List<RealbusxlMessageEntity> listxl;
    private String minversion;
    private ImageView msgimg;
    /**
     * Rebuilt on every successful getData response. The two lookup passes write arrival labels
     * into its elements at positions index and index2. listall holds these same NearbyEntity
     * objects, so the labels show up in the adapter without rebuilding the groups.
     */
    public List<NearbyEntity> nearlist;
    /**
     * Copy of nearlist that is grouped into listall. The list instance is kept and refilled with
     * clear and addAll, never replaced.
     */
    public List<NearbyEntity> nearlist2;
    private XListView newslistview;
    private LinearLayout nolistlayout;
    private RelativeLayout nonewslayout;
    private OnButtonClick onButtonClick;
    private ProgressDialog pBar;
    SharedPreferences pref;
    Dialog progressDialog;
    private Realbus1Adapter searchadapter;
    private ListView searchlistview;
    private String srString;
    private MarqueeTextView tv_marquee;
    private String updatecontent;
    View view;
    int width;
    public LocationClient mLocationClient = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Hold the stream made from the most recent real-time or dispatch response, for XmlUtil to
     * parse.
     */
    ByteArrayInputStream tInputStringStream = null;
    ByteArrayInputStream tInputStringStream2 = null;
    /**
     * True while a load cycle is running, and set to false by getListAll at the end of the lookup
     * passes. It starts as true, so a pull-to-refresh before the first cycle finishes does not
     * start another one.
     */
    boolean isConnect = true;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Three levels: one entry per stop name, inside it one list per line name at that stop, and
     * inside that the matching NearbyEntity objects.
     */
    List<List<List<NearbyEntity>>> listall = new ArrayList();
    /**
     * Message 888 means the line list is ready to be sorted and bound. Message 1 is sent by
     * onRefresh to request the location permission before reloading.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == 888) {
                // Order the search lines by the number in their line name
                Pattern pattern = Pattern.compile("[^0-9]");
                // Adjacent-swap sort: each inner pass moves the smallest remaining number down to
                // position i. A name with no digits counts as 0 and goes first. For example, "12路"
                // and "3路" give 12 and 3; since 3 - 12 < 0, they swap, and 3 comes first.
                for (int i = 0; i < FirstFragment.this.listxl.size(); i++) {
                    for (int j = FirstFragment.this.listxl.size() - 1; j > i; j--) {
                        String digits = pattern.matcher(FirstFragment.this.listxl.get(j).getXllinename()).replaceAll("").trim();
                        int number = !digits.equals("") && digits != null ? Integer.parseInt(digits) : 0;
                        String prevDigits = pattern.matcher(FirstFragment.this.listxl.get(j - 1).getXllinename()).replaceAll("").trim();
                        int prevNumber = !prevDigits.equals("") && prevDigits != null ? Integer.parseInt(prevDigits) : 0;
                        if (number - prevNumber < 0) {
                            RealbusxlMessageEntity entity = FirstFragment.this.listxl.get(j);
                            FirstFragment.this.listxl.set(j, FirstFragment.this.listxl.get(j - 1));
                            FirstFragment.this.listxl.set(j - 1, entity);
                        }
                    }
                }
                // The adapter is created only after sorting, so the search list shows the sorted
                // order. Each 888 message creates a new adapter.
                FirstFragment.this.searchadapter = new Realbus1Adapter(FirstFragment.this.getActivity(), FirstFragment.this.listxl);
                FirstFragment.this.searchlistview.setAdapter(FirstFragment.this.searchadapter);
            } else if (what == 1) {
                // Request code 103. If the permission is granted, initdata starts a location fix,
                // and its listener calls getData. If it is denied, getData runs at once with the
                // stored position or the fixed default.
                FirstFragment.this.hasPermissions(FirstFragment.this.view.findViewById(R.id.ll_top), "位置权限使用说明", "用于获取用户周边公交站信息", 103, new BaseFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        FirstFragment.this.initdata();
                    }

                    @Override
                    public void onPermissionsDenied() {
                        FirstFragment.this.getData();
                    }
                }, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
            }
        }
    };
    /**
     * One specific line name opens Realbus4_NowBus2, and all other lines open Realbus4_NowBus. The
     * entity is passed serialized under "xlentity", together with the tag "one" and tiaozhuanflag
     * 111. Clearing the search box afterwards runs the text watcher, which restores the
     * empty-search layout.
     */
    AdapterView.OnItemClickListener searchclick = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            RealbusxlMessageEntity entity = (RealbusxlMessageEntity) FirstFragment.this.searchadapter.getItem(position);
            Intent intent = new Intent();
            if (entity.getXllinename().equals("嘉定2路")) {
                intent.setClass(FirstFragment.this.getActivity(), Realbus4_NowBus2.class);
            } else {
                intent.setClass(FirstFragment.this.getActivity(), Realbus4_NowBus.class);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("xlentity", entity);
            intent.putExtras(bundle);
            intent.putExtra("tag", "one");
            intent.putExtra("tiaozhuanflag", 111);
            FirstFragment.this.startActivity(intent);
            FirstFragment.this.first_search.setText("");
        }
    };
    /**
     * Cursors into nearlist for the real-time pass (index) and the dispatch pass (index2). Only
     * onRefresh resets them to 0.
     */
    int index = 0;
    int index2 = 0;
    /**
     * Opens BusstopLine for the tapped stop. The stop name and its coordinates are passed as the
     * strings stored on the entity.
     */
    NearbyAdapter.MyClickListener zdnameclick = new NearbyAdapter.MyClickListener() {

        @Override
        public void myOnClick(NearbyEntity nearbyEntity, View view) {
            String zdlatitude = nearbyEntity.getZdlatitude();
            String zdlongitude = nearbyEntity.getZdlongitude();
            String zdmc = nearbyEntity.getZdmc();
            Intent intent = new Intent(FirstFragment.this.getActivity(), BusstopLine.class);
            intent.putExtra("zdname", zdmc);
            intent.putExtra("latitude", zdlatitude);
            intent.putExtra("longitude", zdlongitude);
            FirstFragment.this.startActivity(intent);
        }
    };

    /**
     * Only stored and returned by the accessors here.
     */
    public interface OnButtonClick {
        void onClick(View view);
    }

    /**
     * The order of calls matters. The layout must be inflated before initView looks up its views.
     * pref must be set before getData reads the stored address. showDialog must come before the
     * requests so that their callbacks have a dialog to dismiss. The screen width is also saved
     * under "kuan" in "userdata".
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        this.width = windowManager.getDefaultDisplay().getWidth();
        this.height = windowManager.getDefaultDisplay().getHeight();
        this.pref = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = this.pref.edit();
        edit.putInt("kuan", this.width);
        edit.commit();
        this.view = layoutInflater.inflate(R.layout.first_shouye, null);
        // Must exist before getData's success callback clears and refills it.
        this.nearlist2 = new ArrayList();
        initView();
        showDialog();
        initSertch();
        getSousuoData();
        getData();
        return this.view;
    }

    /**
     * Drops pending 888 and 1 messages so that they do not reach views that have been destroyed.
     */
    public void onDestroyView() {
        super.onDestroyView();
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * The location client is created and given its listener and options only once, then started on
     * every call. The listener stops it again after the first usable fix. The news marquee request
     * is sent right away and does not wait for the location.
     */
    private void initdata() {
        try {
            if (this.mLocationClient == null) {
                this.mLocationClient = new LocationClient(getActivity());
                this.mLocationClient.registerLocationListener(this.myListener);
                setLocationOption();
            }
            this.mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        intMarQureeData(this.format.format(getNinetyDaysBefore(new Date())));
    }

    /**
     * Returns the given time moved back 90 days.
     */
    public static Date getNinetyDaysBefore(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries the change across month and year boundaries, so a date early in a
        // month or year gives a date in the previous month or year.
        calendar.add(Calendar.DATE, -90);
        return calendar.getTime();
    }

    /**
     * createDate is a "yyyy-MM-dd HH:mm:ss" time. A count of 0 leaves the marquee text
     * unchanged.
     */
    private void intMarQureeData(String createDate) {
        new MyNetAsntyTask(getActivity(), new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The server sends count as a string, so it is parsed before the comparison.
                    if (Integer.parseInt(json.getString("count")) == 0) {
                        return;
                    }
                    JSONArray news = (JSONArray) json.get("result");
                    // The first three news titles are joined with runs of spaces. With fewer than
                    // three results, getJSONObject throws, the exception is caught, and the
                    // marquee keeps its old text.
                    String titles = news.getJSONObject(0).getString("title") + "                                             " + news.getJSONObject(1).getString("title") + "                                             " + news.getJSONObject(2).getString("title");
                    FirstFragment.this.tv_marquee.setText(titles);
                } catch (Exception e) {
                    e.printStackTrace();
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
        }).execute(BaseApplication.SERVER_URL + "/News/getNews.do", "createDate", createDate);
    }

    /**
     * Dismisses the loading dialog when the fragment stops, so it is not left on screen.
     */
    public void onStop() {
        super.onStop();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    private void initSertch() {
        // Forces the search text into uppercase. The user's text is saved in uppercase, the box is
        // cleared, and then the saved text is appended back. Each of these edits runs
        // afterTextChanged again. For example, typing "k" saves "K" and clears the box; the nested
        // call sees step 1, sets step 2 and appends "K"; the next nested call sees step 2 and
        // resets to 0. Each level then filters with the current text "K".
        this.first_search.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                // Clearing and re-appending the text re-enters this callback; changeCase tracks the step
                if (FirstFragment.this.changeCase == 0) {
                    FirstFragment.this.srString = editable.toString().toUpperCase();
                    if (editable.toString().equals("")) {
                        FirstFragment.this.changeCase = 0;
                    } else {
                        FirstFragment.this.changeCase = 1;
                    }
                    editable.clear();
                } else if (FirstFragment.this.changeCase == 1) {
                    FirstFragment.this.changeCase = 2;
                    editable.append(FirstFragment.this.srString);
                } else {
                    FirstFragment.this.changeCase = 0;
                }
                try {
                    // If typing happens before message 888 has created searchadapter, the null
                    // adapter throws inside this try, and the exception is only printed. Matching
                    // uses contains, which is case-sensitive, against the uppercased text.
                    if (editable.toString().isEmpty()) {
                        FirstFragment.this.nolistlayout.setVisibility(View.VISIBLE);
                        FirstFragment.this.list_searchlayout.setVisibility(View.GONE);
                        FirstFragment.this.searchadapter.setData(FirstFragment.this.listxl);
                        FirstFragment.this.searchadapter.notifyDataSetChanged();
                    } else {
                        ArrayList matches = new ArrayList();
                        for (RealbusxlMessageEntity entity : FirstFragment.this.listxl) {
                            if (entity.getXllinename().contains(editable.toString())) {
                                matches.add(entity);
                            }
                        }
                        FirstFragment.this.list_searchlayout.setVisibility(View.VISIBLE);
                        FirstFragment.this.nolistlayout.setVisibility(View.GONE);
                        FirstFragment.this.searchadapter.setData(matches);
                        FirstFragment.this.searchadapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each value in the top-level JSON object is one line, whatever its key. Each line is stored
     * through the DAO and added to listxl. Message 888 is sent from finally, so lines parsed
     * before an error are still bound. On error or failure, the lines stored by the DAO are shown
     * instead, so search keeps working offline.
     */
    private void getSousuoData() {
        this.dao = new RealbusxlMessageDao(getActivity());
        this.listxl = new ArrayList();
        new MyNetAsntyTask(getActivity(), new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        RealbusxlMessageEntity entity = new RealbusxlMessageEntity();
                        JSONObject line = json.getJSONObject(keys.next());
                        entity.setZdstart(line.getString("szmc"));
                        entity.setZdend(line.getString("mzmc"));
                        entity.setSxtime1(line.getString("sfcsj"));
                        entity.setSxtime2(line.getString("wfcsj"));
                        entity.setXxtime1(line.getString("sfcsj2"));
                        entity.setXxtime2(line.getString("wfcsj2"));
                        entity.setXllineid(line.getString("jdxlid"));
                        entity.setXllinename(line.getString("xlmc"));
                        entity.setXlbm(line.getString("xlbm"));
                        FirstFragment.this.dao.addRealbusxlMessage(entity);
                        FirstFragment.this.listxl.add(entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Message message = Message.obtain();
                    message.what = 888;
                    FirstFragment.this.handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Context context) {
                super.onError(context);
                FirstFragment.this.listxl = FirstFragment.this.dao.selectXLAllMSG();
                Message message = Message.obtain();
                message.what = 888;
                FirstFragment.this.handler.sendMessage(message);
            }

            @Override
            public void onFail(Context context, int code) {
                super.onFail(context, code);
                FirstFragment.this.listxl = FirstFragment.this.dao.selectXLAllMSG();
                Message message = Message.obtain();
                message.what = 888;
                FirstFragment.this.handler.sendMessage(message);
            }
        }).execute(BaseApplication.REALBUS_URL + "getAllLineInfo?my=aa&t=bb");
    }

    /**
     * Uses the stored "lat"/"longi" only when the stored address contains the district string;
     * otherwise it uses fixed coordinates. A missing coordinate key parses as "0". The coordinates
     * pass through GpsUtil.bd09_To_gps84 before they are sent with dis=500.
     */
    private void getData() {
        double longitude;
        double latitude;
        String addr = this.pref.getString("addr", "");
        // Outside the district a fixed default position is used
        if (addr == null || !addr.contains("上海市嘉定区")) {
            latitude = Double.parseDouble("31.382451");
            longitude = Double.parseDouble("121.235324");
        } else {
            latitude = Double.parseDouble(this.pref.getString("lat", "0"));
            longitude = Double.parseDouble(this.pref.getString("longi", "0"));
        }
        double[] gps = GpsUtil.bd09_To_gps84(latitude, longitude);
        String lat = String.valueOf(gps[0]);
        String lon = String.valueOf(gps[1]);
        new MyNetAsntyTask(getActivity(), new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String response) {
                try {
                    FirstFragment.this.nearlist = new ArrayList<>();
                    // An empty result array shows the no-data layout and returns. finally still
                    // runs, but nearlist is empty, so the lookup passes do not start.
                    if (new JSONObject(response).get("result").toString().equals("[]")) {
                        FirstFragment.this.hideDialog();
                        FirstFragment.this.newslistview.setVisibility(View.GONE);
                        FirstFragment.this.nonewslayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    JsonArray results = new JsonParser().parse(response).getAsJsonObject().getAsJsonArray("result");
                    Gson gson = new Gson();
                    List<NearbyNowbusEntity> stations = new ArrayList<>();
                    for (JsonElement element : results) {
                        // Each element of "result" is mapped on its own into a NearbyNowbusEntity.
                        NearbyNowbusEntity station = gson.fromJson(element, new TypeToken<NearbyNowbusEntity>() {}.getType());
                        stations.add(station);
                    }
                    // Remove entries of other lines at a stop name already listed
                    for (int i = 0; i < stations.size() - 1; i++) {
                        for (int j = stations.size() - 1; j > i; j--) {
                            NearbyNowbusEntity first = stations.get(i);
                            NearbyNowbusEntity other = stations.get(j);
                            String firstLine = first.getXLMC().trim();
                            String otherLine = other.getXLMC().trim();
                            String firstStop = first.getZDMC().trim();
                            String otherStop = other.getZDMC().trim();
                            if (!firstLine.equals(otherLine) && firstStop.equals(otherStop)) {
                                stations.remove(j);
                            }
                        }
                    }
                    for (int i = 0; i < stations.size(); i++) {
                        NearbyEntity entity = new NearbyEntity();
                        entity.setXlid(stations.get(i).getJDXLID());
                        entity.setXlmc(stations.get(i).getXLMC());
                        entity.setZdid(stations.get(i).getJDZDID());
                        entity.setZdmc(stations.get(i).getZDMC());
                        entity.setSxxfx(stations.get(i).getSZGJFX());
                        entity.setZdjuli(stations.get(i).getDis());
                        entity.setZdlongitude(stations.get(i).getSOURCE_LON());
                        entity.setZdlatitude(stations.get(i).getSOURCE_LAT());
                        // The terminal stop name is read from the ZDMC key of the LASTSTATION map.
                        entity.setKaiwangzd(stations.get(i).getLASTSTATION().get("ZDMC"));
                        FirstFragment.this.nearlist.add(entity);
                    }
                    if (FirstFragment.this.nearlist != null && FirstFragment.this.nearlist.size() != 0) {
                        FirstFragment.this.nearlist2.clear();
                        FirstFragment.this.nearlist2.addAll(FirstFragment.this.nearlist);
                        FirstFragment.this.newslistview.setVisibility(View.VISIBLE);
                        FirstFragment.this.nonewslayout.setVisibility(View.GONE);
                        List<NearbyEntity> nearlist2 = FirstFragment.this.nearlist2;
                        FirstFragment.this.listall.clear();
                        // Group the entries by stop name, in order of first appearance
                        TMap stopMap = new TMap<>();
                        // Stop names are recorded before putdata, only when the key is new, so
                        // stopNames keeps first-appearance order. The next loop reads the map in
                        // that order.
                        List stopNames = new ArrayList<>();
                        for (int i = 0; i < nearlist2.size(); i++) {
                            List single = new ArrayList<>();
                            single.add(nearlist2.get(i));
                            if (!stopMap.containsKey(nearlist2.get(i).getZdmc())) {
                                stopNames.add(nearlist2.get(i).getZdmc());
                            }
                            stopMap.putdata(nearlist2.get(i).getZdmc(), single);
                        }
                        // Runs stopMap.size() times and indexes stopNames, which relies on there
                        // being exactly one recorded name per map key.
                        for (int i = 0; i < stopMap.size(); i++) {
                            List stopEntries = stopMap.get(stopNames.get(i));
                            // Within one stop, group the entries by line name
                            TMap lineMap = new TMap<>();
                            List lineNames = new ArrayList<>();
                            lineMap.clear();
                            lineNames.clear();
                            for (int j = 0; j < stopEntries.size(); j++) {
                                List single = new ArrayList<>();
                                single.add(((List) stopEntries.get(j)).get(0));
                                if (!lineMap.containsKey(((NearbyEntity) ((List) stopEntries.get(j)).get(0)).getXlmc())) {
                                    lineNames.add(((NearbyEntity) single.get(0)).getXlmc());
                                }
                                lineMap.putdata(((NearbyEntity) ((List) stopEntries.get(j)).get(0)).getXlmc(), single);
                            }
                            // One inner list per line name at this stop, in the order the line
                            // names first appear.
                            List<List<NearbyEntity>> lines = new ArrayList<>();
                            for (int j = 0; j < lineNames.size(); j++) {
                                List<NearbyEntity> lineEntries = new ArrayList<>();
                                for (int k = 0; k < lineMap.get(lineNames.get(j)).size(); k++) {
                                    lineEntries.add((NearbyEntity) ((List) lineMap.get(lineNames.get(j)).get(k)).get(0));
                                }
                                lines.add(lineEntries);
                            }
                            FirstFragment.this.listall.add(lines);
                        }
                        // When an adapter already exists, it is bound to the same listall
                        // instance, so notifying it is enough to show the rebuilt groups.
                        if (FirstFragment.this.adapter != null) {
                            FirstFragment.this.adapter.notifyDataSetChanged();
                        } else {
                            FirstFragment.this.adapter = new NearbyAdapter(FirstFragment.this.getActivity(), FirstFragment.this.listall, FirstFragment.this.zdnameclick);
                            FirstFragment.this.newslistview.setAdapter(FirstFragment.this.adapter);
                        }
                    } else {
                        FirstFragment.this.newslistview.setVisibility(View.GONE);
                        FirstFragment.this.nonewslayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FirstFragment.this.hideDialog();
                    if (FirstFragment.this.nearlist != null && FirstFragment.this.nearlist.size() != 0) {
                        FirstFragment.this.getShishizd();
                    }
                }
            }

            @Override
            public void onError(Context context) {
                FirstFragment.this.hideDialog();
                FirstFragment.this.newslistview.setVisibility(View.GONE);
                FirstFragment.this.nonewslayout.setVisibility(View.VISIBLE);
                BaseApplication.showToast(FirstFragment.this.getActivity(), "请求超时！");
            }

            // If the network flag is off, or the code is 456789, the network-error toast is shown.
            // Any other code shows the server-error toast. The list is hidden in every case.
            @Override
            public void onFail(Context context, int code) {
                FirstFragment.this.hideDialog();
                FirstFragment.this.newslistview.setVisibility(View.GONE);
                FirstFragment.this.nonewslayout.setVisibility(View.VISIBLE);
                if (!BaseApplication.isNetflag()) {
                    BaseApplication.showToast(FirstFragment.this.getActivity(), "网络异常！");
                } else if (code == 456789) {
                    BaseApplication.showToast(FirstFragment.this.getActivity(), "网络异常！");
                } else {
                    BaseApplication.showToast(FirstFragment.this.getActivity(), "服务器异常！");
                }
            }
        }).execute(BaseApplication.REALBUS_URL + "getNearStation?my=aa&t=bb&lat=" + lat + "&lon=" + lon + "&dis=500");
    }

    /**
     * Entry point of the real-time pass. Each getShishi callback advances index and calls back
     * here, so only one request is in flight at a time. For example, with 3 entries, requests are
     * made for positions 0, 1 and 2, and at index 3 control passes to getShishizd2.
     */
    public void getShishizd() {
        int size = this.nearlist.size();
        int i = this.index;
        if (i < size) {
            getShishi(this.nearlist.get(i));
        } else {
            getShishizd2();
        }
    }

    /**
     * Second pass, over entries the real-time pass left without a label (dznum is null). Labelled
     * entries are skipped by advancing index2 and recursing. The first unlabelled entry gets a
     * getShishi2 request, whose callback advances index2 and calls back here. When index2 reaches
     * the size of nearlist, the cycle ends in getListAll.
     */
    public void getShishizd2() {
        int size = this.nearlist.size();
        int i = this.index2;
        if (i < size) {
            NearbyEntity nearbyEntity = this.nearlist.get(i);
            if (nearbyEntity.getDznum() != null) {
                this.index2++;
                getShishizd2();
            }
            if (nearbyEntity.getDznum() == null && this.index2 != size) {
                getShishi2(nearbyEntity);
                return;
            }
            return;
        }
        getListAll();
    }

    /**
     * End of a load cycle. Clearing isConnect allows pull-to-refresh again. With an existing
     * adapter, a notify shows the labels written into the shared entities. Otherwise the adapter
     * is built here, if there is data.
     */
    private void getListAll() {
        hideDialog();
        this.isConnect = false;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            return;
        }
        if (this.nearlist == null || this.nearlist.size() == 0) {
            this.newslistview.setVisibility(View.GONE);
            this.nonewslayout.setVisibility(View.VISIBLE);
            return;
        }
        this.nearlist2.clear();
        this.nearlist2.addAll(this.nearlist);
        this.newslistview.setVisibility(View.VISIBLE);
        this.nonewslayout.setVisibility(View.GONE);
        this.adapter = new NearbyAdapter(getActivity(), this.listall, this.zdnameclick);
        this.newslistview.setAdapter(this.adapter);
    }

    /**
     * Requests real-time data for one line, direction and stop. The arguments after the URL are
     * passed as alternating names and values. Results are written at the current index field
     * rather than at a captured position; this matches the requested entry only because the next
     * request is made after this callback advances index.
     */
    private void getShishi(NearbyEntity nearbyEntity) {
        String sxxfx = nearbyEntity.getSxxfx();
        String xlid = nearbyEntity.getXlid();
        String zdid = nearbyEntity.getZdid();
        new MyNetAsntyTask(getActivity(), new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String response) {
                try {
                    // Only a non-blank response that contains "time" is parsed. Any other response
                    // leaves the entry unlabelled for the dispatch pass.
                    if (response != null && !response.trim().equals("") && response.indexOf("time") != -1) {
                        FirstFragment.this.tInputStringStream = new ByteArrayInputStream(response.getBytes());
                        List<NowMsgEntity> list = XmlUtil.pull2xml(FirstFragment.this.tInputStringStream);
                        if (list != null && list.size() != 0) {
                            NowMsgEntity msg = list.get(0);
                            String stopdis = msg.getStopdis();
                            String time = msg.getTime();
                            String stopText;
                            // isNumeric also accepts an empty string. Integer.parseInt("") then
                            // throws, and the catch leaves the entry unlabelled. A numeric stopdis
                            // is also required here, or parseInt throws the same way.
                            if (FirstFragment.this.isNumeric(time)) {
                                // Example: time "185" and stopdis "3" give 185 / 60 = 3, so the
                                // labels are "3分钟" and "还有3站". A time under 60, or stopdis 0,
                                // gives the fixed one-minute and arriving labels. A non-numeric
                                // time is shown unchanged.
                                if (Integer.parseInt(time) >= 60 && Integer.parseInt(stopdis) != 0) {
                                    time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                                    stopText = "还有" + stopdis + "站";
                                } else {
                                    time = "1分钟";
                                    stopText = "即将到站";
                                }
                            } else {
                                stopText = "还有" + stopdis + "站";
                            }
                            FirstFragment.this.nearlist.get(FirstFragment.this.index).setDznum(stopText);
                            FirstFragment.this.nearlist.get(FirstFragment.this.index).setDztime(time);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Advances in finally, so a parse error does not stop the pass.
                    FirstFragment.this.index++;
                    FirstFragment.this.getShishizd();
                }
            }

            // Error and failure also advance the pass, so one bad stop does not stall the lookups
            // after it.
            @Override
            public void onError(Context context) {
                FirstFragment.this.hideDialog();
                FirstFragment.this.index++;
                FirstFragment.this.getShishizd();
            }

            @Override
            public void onFail(Context context, int code) {
                FirstFragment.this.hideDialog();
                FirstFragment.this.index++;
                FirstFragment.this.getShishizd();
            }
        }).execute(BaseApplication.REALBUS_URL + "carMonitor?my=aa&t=bb", "direction", String.valueOf(sxxfx), "lineid", xlid, "stopid", zdid);
    }

    /**
     * Only hours and minutes are compared, since both sides go through the same "HH:mm" format.
     * Direction "0" uses sxtime2 and "1" uses xxtime2, the last departures. Returns 1 when the
     * schedule time is later than now, -1 when it is earlier, and 0 when they are equal or parsing
     * fails. Parsing fails for any other direction. For example, schedule "22:30" at 23:05 gives -1.
     */
    public int isoutofDate(String lineId, String direction) {
        RealbusxlMessageEntity line = this.dao.selectXlmessagebyId(lineId);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String now = simpleDateFormat.format(new Date());
        String scheduleTime = direction.equals("0") ? line.getSxtime2() : direction.equals("1") ? line.getXxtime2() : null;
        try {
            Date scheduleDate = simpleDateFormat.parse(scheduleTime);
            Date nowDate = simpleDateFormat.parse(now);
            if (scheduleDate.getTime() > nowDate.getTime()) {
                return 1;
            }
            return scheduleDate.getTime() < nowDate.getTime() ? -1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Requests dispatch data for one line and direction. A non-empty parsed list gives a
     * planned-departure label plus the first time. Otherwise the label depends on isoutofDate,
     * with an empty time. For example, a last departure of "23:00" at 21:40 gives 1, so the
     * waiting label is used. An exception, including one thrown by isoutofDate, is caught, and the
     * entry keeps a null label.
     */
    private void getShishi2(final NearbyEntity nearbyEntity) {
        final String sxxfx = nearbyEntity.getSxxfx();
        final String xlid = nearbyEntity.getXlid();
        new MyNetAsntyTask(getActivity(), new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String response) {
                try {
                    if (response != null && !response.trim().equals("") && response.indexOf("time") != -1) {
                        FirstFragment.this.tInputStringStream2 = new ByteArrayInputStream(response.getBytes());
                        List<NowMsg2Entity> list = XmlUtil.pull2xml2(FirstFragment.this.tInputStringStream2);
                        if (list != null && list.size() != 0) {
                            String time = list.get(0).getTime();
                            FirstFragment.this.nearlist.get(FirstFragment.this.index2).setDznum("计划发车");
                            FirstFragment.this.nearlist.get(FirstFragment.this.index2).setDztime(time + "发车");
                        } else {
                            if (FirstFragment.this.isoutofDate(xlid, sxxfx) == -1) {
                                FirstFragment.this.nearlist.get(FirstFragment.this.index2).setDznum("今日运营结束");
                            } else {
                                FirstFragment.this.nearlist.get(FirstFragment.this.index2).setDznum("等待发车");
                            }
                            FirstFragment.this.nearlist.get(FirstFragment.this.index2).setDztime("");
                        }
                    } else {
                        if (FirstFragment.this.isoutofDate(xlid, sxxfx) == -1) {
                            FirstFragment.this.nearlist.get(FirstFragment.this.index2).setDznum("今日运营结束");
                        } else {
                            FirstFragment.this.nearlist.get(FirstFragment.this.index2).setDznum("等待发车");
                        }
                        FirstFragment.this.nearlist.get(FirstFragment.this.index2).setDztime("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Advances in finally whatever happened in parsing, so the pass reaches
                    // getListAll after every entry has had a request.
                    FirstFragment.this.index2++;
                    FirstFragment.this.getShishizd2();
                }
            }

            @Override
            public void onFail(Context context, int code) {
                // The pass is advanced before super.onFail runs, so it continues even on failure.
                FirstFragment.this.hideDialog();
                FirstFragment.this.index2++;
                FirstFragment.this.getShishizd2();
                super.onFail(context, code);
            }

            @Override
            public void onError(Context context) {
                FirstFragment.this.hideDialog();
                FirstFragment.this.index2++;
                FirstFragment.this.getShishizd2();
                super.onError(context);
            }
        }).execute(BaseApplication.REALBUS_URL + "getdispatchScreen?my=aa&t=bb", "direction", String.valueOf(sxxfx), "lineid", xlid);
    }

    /**
     * Pull-to-refresh is on and load-more is off; both are handled by this fragment. The app-count
     * and version-check requests are also started here, during onCreateView. The banner forwards
     * its tap to MainActivity.instance.lay4, which needs that static instance to be set.
     */
    private void initView() {
        this.tv_marquee = (MarqueeTextView) this.view.findViewById(R.id.tv_marquee);
        this.first_logolayout = (RelativeLayout) this.view.findViewById(R.id.first_logo);
        this.newslistview = (XListView) this.view.findViewById(R.id.newslistview);
        this.newslistview.setPullLoadEnable(false);
        this.newslistview.setPullRefreshEnable(true);
        this.newslistview.setXListViewListener(this);
        this.searchlistview = (ListView) this.view.findViewById(R.id.list_search);
        this.searchlistview.setOnItemClickListener(this.searchclick);
        this.nolistlayout = (LinearLayout) this.view.findViewById(R.id.nolist_layout);
        this.nonewslayout = (RelativeLayout) this.view.findViewById(R.id.nonewslayout);
        this.list_searchlayout = (LinearLayout) this.view.findViewById(R.id.list_searchlayout);
        this.first_search = (EditText) this.view.findViewById(R.id.first_search);
        this.msgimg = (ImageView) this.view.findViewById(R.id.msgimg);
        this.msgimg.setOnClickListener(this);
        this.btn1 = (LinearLayout) this.view.findViewById(R.id.btn1);
        this.btn3 = (LinearLayout) this.view.findViewById(R.id.btn3);
        this.btn5 = (LinearLayout) this.view.findViewById(R.id.btn5);
        this.btn6 = (LinearLayout) this.view.findViewById(R.id.btn6);
        this.btn1.setOnClickListener(this);
        this.btn3.setOnClickListener(this);
        this.btn5.setOnClickListener(this);
        this.btn6.setOnClickListener(this);
        this.nonewslayout.setOnClickListener(this);
        this.tv_marquee.setOnClickListener(this);
        this.first_logolayout.setOnClickListener(this);
        BaseApplication.setNowversion1(BaseApplication.Version);
        setAppCount();
        setCheckVersion();
        this.view.findViewById(R.id.iv_banner).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                MainActivity.instance.lay4.performClick();
            }
        });
    }

    /**
     * The "FIRST" flag in the "user1" preferences is committed as false before the request is
     * sent. So only the first run calls the install endpoint, even if that request fails, and
     * every later run calls the open endpoint. The response is ignored.
     */
    private void setAppCount() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user1", Context.MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean("FIRST", true);
        String version = BaseApplication.Version;
        String url;
        if (isFirst) {
            sharedPreferences.edit().putBoolean("FIRST", false).commit();
            url = BaseApplication.SERVER_URL + "Appcount/appInstall.do?bound=" + version;
        } else {
            url = BaseApplication.SERVER_URL + "Appcount/appOpen.do?bound=" + version;
        }
        new MyNetAsntyTask(getActivity(), new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String response) {
            }

            @Override
            public void onError(Context context) {
                super.onError(context);
            }

            @Override
            public void onFail(Context context, int code) {
                super.onFail(context, code);
            }
        }).execute(url);
    }

    private void setCheckVersion() {
        new MyNetAsntyTask(getActivity(), new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String response) {
                try {
                    // "result" holds a JSON string, so it is parsed a second time into an object.
                    JSONObject result = new JSONObject(new JSONObject(response).getString("result"));
                    String versionNum = result.getString("versionNum");
                    FirstFragment.this.updatecontent = result.getString("updatelog");
                    FirstFragment.this.minversion = result.getString("minversionNum");
                    FirstFragment.this.info = new UpdateInfo();
                    FirstFragment.this.info.setVersion(versionNum);
                    FirstFragment.this.info.setUrl(BaseApplication.DownloadUrl);
                    String version = BaseApplication.Version;
                    BaseApplication.setNowversion1(version);
                    // Any difference from the local version, higher or lower, shows the update
                    // dialog.
                    if (!versionNum.equals(version)) {
                        FirstFragment.this.dialog = new MyMenuDialog(FirstFragment.this.getActivity(), new String[]{"温馨提示", FirstFragment.this.updatecontent, "立即更新", "稍后提醒"}, true);
                        FirstFragment.this.dialog.setOnClickListener2LastTwoItems(new MyMenuDialog.OnClickListener2LastTwoItem() {

                            @Override
                            public void onClickListener2SecondLastItem() {
                                FirstFragment.this.downFile(FirstFragment.this.info.getUrl());
                                FirstFragment.this.dialog.dismiss();
                            }

                            @Override
                            public void onClickListener2LastItem() {
                                // The versions are compared as strings. For example, "1.10" sorts
                                // below "1.9" because '1' < '9'. Below the minimum version, the
                                // dialog stays open and only a toast is shown.
                                if (BaseApplication.Version.compareTo(FirstFragment.this.minversion) < 0) {
                                    Toast.makeText(FirstFragment.this.getActivity(), "您的版本过低,为了您更好的体验,请升级新的程序", Toast.LENGTH_SHORT).show();
                                } else {
                                    FirstFragment.this.dialog.dismiss();
                                }
                            }
                        });
                        FirstFragment.this.dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
        }).execute(BaseApplication.SERVER_URL + "Version/getLastVersion.do");
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then downloads on a new thread. The
     * maximum is the content length in whole megabytes; for example, 25,165,824 bytes gives 24.
     * Progress is set in the same units. Any earlier file of the same name in the external cache
     * is deleted first. When the download finishes, down() is called on the download thread.
     */
    void downFile(final String url) {
        this.pBar = new ProgressDialog(getActivity(), R.style.progress_dialog);
        this.pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.pBar.setProgress(0);
        this.pBar.setCanceledOnTouchOutside(false);
        this.pBar.setCancelable(false);
        this.pBar.show();
        new Thread() {

            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpEntity entity = httpClient.execute(httpGet).getEntity();
                    long contentLength = entity.getContentLength();
                    FirstFragment.this.pBar.setMax(((int) contentLength) / 1024 / 1024);
                    FirstFragment.this.pBar.setProgressNumberFormat("%1d Mb /%2d Mb");
                    InputStream content = entity.getContent();
                    FileOutputStream fileOutputStream;
                    if (content != null) {
                        String path = FirstFragment.this.requireActivity().getExternalCacheDir().getPath();
                        FirstFragment.this.deleteFile(path + "/PalmBusNew.apk");
                        File file = new File(path, "PalmBusNew.apk");
                        fileOutputStream = new FileOutputStream(file);
                        // Reads in chunks of up to 10 MiB (10 × 1024 × 1024 bytes), and adds each
                        // count of bytes read to the progress total.
                        byte[] buffer = new byte[10485760];
                        int total = 0;
                        while (true) {
                            int read = content.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                            total += read;
                            FirstFragment.this.pBar.setProgress(total / 1024 / 1024);
                        }
                    } else {
                        fileOutputStream = null;
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    FirstFragment.this.down();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Closes the progress dialog and then moves on to installing the file.
     */
    void down() {
        this.pBar.cancel();
        update();
    }

    /**
     * Installs only when the signature check passes; otherwise the downloaded file is deleted and
     * nothing is shown. On Android N and later, the file is shared through the FileProvider
     * authority with a read-URI grant. Earlier versions use a file Uri.
     */
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String path = getActivity().getExternalCacheDir().getPath() + "/PalmBusNew.apk";
        File file = new File(path);
        if (!isSignedAsInstalledApp(path)) {
            file.delete();
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uriForFile = FileProvider.getUriForFile(BaseApplication.application, "com.selnelix.palmbusnew.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Returns true only when the archive's package name equals this app's and its signature array
     * equals the installed one, element by element and in order. A missing activity, unreadable
     * archive info, empty signatures or any exception all give false.
     */
    private boolean isSignedAsInstalledApp(String apkPath) {
        Context context = getActivity();
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes only regular files. A directory or a missing path returns false without deleting
     * anything.
     */
    public boolean deleteFile(String path) {
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * The message icon, btn1 and the marquee all open the news list with newsflag "1" when
     * connected, and show a toast otherwise. Tapping the no-data layout retries with a fresh
     * location fix. btn3 asks for the location permission (code 101) before opening the map. Other
     * registered views, such as first_logo, reach the default branch and do nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.msgimg) {
            if (NetWorkUtils.isNetworkConnected(getActivity())) {
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                intent.putExtra("newsflag", "1");
                startActivity(intent);
                return;
            }
            BaseApplication.showToast(getActivity(), "网络异常！");
        } else if (id != R.id.nonewslayout) {
            if (id != R.id.tv_marquee) {
                switch (id) {
                    case R.id.btn1:
                        if (NetWorkUtils.isNetworkConnected(getActivity())) {
                            Intent intent2 = new Intent(getActivity(), NewsListActivity.class);
                            intent2.putExtra("newsflag", "1");
                            startActivity(intent2);
                            return;
                        }
                        BaseApplication.showToast(getActivity(), "网络异常！");
                        return;
                    case R.id.btn3:
                        hasPermissions(this.view.findViewById(R.id.ll_top), "位置权限使用说明", "用于获取用户周边公交站信息", 101, new BaseFragment.PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int requestCode) {
                                Intent intent = new Intent(FirstFragment.this.getActivity(), AroundmapActivity.class);
                                FirstFragment.this.startActivity(intent);
                            }

                            @Override
                            public void onPermissionsDenied() {
                            }
                        }, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
                        return;
                    case R.id.btn5:
                        startActivity(new Intent(getActivity(), CollectionRoadActivity.class));
                        return;
                    case R.id.btn6:
                        regToWx();
                        return;
                    default:
                        return;
                }
            } else if (NetWorkUtils.isNetworkConnected(getActivity())) {
                Intent intent3 = new Intent(getActivity(), NewsListActivity.class);
                intent3.putExtra("newsflag", "1");
                startActivity(intent3);
            } else {
                BaseApplication.showToast(getActivity(), "网络异常！");
            }
        } else {
            // The dialog is shown first so that the getData callbacks started by the location
            // listener have one to dismiss. This path starts location without a permission
            // request.
            showDialog();
            initdata();
        }
    }

    public OnButtonClick getOnButtonClick() {
        return this.onButtonClick;
    }

    public void setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    /**
     * Location fixes use GPS, bd09ll coordinates and a 5000 ms scan span. The address is requested
     * because getData checks it against the district string. The listener stops the client after
     * one usable fix, so periodic updates do not continue.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        this.mLocationClient.setLocOption(option);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A new cycle starts only after the previous one has finished: both cursors are reset, message
     * 1 goes through the permission request, and isConnect is set again. The refresh header is
     * stopped at once in every case; it does not wait for the data.
     */
    public void onRefresh() {
        if (!this.isConnect) {
            this.index = 0;
            this.index2 = 0;
            this.handler.sendEmptyMessage(1);
            this.isConnect = true;
        }
        MyStop();
    }

    public void MyStop() {
        this.newslistview.stopRefresh();
        this.newslistview.stopLoadMore();
        this.newslistview.setRefreshTime("刚刚");
    }

    /**
     * Load-more is turned off in initView, so this only resets the list header and footer.
     */
    public void onLoadMore() {
        MyStop();
    }

    /**
     * Counts non-overlapping matches of "time", resuming the search four characters after each
     * match. For example, "timetime x time" gives 3.
     */
    public static int getCount(String str) {
        int from = 0;
        int count = 0;
        while (true) {
            int indexOf = str.indexOf("time", from);
            if (indexOf == -1) {
                return count;
            }
            from = indexOf + 4;
            count++;
        }
    }

    /**
     * Accepts only ASCII digits. Because the pattern allows zero characters, an empty string also
     * returns true; "12" gives true and "-3" gives false.
     */
    public boolean isNumeric(String str) {
        if (!Pattern.compile("[0-9]*").matcher(str).matches()) {
            return false;
        }
        return true;
    }

    /**
     * Writes only non-empty values, under the "addr", "city", "lat" and "longi" keys that getData
     * reads. After the commit, it reloads the nearby stops and stops the client. A null location
     * is ignored, so the client keeps running until a usable fix arrives.
     */
    public class MyLocationListenner implements BDLocationListener {
        public MyLocationListenner() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            SharedPreferences.Editor edit;
            if (location != null && (edit = FirstFragment.this.pref.edit()) != null) {
                String addrStr = location.getAddrStr();
                String city = location.getCity();
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                if (!(addrStr == null || addrStr.length() == 0)) {
                    edit.putString("addr", addrStr);
                }
                if (!(city == null || city.length() == 0)) {
                    edit.putString("city", city);
                }
                // 4.9E-324 is reported when no position is available
                if (!(latitude == null || latitude.length() == 0 || latitude.equals("4.9E-324"))) {
                    edit.putString("lat", latitude);
                }
                if (!(longitude == null || longitude.length() == 0 || longitude.equals("4.9E-324"))) {
                    edit.putString("longi", longitude);
                }
                edit.commit();
                FirstFragment.this.getData();
                FirstFragment.this.mLocationClient.stop();
            }
        }
    }

    /**
     * Creates a new dialog on every call, replacing the reference to the previous one. Only the
     * newest dialog can be dismissed through hideDialog or onStop.
     */
    public void showDialog() {
        this.progressDialog = new Dialog(getActivity(), R.style.new_circle_progress);
        this.progressDialog.setContentView(R.layout.progressbar);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * Called from several callbacks within one cycle. It makes the dialog cancelable again after
     * dismissing it.
     */
    public void hideDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog.setCancelable(true);
        }
    }

    /**
     * Confirmation dialog that cannot be dismissed by tapping outside, so a button must be chosen.
     * On confirm, a WeChat API object is created from the app id and stored on the application,
     * and a mini-program launch request is sent. A false return from sendReq shows a toast.
     */
    private void regToWx() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("是否跳转到嘉定公交微信小程序");
        builder.setNegativeButton("取消", (dialogInterface, which) -> {
            dialogInterface.dismiss();
        });
        builder.setPositiveButton("跳转", (dialogInterface, which) -> {
            BaseApplication.application.mIWXAPI = WXAPIFactory.createWXAPI(BaseApplication.application, "YOUR_WX_APP_ID", true);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            if (!BaseApplication.application.mIWXAPI.sendReq(req)) {
                Toast.makeText(getActivity(), "没有安装微信", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
}
