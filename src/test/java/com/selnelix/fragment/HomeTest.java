/*
 * Robolectric tests drive the home tab of MainActivity against the back-end's DataSet through the
 * shared Screens helpers. They cover line search and the realtime activity and extras it starts,
 * the nearby-stop list as the position changes, the end-of-day case, and the mini program button.
 * The helper nearby waits for the nearby list to settle and collects its direction rows, and
 * NewsTest reuses it. The helper locateAt moves the device position through a system property and
 * the userdata preferences. Tests that change system properties or DataSet fields put them back in
 * finally blocks, so later tests see the usual position, clock and timetable.
 */
package com.selnelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.selnelix.Screens;
import com.selnelix.palmbusnew.BusstopLine;
import com.selnelix.palmbusnew.MainActivity;
import com.selnelix.palmbusnew.R;
import com.selnelix.palmbusnew.Realbus4_NowBus;
import com.selnelix.palmbusnew.Realbus4_NowBus2;
import com.selnelix.sql.RealbusxlMessageEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import backend.DataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tab: line search, nearby stops with live arrivals, the mini program. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test method, so it always comes before any Screens.main call in the
        // tests.
        Screens.agreed();
    }

    /** Waits until the nearby list shows the stop with every arrival looked up; returns its direction rows. */
    public static List<String> nearby(MainActivity main, String stop) throws Exception {
        View list = Screens.find(main, "newslistview");
        // Both conditions are needed: the stop's name must be listed and no row may still show the
        // pending "查询中..." text, so the rows collected below are final arrival texts, not
        // placeholders.
        Screens.waitFor(() -> Screens.texts(list).contains(stop) && !Screens.texts(list).contains("查询中..."));
        // Checked again with the list's texts as the message, so a failure shows what the list
        // held at that moment.
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains(stop));
        List<String> rows = new ArrayList<>();
        // Each nearby_kaiwang view belongs to one direction row, and its parent is flattened into
        // a single string. Rows come from every stop on the list, not only `stop`: two stops with
        // one line each, both ways, give four rows.
        for (View towards : Screens.all(list, R.id.nearby_kaiwang)) {
            rows.add(Screens.line((View) towards.getParent()));
        }
        return rows;
    }

    /** The device's position at a stop, kept as a fix there would have been. */
    static void locateAt(String stop) {
        // An unknown stop name gives a null Place and a NullPointerException on the next line.
        DataSet.Place p = DataSet.get().stops.get(stop);
        // The property value is "lat,lon" in the stop's bd coordinates.
        System.setProperty("palmbus.location", p.bdlat + "," + p.bdlon);
        // The same position is also written as the saved address and coordinates. commit() writes
        // synchronously, so a read right after sees the new values.
        RuntimeEnvironment.getApplication().getSharedPreferences("userdata", 0).edit().putString("addr", "上海市嘉定区" + stop)
                .putString("lat", String.valueOf(p.bdlat)).putString("longi", String.valueOf(p.bdlon)).commit();
    }

    @Test
    public void searchLineOpensRealtime() throws Exception {
        MainActivity main = Screens.main();
        EditText search = (EditText) Screens.find(main, "first_search");
        ListView list = (ListView) Screens.find(main, "list_search");
        search.setText("jd");
        // Lets the text watcher and the filtered list catch up before the assertions.
        Screens.idle();
        // upper-cased; no line name holds it
        assertEquals("JD", search.getText().toString());
        assertEquals(0, list.getAdapter().getCount());
        // The Chinese prefix matches four lines, listed in line-number order.
        search.setText("嘉定");
        Screens.idle();
        assertEquals(Arrays.asList("嘉定1路", "嘉定2路", "嘉定3路", "嘉定5路"), Screens.all(list, R.id.row_text).stream().map(Screens::line).collect(Collectors.toList()));
        // Position 2 is the third match, 嘉定3路, which opens Realbus4_NowBus with tag "one" and jump
        // flag 111.
        shadowOf(list).performItemClick(2);
        Intent realtime = shadowOf(main).getNextStartedActivity();
        assertEquals(Realbus4_NowBus.class.getName(), realtime.getComponent().getClassName());
        assertEquals("one", realtime.getStringExtra("tag"));
        assertEquals(111, realtime.getIntExtra("tiaozhuanflag", 0));
        RealbusxlMessageEntity line = (RealbusxlMessageEntity) realtime.getSerializableExtra("xlentity");
        // The extra carries the line id, its two terminals, and the first and last times of both
        // directions.
        assertEquals(Arrays.asList("1003", "嘉定3路", "嘉定南站", "嘉定北站", "06:00", "21:30", "06:10", "21:40"), Arrays.asList(line.getXllineid(),
                line.getXllinename(), line.getZdstart(), line.getZdend(), line.getSxtime1(), line.getSxtime2(), line.getXxtime1(), line.getXxtime2()));
        // the box is emptied: the home shows again
        assertEquals("", search.getText().toString());
        assertEquals(View.VISIBLE, Screens.find(main, "nolist_layout").getVisibility());
        assertEquals(View.GONE, Screens.find(main, "list_searchlayout").getVisibility());
        // A bare "2" is enough to find 嘉定2路 as the first result.
        search.setText("2");
        Screens.idle();
        shadowOf(list).performItemClick(0);
        realtime = shadowOf(main).getNextStartedActivity();
        // 嘉定2路 opens a different activity class than 嘉定3路 does.
        assertEquals(Realbus4_NowBus2.class.getName(), realtime.getComponent().getClassName());
        assertEquals("嘉定2路", ((RealbusxlMessageEntity) realtime.getSerializableExtra("xlentity")).getXllinename());
    }

    @Test
    public void nearbyStopsLiveRefreshedAndOpened() throws Exception {
        // Granted before the activity starts, so the nearby lookup has location access from its
        // first run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Screens.main();
        // around the fallback position: two stops, a line each, live both ways
        List<String> rows = nearby(main, "城中路金沙江西路");
        assertTrue(Screens.texts(main).containsAll(Arrays.asList("城中路博乐路", "嘉定1路", "城中路金沙江西路", "嘉定3路")));
        // Two stops with one line each, both directions, give four rows.
        assertEquals(4, rows.size());
        for (String row : rows) {
            // Each row reads "toward a 嘉定 terminal, N stops and M minutes away", with the numbers
            // left open because they are live.
            assertTrue(row, row.matches("开往嘉定(东|西|北|南)站还有\\d+站\\d+分钟"));
        }
        View list = Screens.find(main, "newslistview");
        // The finally clears the position property even when an assertion fails, so later tests
        // start without it.
        try {
            // moved to 嘉定西站, the user pulls: a fresh fix; nothing is on the way from the first stop yet
            locateAt("嘉定西站");
            Screens.pull(list);
            rows = nearby(main, "嘉定西站");
            // Toward 嘉定东站 no bus is running yet, so the row shows a planned departure time instead
            // of a countdown.
            assertEquals("开往嘉定东站计划发车10:06发车", rows.get(0));
            assertTrue(rows.get(1), rows.get(1).matches("开往嘉定西站还有\\d+站\\d+分钟"));
            // far from every stop: the empty state, whose tap retries
            System.setProperty("palmbus.location", "31.30,121.10");
            Screens.pull(list);
            Screens.settle();
            // The list hides and the empty-state text takes its place.
            assertEquals(View.GONE, list.getVisibility());
            assertTrue(Screens.texts(main).contains("暂无周边站点，点击重试"));
            // The position is moved back before the retry tap, so the retried lookup finds 嘉定西站
            // again: one line, two rows.
            locateAt("嘉定西站");
            Screens.find(main, "nonewslayout").performClick();
            assertEquals(2, nearby(main, "嘉定西站").size());
        } finally {
            System.clearProperty("palmbus.location");
        }
        // After the finally the list still shows 嘉定西站, and tapping its name opens the stop page
        // with the stop's coordinates as strings.
        Screens.all(list, R.id.nearby_zdname).get(0).performClick();
        Intent stop = shadowOf(main).getNextStartedActivity();
        assertEquals(BusstopLine.class.getName(), stop.getComponent().getClassName());
        assertEquals(Arrays.asList("嘉定西站", "31.37929", "121.19699"),
                Arrays.asList(stop.getStringExtra("zdname"), stop.getStringExtra("latitude"), stop.getStringExtra("longitude")));
    }

    @Test
    public void closedForTodayGoesByTheLastDeparture() throws Exception {
        // 嘉定1路 leaves 嘉定西站 from 00:00 to 23:59, and at 23:59 nothing is on the way or planned: at
        // any time of day the line has not ended yet (the first departure, 00:00, would say it has)
        DataSet.Dir up = DataSet.get().line("1001").dirs.get(0);
        String first = up.first;
        String last = up.last;
        up.first = "00:00";
        up.last = "23:59";
        // The clock is pinned to the last departure minute for this test.
        System.setProperty("palmbus.now", "23:59");
        locateAt("嘉定西站");
        try {
            MainActivity main = Screens.main();
            // The first row waits for departure rather than reporting the line as ended.
            assertEquals("开往嘉定东站等待发车", nearby(main, "嘉定西站").get(0));
            Screens.all(Screens.find(main, "newslistview"), R.id.nearby_zdname).get(0).performClick();
            BusstopLine stop = (BusstopLine) Screens.follow(main);
            Screens.waitFor(() -> !Screens.texts(stop).contains("查询中..."));
            String lines = Screens.line(stop.findViewById(R.id.busstop_listview));
            // The stop page row joins the line name, its status, its direction and its first and
            // last times into one string.
            assertTrue(lines, lines.contains("嘉定1路等待发车嘉定西站→嘉定东站首班00:00末班23:59"));
        } finally {
            up.first = first;
            up.last = last;
            System.clearProperty("palmbus.location");
            // The clock goes back to 10:00, the time the other tests' expected rows are worked out
            // for.
            System.setProperty("palmbus.now", "10:00");
        }
    }

    @Test
    public void miniProgramWithoutWeChat() throws Exception {
        MainActivity main = Screens.main();
        // btn6 asks for confirmation in an AlertDialog before anything is launched.
        Screens.find(main, "btn6").performClick();
        Screens.idle();
        AlertDialog confirm = (AlertDialog) Screens.dialog();
        assertTrue(Screens.texts(confirm.getWindow().getDecorView()).contains("是否跳转到嘉定公交微信小程序"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Under Robolectric no WeChat package is installed, so the positive button ends in this
        // toast.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
