/*
 * Robolectric test of the realtime tab of MainActivity. setUp opens the activity and clicks lay2
 * to switch to the tab. open types a query into the search box, taps the first result and returns
 * the intent that was started. history reads the rows of the history list. The single test goes
 * through search, history kept newest first, reopening a line from history, clearing it from the
 * footer and the offline case. assertOpens checks each started intent against what this tab sends.
 */
package com.selnelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.selnelix.Screens;
import com.selnelix.palmbusnew.MainActivity;
import com.selnelix.palmbusnew.R;
import com.selnelix.palmbusnew.Realbus4_NowBus;
import com.selnelix.palmbusnew.Realbus4_NowBus2;
import com.selnelix.sql.NowbuslishiDao;
import com.selnelix.sql.RealbusxlMessageEntity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The real-time tab: search, open, history kept, reopened and cleared. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeTabTest {
    /**
     * Set fresh for each test in setUp and shared by the helpers below.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.agreed();
        main = Screens.main();
        main.lay2.performClick();
        // Waits for the tab switch to finish before any test looks up its views.
        Screens.settle();
    }

    /** Types into the search box and taps the first line found; returns the screen it opens. */
    private Intent open(String text) {
        ((EditText) Screens.find(main, "realbus4_edit")).setText(text);
        Screens.idle();
        // Position 0 is the first line found for the typed text.
        shadowOf((ListView) Screens.find(main, "realbus4_txtlist")).performItemClick(0);
        Screens.idle();
        // Returns null when the tap started no activity, which the offline check relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    private List<String> history() {
        return Screens.all(Screens.find(main, "realbus4_lslistlayout"), R.id.row_text).stream().map(Screens::line).collect(Collectors.toList());
    }

    private static void assertOpens(Class<?> screen, String line, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("one", intent.getStringExtra("tag"));
        // This tab sends jump flag 2, while the home tab's search sends 111.
        assertEquals(2, intent.getIntExtra("tiaozhuanflag", 0));
        assertEquals(line, ((RealbusxlMessageEntity) intent.getSerializableExtra("xlentity")).getXllinename());
    }

    @Test
    public void searchOpensAndKeepsHistory() throws Exception {
        assertEquals(Arrays.asList(), history());
        // "3" opens 嘉定3路 in Realbus4_NowBus, and the line is added to the history.
        assertOpens(Realbus4_NowBus.class, "嘉定3路", open("3"));
        // back on the history, which shows the new line at once
        assertEquals("", ((EditText) Screens.find(main, "realbus4_edit")).getText().toString());
        assertEquals(Arrays.asList("嘉定3路"), history());
        assertOpens(Realbus4_NowBus2.class, "嘉定2路", open("2"));
        // The newest line is listed first.
        assertEquals(Arrays.asList("嘉定2路", "嘉定3路"), history());
        ListView lishi = (ListView) Screens.find(main, "realbus4_lslist");
        // Position 1 is now 嘉定3路, and tapping it opens the same screen and extras as a search
        // would.
        shadowOf(lishi).performItemClick(1);
        assertOpens(Realbus4_NowBus.class, "嘉定3路", shadowOf(main).getNextStartedActivity());
        // the footer clears it; the next line searched is shown again
        lishi.getAdapter().getView(lishi.getAdapter().getCount() - 1, null, lishi).performClick();
        Screens.idle();
        assertEquals(Arrays.asList(), history());
        // The DAO confirms that the stored history is emptied as well as the list.
        assertEquals(0, new NowbuslishiDao(main).findNowbusLishiAll().size());
        assertOpens(Realbus4_NowBus.class, "嘉定1路", open("1"));
        assertEquals(Arrays.asList("嘉定1路"), history());
        // offline a result opens nothing
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo((NetworkInfo) null);
        // The search still lists results, but tapping one starts no activity and shows the network
        // error toast.
        assertNull(open("5"));
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
    }
}
