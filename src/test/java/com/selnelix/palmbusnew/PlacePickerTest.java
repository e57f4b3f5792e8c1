/*
 * Exercises the place picker, Realbus2Dingwei, opened from the start field of the tab that lay3
 * selects. It covers keyword search with a paging footer, the search history, the my-position
 * shortcut, and picking on the map through MapControl. Results are read from the picker's result
 * code and from the extra under poiinfo. One test loops over the addrflag values a caller can
 * send, showing that each flag maps each way of picking to its own result code.
 */
package com.selnelix.palmbusnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.selnelix.Screens;
import com.selnelix.entity.Rb2dingweiEntity;
import com.selnelix.sql.LishiDao;
import com.selnelix.util.GpsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The place picker (keyword search, history, my position, pick on the map). */
@RunWith(RobolectricTestRunner.class)
public class PlacePickerTest {

    /**
     * Home screen with the lay3 tab open; each startField call launches the picker from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.agreed();
        // Location permissions are granted before the home screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        main = Screens.main();
        main.lay3.performClick();
        Screens.idle();
    }

    private Realbus2Dingwei startField() throws Exception {
        Screens.find(main, "realbus2_qidian").performClick();
        // Returns whatever activity the start field started, cast to the picker.
        return (Realbus2Dingwei) Screens.follow(main);
    }

    /** A list's rows, and its footer (the wrapper that takes the footer's click). */
    private static int rows(ListView list) {
        // Counts only the wrapped adapter, so the footer view the list adds is not counted as a
        // row.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static ViewGroup footer(ListView list) {
        // The footer sits at the adapter's last position, and HeaderViewListAdapter hands back the
        // footer view itself for it.
        return (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void searchPagesAndHistory() throws Exception {
        Realbus2Dingwei picker = startField();
        EditText text = (EditText) Screens.find(picker, "dv_edit");
        // A single character matches more places than fit on one page.
        text.setText("路");
        Screens.settle();
        // 30 a page; the footer loads the last page and then goes
        ListView list = (ListView) Screens.find(picker, "dv_listview");
        // First page: 30 rows, with the footer's first child, the load-more view, visible.
        assertEquals(30, rows(list));
        assertEquals(View.VISIBLE, footer(list).getChildAt(0).getVisibility());
        footer(list).performClick();
        Screens.settle();
        // The footer load adds the remaining 23 rows, 53 in all, and hides its child since nothing
        // is left.
        assertEquals(53, rows(list));
        assertEquals(View.GONE, footer(list).getChildAt(0).getVisibility());

        // Each row gives two texts, name then address, so row 2 is text indexes 4 and 5.
        assertEquals(List.of("裕民路博乐路", "嘉定1路", "博乐路永盛路", "嘉定1路", "塔城路博乐路", "嘉定1路;嘉定2路"), Screens.texts(list).subList(0, 6));
        // Picking row 2 sets the result with an Rb2dingweiEntity under poiinfo, carrying the
        // place's name, address, city and position.
        list.performItemClick(null, 2, 2);
        Rb2dingweiEntity place = (Rb2dingweiEntity) shadowOf(picker).getResultIntent().getSerializableExtra("poiinfo");
        assertEquals("塔城路博乐路", place.getPoiname());
        assertEquals("嘉定1路;嘉定2路", place.getPoiaddr());
        assertEquals("上海市", place.getPoicity());
        assertEquals(31.38, place.getPoilatitude(), 0.01);
        Screens.giveBack(main, picker);

        // the next time: the history, a tap searches it again
        picker = startField();
        ListView history = (ListView) Screens.find(picker, "dv_lishilist");
        // The earlier pick was recorded: the panel shows its heading, the one entry and the clear
        // row.
        assertEquals(List.of("历史记录", "塔城路博乐路", "清空历史记录"), Screens.texts(Screens.find(picker, "dv_lishilayout")));
        // Tapping the entry fills the text with it and runs the search, whose first result is a
        // PoiInfo of that name.
        history.performItemClick(null, 0, 0);
        Screens.settle();
        text = (EditText) Screens.find(picker, "dv_edit");
        assertEquals("塔城路博乐路", text.getText().toString());
        list = (ListView) Screens.find(picker, "dv_listview");
        assertEquals("塔城路博乐路", ((PoiInfo) list.getItemAtPosition(0)).name);

        // cleared: gone from the table and from the panel an empty text shows
        text.setText("");
        // The footer of the history list is the clear row; clicking it empties the table.
        footer(history).performClick();
        assertEquals(0, new LishiDao(picker).findLishiAllmessage().size());
        // Typing and then emptying the text brings the history panel back, and it must now hold no
        // rows.
        text.setText("嘉");
        text.setText("");
        assertEquals(View.VISIBLE, Screens.find(picker, "dv_lishilayout").getVisibility());
        assertEquals(0, rows(history));
    }

    private static Realbus2Dingwei picker(String addrflag) throws Exception {
        return Screens.open(Realbus2Dingwei.class, new Intent(RuntimeEnvironment.getApplication(), Realbus2Dingwei.class).putExtra("addrflag", addrflag));
    }

    @Test
    public void resultCodesPerCallerAndMapPick() throws Exception {
        SharedPreferences saved = main.getSharedPreferences("userdata", 0);
        String[] flags = {"1", "2", "3", "around1"};
        // For each flag: the code after a list pick, after my position, and after OK on the map.
        // Flag 1 gives 1, 11, 1 and around1 gives 4, 5, 4.
        int[][] codes = {{1, 11, 1}, {2, 21, 2}, {1, 2, 1}, {4, 5, 4}};
        for (int i = 0; i < flags.length; i++) {
            Realbus2Dingwei picker = picker(flags[i]);
            ((EditText) Screens.find(picker, "dv_edit")).setText("嘉定博物馆");
            // The same search runs for every flag so that row 0 exists to click.
            Screens.settle();
            ((ListView) Screens.find(picker, "dv_listview")).performItemClick(null, 0, 0);
            assertEquals(codes[i][0], shadowOf(picker).getResultCode());

            picker = picker(flags[i]);
            Screens.find(picker, "dv_myplace").performClick();
            assertEquals(codes[i][1], shadowOf(picker).getResultCode());
            // My position returns the plain string 我的位置 under poiinfo, not an entity.
            assertEquals("我的位置", shadowOf(picker).getResultIntent().getStringExtra("poiinfo"));

            // the map opens at the saved place; OK without a tap takes it, with its position
            picker = picker(flags[i]);
            Screens.find(picker, "dv_mapdv").performClick();
            MapControl map = (MapControl) Screens.follow(picker);
            // The caller's flag is passed on to MapControl under addflag.
            assertEquals(flags[i], map.getIntent().getStringExtra("addflag"));
            Screens.find(map, "c_ok").performClick();
            Screens.giveBack(picker, map);
            assertEquals(codes[i][2], shadowOf(picker).getResultCode());
            Rb2dingweiEntity place = (Rb2dingweiEntity) shadowOf(picker).getResultIntent().getSerializableExtra("poiinfo");
            // OK without a tap returns the place saved in userdata, whose addr, lat and longi are
            // stored as strings.
            assertEquals(saved.getString("addr", ""), place.getPoiname());
            assertEquals(Double.parseDouble(saved.getString("lat", "")), place.getPoilatitude(), 1e-9);
            assertEquals(Double.parseDouble(saved.getString("longi", "")), place.getPoilongitude(), 1e-9);
        }

        // a tap on the map: the nearest place there, at the tapped point
        Realbus2Dingwei picker = picker("2");
        Screens.find(picker, "dv_mapdv").performClick();
        MapControl map = (MapControl) Screens.follow(picker);
        // The point goes through GpsUtil.gps84_To_bd09 before the tap, and the result is expected
        // within 1e-4 of the converted point, not the raw one.
        double[] bd = GpsUtil.gps84_To_bd09(31.38063, 121.22649);
        LatLng museum = new LatLng(bd[0], bd[1]);
        Screens.tapMap((MapView) Screens.find(map, "c_bmapView"), museum);
        Screens.settle();
        Screens.find(map, "c_ok").performClick();
        Rb2dingweiEntity place = (Rb2dingweiEntity) shadowOf(map).getResultIntent().getSerializableExtra("poiinfo");
        assertEquals("嘉定博物馆", place.getPoiname());
        assertEquals("上海市嘉定区博乐路215号", place.getPoiaddr());
        assertEquals(museum.latitude, place.getPoilatitude(), 1e-4);
        assertEquals(museum.longitude, place.getPoilongitude(), 1e-4);

        // OK before the map has loaded a place
        map = Robolectric.buildActivity(MapControl.class, map.getIntent()).create().start().resume().get();
        // A fresh MapControl built from the same intent has not loaded a place, so OK only raises
        // the toast and the activity stays open.
        Screens.find(map, "c_ok").performClick();
        assertEquals("请选择正确的位置", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
    }
}
