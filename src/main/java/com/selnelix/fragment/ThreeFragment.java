/*
 * Plans public-transit routes between a start field and an end field, and lists the resulting
 * lines shortest-duration first. Each field is filled from a picker activity: onActivityResult
 * writes the chosen POI entity in as the field's text and view tag, then calls Chaxun once both
 * fields hold text. Chaxun combines the texts, tags, the location saved in the "userdata"
 * preferences and the selected policy into a TransitRoutePlanOption. It sends this through the
 * RoutePlanSearch that is created once location permission is granted. The answer arrives in
 * onGetTransitRouteResult, which sorts and binds the lines and closes the progress dialog that
 * Chaxun opened; tapping a row opens a detail screen for that line.
 */
package com.selnelix.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.selnelix.adapter.Realbus2Adapter;
import com.selnelix.entity.Rb2dingweiEntity;
import com.selnelix.palmbusnew.R;
import com.selnelix.palmbusnew.Rb2transfer_result;
import com.selnelix.palmbusnew.Realbus2Dingwei;
import com.selnelix.util.BaseApplication;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The class registers itself as the route-plan listener, but only transit searches are ever
 * issued, so only the transit callback does any work.
 */
public class ThreeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, OnGetRoutePlanResultListener {
    /**
     * Root of the inflated layout; it must be assigned before initView, because every lookup there
     * goes through it.
     */
    View view;

    private ListView listview;
    private EditText qdaddress;
    private EditText zdaddress;
    private ImageButton realbus2_qiehuan;
    private EditText leixing;
    private EditText time;

    private RadioGroup rgall;
    private RadioButton rbtime;
    private RadioButton rbhuancheng;
    private RadioButton rbditie;
    private RadioButton rb2_tuijian;

    /**
     * pref and the four strings below are read once in onCreateView and are not refreshed later;
     * lat and longi are kept as strings and parsed only when a query uses the current location.
     */
    SharedPreferences pref;
    String localcity;
    String localaddr;
    String locallat;
    String locallongi;
    /**
     * Holds the dialog from the latest showDialog call, so that hideDialog and onStop can close
     * it.
     */
    Dialog progressDialog;

    /**
     * Trimmed start and end texts for the current query; Chaxun replaces one of them with
     * localaddr when it equals "我的位置".
     */
    String q;
    String z;

    private Realbus2Adapter adapter;
    //检索相关
    RoutePlanSearch mSearch = null;

    /**
     * Null means no policy is passed to the search; otherwise it holds one of the three enum names
     * that Chaxun maps onto policyflag.
     */
    private String radiobuttontxt = null;
    /**
     * Route lines from the last successful search, in sorted order; lv_itemclick indexes into it
     * by row position, so it must stay in step with the adapter.
     */
    List<TransitRouteLine> list;

    /**
     * Only reassigned when radiobuttontxt matches a known name, so it keeps its previous value
     * otherwise.
     */
    TransitRoutePlanOption.TransitPolicy policyflag;

    Button btnchaxun;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated before initView and before the permission request, because both look up
        // children of this view.
        view = inflater.inflate(R.layout.three_guihua, null);
        initView();
        pref = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
        // Falls back to "上海市" when no city is saved; this city is the search city for most
        // requests and the fallback for POIs with no city.
        localcity = pref.getString("city", "上海市");// 城市
        // Without saved values, addr, lat and longi are "0", which Chaxun parses to the coordinate
        // 0.0.
        localaddr = pref.getString("addr", "0");
        locallat = pref.getString("lat", "0");
        locallongi = pref.getString("longi", "0");

        // mSearch is created only after location permission is granted, so it stays null until
        // then. onDestroy checks for that. A recreated view keeps the one already made.
        hasPermissions(view.findViewById(R.id.rl_top), "位置权限使用说明", "用于获取用户周边公交站信息", 103, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                if (mSearch == null) {
                    mSearch = RoutePlanSearch.newInstance();
                }
                // The listener is attached on every grant, even when mSearch already existed, so
                // results always come back to this fragment instance.
                mSearch.setOnGetRoutePlanResultListener(ThreeFragment.this);
            }

            // Nothing is set up on denial, so mSearch stays null.
            @Override
            public void onPermissionsDenied() {
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        return view;
    }

    private void initView() {
        listview = (ListView) view.findViewById(R.id.realbus2_listview);
        listview.setOnItemClickListener(lv_itemclick);

        qdaddress = (EditText) view.findViewById(R.id.realbus2_qidian);
        zdaddress = (EditText) view.findViewById(R.id.realbus2_zhongdian);
        // The cursor is hidden because these fields are not typed into: a tap goes to onClick,
        // which opens the picker, and the text comes back through onActivityResult.
        qdaddress.setCursorVisible(false);
        zdaddress.setCursorVisible(false);
        qdaddress.setOnClickListener(this);
        zdaddress.setOnClickListener(this);

        realbus2_qiehuan = (ImageButton) view.findViewById(R.id.realbus2_qiehuan);
        realbus2_qiehuan.setOnClickListener(this);

        rgall = (RadioGroup) view.findViewById(R.id.rb2_rgall);
        // Checking any button stores a policy and re-runs the query if both fields are filled.
        rgall.setOnCheckedChangeListener(rgclick);
        rbtime = (RadioButton) view.findViewById(R.id.rb2_shijian);
        rbhuancheng = (RadioButton) view.findViewById(R.id.rb2_huancheng);
        rbditie = (RadioButton) view.findViewById(R.id.rb2_ditie);
        rb2_tuijian= (RadioButton) view.findViewById(R.id.rb2_tuijian);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here keeps the progress dialog from staying on screen after the fragment
        // stops; the isShowing check skips dialogs that are already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Returning false leaves the touch event unconsumed, so normal handling of the view continues.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.realbus2_zhongdian:
                // The picker opens only when hasPermissions returns true; request code 101 is used
                // for the end field and 103 for the start field.
                if (hasPermissions(101, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    try {
                        Intent intent1 = new Intent(getActivity(), Realbus2Dingwei.class);
                        // addrflag "2" and request code 2 mark the end field; note that
                        // onActivityResult branches on resultCode, not on the request code.
                        intent1.putExtra("addrflag", "2");
                        startActivityForResult(intent1, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.realbus2_qidian:
                if (hasPermissions(103, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    try {
                        Intent intent2 = new Intent(getActivity(), Realbus2Dingwei.class);
                        intent2.putExtra("addrflag", "1");
                        startActivityForResult(intent2, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.realbus2_qiehuan:
                // A swap exchanges both text and tag, so each field's tag keeps describing the
                // text beside it; Chaxun reads city and coordinates from those tags.
                String qtext = qdaddress.getText().toString();
                String ztext = zdaddress.getText().toString();
                if (!qtext.equals("") && !ztext.equals("")) {
                    if (!qtext.equals("") && !ztext.equals("")) {
                        // Both tags are read before either field changes, then assigned crosswise.
                        Rb2dingweiEntity qdtag = (Rb2dingweiEntity) qdaddress.getTag();
                        Rb2dingweiEntity zdtag = (Rb2dingweiEntity) zdaddress.getTag();

                        zdaddress.setText(qtext);
                        qdaddress.setText(ztext);

                        zdaddress.setTag(qdtag);
                        qdaddress.setTag(zdtag);
                        // With both fields filled, the query is re-run at once in the reversed
                        // direction.
                        Chaxun();
                    }
                } else {
                    // At least one field is empty here. Example: start "A" and end "" gives end
                    // "A" with the start's tag, then the start is cleared and shows its hint; the
                    // start's old tag is not removed.
                    if (qtext.equals("")) {
                        zdaddress.setText("");
                        zdaddress.setHint("请输入终点");
                    } else {
                        zdaddress.setText(qtext);
                        zdaddress.setTag(qdaddress.getTag());
                    }
                    if (ztext.equals("")) {
                        qdaddress.setText("");
                        qdaddress.setHint("请输入起点");
                    } else {
                        qdaddress.setText(ztext);
                        qdaddress.setTag(zdaddress.getTag());
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows the progress dialog first, so each early return and the catch block hide it again;
     * each path either shows a toast or makes exactly one transitSearch call.
     */
    public void Chaxun() {
        try {
            showDialog();
            q = qdaddress.getText().toString().trim();
            z = zdaddress.getText().toString().trim();

            // An unknown name leaves policyflag unchanged; with a null name the calls below omit
            // .policy altogether.
            if (radiobuttontxt != null) {
                if (radiobuttontxt.equals("EBUS_TIME_FIRST")) {
                    policyflag = TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;
                } else if (radiobuttontxt.equals("EBUS_TRANSFER_FIRST")) {
                    policyflag = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
                } else if (radiobuttontxt.equals("EBUS_NO_SUBWAY")) {
                    policyflag = TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY;
                }
            }

            if (q == null || q.equals("")) {
                hideDialog();
                BaseApplication.showToast(getActivity(), "请输入起点");
                return;
            }
            if (z == null || z.equals("")) {
                hideDialog();
                BaseApplication.showToast(getActivity(), "请输入终点");
                return;
            }
            // Both ends being the current location gives a toast and no search.
            if (q.equals("我的位置") && z.equals("我的位置")) {
                hideDialog();
                BaseApplication.showToast(getActivity(), "距离较近，请选择步行");
                return ;
            }
            // Start is the current location: the end field must carry a picker tag, because its
            // city and coordinates are read from it.
            if (q.equals("我的位置")) {//表示起点输入的是我的位置 终点不是
                q = localaddr;
                Rb2dingweiEntity zdtag = (Rb2dingweiEntity) zdaddress.getTag();
                String querycity = localcity;
                String zdcity = zdtag.getPoicity();

                // An end POI with no city is treated as being in the local city, which sends it
                // down the same-city branch.
                if (zdcity == null || zdcity.length() == 0) {
                    zdcity = querycity;
                }
                // In the same city the query uses coordinates when they are available; across
                // cities it uses named places, each node with its own city.
                if (querycity.equals(zdcity)) {
                    // A saved lat or longi that is not numeric throws NumberFormatException here,
                    // which the outer catch logs before hiding the dialog.
                    Double qlat = Double.parseDouble(locallat);
                    Double qlongi = Double.parseDouble(locallongi);
                    Double zdlat = zdtag.getPoilatitude();
                    Double zdlongi = zdtag.getPoilongitude();
                    // If the tag gives no coordinates, the search falls back to named places
                    // below.
                    if (qlat != null && qlongi != null && zdlat != null && zdlongi != null) {
                        LatLng latLngq = new LatLng(qlat, qlongi);
                        LatLng latLngz = new LatLng(zdlat, zdlongi);
                        PlanNode stNode = PlanNode.withLocation(latLngq);
                        PlanNode enNode = PlanNode.withLocation(latLngz);
                        // A null policy omits .policy, so the search runs with the option's
                        // default policy.
                        if (radiobuttontxt == null) {
                            mSearch.transitSearch((new TransitRoutePlanOption())
                                    .from(stNode).city(localcity).to(enNode));
                        } else {
                            mSearch.transitSearch((new TransitRoutePlanOption())
                                    .policy(policyflag)
                                    .from(stNode)
                                    .city(localcity)
                                    .to(enNode));
                        }
                    } else {
                        // q now holds localaddr, so the start node is named by the saved address
                        // text rather than by "我的位置".
                        PlanNode stNode = PlanNode.withCityNameAndPlaceName(querycity, q);
                        PlanNode enNode = PlanNode.withCityNameAndPlaceName(zdcity, z);

                        if (radiobuttontxt == null) {
                            mSearch.transitSearch((new TransitRoutePlanOption())
                                    .from(stNode).city(localcity).to(enNode));
                        } else {
                            mSearch.transitSearch((new TransitRoutePlanOption())
                                    .policy(policyflag)
                                    .from(stNode)
                                    .city(localcity)
                                    .to(enNode));
                        }
                    }
                } else {
                    // Cross-city search: each node names its own city, and localcity is passed as
                    // the search city.
                    PlanNode stNode = PlanNode.withCityNameAndPlaceName(querycity, q);
                    PlanNode enNode = PlanNode.withCityNameAndPlaceName(zdcity, z);
                    if (radiobuttontxt == null) {
                        mSearch.transitSearch((new TransitRoutePlanOption())
                                .from(stNode).city(localcity).to(enNode));
                    } else {
                        mSearch.transitSearch((new TransitRoutePlanOption())
                                .policy(policyflag)
                                .from(stNode)
                                .city(localcity)
                                .to(enNode));
                    }
                }

            } else if (z.equals("我的位置")) {//表示终点输入的是我的位置 起点不是
                // End is the current location: the start field must carry a picker tag.
                z = localaddr;
                Rb2dingweiEntity qdtag = (Rb2dingweiEntity) qdaddress.getTag();
                // The start POI's city decides the branch; if it is empty, the local city is used.
                String querycity = qdtag.getPoicity();
                String zdcity = localcity;
                if (querycity == null || querycity.length() == 0) {
                    querycity = zdcity;
                }
                if (querycity.equals(zdcity)) {

                    Double zlat = Double.parseDouble(locallat);
                    Double zlongi = Double.parseDouble(locallongi);
                    Double qdlat = qdtag.getPoilatitude();
                    Double qdlongi = qdtag.getPoilongitude();
                    if (zlat != null && zlongi != null && qdlat != null && qdlongi != null) {
                        // Here latLngq is the current location (the end) and latLngz is the start
                        // POI, so the search below passes from(enNode) to(stNode); the route still
                        // runs from the start POI to the current location, with the start's city
                        // as the search city.
                        LatLng latLngq = new LatLng(zlat, zlongi);
                        LatLng latLngz = new LatLng(qdlat, qdlongi);
                        PlanNode stNode = PlanNode.withLocation(latLngq);
                        PlanNode enNode = PlanNode.withLocation(latLngz);
                        if (radiobuttontxt == null) {
                            mSearch.transitSearch((new TransitRoutePlanOption())
                                    .from(enNode).city(querycity).to(stNode));
                        } else {
                            mSearch.transitSearch((new TransitRoutePlanOption())
                                    .policy(policyflag)
                                    .from(enNode)
                                    .city(querycity)
                                    .to(stNode));
                        }
                    } else {
                        // The named-place fallback uses the normal order and searches in
                        // localcity.
                        PlanNode stNode = PlanNode.withCityNameAndPlaceName(querycity, q);
                        PlanNode enNode = PlanNode.withCityNameAndPlaceName(zdcity, z);

                        if (radiobuttontxt == null) {
                            mSearch.transitSearch((new TransitRoutePlanOption())
                                    .from(stNode).city(localcity).to(enNode));
                        } else {
                            mSearch.transitSearch((new TransitRoutePlanOption())
                                    .policy(policyflag)
                                    .from(stNode)
                                    .city(localcity)
                                    .to(enNode));
                        }

                    }
                } else {
                    PlanNode stNode = PlanNode.withCityNameAndPlaceName(querycity, q);
                    PlanNode enNode = PlanNode.withCityNameAndPlaceName(zdcity, z);
                    if (radiobuttontxt == null) {
                        mSearch.transitSearch((new TransitRoutePlanOption())
                                .from(stNode).city(localcity).to(enNode));
                    } else {
                        mSearch.transitSearch((new TransitRoutePlanOption())
                                .policy(policyflag)
                                .from(stNode)
                                .city(localcity)
                                .to(enNode));
                    }
                }
            } else {//终点和起点都不是我的位置
                // Neither end is the current location, so both fields need picker tags.
                Rb2dingweiEntity qdtag = (Rb2dingweiEntity) qdaddress.getTag();
                Rb2dingweiEntity zdtag = (Rb2dingweiEntity) zdaddress.getTag();

                String querycity = qdtag.getPoicity();
                String zdcity = zdtag.getPoicity();
                // An empty city defaults to localcity. For example, a start with no city and an
                // end whose city is localcity take the same-city coordinate path.
                if(querycity==null||querycity.length()==0){
                    querycity = this.localcity;
                }
                if(zdcity==null||zdcity.length()==0){
                    zdcity = this.localcity;
                }
                if (querycity.equals(zdcity)) {
                    Double qdlat = qdtag.getPoilatitude();
                    Double qdlongi = qdtag.getPoilongitude();
                    Double zdlat = zdtag.getPoilatitude();
                    Double zdlongi = zdtag.getPoilongitude();

                    if (qdlat != null && qdlongi != null && zdlat != null && zdlongi != null) {
                        LatLng latLngq = new LatLng(qdlat, qdlongi);
                        LatLng latLngz = new LatLng(zdlat, zdlongi);
                        PlanNode stNode = PlanNode.withLocation(latLngq);
                        PlanNode enNode = PlanNode.withLocation(latLngz);
                        if (radiobuttontxt == null) {
                            // The same-city coordinate search passes the POIs' shared city; the
                            // name-based searches below pass localcity.
                            mSearch.transitSearch((new TransitRoutePlanOption())
                                    .from(stNode).city(querycity).to(enNode));

                        } else {
                            mSearch.transitSearch((new TransitRoutePlanOption())
                                    .policy(policyflag)
                                    .from(stNode)
                                    .city(querycity)
                                    .to(enNode));
                        }
                    }else {
                        PlanNode stNode = PlanNode.withCityNameAndPlaceName(querycity,q );
                        PlanNode enNode = PlanNode.withCityNameAndPlaceName(zdcity, z);

                        if (radiobuttontxt == null) {
                            mSearch.transitSearch((new TransitRoutePlanOption())
                                    .from(stNode).city(localcity).to(enNode));
                        } else {
                            mSearch.transitSearch((new TransitRoutePlanOption())
                                    .policy(policyflag)
                                    .from(stNode)
                                    .city(localcity)
                                    .to(enNode));
                        }
                    }
                } else {
                    // Cross-city search with named places; localcity is the search city.
                    PlanNode stNode = PlanNode.withCityNameAndPlaceName(querycity,q );
                    PlanNode enNode = PlanNode.withCityNameAndPlaceName(zdcity, z);
                    if (radiobuttontxt == null) {
                        mSearch.transitSearch((new TransitRoutePlanOption())
                                .from(stNode).city(localcity).to(enNode));
                    } else {
                        mSearch.transitSearch((new TransitRoutePlanOption())
                                .policy(policyflag)
                                .from(stNode)
                                .city(localcity)
                                .to(enNode));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while building or sending the query is only logged, and the dialog is
            // closed; no toast is shown.
            e.printStackTrace();
            hideDialog();
        }

    }

    /**
     * Each case stores the policy first, so the choice also applies to later queries, and re-runs
     * the query only when both fields are non-empty.
     */
    RadioGroup.OnCheckedChangeListener rgclick = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int id) {
            switch (id) {
                case R.id.rb2_shijian: // 最短时间
                    radiobuttontxt = "EBUS_TIME_FIRST";
                    String qtext1 = qdaddress.getText().toString().trim();
                    String ztext1 = zdaddress.getText().toString().trim();
                    if (qtext1 != null && qtext1.length() != 0 && ztext1 != null && ztext1.length() != 0) {
                        Chaxun();
                    }
                    break;
                case R.id.rb2_huancheng: // 最少换乘
                    radiobuttontxt = "EBUS_TRANSFER_FIRST";
                    String qtext2 = qdaddress.getText().toString().trim();
                    String ztext2 = zdaddress.getText().toString().trim();
                    if (qtext2 != null && qtext2.length() != 0 && ztext2 != null && ztext2.length() != 0) {
                        Chaxun();
                    }
                    break;
                case R.id.rb2_ditie: // 不坐地铁
                    radiobuttontxt = "EBUS_NO_SUBWAY";
                    String qtext3 = qdaddress.getText().toString().trim();
                    String ztext3 = zdaddress.getText().toString().trim();
                    if (qtext3 != null && qtext3.length() != 0 && ztext3 != null && ztext3.length() != 0) {
                        Chaxun();
                    }
                    break;
                case R.id.rb2_tuijian: //只查询综合排序
                    // The recommended option stores null rather than a name, so Chaxun leaves
                    // policyflag alone and sends no policy.
                    radiobuttontxt = null;
                    String qtext4 = qdaddress.getText().toString().trim();
                    String ztext4 = zdaddress.getText().toString().trim();
                    if (qtext4 != null && qtext4.length() != 0 && ztext4 != null && ztext4.length() != 0) {
                        Chaxun();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data returns at once, so results 11 and 21, which read nothing from data, also need
        // a non-null Intent.
        if (data == null)
            return;
        try {
            if (resultCode == 1) {
                // Result 1 fills the start field: the POI name becomes the text and the entity
                // becomes the tag that Chaxun reads.
                Rb2dingweiEntity entity = (Rb2dingweiEntity) data.getSerializableExtra("poiinfo");
                qdaddress.setText(entity.getPoiname());
                qdaddress.setTag(entity);
                String qtext = qdaddress.getText().toString().trim();
                String ztext = zdaddress.getText().toString().trim();
                if (qtext != null && qtext.length() != 0 && ztext != null && ztext.length() != 0) {
                    Chaxun();
                }
            }
            if (resultCode == 2) {
                // Result 2 does the same for the end field.
                Rb2dingweiEntity entity = (Rb2dingweiEntity) data.getSerializableExtra("poiinfo");
                zdaddress.setText(entity.getPoiname());
                zdaddress.setTag(entity);

                String qtext = qdaddress.getText().toString().trim();
                String ztext = zdaddress.getText().toString().trim();
                if (qtext != null && qtext.length() != 0 && ztext != null && ztext.length() != 0) {
                    Chaxun();
                }
            }

            // Result 11 sets the start field to the literal "我的位置" without changing its tag, and
            // Chaxun swaps in the saved location.
            if (resultCode == 11) {
                qdaddress.setText("我的位置");
                String qtext = qdaddress.getText().toString().trim();
                String ztext = zdaddress.getText().toString().trim();
                if (qtext != null && qtext.length() != 0 && ztext != null && ztext.length() != 0) {
                    Chaxun();
                }
            }

            // Result 21 does the same for the end field.
            if (resultCode == 21) {
                zdaddress.setText("我的位置");
                String qtext = qdaddress.getText().toString().trim();
                String ztext = zdaddress.getText().toString().trim();
                if (qtext != null && qtext.length() != 0 && ztext != null && ztext.length() != 0) {
                    Chaxun();
                }
            }

        } catch (Exception e) {
            // A missing "poiinfo" extra gives a null entity, and getPoiname throws before any
            // field changes; it is logged here.
            e.printStackTrace();
        }
    }

    /**
     * Sets the activity window's alpha back to 1.0, fully opaque, when a popup is dismissed.
     */
    PopupWindow.OnDismissListener dismiss_click = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            WindowManager.LayoutParams params = getActivity().getWindow()
                    .getAttributes();
            params.alpha = 1.0f;
            getActivity().getWindow().setAttributes(params);
        }
    };

    AdapterView.OnItemClickListener lv_itemclick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes the sorted list, which matches the order the adapter was
            // given.
            TransitRouteLine entity = list.get(position);
            Intent intent = new Intent(getActivity(), Rb2transfer_result.class);
            intent.putExtra("transitrouteline", entity);
            String qtext = qdaddress.getText().toString();
            String ztext = zdaddress.getText().toString();
            intent.putExtra("qd", qtext);
            intent.putExtra("zd", ztext);
            // The detail screen receives the chosen line, the raw texts of both fields and the
            // local city.
            intent.putExtra("city", localcity);
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mSearch is created only on a permission grant, so it is released only if it exists.
        if (mSearch != null) {
            mSearch.destroy();
        }
    }

    /**
     * Only transitSearch is called here, so walking results never need handling.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        // Only a non-null result with NO_ERROR is bound to the list; a null result or any other
        // error code falls through to the toast below.
        if (transitRouteResult != null && transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {

            if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                BaseApplication.showToast(getActivity(), "附近无营运公交");
                hideDialog();
                return;
            }

            if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // The list and adapter are replaced on every successful result, so the rows always
                // show the latest search.
                list = transitRouteResult.getRouteLines();
                list = sortIntMethod(list);
                adapter = new Realbus2Adapter(getActivity(), list);
                listview.setAdapter(adapter);

                hideDialog();
            }
            return;
        }

        // Closes the dialog that Chaxun opened, so a failed search does not leave it showing.
        BaseApplication.showToast(getActivity(), "附近无营运公交");
        hideDialog();
    }

    //按线路耗时升序排序
    public List<TransitRouteLine> sortIntMethod(List<TransitRouteLine> list) {
        // Sorts the given list in place and returns the same list. Example: durations 1800, 900
        // and 1200 become 900, 1200 and 1800, and equal durations keep their order because
        // Collections.sort is stable.
        Collections.sort(list, new Comparator<TransitRouteLine>() {
            @Override
            public int compare(TransitRouteLine o1, TransitRouteLine o2) {
                // The comparator compares with > and == instead of subtracting, returning only 1,
                // 0 or -1.
                if (o1.getDuration() > o2.getDuration()) {
                    return 1;
                } else if (o1.getDuration() == o2.getDuration()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return list;
    }

    /*
     * 开启加载动画
     */

    public void showDialog() {

        // Each call builds a new dialog with the progress layout and stores it in the field, so
        // hideDialog and onStop can close it.
        progressDialog = new Dialog(getActivity(), R.style.new_circle_progress);
        progressDialog.setContentView(R.layout.progressbar);
        progressDialog.show();

    }

    /*
     * 关闭加载动画
     */
    public void hideDialog() {
        // This is a no-op until showDialog has run once.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The mass-transit, driving, indoor and biking callbacks are empty because no such searches
     * are issued.
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }
}
