/*
 * Robolectric test of AroundmapActivity, opened from btn3 on the home tab once location access is
 * granted. It waits for the station list to load, then checks the station cards. A map marker tap
 * selects the matching card, and tapping a card opens BusstopLine with the station's source
 * coordinates. The search box starts Realbus2Dingwei, whose result is handed back with
 * Screens.giveBack. Choosing "my place" reloads the cards from the first one. A place with no stop
 * within 500 m ends in a toast.
 */
package com.selnelix.palmbusnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.selnelix.Screens;
import com.selnelix.sql.NearbyNowbusEntity;
import com.selnelix.util.GpsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The stations near the saved position on a map, from the home tab's btn3. */
@RunWith(RobolectricTestRunner.class)
public class AroundMapTest {

    @Before
    public void setUp() throws Exception {
        Screens.agreed();
        // Granted before MainActivity starts, so the saved position is available to the map.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void stationsMarkerCardAndSearch() throws Exception {
        MainActivity main = Screens.main();
        Screens.find(main, "btn3").performClick();
        Screens.idle();
        AroundmapActivity around = (AroundmapActivity) Screens.follow(main);
        // stationList stays null until the stations are loaded.
        Screens.waitFor(() -> around.stationList != null);
        // one card per station, stops of the same name merged with all their lines
        List<NearbyNowbusEntity> stations = around.stationList;
        // Stops of the same name are merged into one card each, which leaves five stations.
        assertEquals(5, stations.size());
        List<String> texts = Screens.texts(around);
        // A merged station lists all its lines separated by three spaces, with its distance beside
        // it.
        assertTrue(texts.toString(), texts.containsAll(List.of("城中路博乐路", "101m", "嘉定1路   嘉定3路", "城中路金沙江西路", "400m", "嘉定3路")));

        // a marker tap selects its card; the card opens the stop with its server position
        NearbyNowbusEntity third = stations.get(2);
        // The source coordinates are converted with GpsUtil.gps84_To_bd09 into the map's bd
        // coordinates; the result is used as [lat, lon].
        double[] bd = GpsUtil.gps84_To_bd09(Double.parseDouble(third.getSOURCE_LAT()), Double.parseDouble(third.getSOURCE_LON()));
        Screens.tapMap((MapView) Screens.find(around, "aroundmap_bmapView"), new LatLng(bd[0], bd[1]));
        ViewPager pager = (ViewPager) Screens.find(around, "aroundmap_viewPager");
        // Tapping the marker of the third station moves the pager to its card, index 2.
        assertEquals(2, pager.getCurrentItem());
        around.listzd.get(2).performClick();
        Intent stop = shadowOf(around).getNextStartedActivity();
        assertEquals(BusstopLine.class.getName(), stop.getComponent().getClassName());
        assertEquals("博乐路天祝路", stop.getStringExtra("zdname"));
        // The stop page gets the source coordinates as stored, not the converted ones.
        assertEquals(third.getSOURCE_LAT(), stop.getStringExtra("latitude"));
        assertEquals(third.getSOURCE_LON(), stop.getStringExtra("longitude"));

        // "我的位置" from the search box reloads the cards from the first; a tap opens the card shown
        Screens.find(around, "around_search").performClick();
        Realbus2Dingwei picker = (Realbus2Dingwei) Screens.follow(around);
        // dv_myplace picks the current position in the picker, and giveBack returns the picker's
        // result to the map.
        Screens.find(picker, "dv_myplace").performClick();
        Screens.giveBack(around, picker);
        // The reload resets the pager to the first card.
        assertEquals(0, pager.getCurrentItem());
        around.listzd.get(0).performClick();
        assertEquals(around.stationList.get(0).getZDMC(), shadowOf(around).getNextStartedActivity().getStringExtra("zdname"));

        // the search box: a place with no stop within 500 m
        Screens.find(around, "around_search").performClick();
        picker = (Realbus2Dingwei) Screens.follow(around);
        // The picker is started with addrflag "around1".
        assertEquals("around1", picker.getIntent().getStringExtra("addrflag"));
        ((EditText) Screens.find(picker, "dv_edit")).setText("嘉定新城");
        Screens.settle();
        ListView rows = (ListView) Screens.find(picker, "dv_listview");
        // ListView.performItemClick(view, position, id) with no row view picks the first
        // suggestion for "嘉定新城".
        rows.performItemClick(null, 0, 0);
        // The picker closes with result code 4.
        assertEquals(4, shadowOf(picker).getResultCode());
        Screens.giveBack(around, picker);
        assertEquals("暂无附近公交信息", ShadowToast.getTextOfLatestToast());
    }
}
