package com.selnelix.palmbusnew;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selnelix.sql.RealbuszdMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.XmltoMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * 经过查询到的实时站点信息
 */
public class Realbus4_NowBus2 extends Activity implements View.OnClickListener {

    LinearLayout list_layout;
    private TextView rb4now_time, rb4now_cp, rb4now_zdnum, rb4now_time2, rb4now_cp2, rb4now_zdnum2, rb4now_time3,
            rb4now_cp3, rb4now_zdnum3, rb4now_dengdaifache;
    private LinearLayout rb4now_item1, rb4now_item2, rb4now_item3;
    /**
     * Each value is a 1-based stop position of a car, and the same value is the key of that car's
     * terminal in Allterlist.
     */
    private List<Integer> listCarID2;
    private Map<Integer, String> Allterlist;
    List<RealbuszdMessageEntity> zdlist;
    List<RealbuszdMessageEntity> zdlistfan;

    /**
     * Being static, this value is shared by every instance of the activity. A value of 0 draws
     * stops from the list passed in, 1 draws them from zdlistfan, and any other value draws no
     * stops.
     */
    private static int flag;


    /**
     * Requests car positions for one line, direction and picked stop, then appends the stop strip
     * to list_layout and fills up to three arrival rows. It only adds views and never removes them
     * from list_layout.
     */
    private void getZdWaitTime(String lineID, final String onclickstopid2, final int direction2,
                               final List<RealbuszdMessageEntity> mlist) {
        // The request sends direction, lineid and stopid as name and value pairs after the URL.
        new MyNetAsntyTask(Realbus4_NowBus2.this, new MyNetAsntyTask.MyNet() {

            @Override
            public void onSuccess(Context context, String str) {
                try {
                    int t = 0;
                    int o = 0;
                    int e = 0;
                    Map<String, Object> m = new HashMap<String, Object>();
                    m = XmltoMap.xml2map(str.toString());
                    List<String> zd1 = new ArrayList<String>();
                    // c picks how the response is read. With 0 the stops are drawn without a
                    // reported car, with 2 one car is read from result/cars as a map, and above 2
                    // a list is read from result/car. Any other value draws nothing and fills no
                    // row.
                    int c = getCount(String.valueOf(m));

                    for (int h = 0; h < zd1.size(); h++) {
                        Log.e("for", "---------初始当前站点之前的车辆站点:" + zd1.get(h) + "------");
                    }
                    for (int f = 0; f < listCarID2.size(); f++) {
                        Log.e("for", "---------初始全部站点之前的车辆站点:" + listCarID2.get(f));
                    }


                    if (c == 0) {
                        getFacheTime();
                        if (flag == 0) {
                            // If no stop matches onclickstopid2, e stays 0 and the first stop is
                            // treated as the picked one.
                            for (int k = 0; k < mlist.size(); k++) {
                                String sids = mlist.get(k).getZdid();
                                if (onclickstopid2.equals(sids)) {
                                    e = k;
                                    break;
                                }
                            }

                            for (int k = 0; k < mlist.size(); k++) {
                                // Stops before the picked one get the plain coloured view with no
                                // car check, so a car listed at an earlier stop is not shown in
                                // this branch.
                                if (k < e) {
                                    list_layout.addView(getViewColor(mlist.get(k), k));
                                } else if (k == mlist.size() - 1) {
                                    list_layout.addView(getView2(mlist.get(k), k));
                                    break;
                                } else if( k>=e) {
                                    // t stays 1 when no remaining car sits at this stop
                                    t = 1;
                                    // The scan starts at o, just after the last matched entry, so
                                    // each car is drawn once and the entries are expected in
                                    // ascending stop order. An entry listed before one that
                                    // already matched is never checked again.
                                    for (int l = o; l < listCarID2.size(); l++) {
                                        // Car entries hold 1-based stop positions, so a car at
                                        // position p sits on stop index p - 1. For example, with e
                                        // = 3 and listCarID2 = [2, 5, 7], stop 3 matches no car,
                                        // and stop 4 matches the entry 5 and is drawn as a car
                                        // stop.
                                        if (k < listCarID2.get(l) - 1) {
                                            continue;
                                        } else if (k == e && e == listCarID2.get(l) - 1) {
                                            list_layout.addView(
                                                    getViewColorClick2(mlist.get(k), k, Allterlist.get(listCarID2.get(l)), true));
                                        } else if (k == listCarID2.get(l) - 1) {
                                            Log.e("-----------busnocolor", "-----------" + listCarID2.get(l) + "-----" + k);
                                            list_layout.addView(
                                                    getViewColorClick2(mlist.get(k), k, Allterlist.get(listCarID2.get(l)), false));
                                        } else {
                                            continue;
                                        }
                                        o = l + 1;
                                        t = 0;
                                        break;
                                    }

                                    if (t != 0) {
                                        if (k == e) {
                                            list_layout.addView(getViewColorClick(mlist.get(k), k));
                                        } else {
                                            list_layout.addView(getView(mlist.get(k), k));
                                        }
                                    }

                                }
                            }

                        } else if (flag == 1) {

                            for (int k = 0; k < zdlistfan.size(); k++) {
                                String sids = zdlistfan.get(k).getZdid();
                                if (onclickstopid2.equals(sids)) {
                                    e = k;
                                    break;
                                }
                            }

                            for (int k = 0; k < zdlistfan.size(); k++) {
                                if (k < e) {
                                    list_layout.addView(getViewColor(zdlistfan.get(k), k));
                                } else if (k == zdlistfan.size() - 1) {
                                    list_layout.addView(getView2(zdlistfan.get(k), k));
                                    break;
                                } else if( k>=e) {
                                    t = 1;
                                    for (int l = o; l < listCarID2.size(); l++) {
                                        if (k < listCarID2.get(l) - 1) {
                                            continue;
                                        } else if (k == e && e == listCarID2.get(l) - 1) {
                                            list_layout.addView(
                                                    getViewColorClick2(zdlistfan.get(k), k, Allterlist.get(listCarID2.get(l)), true));
                                        } else if (k == listCarID2.get(l) - 1) {
                                            Log.e("-----------busnocolor", "-----------" + listCarID2.get(l) + "-----" + k);
                                            list_layout.addView(
                                                    getViewColorClick2(zdlistfan.get(k), k, Allterlist.get(listCarID2.get(l)), false));
                                        } else {
                                            continue;
                                        }
                                        o = l + 1;
                                        t = 0;
                                        break;
                                    }

                                    if (t != 0) {
                                        if (k == e) {
                                            list_layout.addView(getViewColorClick(zdlistfan.get(k), k));
                                        } else {
                                            list_layout.addView(getView(zdlistfan.get(k), k));
                                        }
                                    }
                                }
                            }
                            getScrollChange(e);
                        }


                    }
                    if (c == 2) {
                        Map<String, Object> resultmap2 = (Map<String, Object>) m.get("result");
                        Map<String, Map<String, String>> carsmap2 = (Map<String, Map<String, String>>) resultmap2.get("cars");

                        int b = 0;
                        rb4now_dengdaifache.setVisibility(View.GONE);
                        rb4now_item2.setVisibility(View.VISIBLE);
                        rb4now_item2.setVisibility(View.GONE);
                        rb4now_item3.setVisibility(View.GONE);
                        String stopdis = (String) ((Map<String, String>) carsmap2.get("stopdis")).get("stopdis").toString();

                        // A distance of 0 is shown and placed as 1, so the car is drawn one stop
                        // before the picked stop and the row reads "还有1站". A non-numeric value
                        // throws here, before any view is added, and only the outer catch handles
                        // it.
                        if (Integer.parseInt(stopdis) == 0) {
                            stopdis = "1";
                        }

                        Log.e("for", "---------当前站点之前的车辆站点:" + ((Map<String, String>) carsmap2.get("stopdis")).get("stopdis").toString()+"--------所有站点数:"+zdlist.size());

                        for (int h = 0; h < listCarID2.size(); h++) {
                            Log.e("for", "---------全部站点之前的车辆站点:" + listCarID2.get(h));
                        }


                        String time = (String) ((Map<String, String>) carsmap2.get("time")).get("time").toString();
                        String terminals2 = (String) ((Map<String, String>) carsmap2.get("terminal")).get("terminal").toString();


                        List<Integer> listCarID3 = new ArrayList<Integer>();

                        // This drops every car whose terminal equals the one just reported, so
                        // that car is drawn only once, by getViewCar, and not again as a plain car
                        // stop.
                        for (int u = 0; u < listCarID2.size(); u++) {
                            if (!terminals2.equals(Allterlist.get(listCarID2.get(u)))) {
                                listCarID3.add(listCarID2.get(u));
                            }
                        }


                        if (flag == 0) {
                            int zds = 0;
                            for (int k = 0; k < mlist.size(); k++) {
                                String sids = mlist.get(k).getZdid();
                                if (onclickstopid2.equals(sids)) {
                                    zds = k;
                                    break;
                                }
                            }

                            for (int k = 0; k < mlist.size(); k++) {
                                // This check comes before k < zds, so the reported car replaces
                                // the coloured view at the stop stopdis places ahead of the picked
                                // one. For example, zds = 6 and stopdis = 2 put it on index 4. If
                                // stopdis is larger than zds, the index is negative and no stop
                                // gets the car view.
                                if (k == zds - Integer.parseInt(stopdis)) {
                                    list_layout.addView(getViewCar(mlist.get(k), k, terminals2));
                                } else if (k < zds) {
                                    list_layout.addView(getViewColor(mlist.get(k), k));
                                } else if (k == mlist.size() - 1) {
                                    list_layout.addView(getView2(mlist.get(k), k));
                                    break;
                                } else if( k>=zds) {
                                    t = 1;
                                    for (int l = b; l < listCarID3.size(); l++) {
                                        if (terminals2.equals(Allterlist.get(listCarID3.get(l)))) {
                                            continue;
                                        }
                                        Log.e("内容3", "---------------terminals:" + terminals2
                                                + "-------Allterlist:" + Allterlist.get(listCarID3.get(l)) + "------------ZD:" + l);

                                        if (k < listCarID3.get(l) - 1) {
                                            continue;
                                        } else if (k == zds && zds == listCarID3.get(l) - 1) {
                                            list_layout.addView(
                                                    getViewColorClick2(mlist.get(k), k, Allterlist.get(listCarID3.get(l)), true));
                                        } else if (k == listCarID3.get(l) - 1) {
                                            Log.e("-----------busnocolor", "-----------" + listCarID3.get(l) + "-----" + k);
                                            list_layout.addView(
                                                    getViewColorClick2(mlist.get(k), k, Allterlist.get(listCarID3.get(l)), false));
                                        } else {
                                            continue;
                                        }
                                        b = l + 1;
                                        t = 0;
                                        break;
                                    }
                                    if (t != 0) {
                                        if (k == zds) {
                                            list_layout.addView(getViewColorClick(mlist.get(k), k));
                                        } else {
                                            list_layout.addView(getView(mlist.get(k), k));
                                        }
                                    }
                                }
                            }
                            getScrollChange(zds);
                        } else if (flag == 1) {
                            int zds = 0;
                            for (int k = 0; k < zdlistfan.size(); k++) {
                                String sids = zdlistfan.get(k).getZdid();
                                if (onclickstopid2.equals(sids)) {
                                    zds = k;
                                    break;
                                }
                            }

                            for (int k = 0; k < zdlistfan.size(); k++) {
                                if (k == zds - Integer.parseInt(stopdis)) {
                                    list_layout.addView(getViewCar(zdlistfan.get(k), k, terminals2));
                                } else if (k < zds) {
                                    list_layout.addView(getViewColor(zdlistfan.get(k), k));
                                } else if (k == zdlistfan.size() - 1) {
                                    list_layout.addView(getView2(zdlistfan.get(k), k));
                                    break;
                                } else if( k>=zds) {
                                    t = 1;
                                    // This branch scans listCarID2, but the terminal check below
                                    // skips the same entries that listCarID3 leaves out. The
                                    // result matches the flag 0 branch, while b indexes a
                                    // different list.
                                    for (int l = b; l < listCarID2.size(); l++) {
                                        if (terminals2.equals(Allterlist.get(listCarID2.get(l)))) {
                                            continue;
                                        }
                                        Log.e("内容3", "---------------terminals:" + terminals2
                                                + "-------Allterlist:" + Allterlist.get(listCarID2.get(l)) + "------------ZD:" + l);

                                        if (k < listCarID2.get(l) - 1) {
                                            continue;
                                        } else if (k == zds && zds == listCarID2.get(l) - 1) {
                                            list_layout.addView(
                                                    getViewColorClick2(zdlistfan.get(k), k, Allterlist.get(listCarID2.get(l)), true));
                                        } else if (k == listCarID2.get(l) - 1) {
                                            Log.e("-----------busnocolor", "-----------" + listCarID2.get(l) + "-----" + k);
                                            list_layout.addView(
                                                    getViewColorClick2(zdlistfan.get(k), k, Allterlist.get(listCarID2.get(l)), false));
                                        } else {
                                            continue;
                                        }
                                        b = l + 1;
                                        t = 0;
                                        break;
                                    }
                                    if (t != 0) {
                                        if (k == zds) {
                                            list_layout.addView(getViewColorClick(zdlistfan.get(k), k));
                                        } else {
                                            list_layout.addView(getView(zdlistfan.get(k), k));
                                        }
                                    }

                                }
                            }
                            getScrollChange(zds);
                        }

                        if (isNumeric(time)) {
                            // Any value under 60, including 0, takes this path and raises the
                            // notification icon.
                            if (Integer.parseInt(time) < 60) {
                                showNotifictionIcon(Realbus4_NowBus2.this);
                                time = "即将到站";
                            } else {
                                if (Integer.parseInt(time) == 0) {
                                    time = "已到本站";
                                } else {
                                    // Integer division gives whole minutes. For example, 125
                                    // becomes 125 / 60 = 2, shown as "2分钟". If isNumeric rejects
                                    // the value, it is shown unchanged.
                                    time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                                }
                            }
                        }


                        if (stopdis != null || time != null) {
                            rb4now_cp.setText(terminals2);
                            rb4now_time.setText(time);
                            rb4now_zdnum.setText("还有" + stopdis + "站");
                            rb4now_item1.setVisibility(View.VISIBLE);
                        }
                    }


                    if (c > 2) {
                        // Both casts expect result/car to be a list of maps. Any other shape
                        // throws ClassCastException, which the generic catch only prints.
                        Map<String, List<Map<String, Map<String, String>>>> resultmap =
                                (Map<String, List<Map<String, Map<String, String>>>>) m.get("result");
                        List<Map<String, Map<String, String>>> cmlist =
                                (List<Map<String, Map<String, String>>>) resultmap.get("car");

                        for (int i = 0; i < cmlist.size(); i++) {
                            rb4now_dengdaifache.setVisibility(View.GONE);
                            // The rows for a second and third car are hidden when fewer cars are
                            // reported. With three or more cars, all three rows are filled below.
                            if (cmlist.size() == 1) {
                                rb4now_item2.setVisibility(View.GONE);
                                rb4now_item3.setVisibility(View.GONE);
                            }
                            if (cmlist.size() == 2) {
                                rb4now_item3.setVisibility(View.GONE);
                            }
                            Map<String, Map<String, String>> carmap = cmlist.get(i);
                            String stopdis = (String) ((Map<String, String>) carmap.get("stopdis")).get("stopdis").toString();
                            if (Integer.parseInt(stopdis) == 0) {
                                stopdis = "1";
                            }
                            String time = (String) ((Map<String, String>) carmap.get("time")).get("time").toString();
                            String terminals = (String) ((Map<String, String>) carmap.get("terminal")).get("terminal").toString();

                            if (isNumeric(time)) {
                                if (Integer.parseInt(time) < 60) {
                                    showNotifictionIcon(Realbus4_NowBus2.this);
                                    time = "即将到站";
                                } else {
                                    if (Integer.parseInt(time) == 0) {
                                        time = "已到本站";
                                    } else {
                                        time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                                    }
                                }
                            }


                            // Only the first three cars fill rows, and any further cars are left
                            // out of them.
                            if (i == 0) {
                                if (stopdis != null || time != null) {
                                    rb4now_cp.setText(terminals);
                                    rb4now_time.setText(time);
                                    rb4now_zdnum.setText("还有" + stopdis + "站");
                                    rb4now_item1.setVisibility(View.VISIBLE);
                                }
                            }

                            if (i == 1) {
                                if (stopdis != null || time != null) {
                                    rb4now_cp2.setText(terminals);
                                    rb4now_time2.setText(time);
                                    rb4now_zdnum2.setText("还有" + stopdis + "站");
                                    rb4now_item2.setVisibility(View.VISIBLE);
                                }
                            }

                            if (i == 2) {
                                if (stopdis != null || time != null) {
                                    rb4now_cp3.setText(terminals);
                                    rb4now_time3.setText(time);
                                    rb4now_zdnum3.setText("还有" + stopdis + "站");
                                    rb4now_item3.setVisibility(View.VISIBLE);
                                }

                            }

                        }

                        // The whole car list is passed on, including cars beyond the three shown
                        // in rows.
                        getZdRefreahUIList((List) cmlist, mlist);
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
                // Failed requests also close the dialog, so it does not stay on screen without a
                // result.
                hideDialog();
            }

            @Override
            public void onFail(Context context, int code) {
                super.onFail(context, code);
                hideDialog();
            }
        }).execute(BaseApplication.REALBUS_URL + "carMonitor?my=aa&t=bb", "direction",
                String.valueOf(direction2), "lineid", lineID, "stopid", onclickstopid2);
    }

}
