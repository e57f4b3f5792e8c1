package com.selnelix.palmbusnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelix.entity.CollectionRoad;
import com.selnelix.sql.CollectionRoadDao;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.sql.RealbuszdMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.NetWorkUtils;
import com.selnelix.util.XmltoMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * 实时公交点击线路跳转到的界面
 */
public class Realbus4_NowBus2 extends Activity implements View.OnClickListener {
    private ImageView imageView;
    private Button shikebiao;
    private static int flag = 0; //用来记录点击切换按钮的值
    //接收意图的乘车信息实体类
    static RealbusxlMessageEntity en;
    private CollectionRoadDao collDao;//收藏路线的数据库
    LinearLayout list_layout;//站点列表总布局
    String xlid;//线路的id 业务查询需要传的参数
    private String isTwodirection = "0";//判断当前线路是否有反向线路 0没有 1有
    int tiaozhuanflag = 0; //为2时点击返回直接回到主界面
    String xlname;//线路名称
    private int Isdianjishjian = 0; //判断当前时间是否是点击切换上下行按钮的时刻,默认是自动刷新的时候
    private int type = -1; //用于界面刷新的参数
    private boolean networkflag2 = false;//是否有网络，默认是没有网络的

    TextView mobanche;//末班车
    TextView shoubanche;//首班车
    private Button rb4now_map;
    private boolean Isshoucang = false;//是否收藏了该线路
    /*是否是从收藏界面跳转过来的  默认是false*/
    private boolean shoucang = false;
    LinearLayout rbnow4_exchangelayout;
    private int xulieid = 0;//默认是第一个站点
    List<RealbuszdMessageEntity> zdlist;//定义正向的站点集合
    List<RealbuszdMessageEntity> zdlistfan;//定义反向的站点集合
    private TextView rb4now_qidian;//起点站
    private TextView rb4now_zhongdian;
    private TextView rb4now_dengdaifache;
    private TextView rb4now_time;
    private TextView rb4now_zdnum;
    private TextView rb4now_cp;
    private TextView rb4now_time2;
    private TextView rb4now_zdnum2;
    private TextView rb4now_cp2;
    private TextView rb4now_time3;
    private TextView rb4now_zdnum3;
    private TextView rb4now_cp3;
    private LinearLayout rb4now_item1;
    private LinearLayout rb4now_item2;
    private LinearLayout rb4now_item3;
    private List<Integer> listCarID2;//所有的车辆站点数集合
    private static String onclickstopid = "0";//默认点击的站点id


    /**
     * 2.查询车辆动态信息
     *
     * @param zdid2 点击的线路的站点id
     */
    private void getWaitTime(String zdid2, int zdid) {
        // Asks the carMonitor service for vehicles approaching the selected stop. The request
        // sends the current direction flag ("0" or "1"), the line id and the stop id zdid2. The
        // int zdid is used only for the list refresh.
        new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {
            @Override
            public void onSuccess(Context context, String result) {
                try {
                    Map map = XmltoMap.xml2map(result.toString());
                    List list = new ArrayList<>();//用来存储"当前站点之前的车辆的站点"集合
                    // count picks the response shape: 0 means no vehicle, 2 means one vehicle
                    // under result.cars as a map, and more than 2 means several under result.car
                    // as a list.
                    int count = getCount(String.valueOf(map));
                    for (int k = 0; k < list.size(); k++) {
                        Log.e("for","---------点击     当前前站点之前的车辆站点:"+list.get(k));
                    }
                    for (int k = 0; k < listCarID2.size(); k++) {
                        Log.e("for","---------点击     全部站点之前的车辆站点:"+listCarID2.get(k));
                    }

                    if (count == 0) {
                        getFacheTime();// 为出站时间 ，重走一遍
                        // With no vehicle, the departure time is reloaded first. The general list
                        // refresh runs only when specialTreatment3 reports it did not handle this
                        // stop.
                        if (!specialTreatment3(zdid, String.valueOf(0), "", zdlist)) {
                            getRefreahUI(zdid, String.valueOf(0), "", zdlist);
                        }
                    }
                    if (count == 2) {
                        // Each vehicle field is a map that holds its value under its own key, so
                        // stopdis is read as cars.stopdis.stopdis.
                        Map cars = (Map) ((Map) map.get("result")).get("cars");
                        rb4now_dengdaifache.setVisibility(View.GONE);
                        rb4now_item2.setVisibility(View.VISIBLE);
                        rb4now_item2.setVisibility(View.GONE);
                        rb4now_item3.setVisibility(View.GONE);
                        String stopdis = ((Map) cars.get("stopdis")).get("stopdis").toString();//站点数，为0的时候，先显示1站
                        String terminal = ((Map) cars.get("terminal")).get("terminal").toString();//车辆编号
                        // parseInt throws on a non-numeric stop count. The catch blocks below then
                        // only hide the dialog, so rows already set keep their values.
                        if (Integer.parseInt(stopdis) == 0) {
                            stopdis = "1";
                        }
                        String time = ((Map) cars.get("time")).get("time").toString();//当前时间与到站时间的秒数时间差
                        Log.e("for","---------当前站点之前的车辆站点:"+((Map) cars.get("stopdis")).get("stopdis").toString()+"--------所有站点数:"+zdlist.size());
                        for (int k = 0; k < listCarID2.size(); k++) {
                            Log.e("for","---------全部站点之前的车辆站点:"+listCarID2.get(k));
                        }
                        if (!specialTreatment3(zdid, String.valueOf(0), "", zdlist)) {
                            getRefreahUI(zdid, String.valueOf(0), "", zdlist);
                        }
                        if (isNumeric(time)) {//判断是否是数字
                            // Under 60 seconds, the arrival notification icon is posted and the
                            // text changes. Otherwise seconds become whole minutes, e.g. 150 ->
                            // 150/60 = 2 -> "2分钟".
                            if (Integer.parseInt(time) < 60) {//判断到站时间是否小于1分钟
                                showNotifictionIcon(Realbus4_NowBus2.this);
                                time = "即将到站";
                            } else if (Integer.parseInt(time) == 0) {
                                time = "已到本站";
                            } else {
                                // Integer division already truncates, e.g. 119 seconds shows
                                // "1分钟".
                                time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                            }
                        }
                        if (stopdis != null || time != null) {

                            rb4now_cp.setText(terminal);
                            rb4now_time.setText(time);
                            rb4now_zdnum.setText("还有" + stopdis + "站");
                            rb4now_item1.setVisibility(View.VISIBLE);
                        }
                    }
                    if (count > 2) {
                        List cars = (List) ((Map) map.get("result")).get("car");
                        // Only the first three vehicles fill the three rows. Further list entries
                        // are parsed but never shown.
                        for (int i = 0; i < cars.size(); i++) {
                            rb4now_dengdaifache.setVisibility(View.GONE);
                            // Rows 2 and 3 are hidden before filling, so rows left over from an
                            // earlier refresh with more vehicles disappear.
                            if (cars.size() == 1) {
                                rb4now_item2.setVisibility(View.GONE);
                                rb4now_item3.setVisibility(View.GONE);
                            }
                            if (cars.size() == 2) {
                                rb4now_item3.setVisibility(View.GONE);
                            }
                            Map info = (Map) cars.get(i);
                            String stopdis = ((Map) info.get("stopdis")).get("stopdis").toString();
                            if (Integer.parseInt(stopdis) == 0) {
                                stopdis = "1";
                            }
                            String time = ((Map) info.get("time")).get("time").toString();
                            String terminal = ((Map) info.get("terminal")).get("terminal").toString();
                            if (isNumeric(time)) {
                                if (Integer.parseInt(time) < 60) {
                                    showNotifictionIcon(Realbus4_NowBus2.this);
                                    time = "即将到站";
                                } else if (Integer.parseInt(time) == 0) {
                                    time = "已到本站";
                                } else {
                                    time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                                }
                            }
                            if (i == 0) {
                                if (stopdis != null || time != null) {
                                    rb4now_cp.setText(terminal);
                                    rb4now_time.setText(time);
                                    rb4now_zdnum.setText("还有" + stopdis + "站");
                                    rb4now_item1.setVisibility(View.VISIBLE);
                                }

                            }
                            if (i == 1) {
                                if (stopdis != null || time != null) {
                                    rb4now_cp2.setText(terminal);
                                    rb4now_time2.setText(time);
                                    rb4now_zdnum2.setText("还有" + stopdis + "站");
                                    rb4now_item2.setVisibility(View.VISIBLE);
                                }
                            }
                            if (i == 2) {
                                if (stopdis != null || time != null) {
                                    rb4now_cp3.setText(terminal);
                                    rb4now_time3.setText(time);
                                    rb4now_zdnum3.setText("还有" + stopdis + "站");
                                    rb4now_item3.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // The generic list refresh runs only when specialTreatment2 returns false.
                        if (!specialTreatment2(zdid, cars, zdlist)) {//点击时进行的特殊规则操作
                            getRefreahUIList(zdid, cars, zdlist);
                        }
                    }

                } catch (DocumentException e) {
                    e.printStackTrace();
                    hideDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideDialog();
                }

            }

            @Override
            public void onFail(Context context, int failResult) {
                super.onFail(context, failResult);
                hideDialog();
                if (!BaseApplication.isNetflag()) {
                    BaseApplication.showToast(Realbus4_NowBus2.this, "网络异常！");
                } else {
                    // This failResult code shows the network message even when BaseApplication
                    // reports the network as available.
                    if (failResult == 456789) {
                        BaseApplication.showToast(Realbus4_NowBus2.this, "网络异常！");
                    } else {
                        BaseApplication.showToast(Realbus4_NowBus2.this, "服务器异常！");
                    }
                }
            }

            @Override
            public void onError(Context context) {
                super.onError(context);
                BaseApplication.showToast(Realbus4_NowBus2.this, "请求超时！");
                hideDialog();
            }
        }).execute(BaseApplication.REALBUS_URL + "carMonitor?my=aa&t=bb",
                "direction", flag + "", "lineid", xlid, "stopid",
                zdid2);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb4now_back:
            /*点击实时公交的返回按钮的时候，直接回到主界面*/
                if (tiaozhuanflag == 2) {
                    // For tiaozhuanflag 2, back returns to MainActivity with CLEAR_TOP and passes
                    // the same flag on instead of finishing.
                    Intent intent2 = new Intent(Realbus4_NowBus2.this, MainActivity.class);
                    //加入意图，如果启动时栈当中有相同的activity，就把相同的activity当中的activity调到主界面
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("tiaozhuanflag", 2);
                    startActivity(intent2);
                } else {
                    finish();
                }
                break;
            case R.id.rb4now_shoucang:
                if (Isshoucang != true) {
                    Toast.makeText(Realbus4_NowBus2.this, "您已收藏成功" + xlname, Toast.LENGTH_SHORT).show();
                    imageView.setImageResource(R.drawable.shoucangxed);
                    // The favourite stores the selected stop, the direction and the header texts
                    // as currently shown, so it records whichever direction is on screen.
                    collDao.addCollectionRoad(new CollectionRoad(xlid, onclickstopid, flag + "",
                            rb4now_qidian.getText().toString(), rb4now_zhongdian.getText().toString(), shoubanche.getText().toString(), mobanche.getText().toString(), xlname));
                    Isshoucang = true;
                } else {
                    // Removal is keyed by the line id alone, whatever stop or direction was saved.
                    collDao.deleteCollection(xlid);//用来判断是否在数据中包含这条数据
                    Toast.makeText(Realbus4_NowBus2.this, "您已取消收藏" + xlname, Toast.LENGTH_SHORT).show();
                    imageView.setImageResource(R.drawable.shoucangx);
                    Isshoucang = false;
                }
                break;
            case R.id.shikebiao:
                //跳转界面
                Intent intent1 = new Intent(this, TimeTableActivity.class);
                intent1.putExtra("direction", String.valueOf(flag));
                intent1.putExtra("xlname", xlname);
                intent1.putExtra("xlid", xlid);
                startActivity(intent1);
                break;
            case R.id.rbnow4_exchangelayout:
                // Network state is checked once per tap. When offline, the header texts stay as
                // they are, but the direction and the stop list still switch.
                final boolean networkflag = NetWorkUtils.isNetworkConnected(Realbus4_NowBus2.this);
                //事件的分析逻辑
                type = 1;
                Isdianjishjian = 1;//点击事件的判断标识 1为点击切换上下行按钮的时间，0为默认的自动刷新的事件
                try {
                    // This local flag shadows the static field. this.flag is the static direction,
                    // 0 forward and 1 reverse.
                    boolean flag = this.flag == 0;//为正向
                    showDialog();
                    if (flag) {
                        this.flag = 1;
                        // xulieid indexes the list of the direction being left, so it must be
                        // within zdlist's bounds here.
                        String qidianzhandian = zdlist.get(xulieid).getZdname();//当前选中站点的名称
                        if (networkflag) {
                            // zdlistfan must be non-empty. Otherwise get(0) throws into the catch
                            // below after this.flag has already changed.
                            rb4now_qidian.setText(zdlistfan.get(0).getZdname());//点击时刷新终点站的起点站点的名称
                            rb4now_zhongdian.setText(zdlistfan.get(zdlistfan.size() - 1).getZdname());//点击时刷新终点站的终点站点的名称
                        }
                        // If the selected stop name equals the first reverse stop, the index
                        // resets to 0 and mode "1" is used. Otherwise mode "2" is used and the
                        // network state is kept in networkflag2.
                        if (qidianzhandian.equals(zdlistfan.get(0).getZdname())) {
                            xulieid = 0;
                            getCarnum(xlid, Realbus4_NowBus2.flag, zdlistfan, "1");
                            return;
                        }
                        networkflag2 = networkflag;
                        getCarnum(xlid, Realbus4_NowBus2.flag, zdlistfan, "2");
                        // Both returns matter. Without them, the check below would see this.flag
                        // now 1 and switch straight back to forward on the same tap.
                        return;
                    }
                    flag = this.flag == 1;//为反向
                    if (flag) {
                        this.flag = 0;
                        // Returning to forward restores first and last bus times from en, showing
                        // "未知" when missing, but only when online.
                        String sxtime = en.getSxtime1();
                        if (sxtime != null) {
                            if (networkflag) {
                                shoubanche.setText(sxtime);//更新首班车
                            }

                        } else {
                            if (networkflag) {
                                shoubanche.setText("未知");
                            }

                        }
                        String mbtime = en.getSxtime2();
                        if (mbtime != null) {
                            if (networkflag) {
                                mobanche.setText(mbtime);//更新末班车
                            }

                        } else {
                            if (networkflag) {
                                mobanche.setText("未知");
                            }

                        }
                        if (networkflag) {
                            rb4now_qidian.setText(zdlist.get(0).getZdname());//点击时刷新终点站的起点站点的名称
                            rb4now_zhongdian.setText(zdlist.get(zdlist.size() - 1).getZdname());//点击时刷新终点站的终点站点的名称
                        }
                        //修改到先到当前站点在进行反响
                        String idForward = zdlist.get(0).getZdid();
                        // The selected reverse stop is carried over by name. Its name is looked up
                        // in zdlistfan, then the first stop with that name in zdlist is used.
                        if (onclickstopid != null && onclickstopid != idForward) {
                            String s = null;
                            //根据点击站点的id获取站点的名称，然后获取当前点击前路线的位置
                            for (int i = 0; i < zdlistfan.size(); i++) {
                                if (zdlistfan.get(i).getZdid().equals(onclickstopid)) {
                                    s = zdlistfan.get(i).getZdname();
                                    break;
                                }
                            }
                            // getEntityById returns "id,index", e.g. "A,4" gives onclickstopid "A"
                            // and xulieid 4. If no reverse stop matched, s stays null, nothing
                            // equals it, and the reset branch runs.
                            String entityById = getEntityById(zdlist, s);
                            if (entityById == null) {
                                xulieid = 0;
                                getFacheTime();
                                //根据从服务器解析获取到的站点的数量来更新UI控件
                                list_layout.removeAllViewsInLayout();
                                // The list is rebuilt with the first stop highlighted, the last
                                // stop drawn with getView2 and the rest with getView. With a
                                // single stop, only getView2 runs, and onclickstopid is not reset.
                                for (int i = 0; i < zdlist.size(); i++) {
                                    //当for循环到最后一个站点的时候，用最后一个布局
                                    if (i == zdlist.size() - 1) {
                                        list_layout.addView(getView2(zdlist.get(i), i));
                                        break;
                                    } else if (i == 0) {
                                        onclickstopid = zdlist.get(i).getZdid();//设置开始的点击站点
                                        list_layout.addView(getViewColorClick(zdlist.get(i), i));
                                        //其他站点的正常显示以及显示页面
                                    } else {
                                        list_layout.addView(getView(zdlist.get(i), i));
                                    }
                                }
                                // Scrolls the rebuilt list back to the first stop.
                                getScrollChange(0);//重新加载线路UI的移动

                            } else {
                                String[] entityById1 = entityById.split(",");
                                onclickstopid = entityById1[0];
                                xulieid = Integer.parseInt(entityById1[1]);
                                getCarnum2(xlid, Realbus4_NowBus2.flag);
                            }
                        } else {
                            // Unlike the branch above, onclickstopid keeps its value here.
                            getFacheTime();
                            xulieid = 0;
                            //根据从服务器解析获取到的站点的数量来更新UI控件
                            list_layout.removeAllViewsInLayout();
                            for (int i = 0; i < zdlist.size(); i++) {
                                //当for循环到最后一个站点的时候，用最后一个布局
                                if (i == zdlist.size() - 1) {
                                    list_layout.addView(getView2(zdlist.get(i), i));
                                    break;
                                } else if (i == 0) {
                                    list_layout.addView(getViewColorClick(zdlist.get(i), i));
                                    //其他站点的正常显示以及显示页面
                                } else {
                                    list_layout.addView(getView(zdlist.get(i), i));
                                }

                            }
                            getScrollChange(0);//重新加载线路UI的移动
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.rb4now_map:
                //跳转到线路地图界面
                Intent intent3 = new Intent(this, Realbus4_Map.class);
                intent3.putExtra("zdid", onclickstopid);//点击站点的id
                intent3.putExtra("zdindex", xulieid);//点击站点的位置
                intent3.putExtra("isfanxiang", isTwodirection);//判断是否有反向 有的话为1 没有的话为0
                intent3.putExtra("direction", String.valueOf(flag));
                // From favourites, only the line id and name are passed. Otherwise the whole
                // static entity en goes in the bundle.
                if (shoucang) {
                    intent3.putExtra("xlid", xlid);
                    intent3.putExtra("xlname", xlname);
                    intent3.putExtra("shoucang", shoucang);
                } else {
                    intent3.putExtra("shoucang", shoucang);
                    //用域传值
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("xlentity", en);
                    intent3.putExtras(bundle);
                }
                startActivity(intent3);
                break;
        }

    }


    /*根据站点id查找当前方向的站点，找不到时返回最后查看的站点*/
    private RealbuszdMessageEntity getZdnameById(String zdid2) {
        // Searches only the current direction's list. With no id match, the last stop scanned is
        // returned. An empty list, or a flag other than 0 or 1, gives null.
        RealbuszdMessageEntity zdinfo = null;
        //判断正反向
        if (flag == 0) {
            for (int i = 0; i < zdlist.size(); i++) {
                zdinfo = zdlist.get(i);
                if (zdinfo.getZdid().equals(zdid2)) {
                    return zdinfo;
                }
            }
        } else if (flag == 1) {
            //反向点击的
            for (int i = 0; i < zdlistfan.size(); i++) {
                zdinfo = zdlistfan.get(i);
                if (zdinfo.getZdid().equals(zdid2)) {
                    return zdinfo;
                }
            }
        }
        return zdinfo;
    }


    /*根据站点名称返回"站点id,位置"*/
    public String getEntityById(List<RealbuszdMessageEntity> zdlist, String zdid) {
        // The second argument is compared with stop names, not ids, and the first match wins. No
        // match gives null, e.g. a stop at index 3 with id "X" yields "X,3".
        String base = null;
        for (int i = 0; i < zdlist.size(); i++) {
            RealbuszdMessageEntity info = zdlist.get(i);
            if (info.getZdname().equals(zdid)) {
                base = info.getZdid() + "," + i;
                break;
            }
        }
        return base;
    }
}
