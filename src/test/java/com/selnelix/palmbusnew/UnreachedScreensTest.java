/*
 * Opens ZhoubianBus and JianyiActivity directly with explicit intents from a running MainActivity.
 * It then checks the nearby-stop lists, the chain from a stop to its lines to a real-time screen,
 * and the suggestion form's validation and submission. The suggestion check reads the last entry
 * of backend.Server.suggestions, so the form's request has to reach that server during the test.
 */
package com.selnelix.palmbusnew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selnelix.Screens;
import com.selnelix.sql.RealbusxlMessageEntity;

import java.util.ArrayList;
import java.util.List;

import backend.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens nothing in the app opens, started by an explicit intent while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.agreed();
        main = Screens.main();
    }

    /**
     * The loop bound is the wrapped adapter's count, which leaves out any header or footer rows
     * that HeaderViewListAdapter adds. Positions are read starting from 0.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); i++) {
            out.add(((PoiInfo) list.getItemAtPosition(i)).name);
        }
        return out;
    }

    @Test
    public void stopsAroundTheFixTheirLinesAndALine() throws Exception {
        ZhoubianBus around = Screens.open(ZhoubianBus.class, new Intent(main, ZhoubianBus.class));
        ListView list = (ListView) Screens.find(around, "realbus3_listview");
        assertEquals(List.of("城中路博乐路", "嘉定1路;嘉定3路"), Screens.texts(list));
        // Each radio button queries again. The rb3 list keeps the five rb2 stops in the same order
        // and adds 城中路叶城路.
        Screens.find(around, "realbus3_rb2").performClick();
        Screens.settle();
        assertEquals(List.of("城中路博乐路", "城中路金沙江西路", "博乐路天祝路", "博乐路德富路", "城中路白银路"), names(list));
        Screens.find(around, "realbus3_rb3").performClick();
        Screens.settle();
        assertEquals(List.of("城中路博乐路", "城中路金沙江西路", "博乐路天祝路", "博乐路德富路", "城中路白银路", "城中路叶城路"), names(list));

        // a stop: its lines; a line: the real-time screen at that stop
        list.performItemClick(null, 0, 0);
        Rb3Station_result stop = (Rb3Station_result) Screens.follow(around);
        assertEquals(List.of("城中路博乐路", "嘉定1路", "嘉定3路"), Screens.texts(stop).subList(0, 3));
        ((ListView) Screens.find(stop, "rb3_listview")).performItemClick(null, 1, 1);
        // The real-time screen is started asynchronously, so the test waits until an intent is
        // queued before taking it.
        Screens.waitFor(() -> shadowOf(stop).peekNextStartedActivity() != null);
        Intent line = shadowOf(stop).getNextStartedActivity();
        assertEquals(Realbus4_NowBus.class.getName(), line.getComponent().getClassName());
        assertEquals("two", line.getStringExtra("tag"));
        assertEquals("5", line.getStringExtra("zdid"));
        assertEquals("0", line.getStringExtra("flag"));
        assertEquals("1003", ((RealbusxlMessageEntity) line.getSerializableExtra("xlentity")).getXllineid());
    }

    @Test
    public void suggestionForm() throws Exception {
        JianyiActivity form = Screens.open(JianyiActivity.class, new Intent(main, JianyiActivity.class));
        Screens.find(form, "jy_btn").performClick();
        assertEquals("意见不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) Screens.find(form, "jy_txt")).setText("  希望增加夜班线路  ");
        Screens.find(form, "jy_btn").performClick();
        // The form finishes only after a successful submit, and the success toast is checked once
        // it has.
        Screens.waitFor(form::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // Reads the last entry because the list is shared and static, and other tests may have
        // added to it.
        assertEquals("希望增加夜班线路", Server.suggestions.get(Server.suggestions.size() - 1).get("suggtioncontent"));
    }
}
