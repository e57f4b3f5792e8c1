package com.selnelix.palmbusnew;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.sql.RealbuszdMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.XmltoMap;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public class Realbus4_NowBus2 extends Activity implements View.OnClickListener {
    static RealbusxlMessageEntity en;
    private static String onclickstopid = "0";
    private static int flag;
    String xlid;
    List<RealbuszdMessageEntity> zdlist, zdlistfan;
    private List<Integer> listCarID, listCarID2;
    private Map<Integer, String> Allterlist;
    private Map<Integer, String> Allterlist2;
    private View mView;
    private int Isdianjishjian = 0;
    private TextView rb4now_cp, rb4now_cp2, rb4now_cp3, rb4now_zdnum, rb4now_zdnum2, rb4now_zdnum3, rb4now_time,
            rb4now_time2, rb4now_time3;
    private LinearLayout rb4now_item1, rb4now_item2, rb4now_item3;
    private TextView rb4now_qidian;
    private TextView rb4now_zhongdian;
    private TextView rb4now_dengdaifache;
    LinearLayout rbnow4_exchangelayout;
    private int xulieid = 0;
    private String isTwodirection = "0";

    private void getAllCarNum(String Lineid, int Indexfx, final Map<String, Map> Alllist) {
        MyNetAsntyTask net2 = new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String result) {
                try {
                    Log.d("result", result);
                    // Each response rebuilds all four collections, so cars from an earlier
                    // response or direction never remain.
                    Allterlist = new HashMap<Integer, String>();
                    listCarID = new ArrayList<Integer>();
                    Allterlist2 = new HashMap<Integer, String>();
                    listCarID2 = new ArrayList<Integer>();
                    listCarID2.clear();
                    Allterlist2.clear();
                    listCarID.clear();
                    Allterlist.clear();
                    Map map = XmltoMap.xml2map(result.toString());
                    List<Map<String, Map<String, String>>> list =
                            (List<Map<String, Map<String, String>>>) ((Map) map.get("result")).get("car");

                    // 只有一辆车时结果在 "cars" 节点下
                    if ((list == null) && (map != null)) {
                        list = new ArrayList<Map<String, Map<String, String>>>();
                        Object cars = ((Map) map.get("result")).get("cars");
                        if ((cars != null) && (!cars.equals(""))) {
                            list.add((Map<String, Map<String, String>>) cars);
                        }
                    }

                    if ((list != null) && (list.size() > 0)) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, String> terminalmap, stopdismap;
                            String terminal, stopdis;
                            terminalmap = list.get(i).get("terminal");
                            terminal = terminalmap.get("terminal").toString();// 设备号
                            stopdismap = list.get(i).get("stopdis");
                            stopdis = stopdismap.get("stopdis").toString();// 站数
                            // A stop count of 0 is raised to 1 so that size minus count stays a
                            // valid index: with 20 stops, a count of 0 would give 20, past the
                            // end, while 1 gives 19, the last stop.
                            if (Integer.parseInt(stopdis) == 0) {
                                stopdis = "1";
                            }
                            // After a direction switch, the count of stops is turned into a
                            // position counted back from the end of the active stop list. With 20
                            // stops and 3 stops to go, the car is stored at 17. Otherwise the raw
                            // count itself is the key.
                            if (Isdianjishjian == 1) {// 上下行点击切换时
                                if (flag == 0) {
                                    listCarID.add(zdlist.size() - Integer.parseInt(stopdis));
                                    // If two cars share one position, the map keeps only the later
                                    // terminal, while listCarID still holds both entries.
                                    Allterlist.put((zdlist.size() - Integer.parseInt(stopdis)), terminal);// ID-设备号
                                } else {
                                    listCarID.add(zdlistfan.size() - Integer.parseInt(stopdis));
                                    Allterlist.put((zdlistfan.size() - Integer.parseInt(stopdis)), terminal);// ID-设备号
                                }
                            } else {
                                listCarID.add(Integer.parseInt(stopdis));
                                Allterlist.put(Integer.parseInt(stopdis), terminal);// 站数-设备号
                            }
                        }
                        // listCarID2 holds the same positions as listCarID in reverse order. It
                        // stays empty when no car is reported.
                        for (int j = listCarID.size() - 1; j >= 0; j--) {
                            Log.i("---allcar---", "-------------" + listCarID.get(j) + "--------------" + Allterlist.get(listCarID.get(j)));
                            listCarID2.add(listCarID.get(j));
                        }
                    }
                    // The wait-time query runs after both a parsed and a failed response, so stop
                    // waiting times are still requested when the car list cannot be read. onError
                    // and onFail do not start it.
                    if (!specialTreatment4(xlid, flag, zdlist)) { // 特殊处理
                        getZdWaitTime(xlid, onclickstopid, flag, zdlist);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!specialTreatment4(xlid, flag, zdlist)) { // 特殊处理
                        getZdWaitTime(xlid, onclickstopid, flag, zdlist);
                    }
                }
            }

            @Override
            public void onError(Context context) {
                super.onError(context);

            }

            @Override
            public void onFail(Context context, int responseCode) {
                super.onFail(context, responseCode);

            }
        });
        // Parameters after the URL are passed as name/value pairs: direction first, then line id.
        net2.execute(BaseApplication.NEW_REALBUS_URL + "carMonitor_new?my=aa&t=bb", "direction", String.valueOf(Indexfx), "lineid", Lineid);
    }

    /**
     * Builds the stop list for one direction from "lineResults0" and the other from
     * "lineResults1". The first must hold at least one stop, since its first and last entries are
     * read at once.
     */
    private void getList(String lintID, int direction, Map<String, Map> Alllist) {
        List<Map<String, Map<String, String>>> list;
        zdlist = new ArrayList<RealbuszdMessageEntity>();
        list = (List<Map<String, Map<String, String>>>) Alllist.get("lineResults0").get("stop");
        for (int i = 0; i < list.size(); i++) {
            RealbuszdMessageEntity zdmessage = new RealbuszdMessageEntity();
            Map<String, String> shangxingmap;
            String ID, xuliemc;
            shangxingmap = list.get(i).get("id");
            ID = shangxingmap.get("id").toString();// 站点ID
            shangxingmap = list.get(i).get("zdmc");
            xuliemc = shangxingmap.get("zdmc").toString();// 站点名称
            zdmessage.setZdid(ID);
            zdmessage.setZdname(xuliemc);
            zdlist.add(zdmessage);
        }
        // The first stop becomes the selected stop by default, and its name and the last stop's
        // name label the line ends.
        onclickstopid = zdlist.get(0).getZdid();
        rb4now_qidian.setText(zdlist.get(0).getZdname());
        rb4now_zhongdian.setText(zdlist.get(zdlist.size() - 1).getZdname());
        getFacheTime();
        xulieid = 0;
        onclickstopid = zdlist.get(0).getZdid();
        zdlistfan = new ArrayList<RealbuszdMessageEntity>();
        list = (List<Map<String, Map<String, String>>>) Alllist.get("lineResults1").get("stop");
        // With no stops for the second direction, the direction switch is hidden and
        // isTwodirection becomes "1". zdlistfan then stays empty.
        if (list == null || list.size() == 0) {
            // 单向线路，隐藏上下行切换
            rbnow4_exchangelayout.setVisibility(View.GONE);
            isTwodirection = "1";
        } else {
            for (int i = 0; i < list.size(); i++) {
                RealbuszdMessageEntity zdmessage = new RealbuszdMessageEntity();
                Map<String, String> fanxingmap;
                String ID, xuliemc;
                fanxingmap = list.get(i).get("id");
                ID = fanxingmap.get("id").toString();// 站点ID
                fanxingmap = list.get(i).get("zdmc");
                xuliemc = fanxingmap.get("zdmc").toString();// 站点名称
                zdmessage.setZdid(ID);
                zdmessage.setZdname(xuliemc);
                zdlistfan.add(zdmessage);
            }
        }
        // Car positions are loaded for the first direction's stop list with type "0".
        getCarnum(lintID, direction, zdlist, "0");

    }

    private void getFacheTime() {// 获取各车的发车计划
        MyNetAsntyTask net2 = new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String result) {
                try {

                    Map map = XmltoMap.xml2map(result.toString());
                    List<Map<String, Map<String, String>>> list =
                            (List<Map<String, Map<String, String>>>) ((Map) map.get("result")).get("car");

                    // An empty schedule shows the waiting label in place of all three rows. The
                    // label text changes to the end-of-service message only once the last bus time
                    // has passed.
                    if ((list == null) || (list.size() == 0)) {// 无计划车
                        rb4now_dengdaifache.setVisibility(View.VISIBLE);
                        if (isOutofdate(flag) == -1) {
                            rb4now_dengdaifache.setText("今日运营结束");
                        }
                        rb4now_item1.setVisibility(View.GONE);
                        rb4now_item2.setVisibility(View.GONE);
                        rb4now_item3.setVisibility(View.GONE);
                    } else {
                        // Only the first three planned departures fill the three rows, and any
                        // further cars are ignored. Rows beyond the list length keep whatever
                        // visibility they had before.
                        for (int ijk = 0; ijk < list.size(); ijk++) {
                            rb4now_dengdaifache.setVisibility(View.GONE);
                            Map<String, Map<String, String>> mapcardata;
                            Map<String, String> car1;
                            String vtermmianl, faczdjict_shijian;

                            mapcardata = list.get(ijk);
                            car1 = mapcardata.get("time");
                            faczdjict_shijian = car1.get("time").toString();// 计划发车时间
                            car1 = mapcardata.get("vehicle");
                            vtermmianl = car1.get("vehicle").toString();// 车牌号
                            if (ijk == 0) {
                                // The row is shown only when a time value is present.
                                if (faczdjict_shijian != null) {
                                    rb4now_cp.setText(vtermmianl);
                                    rb4now_time.setText(faczdjict_shijian);
                                    rb4now_zdnum.setText("计划发车");
                                    rb4now_item1.setVisibility(View.VISIBLE);
                                } else {
                                    rb4now_item1.setVisibility(View.GONE);
                                }
                            }
                            if (ijk == 1) {
                                if (faczdjict_shijian != null) {
                                    rb4now_cp2.setText(vtermmianl);
                                    rb4now_time2.setText(faczdjict_shijian);
                                    rb4now_zdnum2.setText("计划发车");
                                    rb4now_item2.setVisibility(View.VISIBLE);
                                } else {
                                    rb4now_item2.setVisibility(View.GONE);
                                }
                            }
                            if (ijk == 2) {
                                if (faczdjict_shijian != null) {
                                    rb4now_cp3.setText(vtermmianl);
                                    rb4now_time3.setText(faczdjict_shijian);
                                    rb4now_zdnum3.setText("计划发车");
                                    rb4now_item3.setVisibility(View.VISIBLE);
                                } else {
                                    rb4now_item3.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (DocumentException e) {
                    e.printStackTrace();
                    hideDialog();
                } catch (Exception ed) {
                    ed.printStackTrace();
                    hideDialog();
                }
                // The dialog is hidden on every path of onSuccess, including after a caught
                // exception.
                hideDialog();
            }

            @Override
            public void onFail(Context context, int responseCode) {
                super.onFail(context, responseCode);
                hideDialog();
                rb4now_dengdaifache.setVisibility(View.VISIBLE);
                rb4now_item1.setVisibility(View.GONE);
                rb4now_item2.setVisibility(View.GONE);
                rb4now_item3.setVisibility(View.GONE);
            }

            @Override
            public void onError(Context context) {
                super.onError(context);
                hideDialog();
                rb4now_dengdaifache.setVisibility(View.VISIBLE);
                rb4now_item1.setVisibility(View.GONE);
                rb4now_item2.setVisibility(View.GONE);
                rb4now_item3.setVisibility(View.GONE);
            }
        });
        net2.execute(BaseApplication.REALBUS_URL + "getdispatchScreen?my=aa&t=bb", "direction", String.valueOf(flag), "lineid", xlid);
    }

    /**
     * Does the same as getFacheTime, then arms the periodic refresh for the given stop list and
     * type.
     */
    private void getFacheTime2(List<RealbuszdMessageEntity> wanttimezdlist, final String type) {// 获取各车的发车计划并设置自动刷新
        MyNetAsntyTask net2 = new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String result) {
                try {

                    Map map = XmltoMap.xml2map(result.toString());
                    List<Map<String, Map<String, String>>> list =
                            (List<Map<String, Map<String, String>>>) ((Map) map.get("result")).get("car");

                    if ((list == null) || (list.size() == 0)) {// 无计划车
                        rb4now_dengdaifache.setVisibility(View.VISIBLE);
                        if (isOutofdate(flag) == -1) {
                            rb4now_dengdaifache.setText("今日运营结束");

                        }
                        rb4now_item1.setVisibility(View.GONE);
                        rb4now_item2.setVisibility(View.GONE);
                        rb4now_item3.setVisibility(View.GONE);
                    } else {
                        for (int ijk = 0; ijk < list.size(); ijk++) {
                            rb4now_dengdaifache.setVisibility(View.GONE);
                            Map<String, Map<String, String>> mapcardata;
                            Map<String, String> car1;
                            String vtermmianl, faczdjict_shijian;

                            mapcardata = list.get(ijk);
                            car1 = mapcardata.get("time");
                            faczdjict_shijian = car1.get("time").toString();// 计划发车时间
                            car1 = mapcardata.get("vehicle");
                            vtermmianl = car1.get("vehicle").toString();// 车牌号
                            if (ijk == 0) {
                                if (faczdjict_shijian != null) {
                                    rb4now_cp.setText(vtermmianl);
                                    rb4now_time.setText(faczdjict_shijian);
                                    rb4now_zdnum.setText("计划发车");
                                    rb4now_item1.setVisibility(View.VISIBLE);
                                } else {
                                    rb4now_item1.setVisibility(View.GONE);
                                }
                            }
                            if (ijk == 1) {
                                if (faczdjict_shijian != null) {
                                    rb4now_cp2.setText(vtermmianl);
                                    rb4now_time2.setText(faczdjict_shijian);
                                    rb4now_zdnum2.setText("计划发车");
                                    rb4now_item2.setVisibility(View.VISIBLE);
                                } else {
                                    rb4now_item2.setVisibility(View.GONE);
                                }
                            }
                            if (ijk == 2) {
                                if (faczdjict_shijian != null) {
                                    rb4now_cp3.setText(vtermmianl);
                                    rb4now_time3.setText(faczdjict_shijian);
                                    rb4now_zdnum3.setText("计划发车");
                                    rb4now_item3.setVisibility(View.VISIBLE);
                                } else {
                                    rb4now_item3.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // The auto refresh is scheduled only after a response is parsed without an
                    // exception. A parse error, onFail or onError ends the refresh cycle.
                    SetReffush(wanttimezdlist, type);
                } catch (DocumentException e) {
                    e.printStackTrace();
                    hideDialog();
                } catch (Exception ed) {
                    ed.printStackTrace();
                    hideDialog();
                }
                hideDialog();
            }

            @Override
            public void onFail(Context context, int responseCode) {
                super.onFail(context, responseCode);
                hideDialog();
                rb4now_dengdaifache.setVisibility(View.VISIBLE);
                rb4now_item1.setVisibility(View.GONE);
                rb4now_item2.setVisibility(View.GONE);
                rb4now_item3.setVisibility(View.GONE);
            }

            @Override
            public void onError(Context context) {
                super.onError(context);
                hideDialog();
                rb4now_dengdaifache.setVisibility(View.VISIBLE);
                rb4now_item1.setVisibility(View.GONE);
                rb4now_item2.setVisibility(View.GONE);
                rb4now_item3.setVisibility(View.GONE);
            }

        });
        net2.execute(BaseApplication.REALBUS_URL + "getdispatchScreen?my=aa&t=bb", "direction", String.valueOf(flag), "lineid", xlid);
    }

    /**
     * Compares the current clock time with the last-bus time of the given direction: 0 is one
     * direction, 1 the other. Returns 1 before the last bus, -1 after it, and 0 when equal or when
     * the time cannot be read. With a last bus at 22:30 and a clock time of 23:05, the result is
     * -1.
     */
    public int isOutofdate(int Xushuxling) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String mobanche = null;
        String date = sdf.format(new Date());// 当前时间
        // Any value other than 0 or 1 leaves mobanche null, so parsing fails and the result is 0.
        // The static en must already be set before this is called.
        if (Xushuxling == 0) {// 上行
            mobanche = en.getSxtime2();
        } else if (Xushuxling == 1) {// 下行
            mobanche = en.getXxtime2();
        }
        try {
            // Both values are parsed from "HH:mm" only, so they fall on the same day. A last bus
            // after midnight, such as 00:30, already counts as ended at 23:00.
            Date a = sdf.parse(mobanche);// 末班车
            Date b = sdf.parse(date);// 当前时间

            if ((a.getTime() > b.getTime())) {// 末班车时间大于当前时间-未停运
                return 1;
            } else {
                if (a.getTime() < b.getTime()) {
                    return -1;
                }
                return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds one stop row. The view id is the list position and the tag is the stop id, so the
     * click handler can recover both. The image tag also holds the stop id.
     */
    private View getView2(RealbuszdMessageEntity xuHaolist, int i) {
        // mView is replaced on every call, so it refers only to the most recently built row.
        mView = View.inflate(this, R.layout.realbus4_item2_2, null);
        ImageView coms = (ImageView) mView.findViewById(R.id.rb4_imgcarend);
        TextView uid = (TextView) mView.findViewById(R.id.rb4_zdnameend);
        TextView xxx = (TextView) mView.findViewById(R.id.rb4_zdindexend);
        xxx.setText(String.valueOf((i + 1)));
        coms.setTag(xuHaolist.getZdid());
        uid.setText(xuHaolist.getZdname());
        mView.setId(i);
        mView.setTag(xuHaolist.getZdid().toString());
        mView.setOnClickListener(viewclick);
        return mView;
    }

    /**
     * Numbers rows downwards from 29: position 0 shows 29 and position 5 shows 24. Clicks go to
     * viewclick2, not viewclick.
     */
    private View getView22(RealbuszdMessageEntity xuHaolist, int i) {
        mView = View.inflate(this, R.layout.realbus4_item2_4, null);
        ImageView coms = (ImageView) mView.findViewById(R.id.rb4_imgcarend);
        TextView uid = (TextView) mView.findViewById(R.id.rb4_zdnameend);
        TextView xxx = (TextView) mView.findViewById(R.id.rb4_zdindexend);
        xxx.setText(String.valueOf((29 - i)));
        coms.setTag(xuHaolist.getZdid());
        uid.setText(xuHaolist.getZdname());
        mView.setId(i);
        mView.setTag(xuHaolist.getZdid().toString());
        mView.setOnClickListener(viewclick2);
        return mView;
    }

    /**
     * Same row as getView2, but the stop name is drawn in red to mark it.
     */
    private View getView2colorclick(RealbuszdMessageEntity xuHaolist, int i) {
        mView = View.inflate(this, R.layout.realbus4_item2_2, null);
        ImageView coms = (ImageView) mView.findViewById(R.id.rb4_imgcarend);
        TextView uid = (TextView) mView.findViewById(R.id.rb4_zdnameend);
        TextView xxx = (TextView) mView.findViewById(R.id.rb4_zdindexend);
        xxx.setText(String.valueOf((i + 1)));
        uid.setTextColor(getResources().getColor(R.color.red));
        coms.setTag(xuHaolist.getZdid());
        uid.setText(xuHaolist.getZdname());
        mView.setId(i);
        mView.setTag(xuHaolist.getZdid().toString());
        mView.setOnClickListener(viewclick);
        return mView;
    }

    /**
     * Same row as getView22, with the stop name in red and the same 29-minus-position numbering.
     */
    private View getView2colorclick2(RealbuszdMessageEntity xuHaolist, int i) {
        mView = View.inflate(this, R.layout.realbus4_item2_4, null);
        ImageView coms = (ImageView) mView.findViewById(R.id.rb4_imgcarend);
        TextView uid = (TextView) mView.findViewById(R.id.rb4_zdnameend);
        TextView xxx = (TextView) mView.findViewById(R.id.rb4_zdindexend);
        xxx.setText(String.valueOf((29 - i)));
        uid.setTextColor(getResources().getColor(R.color.red));
        coms.setTag(xuHaolist.getZdid());
        uid.setText(xuHaolist.getZdname());
        mView.setId(i);
        mView.setTag(xuHaolist.getZdid().toString());
        mView.setOnClickListener(viewclick2);
        return mView;
    }

    /**
     * Builds a row from a different layout than getView2, with the same one-based number, id and
     * tag rules and the viewclick handler.
     */
    public View getView(RealbuszdMessageEntity xuHaolist, int i) {
        mView = View.inflate(this, R.layout.realbus4_item1_2, null);
        ImageView coms = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
        TextView uid = (TextView) mView.findViewById(R.id.rb4_zdname1);
        TextView xxx = (TextView) mView.findViewById(R.id.rb4_zdindex);
        xxx.setText(String.valueOf((i + 1)));
        coms.setTag(xuHaolist.getZdid());
        uid.setText(xuHaolist.getZdname());
        mView.setTag(xuHaolist.getZdid().toString());
        mView.setId(i);
        mView.setOnClickListener(viewclick);
        return mView;
    }

}
