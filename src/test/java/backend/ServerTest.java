package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnelix.util.GpsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The back-end's rules the app's screens rest on but can't show: vehicle shapes, the clock, the SMS limit, stop positions. */
public class ServerTest {

    private static String ask(String path, String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return Server.answer(path, p);
    }

    private static int count(String s, String part) {
        return s.split(Pattern.quote(part), -1).length - 1;
    }

    @After
    public void realClock() {
        System.clearProperty("palmbus.now");
    }

    @Test
    public void vehiclesAndDeparturesFollowTheTimetable() {
        System.setProperty("palmbus.now", "08:00");
        // 嘉定2路: several vehicles under <cars><result><car>, nearest to the end first
        String several = ask("/api/carMonitor_new", "direction", "0", "lineid", "1002");
        assertTrue(several, several.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cars><result><car>"));
        Matcher m = Pattern.compile("<stopdis>(\\d+)</stopdis>").matcher(several);
        List<Integer> stopdis = new ArrayList<>();
        while (m.find()) {
            stopdis.add(Integer.parseInt(m.group(1)));
        }
        assertEquals(5, stopdis.size());
        List<Integer> sorted = new ArrayList<>(stopdis);
        Collections.sort(sorted);
        assertEquals(sorted, stopdis);
        assertEquals(10, count(several, "time"));
        // carMonitor at the last stop reports the same vehicle first, with the same plate
        String atEnd = ask("/api/carMonitor", "direction", "0", "lineid", "1002", "stopid", "29");
        assertEquals(3, count(atEnd, "<car>"));
        String first = several.substring(several.indexOf("<car>"), several.indexOf("</car>"));
        assertTrue(atEnd, atEnd.contains(first + "</car>"));
        // 嘉定3路 down: exactly one vehicle, as <car><result><cars>
        String one = ask("/api/carMonitor_new", "direction", "1", "lineid", "1003");
        assertTrue(one, one.matches("<\\?xml[^>]*\\?><car><result><cars><terminal>沪D-\\d+</terminal>.*<time>\\d+</time>.*</cars></result></car>"));
        assertEquals(2, count(one, "time"));
        // nothing comes to a line's first stop
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cars><result/></cars>",
                ask("/api/carMonitor", "direction", "0", "lineid", "1002", "stopid", "1"));

        // the last departure of 嘉定2路 (21:00) alone is padded with the next day's first
        System.setProperty("palmbus.now", "20:55");
        String lone = ask("/api/getdispatchScreen", "direction", "0", "lineid", "1002");
        assertTrue(lone, lone.endsWith("<cars><result><car><vehicle>沪D-10201</vehicle><time>21:00</time></car>"
                + "<car><vehicle>沪D-10201</vehicle><time>06:00</time></car></result></cars>"));

        // after the service: no vehicle, no departure, and no "time" anywhere
        System.setProperty("palmbus.now", "23:30");
        for (String path : new String[]{"/api/carMonitor_new", "/api/getdispatchScreen"}) {
            String none = ask(path, "direction", "0", "lineid", "1002");
            assertTrue(none, none.endsWith("<cars><result/></cars>"));
            assertFalse(none, none.contains("time"));
        }
    }

    @Test
    public void smsCodesAtMostFivePerPhone() {
        for (int i = 0; i < 5; i++) {
            JsonObject ok = JsonParser.parseString(ask("/bsth_kxbus/Validcode/jdsms.do", "phone", "13700000001")).getAsJsonObject();
            assertEquals("success", ok.get("status").getAsString());
            assertEquals(Server.smsCodes.get("13700000001"), ok.get("code").getAsString());
        }
        assertEquals("{\"status\":\"error\"}", ask("/bsth_kxbus/Validcode/jdsms.do", "phone", "13700000001"));
        assertTrue(ask("/bsth_kxbus/Validcode/jdsms.do", "phone", "13700000002").contains("success"));
    }

    @Test
    public void nearStationsAroundTheHomeFallbackAndAtEachStop() {
        // the home tab's fallback point, BD-09 → WGS-84 as the app converts it
        double[] home = GpsUtil.bd09_To_gps84(31.382451, 121.235324);
        assertEquals(31.37839, home[0], 1e-4);
        assertEquals(121.22438, home[1], 1e-4);
        double[] back = GpsUtil.gps84_To_bd09(home[0], home[1]);
        assertEquals(31.382451, back[0], 1e-5);
        assertEquals(121.235324, back[1], 1e-5);

        Set<String> lines = new HashSet<>();
        for (JsonElement e : near(home[0] + "", home[1] + "", "300")) {
            lines.add(e.getAsJsonObject().get("JDXLID").getAsString());
        }
        assertTrue(lines.toString(), lines.size() >= 2);
        double dis = 0;
        for (JsonElement e : near(home[0] + "", home[1] + "", "500")) {
            JsonObject stop = e.getAsJsonObject();
            assertTrue(stop.get("dis").getAsDouble() >= dis);
            dis = stop.get("dis").getAsDouble();
            // BusstopLine asks again at the stop's own position with dis=300
            JsonObject key = stop.deepCopy();
            key.remove("dis");
            boolean found = false;
            for (JsonElement again : near(stop.get("SOURCE_LAT").getAsString(), stop.get("SOURCE_LON").getAsString(), "300")) {
                JsonObject a = again.getAsJsonObject().deepCopy();
                found |= a.remove("dis").getAsString().equals("0") && a.equals(key);
            }
            assertTrue(stop.toString(), found);
        }
        assertTrue(dis > 300);
    }

    private static Iterable<JsonElement> near(String lat, String lon, String dis) {
        return JsonParser.parseString(ask("/api/getNearStation", "lat", lat, "lon", lon, "dis", dis)).getAsJsonObject().getAsJsonArray("result");
    }
}
