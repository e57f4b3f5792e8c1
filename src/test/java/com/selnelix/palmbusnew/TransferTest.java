/*
 * Drives the transfer-planning tab of MainActivity under Robolectric and checks what the user
 * would see: the route list, the Rb2transfer_result detail, and the intent that detail starts for
 * a line. Each test builds the activity through tab3, with or without location permission granted
 * beforehand. It then fills the start and end fields through the Realbus2Dingwei picker, either
 * with a keyword search or with the my-position entry. The helpers share the main field, so tab3
 * has to run before answer, pick or myPosition. The permission test replies to the runtime prompt
 * by calling onRequestPermissionsResult directly.
 */
package com.selnelix.palmbusnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.selnelix.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Transfer planning on tab 3, its route detail and a line from it. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Both location permissions. answer() replies with a two-entry result array, one entry for
     * each permission here.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Set by tab3 and read by every other helper. A helper called before tab3 would act on null.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.agreed();
    }

    /**
     * The grant, when asked for, happens before Screens.main() builds the activity, so it is
     * already in place when the tab opens. With located false nothing is granted, and answer() is
     * then used to reply to the request the tab leaves pending.
     */
    private void tab3(boolean located) throws Exception {
        if (located) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        main = Screens.main();
        main.lay3.performClick();
        Screens.idle();
    }

    /** The user's answer to the location prompt showing now. */
    private void answer(int result) {
        // Only a grant changes the shadow application's permissions. A denial leaves them
        // unchanged and only reports DENIED to the activity.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        // Replays the most recent requestPermissions call with its own request code and permission
        // list, so the activity receives it as it would a real reply.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result, result});
        Screens.idle();
    }

    /** Taps a field and picks "我的位置" in the picker. */
    private void myPosition(String field) throws Exception {
        Screens.find(main, field).performClick();
        // The cast fails the test if the field click started anything other than the picker.
        Realbus2Dingwei picker = (Realbus2Dingwei) Screens.follow(main);
        Screens.find(picker, "dv_myplace").performClick();
        Screens.giveBack(main, picker);
    }

    /** Taps the start or end field and picks the first place the keyword finds. */
    private void pick(String field, String keyword) throws Exception {
        Screens.find(main, field).performClick();
        Realbus2Dingwei picker = (Realbus2Dingwei) Screens.follow(main);
        ((EditText) Screens.find(picker, "dv_edit")).setText(keyword);
        // Runs between typing and clicking row 0, because that row has to come from the search on
        // the typed keyword.
        Screens.settle();
        ((ListView) Screens.find(picker, "dv_listview")).performItemClick(null, 0, 0);
        Screens.giveBack(main, picker);
    }

    @Test
    public void plansPicksARouteAndOpensItsLine() throws Exception {
        tab3(true);
        pick("realbus2_qidian", "嘉定区图书馆");
        pick("realbus2_zhongdian", "嘉定新城万达广场");
        // both ends set: the routes, fastest first
        ListView routes = (ListView) Screens.find(main, "realbus2_listview");
        // Each route gives four texts in list order: line name, minutes, kilometres and stop
        // count. The 27-minute route comes ahead of the 31-minute one.
        assertEquals(List.of("嘉定1路", "27分钟", "3.36公里", "5站", "嘉定2路", "31分钟", "6.45公里", "12站"), Screens.texts(routes));

        // Position 1 is the second route, 嘉定2路. Its detail shows the distance to three decimals
        // (6.445 km), where the list showed it to two (6.45).
        routes.performItemClick(null, 1, 1);
        Rb2transfer_result detail = (Rb2transfer_result) Screens.follow(main);
        // containsAll is used because the detail holds other texts besides these.
        assertTrue(Screens.texts(detail).containsAll(List.of("嘉定2路", "31分钟", "6.445公里", "1.步行253米，到达塔城路白银路站",
                "2.乘坐嘉定2路，经过12站，到达平城路白银路站", "3.步行182米，到达终点")));

        // the line name opens the line picker; 嘉定2路 has its own real-time screen
        Screens.find(detail, "rb2transfer_busname").performClick();
        ((AlertDialog) Screens.dialog()).getListView().performItemClick(null, 0, 0);
        // The first item of the line dialog leads to Realbus4_NowBus2, with tag "three", the line
        // id 1002 and the line name as extras.
        Intent line = shadowOf(detail).getNextStartedActivity();
        assertEquals(Realbus4_NowBus2.class.getName(), line.getComponent().getClassName());
        assertEquals("three", line.getStringExtra("tag"));
        assertEquals("1002", line.getStringExtra("xinluid"));
        assertEquals("嘉定2路", line.getStringExtra("xlname"));
    }

    @Test
    public void aRouteThatOnlyWalks() throws Exception {
        tab3(true);
        pick("realbus2_qidian", "嘉定区图书馆");
        pick("realbus2_zhongdian", "嘉定新城万达广场");
        ((ListView) Screens.find(main, "realbus2_listview")).performItemClick(null, 0, 0);
        // the first route walked only, as the planner gives places close together: no line to pick
        Intent walk = shadowOf(main).getNextStartedActivity();
        // The route from the real search is taken out of the started intent and edited, then the
        // detail is opened again with the edited route.
        TransitRouteLine route = walk.getParcelableExtra("transitrouteline");
        // Removes every step that is not a walking step, so the detail gets a route with no bus
        // leg.
        route.getAllStep().removeIf(s -> s.getStepType() != TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING);
        Rb2transfer_result detail = Screens.open(Rb2transfer_result.class, walk.putExtra("transitrouteline", route));
        // With no bus step, the header reads 换乘详情 instead of a line name. The time and distance
        // (27 minutes, 3.362 km) stay as they were, because only the steps were removed.
        assertEquals(List.of("换乘详情", "27分钟", "3.362公里", "1.步行247米，到达塔城路博乐路站", "2.步行606米，到达终点"), Screens.texts(detail));
        Screens.find(detail, "rb2transfer_busname").performClick();
        // With no line in the route, tapping the name opens no dialog.
        assertNull(Screens.dialog());
    }

    @Test
    public void myPositionAndNoSubway() throws Exception {
        tab3(true);
        // from the saved fix near 城中路博乐路: the subway is fastest
        myPosition("realbus2_qidian");
        pick("realbus2_zhongdian", "嘉定新城");
        ListView routes = (ListView) Screens.find(main, "realbus2_listview");
        // The subway route comes first at 12 minutes, ahead of 嘉定3路 at 28.
        assertEquals(List.of("地铁11号线", "12分钟", "3.93公里", "1站", "嘉定3路", "28分钟", "3.67公里", "4站"), Screens.texts(routes));
        // The subway toggle makes the same ListView refresh. 地铁11号线 is dropped, and the two-line
        // route 嘉定1路 > 嘉定3路 (40 minutes) moves into second place.
        Screens.find(main, "rb2_ditie").performClick();
        Screens.settle();
        assertEquals(List.of("嘉定3路", "28分钟", "3.67公里", "4站", "嘉定1路 > 嘉定3路", "40分钟", "4.38公里", "5站"), Screens.texts(routes));

        // The end is also set to my position, so start and end are too close together. The app
        // shows a walking toast, and no progress dialog is left up.
        myPosition("realbus2_zhongdian");
        assertEquals("距离较近，请选择步行", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.dialog());
    }

    @Test
    public void locationGrantedOnlyAtTheFieldLeavesNoSpinner() throws Exception {
        tab3(false);
        // The tab's own request is denied here. Location is then granted only when the start field
        // asks, which happens at the next answer().
        answer(PackageManager.PERMISSION_DENIED);
        Screens.find(main, "realbus2_qidian").performClick();
        answer(PackageManager.PERMISSION_GRANTED);
        pick("realbus2_qidian", "嘉定区图书馆");
        pick("realbus2_zhongdian", "嘉定新城万达广场");
        // the planner was never made (no grant when the tab asked): no search, and no spinner left up
        assertNull(Screens.dialog());
    }
}
