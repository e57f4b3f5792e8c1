/*
 * Checks what XmltoMap.xml2map makes of the vehicle and line documents. The map's keys are the
 * children of the root element. A repeated element becomes a List of maps, a single one a Map, and
 * an empty one a map without that child key. Each leaf becomes a map from its own name to its
 * text, which leaf() unwraps. The three vehicle documents have the shapes that Server's cars(List)
 * builds for none, one and several vehicles.
 */
package com.selnelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

/** The XML shapes of the replacement server as the real-time and line screens read them. */
public class XmltoMapTest {
    private static final String DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * m.get(name) returns the leaf's own map, whose entry under the same name holds the text.
     */
    private static String leaf(Map m, String name) {
        return (String) ((Map) m.get(name)).get(name);
    }

    /** Callers count "time" in the map's text: 0 none, 2 one vehicle (result.cars), more several (result.car). */
    @Test
    public void vehicleCountDecidesShapeAndTimeCount() throws Exception {
        Map several = XmltoMap.xml2map(DECL + "<cars><result>"
                + "<car><terminal>沪D-10001</terminal><stopdis>1</stopdis><time>95</time><lat>31.3781</lat></car>"
                + "<car><terminal>沪D-10002</terminal><stopdis>4</stopdis><time>470</time><lat>31.3702</lat></car>"
                + "</result></cars>");
        List<Map> cars = (List<Map>) ((Map) several.get("result")).get("car");
        assertEquals(2, cars.size());
        assertEquals("沪D-10001", leaf(cars.get(0), "terminal"));
        assertEquals("470", leaf(cars.get(1), "time"));
        // Two cars give four matches. Each car's time appears once as its key and once again as
        // the key inside its leaf map.
        assertEquals(4, StringUtils.countMatches(String.valueOf(several), "time"));

        // For a single vehicle the element names swap: the root is car and the inner element is
        // cars.
        Map one = XmltoMap.xml2map(DECL + "<car><result><cars><terminal>沪D-10001</terminal>"
                + "<stopdis>2</stopdis><time>240</time></cars></result></car>");
        Map car = (Map) ((Map) one.get("result")).get("cars");
        assertEquals("2", leaf(car, "stopdis"));
        // One vehicle gives two matches, from its key and its leaf map.
        assertEquals(2, StringUtils.countMatches(String.valueOf(one), "time"));

        // An empty result has neither car nor cars, and no "time" anywhere in the map's text.
        Map none = XmltoMap.xml2map(DECL + "<cars><result/></cars>");
        Map result = (Map) none.get("result");
        assertNull(result.get("car"));
        assertNull(result.get("cars"));
        assertEquals(0, StringUtils.countMatches(String.valueOf(none), "time"));
    }

    /** A one-way line: the stops of direction 0 as a list, an empty direction 1 without "stop". */
    @Test
    public void getLineWithEmptyDirection() throws Exception {
        Map xml = XmltoMap.xml2map(DECL + "<line><lineResults0>"
                + "<stop><id>1</id><zdmc>嘉定北站</zdmc></stop><stop><id>2</id><zdmc>城中路博乐路</zdmc></stop>"
                + "</lineResults0><lineResults1/></line>");
        List<Map> stops = (List<Map>) ((Map) xml.get("lineResults0")).get("stop");
        assertEquals("2", leaf(stops.get(1), "id"));
        assertEquals("城中路博乐路", leaf(stops.get(1), "zdmc"));
        assertNull(((Map) xml.get("lineResults1")).get("stop"));
    }
}
