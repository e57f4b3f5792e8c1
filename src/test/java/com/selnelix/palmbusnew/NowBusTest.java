/*
 * Drives the real-time line screen, Realbus4_NowBus, through Robolectric. It enters the screen
 * from the home search and with the extras a stop page, a transfer route or a favourite sends. It
 * then compares the header rows and the stop strip, read back as string lists, with fixed
 * expectations. Each test starts from a consented app with the home tab open, and tearDown closes
 * the screens afterwards. Tests set the palmbus.now system property to move the time the arrivals
 * are computed for. The refresh helper stands in for the screen's timer.
 */
package com.selnelix.palmbusnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.selnelix.Screens;
import com.selnelix.entity.CollectionRoad;
import com.selnelix.sql.CollectionRoadDao;
import com.selnelix.sql.RealbusxlMessageDao;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.util.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Real-time arrivals on a line, favourites, the arrival reminder, the map, the timetable. */
@RunWith(RobolectricTestRunner.class)
public class NowBusTest {
    /**
     * Home activity created fresh before each test; search types into its search box, and open
     * uses it as the intent context.
     */
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Stores consent beforehand so the home tab opens with no consent dialog in front of it,
        // as StartTest checks for an agreed start.
        Screens.agreed();
        // the home tab fills the app's line cache
        home = Screens.main();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so what the Screens helper
        // opened does not outlive the test.
        Screens.close();
    }

    /** A line found by the home search, opened as its row opens it (tag "one"). */
    private Realbus4_NowBus search(String name) throws Exception {
        ((EditText) Screens.find(home, "first_search")).setText(name);
        ((ListView) Screens.find(home, "list_search")).performItemClick(null, 0, 0);
        // The cast assumes the first search row opens the real-time screen; any other screen fails
        // here with ClassCastException before an assertion runs.
        return (Realbus4_NowBus) Screens.follow(home);
    }

    /** The screen opened with the extras its other callers send. */
    private Realbus4_NowBus open(String tag, String xlid, String... kv) throws Exception {
        // Every entry carries tag, which decides how the screen reads the remaining extras.
        Intent intent = new Intent(home, Realbus4_NowBus.class).putExtra("tag", tag);
        // kv is read as alternating keys and values, so open("two", "1001", "zdid", "1", "flag",
        // "0") adds zdid=1 and flag=0; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < kv.length; i += 2) {
            intent.putExtra(kv[i], kv[i + 1]);
        }
        // For tag two the whole cached line entity is looked up by id in the local table the home
        // tab filled in setUp; every other tag sends only the line id under xinluid.
        if (tag.equals("two")) {
            // a stop page sends the cached line
            intent.putExtra("xlentity", new RealbusxlMessageDao(home).selectXlmessagebyId(xlid));
        } else {
            intent.putExtra("xinluid", xlid);
        }
        return Screens.open(Realbus4_NowBus.class, intent);
    }

    private static void click(Activity a, String id) throws InterruptedException {
        Screens.find(a, id).performClick();
        // Settling after each click lets the requests the click started answer before the test
        // reads the screen.
        Screens.settle();
    }

    private static void tap(Realbus4_NowBus a, int stop) throws InterruptedException {
        // stop is the zero-based child index in the strip, so tap(a, 10) hits the eleventh stop,
        // the last one on 嘉定1路.
        a.list_layout.getChildAt(stop).performClick();
        Screens.settle();
    }

    /** What the 30-s timer does. */
    private static void refresh(Realbus4_NowBus a) throws InterruptedException {
        // Posting what = 1 straight to the handler triggers the same reload the timer would,
        // without waiting for it.
        Message msg = new Message();
        msg.what = 1;
        a.handler.sendMessage(msg);
        Screens.settle();
    }

    /** The stop strip: "^" a bus on the stop, "*" the selected stop (red). */
    private static List<String> strip(Realbus4_NowBus a) {
        List<String> out = new ArrayList<>();
        // Reads each stop item by position: child 0 of its inner group is the bus icon and child 2
        // the stop name, so a reordered item layout would break these casts.
        for (int i = 0; i < a.list_layout.getChildCount(); i++) {
            ViewGroup v = (ViewGroup) ((ViewGroup) a.list_layout.getChildAt(i)).getChildAt(0);
            TextView name = (TextView) v.getChildAt(2);
            // The name colour is compared as an exact colour value, so any shade other than
            // R.color.red counts as not selected.
            out.add((((ImageView) v.getChildAt(0)).getDrawable() != null ? "^" : "") + name.getText()
                    + (name.getCurrentTextColor() == a.getResources().getColor(R.color.red) ? "*" : ""));
        }
        return out;
    }

    /** Header, ends, first and last bus, then the rows under the strip. */
    private static List<String> rows(Realbus4_NowBus a) {
        List<String> out = new ArrayList<>();
        // Order matters: name, start, end, first and last bus take indexes 0 to 4. Arrival rows
        // therefore begin at index 5, and subList(5, 8) is the first bus's plate, time and status.
        for (String id : new String[]{"rb4now_xlname", "rb4now_qidian", "rb4now_zhongdian", "shoubanche", "mobanche", "rb4now_item1", "rb4now_item2", "rb4now_item3"}) {
            out.addAll(Screens.texts(Screens.find(a, id)));
        }
        return out;
    }

    /** Whether a stop of the strip lies in the scrolled view. */
    private static boolean shown(Realbus4_NowBus a, int stop) {
        // Converts the stop's left edge into the scroll view's visible coordinates. Only that edge
        // is tested, so a stop cut off on the right still counts as shown.
        int x = a.list_layout.getChildAt(stop).getLeft() - a.list_ScrollView.getScrollX();
        return x >= 0 && x < a.list_ScrollView.getWidth();
    }

    private static int star(Realbus4_NowBus a) {
        // Compares by the resource id the star was created from, which tests match against
        // R.drawable.shoucangx (not saved) and shoucangxed (saved).
        return shadowOf(((ImageView) Screens.find(a, "rb4now_shoucang")).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void arrivalsOnALine() throws Exception {
        Realbus4_NowBus a = search("嘉定1路");
        // With the start station selected, all three buses show a scheduled departure time and
        // 计划发车 instead of minutes and a stop count.
        assertEquals(Arrays.asList("嘉定1路", "嘉定西站", "嘉定东站", "05:30", "22:00",
                "沪D-10105", "10:06", "计划发车", "沪D-10101", "10:18", "计划发车", "沪D-10103", "10:30", "计划发车"), rows(a));
        assertEquals(Arrays.asList("嘉定西站*", "裕民路博乐路", "博乐路永盛路", "^塔城路博乐路", "博乐路德富路", "城中路博乐路",
                "博乐路天祝路", "沪宜公路博乐路", "博乐路阿克苏路", "^平城路博乐路", "嘉定东站"), strip(a));
        // Selecting the last stop leaves two buses before it: one 1 stop and 2 minutes away, the
        // other 7 stops and 14 minutes away.
        tap(a, 10);
        assertEquals(Arrays.asList("沪D-10101", "2分钟", "还有1站", "沪D-10103", "14分钟", "还有7站"), rows(a).subList(5, 11));
        assertEquals("嘉定东站*", strip(a).get(10));
        // At index 5 only 沪D-10103 is still before the stop, so a single arrival row remains and
        // rows holds 5 header texts plus 3, that is 8.
        tap(a, 5);
        assertEquals(Arrays.asList("沪D-10103", "4分钟", "还有2站"), rows(a).subList(5, 8));
        assertEquals(8, rows(a).size());
        // the other direction keeps the stop by its name
        click(a, "rbnow4_exchangelayout");
        // The header swaps the two ends and shows the other direction's first and last bus; only
        // one bus runs before the selected stop that way.
        assertEquals(Arrays.asList("嘉定1路", "嘉定东站", "嘉定西站", "05:40", "22:10", "沪D-10102", "2分钟", "还有1站"), rows(a));
        assertEquals(Arrays.asList("嘉定东站", "平城路博乐路", "博乐路阿克苏路", "沪宜公路博乐路", "^博乐路天祝路", "城中路博乐路*",
                "博乐路德富路", "塔城路博乐路", "博乐路永盛路", "裕民路博乐路", "嘉定西站"), strip(a));
        // At 10:01 the arrival shown as 2 minutes at the earlier time is expected one minute
        // sooner after the refresh.
        System.setProperty("palmbus.now", "10:01");
        refresh(a);
        assertEquals("1分钟", rows(a).get(6));
        // offline a tap only says so
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(a, 2);
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
        assertEquals("城中路博乐路*", strip(a).get(5));
    }

    @Test
    public void stopPageEntryKeepsItsStop() throws Exception {
        // zdid 1 with flag 0 selects strip index 0; later entries show zdid 10 selecting index 9
        // and zdid 11 index 10, counted within the flagged direction.
        Realbus4_NowBus a = open("two", "1001", "zdid", "1", "flag", "0");
        assertEquals("嘉定西站*", strip(a).get(0));
        assertEquals(Arrays.asList("沪D-10105", "10:06", "计划发车"), rows(a).subList(5, 8));
        // the start stop ends the other direction: that one is shown from its start, and back
        click(a, "rbnow4_exchangelayout");
        // Gathers the selected first stop and the first arrival's plate, time and status into one
        // list so a single assertion checks the switch.
        assertEquals(Arrays.asList("嘉定东站*", "沪D-10104", "10:04", "计划发车"), Arrays.asList(strip(a).get(0), rows(a).get(5), rows(a).get(6), rows(a).get(7)));
        click(a, "rbnow4_exchangelayout");
        // Switching back restores direction 0 with the start stop selected and the end stop
        // unmarked.
        assertEquals("嘉定西站*", strip(a).get(0));
        assertEquals("嘉定东站", strip(a).get(10));
        // the last stop of the other direction with two buses coming
        System.setProperty("palmbus.now", "10:05");
        a = open("two", "1001", "zdid", "11", "flag", "1");
        assertEquals(Arrays.asList("^嘉定东站", "平城路博乐路", "博乐路阿克苏路", "沪宜公路博乐路", "博乐路天祝路", "城中路博乐路",
                "^博乐路德富路", "塔城路博乐路", "博乐路永盛路", "裕民路博乐路", "嘉定西站*"), strip(a));
        // Two buses are before the last stop, 4 and 10 stops away at 7 and 19 minutes, and both
        // show on the strip.
        assertEquals(Arrays.asList("沪D-10102", "7分钟", "还有4站", "沪D-10104", "19分钟", "还有10站"), rows(a).subList(5, 11));
        // Index 10 is the last stop, so the strip must have scrolled to its end for this to hold.
        assertTrue(shown(a, 10));
        // before the first bus the strip still scrolls to the stop
        System.setProperty("palmbus.now", "05:00");
        // At 05:00 the first bus has not left, yet zdid 10 still selects index 9 and scrolls it
        // into view.
        a = open("two", "1001", "zdid", "10", "flag", "0");
        assertEquals("平城路博乐路*", strip(a).get(9));
        assertTrue(shown(a, 9));
    }

    @Test
    public void transferRouteEntryShowsTheLine() throws Exception {
        // Tag three sends the line id under xinluid and the line name under xlname.
        Realbus4_NowBus a = open("three", "1005", "xlname", "嘉定5路");
        // Only the header and the first arrival row are asserted; any further rows are not
        // checked.
        assertEquals(Arrays.asList("嘉定5路", "嘉定北站", "平城路清河路", "07:00", "19:00", "沪D-10501", "10:20", "计划发车"), rows(a).subList(0, 8));
        // a one-way line: no direction switch
        assertEquals(View.GONE, Screens.find(a, "rbnow4_exchangelayout").getVisibility());
        // One press both raises the success toast and writes a favourite row, whose name is then
        // read back through the DAO.
        click(a, "rb4now_shoucang");
        assertEquals("您已收藏成功嘉定5路", ShadowToast.getTextOfLatestToast());
        assertEquals("嘉定5路", new CollectionRoadDao(a).selectAllCollection().get(0).getXianluname());
        click(a, "shikebiao");
        // Only the started intent is checked here, for the line name under xlname; the timetable
        // screen itself is covered by the timetable test.
        assertEquals("嘉定5路", shadowOf(a).getNextStartedActivity().getStringExtra("xlname"));
        click(a, "rb4now_map");
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals("嘉定5路", ((RealbusxlMessageEntity) map.getSerializableExtra("xlentity")).getXllinename());
        // The map intent carries the whole cached line entity, and isfanxiang as the string "1"
        // for this one-way line.
        assertEquals("1", map.getStringExtra("isfanxiang"));
    }

    @Test
    public void favouriteOpensFromTheList() throws Exception {
        Realbus4_NowBus a = search("嘉定3路");
        // Direction 1 with strip index 3 selected; the saved favourite records these as flag=1 and
        // onclickstopid=4.
        click(a, "rbnow4_exchangelayout");
        tap(a, 3);
        // Before saving, the star uses the unsaved drawable.
        assertEquals(R.drawable.shoucangx, star(a));
        click(a, "rb4now_shoucang");
        assertEquals("您已收藏成功嘉定3路", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.shoucangxed, star(a));
        List<CollectionRoad> saved = new CollectionRoadDao(a).selectAllCollection();
        // The stored row is compared through toString. It holds line id, selected stop, direction,
        // both ends, first and last bus, and name.
        assertEquals("CollectionRoad [xianluid=1003, onclickstopid=4, flag=1, qidianzhan=嘉定北站, zhongdianzhan=嘉定南站, "
                + "shoubantime=06:10, mobantime=21:40, xianluname=嘉定3路]", saved.get(0).toString());
        a.finish();
        // another line in between
        search("嘉定1路").finish();
        // Another line is opened and closed first, so the favourite must restore its own line and
        // stop rather than the last one viewed; btn5 opens the favourites list.
        click(home, "btn5");
        Activity list = Screens.follow(home);
        assertTrue(Screens.texts(list).containsAll(Arrays.asList("嘉定3路", "嘉定北站 → 嘉定南站")));
        ((ListView) Screens.find(list, "collection_listview")).performItemClick(null, 0, 0);
        a = (Realbus4_NowBus) Screens.follow(list);
        // Opening from the favourite restores direction 1 and stop index 3: one bus one stop away,
        // about to arrive.
        assertEquals(Arrays.asList("嘉定3路", "嘉定北站", "嘉定南站", "06:10", "21:40", "沪D-10304", "即将到站", "还有1站"), rows(a));
        assertEquals(Arrays.asList("嘉定北站", "城中路城北路", "^城中路清河路", "城中路白银路*"), strip(a).subList(0, 4));
        assertEquals(R.drawable.shoucangxed, star(a));
        // the map gets the line too: after the last bus it tells the end of service or the wait
        click(a, "rb4now_map");
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals("嘉定3路", ((RealbusxlMessageEntity) map.getSerializableExtra("xlentity")).getXllinename());
        // 23:00 is past this direction's last bus at 21:40, so either of the two idle texts is
        // accepted on the map page.
        System.setProperty("palmbus.now", "23:00");
        Realbus4_Map m = Screens.open(Realbus4_Map.class, map);
        Screens.settle();
        // The pager page for stop index 3 is found by its tag, and vp_needzd holds its status
        // text.
        String page = ((TextView) m.viewpager.findViewWithTag(3).findViewById(R.id.vp_needzd)).getText().toString();
        assertTrue(page, page.equals("今日运营结束  ") || page.equals("等待发车  "));
        // A second press on the saved star removes the favourite: toast, outline star and an empty
        // table.
        click(a, "rb4now_shoucang");
        assertEquals("您已取消收藏嘉定3路", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.shoucangx, star(a));
        assertTrue(new CollectionRoadDao(a).selectAllCollection().isEmpty());
    }

    @Test
    public void arrivalReminder() throws Exception {
        // 嘉定3路 from a transfer route, back to 嘉定南站: a bus 30 s from 城中路白银路
        Realbus4_NowBus a = open("three", "1003", "xlname", "嘉定3路");
        // Direction 1 at stop index 3 has a bus one stop away and about to arrive, which is what
        // posts the reminder.
        click(a, "rbnow4_exchangelayout");
        tap(a, 3);
        assertEquals(Arrays.asList("沪D-10304", "即将到站", "还有1站"), Screens.texts(Screens.find(a, "rb4now_item1")));
        List<Notification> posted = Screens.notifications();
        assertEquals(1, posted.size());
        assertEquals("车辆即将到站,请准备上车", shadowOf(posted.get(0)).getContentText());
        SharedPreferences kept = a.getSharedPreferences("userdata", 0);
        assertEquals(Arrays.asList("4", "1", "1003"), Arrays.asList(kept.getString("nowbuszdid", ""), kept.getString("nowbusflag", ""), kept.getString("nowbusxlid", "")));
        // not again for the same stop, direction and line within 180 s
        refresh(a);
        // Still one notification: the refresh sees the same stop, direction and line inside the
        // window.
        assertEquals(1, Screens.notifications().size());
        // Backdates nowbustime by four minutes, past the 180 s, using the screen's own sdf so the
        // stored format matches what it parses; the next refresh posts again.
        kept.edit().putString("nowbustime", Realbus4_NowBus.sdf.format(new Date(System.currentTimeMillis() - 4 * 60000))).commit();
        refresh(a);
        assertEquals(2, Screens.notifications().size());
    }

    @Test
    public void lineOnAMap() throws Exception {
        Realbus4_NowBus a = search("嘉定1路");
        // Stop index 5 (城中路博乐路) is selected first, so the map opens on it with its 2-stop,
        // 4-minute arrival.
        tap(a, 5);
        click(a, "rb4now_map");
        Realbus4_Map m = (Realbus4_Map) Screens.follow(a);
        Screens.settle();
        assertTrue(Screens.texts(m).containsAll(Arrays.asList("嘉定1路", "城中路博乐路", "还有2站  4分钟", "博乐路德富路")));
        // the first station's marker turns the pager to it
        Screens.tapMap((MapView) Screens.find(m, "rb4map_bmapView"), new LatLng(m.zdlyup.get(0).getBd_lat(), m.zdlyup.get(0).getBd_lon()));
        // The tap lands on the position of the first entry of m.zdlyup, and the marker there turns
        // the pager to page 0.
        Screens.settle();
        assertEquals(0, m.viewpager.getCurrentItem());
        assertTrue(Screens.texts(m).containsAll(Arrays.asList("嘉定西站", "计划发车  10:06")));
        // The pager is returned to page 5 before switching, so the switch is checked for the same
        // stop.
        m.viewpager.setCurrentItem(5);
        Screens.settle();
        // the same stop in the other direction
        click(m, "rb4map_change");
        Screens.settle();
        assertTrue(Screens.texts(m).contains("还有1站  2分钟"));
        // The same-line button on page 5 starts the stop page with the stop's name and latitude as
        // string extras.
        m.viewpager.findViewWithTag(5).findViewById(R.id.vp_samexl).performClick();
        Intent stop = shadowOf(m).getNextStartedActivity();
        assertEquals(BusstopLine.class.getName(), stop.getComponent().getClassName());
        assertEquals(Arrays.asList("城中路博乐路", "31.37929"), Arrays.asList(stop.getStringExtra("zdname"), stop.getStringExtra("latitude")));
    }

    @Test
    public void failedRequestsHideTheProgress() throws Exception {
        String cars = BaseApplication.NEW_REALBUS_URL;
        // Port 1 makes every vehicle request fail to connect. The static URL is restored in
        // finally so later tests reach the server again.
        BaseApplication.NEW_REALBUS_URL = cars.replace(":9042", ":1");
        try {
            // the first vehicle request, the timer's and the direction switch's fail
            Realbus4_NowBus a = open("two", "1001", "zdid", "5", "flag", "0");
            // Each failing path must dismiss the progress dialog: the first load, the timer
            // refresh and the direction switch.
            assertFalse(a.progressDialog.isShowing());
            refresh(a);
            assertFalse(a.progressDialog.isShowing());
            click(a, "rbnow4_exchangelayout");
            assertFalse(a.progressDialog.isShowing());
        } finally {
            BaseApplication.NEW_REALBUS_URL = cars;
        }
        // a favourite of a line the back-end no longer has: no stops come
        Intent gone = new Intent(home, Realbus4_NowBus.class).putExtra("tag", "four")
                .putExtra("Collect", new CollectionRoad("9999", "1", "0", "嘉定北站", "嘉定南站", "06:00", "21:00", "嘉定9路"));
        // Line id 9999 under tag four gets no stops back, so the screen closes its dialog, raises
        // the server-error toast and finishes.
        Realbus4_NowBus a = Screens.open(Realbus4_NowBus.class, gone);
        assertFalse(a.progressDialog.isShowing());
        assertEquals("服务器异常！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void timetable() throws Exception {
        // Kept so the host can be restored after it is pointed at an unreachable address.
        String host = System.getProperty("palmbus.host");
        Realbus4_NowBus a = search("嘉定1路");
        click(a, "shikebiao");
        Activity t = Screens.follow(a);
        Screens.settle();
        List<String> shown = Screens.texts(t);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("嘉定1路", "嘉定西站", "嘉定东站")));
        String times = ((TextView) Screens.find(t, "shike_jihe")).getText().toString();
        // The first time is followed by a tab; the list starts at the first bus 05:30, includes
        // 05:42 and ends at the last bus 22:00 once trailing whitespace is trimmed.
        assertTrue(times, times.startsWith("05:30\t") && times.contains("05:42") && times.trim().endsWith("22:00"));
        click(t, "shikebiao_huanxiang");
        Screens.settle();
        times = ((TextView) Screens.find(t, "shike_jihe")).getText().toString();
        assertTrue(times, times.startsWith("05:40\t") && times.trim().endsWith("22:10"));
        assertEquals("嘉定东站", ((TextView) Screens.find(t, "qidian")).getText().toString());
        // the back-end out of reach
        System.setProperty("palmbus.host", "127.0.0.254");
        // The request fails, so the test waits for the loading dialog to go, then expects no
        // dialog and the network-error toast.
        try {
            click(t, "shikebiao_huanxiang");
            Screens.waitFor(() -> Screens.dialog() == null);
        } finally {
            System.setProperty("palmbus.host", host);
        }
        assertNull(Screens.dialog());
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
    }
}
