package com.selnelix.palmbusnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.Screens;
import com.selnelix.entity.CollectionRoad;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.sql.RealbusxlMessageDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Real-time arrivals on 嘉定2路: Realbus4_NowBus2, its 29 stops in two strips split at 平城路城北路. */
@RunWith(RobolectricTestRunner.class)
public class NowBus2Test {

    @Before
    public void setUp() throws Exception {
        Screens.agreed();
        // the home tab fills the line cache the callers read
        Screens.main();
    }

    @After
    public void tearDown() {
        // Runs after every test, whatever its outcome.
        Screens.close();
    }

    /** Opened as a caller opens it: the tag and its extras (name, value, ...). */
    private static Realbus4_NowBus2 open(String tag, Object... extras) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Realbus4_NowBus2.class).putExtra("tag", tag);
        for (int k = 0; k < extras.length; k += 2) {
            // Strings use the String overload. Any other value, such as an int autoboxed to
            // Integer, goes through the Serializable overload.
            if (extras[k + 1] instanceof String) {
                i.putExtra((String) extras[k], (String) extras[k + 1]);
            } else {
                i.putExtra((String) extras[k], (Serializable) extras[k + 1]);
            }
        }
        return Screens.open(Realbus4_NowBus2.class, i);
    }

    private static Serializable line() {
        // The entity is read from the line cache that the home tab filled in setUp.
        return new RealbusxlMessageDao(RuntimeEnvironment.getApplication()).selectXlmessageByName("嘉定2路");
    }

    /** The stops of a strip: "number name", with " 车" where a bus is drawn and " 选中" on the chosen stop. */
    private static List<String> strip(Realbus4_NowBus2 a, String id) {
        ViewGroup g = (ViewGroup) Screens.find(a, id);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            // Each strip child wraps a cell whose children are, in order, the bus image, the stop
            // number and the stop name.
            ViewGroup cell = (ViewGroup) ((ViewGroup) g.getChildAt(i)).getChildAt(0);
            TextView name = (TextView) cell.getChildAt(2);
            out.add(((TextView) cell.getChildAt(1)).getText() + " " + name.getText()
                    + (((ImageView) cell.getChildAt(0)).getDrawable() != null ? " 车" : "")
                    + (name.getCurrentTextColor() == a.getResources().getColor(R.color.red) ? " 选中" : ""));
        }
        return out;
    }

    /** Stops of the line in strip order: strip 1 from stop 1, strip 2 from stop 29, "number name" each. */
    private static void assertNames(List<String> strip, boolean second) {
        List<backend.DataSet.Place> stops = backend.DataSet.get().line("1002").dirs.get(0).stops;
        for (int i = 0; i < strip.size(); i++) {
            // Strip 2 runs backwards: its index 9 is stop 29 − 9 = 20. Index 14 of either strip is
            // stop 15, so stop 15 appears in both strips.
            int n = second ? 29 - i : i + 1;
            assertTrue(strip.get(i), strip.get(i).startsWith(n + " " + stops.get(n - 1).name));
        }
    }

    private static List<String> buses(List<String> strip) {
        List<String> out = new ArrayList<>();
        for (String s : strip) {
            if (s.contains(" 车")) {
                out.add(s);
            }
        }
        return out;
    }

    /** The three next-bus rows, each "plate time text". */
    private static List<String> rows(Realbus4_NowBus2 a) {
        List<String> out = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            // Each row's texts are joined with spaces, and a row with no bus gives "".
            out.add(String.join(" ", Screens.texts(Screens.find(a, "rb4now_item" + n))));
        }
        return out;
    }

    private static void tap(Realbus4_NowBus2 a, String strip, int index) throws InterruptedException {
        ((ViewGroup) Screens.find(a, strip)).getChildAt(index).performClick();
        Screens.settle();
    }

    @Test
    public void lineFromSearchShowsStripsNextBusesTapsAndReminder() throws Exception {
        Realbus4_NowBus2 a = open("one", "xlentity", line(), "tiaozhuanflag", 111);
        // The header shows the line name and its first and last times.
        assertTrue(Screens.texts(a).containsAll(Arrays.asList("嘉定2路", "06:00", "21:00")));
        List<String> s1 = strip(a, "rb4now_linear"), s2 = strip(a, "rb4now_linear2");
        assertEquals(15, s1.size());
        assertNames(s1, false);
        // Opened from a search, the first stop is chosen.
        assertEquals("1 塔城路洪德路 选中", s1.get(0));
        assertEquals(15, s2.size());
        assertNames(s2, true);
        // the first stop: nothing is on its way, the next departures are planned
        assertEquals(Arrays.asList("沪D-10202 10:10 计划发车", "沪D-10203 10:20 计划发车", "沪D-10204 10:30 计划发车"), rows(a));

        tap(a, "rb4now_linear2", 9);
        assertTrue(strip(a, "rb4now_linear2").contains("20 平城路金沙江西路 选中"));
        // Stop 20 has three buses on the way, each given as minutes away and stops away.
        assertEquals(Arrays.asList("沪D-10204 1分钟 还有1站", "沪D-10205 11分钟 还有7站", "沪D-10206 21分钟 还有13站"), rows(a));

        System.setProperty("palmbus.now", "10:01");
        tap(a, "rb4now_linear", 7);
        assertTrue(strip(a, "rb4now_linear").contains("8 塔城路福海路 选中"));
        // At 10:01 stop 8 has only two buses coming, so the third row is empty and an arrival
        // notification is posted.
        assertEquals(Arrays.asList("沪D-10206 即将到站 还有1站", "沪D-10201 10分钟 还有7站", ""), rows(a));
        assertEquals("到站提醒", Screens.notifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void busesAreDrawnOnTheStopsTheyAreAt() throws Exception {
        // at 10:00 buses stand on stops 1, 7, 13, 19 and 25; the first, chosen stop shows none
        Realbus4_NowBus2 a = open("one", "xlentity", line(), "tiaozhuanflag", 2);
        assertEquals(Arrays.asList("7 塔城路清河路 车", "13 沪宜公路城北路 车"), buses(strip(a, "rb4now_linear")));
        assertEquals(Arrays.asList("25 沪宜公路洪德路 车", "19 平城路博乐路 车"), buses(strip(a, "rb4now_linear2")));
        // stop 3 has one bus on its way, two stops before it
        tap(a, "rb4now_linear", 2);
        // Stop 3 has only one bus coming, so the second row is empty.
        assertEquals("沪D-10201 3分钟 还有2站", rows(a).get(0));
        assertEquals("", rows(a).get(1));
        // With stop 3 chosen, the bus at stop 1 is drawn too.
        assertEquals(Arrays.asList("1 塔城路洪德路 车", "7 塔城路清河路 车", "13 沪宜公路城北路 车"), buses(strip(a, "rb4now_linear")));
        assertTrue(strip(a, "rb4now_linear").contains("3 塔城路叶城路 选中"));
    }

    @Test
    public void stopPageBeforeTheFirstBusListsBothStripsAndPlannedDepartures() throws Exception {
        // At 05:30, before the first departure, every row is a planned departure from 06:00.
        System.setProperty("palmbus.now", "05:30");
        // Tag "two" opens at a given stop, here stop 20 on the second strip.
        Realbus4_NowBus2 a = open("two", "xlentity", line(), "zdid", "20", "zdname", "平城路金沙江西路", "flag", "0");
        List<String> s1 = strip(a, "rb4now_linear"), s2 = strip(a, "rb4now_linear2");
        assertEquals(15, s1.size());
        assertNames(s1, false);
        assertEquals(15, s2.size());
        assertNames(s2, true);
        assertEquals("20 平城路金沙江西路 选中", s2.get(9));
        assertEquals(Arrays.asList("沪D-10201 06:00 计划发车", "沪D-10202 06:10 计划发车", "沪D-10203 06:20 计划发车"), rows(a));
    }

    @Test
    public void timerRefreshesRowsAndBuses() throws Exception {
        Realbus4_NowBus2 a = open("one", "xlentity", line(), "tiaozhuanflag", 111);
        assertEquals("沪D-10202 10:10 计划发车", rows(a).get(0));
        System.setProperty("palmbus.now", "10:12");
        // The timer task is run directly, without waiting for the timer.
        a.new MyTimerTask().run();
        Screens.settle();
        // At 10:12 the 10:10 departure has left, so the planned rows move on by one.
        assertEquals(Arrays.asList("沪D-10203 10:20 计划发车", "沪D-10204 10:30 计划发车", "沪D-10205 10:40 计划发车"), rows(a));
        // The buses have each moved one stop, to 2, 8 and 14.
        assertEquals(Arrays.asList("2 塔城路环城路 车", "8 塔城路福海路 车", "14 城北路阿克苏路 车"), buses(strip(a, "rb4now_linear")));
    }

    @Test
    public void transferAndFavouriteEntriesShowTheLine() throws Exception {
        // Tag "three" names the line by id and name only, and the terminal and times still show.
        Realbus4_NowBus2 a = open("three", "xinluid", "1002", "xlname", "嘉定2路");
        assertTrue(Screens.texts(a).containsAll(Arrays.asList("嘉定2路", "塔城路洪德路", "06:00", "21:00")));
        // a stop page or a favourite fills the rows for its own stop only, not for the other strip's
        a = open("two", "xlentity", line(), "zdid", "20", "zdname", "平城路金沙江西路", "flag", "0");
        assertEquals("沪D-10204 1分钟 还有1站", rows(a).get(0));
        // a saved favourite, a bus 40 s from its stop
        System.setProperty("palmbus.now", "10:01");
        a = open("four", "Collect", new CollectionRoad("1002", "8", "0", "塔城路洪德路", "洪德路永盛路", "06:00", "21:00", "嘉定2路"));
        assertTrue(Screens.texts(a).containsAll(Arrays.asList("嘉定2路", "8", "塔城路福海路")));
        assertEquals(Arrays.asList("沪D-10206 即将到站 还有1站", "沪D-10201 10分钟 还有7站", ""), rows(a));
        assertEquals("车辆即将到站,请准备上车", Screens.notifications().get(0).extras.getString("android.text"));
        // the map gets the line too
        Screens.find(a, "rb4now_map").performClick();
        // The map button passes the line entity with its up-direction last time.
        RealbusxlMessageEntity line = (RealbusxlMessageEntity) shadowOf(a).getNextStartedActivity().getSerializableExtra("xlentity");
        assertEquals("21:00", line.getSxtime2());
    }
}
