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

public class Realbus4_NowBus2 extends Activity implements View.OnClickListener
{
    LinearLayout list_layout;
    LinearLayout list_layout2;

    private static int flag = 0;
    private LinearLayout rb4now_item1;
    private LinearLayout rb4now_item2;
    private LinearLayout rb4now_item3;
    private TextView rb4now_cp;
    private TextView rb4now_time;
    private TextView rb4now_zdnum;
    private TextView rb4now_cp2;
    private TextView rb4now_time2;
    private TextView rb4now_zdnum2;
    private TextView rb4now_cp3;
    private TextView rb4now_time3;
    private TextView rb4now_zdnum3;
    private TextView rb4now_dengdaifache;
    private Map<Integer, String> Allterlist;
    List<RealbuszdMessageEntity> zdlist;
    List<RealbuszdMessageEntity> zdlistfan;
    private List<Integer> listCarID2;

    /**
     * Queries the line's live car positions for one stop and, on success, rebuilds the stop list
     * and the arrival panels from the reply. direction, linename and onclickstopid2 are sent as
     * the request parameters. The static flag picks the stop list and layout: 0 uses mlist with
     * list_layout2, and 1 uses zdlistfan with list_layout.
     */
    private void getZdWaitTime2(final String linename, final String onclickstopid2, final int direction, final List<RealbuszdMessageEntity> mlist)
    {
        MyNetAsntyTask myNetAsntyTask = new MyNetAsntyTask(Realbus4_NowBus2.this, new MyNetAsntyTask.MyNet()
        {
            @Override
            public void onSuccess(Context context, String result)
            {
                try
                {
                    Map<String, Object> xmltoMap2 = new HashMap<String, Object>();
                    xmltoMap2 = XmltoMap.xml2map(result.toString());
                    List<String> listzdzd = new ArrayList<String>();

                    // The branches below read count as follows: 0 means no car is running, 2 means
                    // one car stored as a map under "cars", and anything above 2 means a list
                    // under "car". A count of 1 matches no branch, so nothing is drawn.
                    int count = getCount(String.valueOf(xmltoMap2));
                    for (int bb = 0; bb < listzdzd.size(); bb++)
                    {
                        Log.e("for", "---------初始当前站点之前的车辆站点:" + listzdzd.get(bb) + "------");
                    }
                    for (int ab = 0; ab < listCarID2.size(); ab++)
                    {
                        Log.e("for", "---------初始全部站点之前的车辆站点:" + listCarID2.get(ab));
                    }
                    int aa = 0;
                    int ff = 0;
                    if (count == 0)
                    {
                        getFacheTime();
                        if (flag == 0)
                        {
                            for (int bb = 0; bb < mlist.size(); bb++)
                            {
                                String zdid = mlist.get(bb).getZdid();

                                if (onclickstopid2.equals(zdid))
                                {
                                    // aa stays 0 if the selected stop id is not in the list. Row 0
                                    // then counts as the selected stop, and every row is checked
                                    // for cars.
                                    aa = bb;
                                    break;
                                }
                            }

                            boolean isTrue = true;


                            for (int i = 0; i < mlist.size(); i++)
                            {
                                // Rows before the selected stop are drawn in the passed colour.
                                // They are never checked for cars.
                                if (i < aa)
                                {
                                    list_layout2.addView(getViewColor2(mlist.get(i), i));

                                } else if (i == mlist.size() - 1)
                                {
                                    list_layout2.addView(getView22(mlist.get(i), i));

                                    break;
                                } else if (i >= aa)
                                {

                                    // listCarID2 holds 1-based stop positions, so a car at
                                    // position p marks row p - 1. ff is a cursor that only moves
                                    // forward, so each car is drawn at most once. This works only
                                    // if listCarID2 is in ascending order. For example, with cars
                                    // at [3, 5] and aa = 1, row 2 takes the car at 3, ff becomes
                                    // 1, and row 4 takes the car at 5.
                                    for (int k = ff; k < listCarID2.size(); k++)
                                    {

                                        // If the car sits further along than this row, it is kept
                                        // for a later row.
                                        if (i < listCarID2.get(k) - 1)
                                        {
                                            // The last argument is true only when a car sits on
                                            // the selected stop itself.
                                            continue;
                                        } else if ((i == aa) && (aa == listCarID2.get(k) - 1))
                                        {
                                            list_layout2.addView(getViewColorClick22(mlist.get(i), i, Allterlist.get(listCarID2.get(k)), true));
                                        } else if (i == listCarID2.get(k) - 1)
                                        {
                                            Log.e("-----------busnocolor", "-----------" + listCarID2.get(k) + "-----" + i);
                                            list_layout2.addView(getViewColorClick22(mlist.get(i), i, Allterlist.get(listCarID2.get(k)), false));

                                        } else
                                        {
                                            continue;
                                        }
                                        isTrue = false;
                                        ff = k + 1;
                                        break;
                                    }
                                    // Rows with no car take the plain view, or the click view for
                                    // the selected stop. isTrue is reset after each row so the
                                    // next row starts with no match.
                                    if (isTrue)
                                    {
                                        if (i == aa)
                                        {
                                            list_layout2.addView(getViewColorClick2(zdlist.get(i), i));

                                        } else
                                            list_layout2.addView(getView_2(zdlist.get(i), i));
                                    }
                                    isTrue = true;
                                }


                            }

                        } else if (flag == 1)
                        {
                            for (int bb = 0; bb < zdlistfan.size(); bb++)
                            {
                                String zdid = zdlistfan.get(bb).getZdid();

                                if (onclickstopid2.equals(zdid))
                                {
                                    aa = bb;
                                    break;
                                }
                            }
                            boolean isTrue = true;

                            for (int i = 0; i < zdlistfan.size(); i++)
                            {
                                if (i < aa)
                                {
                                    list_layout.addView(getViewColor(zdlistfan.get(i), i));

                                } else if (i == zdlistfan.size() - 1)
                                {
                                    list_layout.addView(getView2(zdlistfan.get(i), i));

                                    break;
                                } else if (i >= aa)
                                {

                                    for (int k = ff; k < listCarID2.size(); k++)
                                    {

                                        if (i < listCarID2.get(k) - 1)
                                        {
                                            continue;
                                        } else if ((i == aa) && (aa == listCarID2.get(k) - 1))
                                        {
                                            list_layout.addView(getViewColorClick2(zdlistfan.get(i), i, Allterlist.get(listCarID2.get(k)), true));
                                        } else if (i == listCarID2.get(k) - 1)
                                        {
                                            Log.e("-----------busnocolor", "-----------" + listCarID2.get(k) + "-----" + i);
                                            list_layout.addView(getViewColorClick2(zdlistfan.get(i), i, Allterlist.get(listCarID2.get(k)), false));

                                        } else
                                        {
                                            continue;
                                        }
                                        isTrue = false;
                                        ff = k + 1;
                                        break;
                                    }
                                    if (isTrue)
                                    {
                                        if (i == aa)
                                        {
                                            list_layout.addView(getViewColorClick(zdlistfan.get(i), i));

                                        } else
                                            list_layout.addView(getView(zdlistfan.get(i), i));
                                    }
                                    isTrue = true;
                                }

                            }
                            getScrollChange(aa);
                        }
                    }


                    if (count == 2)
                    {
                        Map<String, Object> map = (Map<String, Object>) xmltoMap2.get("result");
                        Map<String, Object> map2 = (Map<String, Object>) map.get("cars");

                        rb4now_dengdaifache.setVisibility(View.GONE);


                        rb4now_item2.setVisibility(View.VISIBLE);
                        rb4now_item2.setVisibility(View.GONE);
                        rb4now_item3.setVisibility(View.GONE);


                        // A car reported 0 stops away is shown as 1 stop away, in both the row it
                        // marks and the "还有N站" text.
                        String stopdis = ((Map<String, Object>) map2.get("stopdis")).get("stopdis").toString();
                        if (Integer.parseInt(stopdis) == 0)
                            stopdis = "1";
                        Log.e("for", "---------当前站点之前的车辆站点:" + ((Map<String, Object>) map2.get("stopdis")).get("stopdis").toString()
                                + "--------所有站点数:" + zdlist.size());
                        for (int ab = 0; ab < listCarID2.size(); ab++)
                        {
                            Log.e("for", "---------全部站点之前的车辆站点:" + listCarID2.get(ab));
                        }
                        String time = ((Map<String, Object>) map2.get("time")).get("time").toString();
                        String terminal = ((Map<String, Object>) map2.get("terminal")).get("terminal").toString();


                        // cars heading to a terminal other than the current one
                        List<Integer> listCarID3 = new ArrayList<Integer>();
                        for (int j = 0; j < listCarID2.size(); j++)
                        {
                            if (!(terminal.equals(Allterlist.get(listCarID2.get(j)))))
                            {
                                listCarID3.add(listCarID2.get(j));
                            }
                        }
                        if (flag == 0)
                        {
                            for (int bb = 0; bb < mlist.size(); bb++)
                            {
                                String zdid = mlist.get(bb).getZdid();

                                if (onclickstopid2.equals(zdid))
                                {
                                    aa = bb;
                                    break;
                                }
                            }
                            boolean isTrue = true;
                            for (int i = 0; i < mlist.size(); i++)
                            {
                                // The reported car goes on the row stopdis stops before the
                                // selected one. For example, aa = 6 and stopdis = 2 put it on row
                                // 4. If stopdis is larger than aa, no row matches and the car is
                                // not drawn.
                                if (i == aa - Integer.parseInt(stopdis))
                                {
                                    // This check comes first, so the car row wins over the plain
                                    // coloured row that every row before aa would otherwise get.
                                    list_layout2.addView(getViewCar2(mlist.get(i), i, terminal));

                                } else if (i < aa)
                                {
                                    list_layout2.addView(getViewColor2(mlist.get(i), i));

                                } else if (i == mlist.size() - 1)
                                {
                                    list_layout2.addView(getView22(mlist.get(i), i));

                                    break;
                                } else if (i >= aa)
                                {

                                    for (int k = ff; k < listCarID3.size(); k++)
                                    {
                                        if (terminal.equals(Allterlist.get(listCarID3.get(k))))
                                            continue;
                                        Log.e("内容3", "---------------terminals:" + terminal + "-------Allterlist:" + Allterlist.get(listCarID3.get(k)) + "------------ZD:" + k);
                                        if (i < listCarID3.get(k) - 1)
                                        {
                                            continue;
                                        } else if ((i == aa) && (aa == listCarID3.get(k) - 1))
                                        {
                                            list_layout2.addView(getViewColorClick22(mlist.get(i), i, Allterlist.get(listCarID3.get(k)), true));
                                        } else if (i == listCarID3.get(k) - 1)
                                        {
                                            Log.e("-----------busnocolor", "-----------" + listCarID3.get(k) + "-----" + i);
                                            list_layout2.addView(getViewColorClick22(mlist.get(i), i, Allterlist.get(listCarID3.get(k)), false));

                                        } else
                                        {
                                            continue;
                                        }
                                        isTrue = false;
                                        ff = k + 1;
                                        break;
                                    }
                                    if (isTrue)
                                    {
                                        if (i == aa)
                                        {
                                            list_layout2.addView(getViewColorClick2(mlist.get(i), i));

                                        } else
                                            list_layout2.addView(getView_2(mlist.get(i), i));
                                    }
                                    isTrue = true;
                                }

                            }
                            getScrollChange(aa);
                        } else if (flag == 1)
                        {
                            for (int bb = 0; bb < zdlistfan.size(); bb++)
                            {
                                String zdid = zdlistfan.get(bb).getZdid();

                                if (onclickstopid2.equals(zdid))
                                {
                                    aa = bb;
                                    break;
                                }
                            }
                            boolean isTrue = true;
                            for (int i = 0; i < zdlistfan.size(); i++)
                            {
                                if (i == aa - Integer.parseInt(stopdis))
                                {
                                    list_layout.addView(getViewCar(zdlistfan.get(i), i, terminal));

                                } else if (i < aa)
                                {
                                    list_layout.addView(getViewColor(zdlistfan.get(i), i));

                                } else if (i == zdlistfan.size() - 1)
                                {
                                    list_layout.addView(getView2(zdlistfan.get(i), i));

                                    break;
                                } else if (i >= aa)
                                {
                                    for (int k = ff; k < listCarID2.size(); k++)
                                    {
                                        // Cars heading to the reported car's terminal are skipped
                                        // here, for the same reason listCarID3 excludes them in
                                        // the other direction.
                                        if (terminal.equals(Allterlist.get(listCarID2.get(k))))
                                            continue;
                                        Log.e("内容3", "---------------terminals:" + terminal + "-------Allterlist:" + Allterlist.get(listCarID2.get(k)) + "------------ZD:" + k);

                                        if (i < listCarID2.get(k) - 1)
                                        {
                                            continue;
                                        } else if ((i == aa) && (aa == listCarID2.get(k) - 1))
                                        {
                                            list_layout.addView(getViewColorClick2(zdlistfan.get(i), i, Allterlist.get(listCarID2.get(k)), true));
                                        } else if (i == listCarID2.get(k) - 1)
                                        {
                                            Log.e("-----------busnocolor", "-----------" + listCarID2.get(k) + "-----" + i);
                                            list_layout.addView(getViewColorClick2(zdlistfan.get(i), i, Allterlist.get(listCarID2.get(k)), false));

                                        } else
                                        {
                                            continue;
                                        }
                                        isTrue = false;
                                        ff = k + 1;
                                        break;
                                    }
                                    if (isTrue)
                                    {
                                        if (i == aa)
                                        {
                                            list_layout.addView(getViewColorClick(zdlistfan.get(i), i));

                                        } else
                                            list_layout.addView(getView(zdlistfan.get(i), i));
                                    }
                                    isTrue = true;
                                }

                            }
                            getScrollChange(aa);
                        }

                        // time is counted in seconds. 0 shows the arrived label, under 60 shows
                        // the arriving label and raises the notification icon, and otherwise it
                        // shows whole minutes. For example, 125 / 60 = 2 gives "2分钟". Values that
                        // are not numeric are shown as received.
                        if (isNumeric(time))
                        {
                            if (Integer.parseInt(time) == 0)
                            {
                                time = "已到本站";
                            } else if (Integer.parseInt(time) < 60)
                            {
                                showNotifictionIcon(Realbus4_NowBus2.this);
                                time = "即将到站";
                            } else
                            {
                                // Integer division already truncates, so floor does not change the
                                // result.
                                time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                            }
                        }
                        if (stopdis != null || time != null)
                        {

                            rb4now_cp.setText(terminal);
                            rb4now_time.setText(time);
                            rb4now_zdnum.setText("还有" + stopdis + "站");
                            rb4now_item1.setVisibility(View.VISIBLE);
                        }

                    }
                    // Only the first three cars fill the three panels. Any further cars are still
                    // passed to getZdRefreahUIList2.
                    if (count > 2)
                    {
                        Map<String, Object> map = (Map<String, Object>) xmltoMap2.get("result");
                        List<Map<String, Object>> map2 = (List<Map<String, Object>>) map.get("car");
                        for (int i = 0; i < map2.size(); i++)
                        {
                            rb4now_dengdaifache.setVisibility(View.GONE);
                            // With one car, panels 2 and 3 are hidden, and with two cars, panel 3
                            // is hidden. These checks run on every pass but give the same result
                            // each time.
                            if (map2.size() == 1)
                            {
                                rb4now_item2.setVisibility(View.GONE);
                                rb4now_item3.setVisibility(View.GONE);
                            }
                            if (map2.size() == 2)
                                rb4now_item3.setVisibility(View.GONE);

                            Map<String, Object> map3 = (Map<String, Object>) map2.get(i);
                            String stopdis = ((Map<String, Object>) map3.get("stopdis")).get("stopdis").toString();
                            // As with the single car, 0 stops is shown as 1.
                            if (Integer.parseInt(stopdis) == 0)
                                stopdis = "1";
                            String time = ((Map<String, Object>) map3.get("time")).get("time").toString();
                            String terminal = ((Map<String, Object>) map3.get("terminal")).get("terminal").toString();

                            //时间
                            if (isNumeric(time))
                            {
                                if (Integer.parseInt(time) == 0)
                                {
                                    time = "已到本站";
                                } else if (Integer.parseInt(time) < 60)
                                {
                                    // This can fire once for each car that is under a minute away.
                                    showNotifictionIcon(Realbus4_NowBus2.this);
                                    time = "即将到站";
                                } else
                                {
                                    time = String.valueOf((int) Math.floor(Integer.parseInt(time) / 60)) + "分钟";
                                }
                            }
                            if (i == 0)
                            {
                                if (stopdis != null || time != null)
                                {

                                    rb4now_cp.setText(terminal);
                                    rb4now_time.setText(time);
                                    rb4now_zdnum.setText("还有" + stopdis + "站");
                                    rb4now_item1.setVisibility(View.VISIBLE);
                                }
                            }

                            if (i == 1)
                            {
                                if (stopdis != null || time != null)
                                {

                                    rb4now_cp2.setText(terminal);
                                    rb4now_time2.setText(time);
                                    rb4now_zdnum2.setText("还有" + stopdis + "站");
                                    rb4now_item2.setVisibility(View.VISIBLE);
                                }
                            }
                            if (i == 2)
                            {
                                if (stopdis != null || time != null)
                                {

                                    rb4now_cp3.setText(terminal);
                                    rb4now_time3.setText(time);
                                    rb4now_zdnum3.setText("还有" + stopdis + "站");
                                    rb4now_item3.setVisibility(View.VISIBLE);
                                }
                            }


                        }
                        // In the multi-car case the stop list is drawn by this call, not by the
                        // row loops above.
                        getZdRefreahUIList2(map2, mlist);

                    }
                } catch (DocumentException e1)
                {
                    e1.printStackTrace();
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onError(Context context)
            {
                super.onError(context);
                // The progress dialog is hidden on error and on failure so it does not stay on
                // screen once the request ends.
                hideDialog();
            }

            @Override
            public void onFail(Context context, int errorCode)
            {
                super.onFail(context, errorCode);
                hideDialog();

            }

        });
        myNetAsntyTask.execute(BaseApplication.REALBUS_URL + "carMonitor?my=aa&t=bb", "direction", String.valueOf(direction), "lineid", linename, "stopid", onclickstopid2);
    }
}
