/*
 * Checks the first start: the consent dialog, what agreeing and refusing store, and the home
 * screen's four tabs once consent is stored. setUp calls only Screens.server and not
 * Screens.agreed, so the first two tests meet the dialog.
 */
package com.selnelix.palmbusnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.selnelix.Screens;
import com.selnelix.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: first-run consent, then the home tab and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Screens.server();
    }

    @Test
    public void agreeStoresConsentAndStartsLocation() throws Exception {
        MainActivity main = Screens.main();
        Dialog consent = Screens.dialog();
        assertTrue(Screens.texts(consent.getWindow().getDecorView()).contains("使用协议和隐私政策"));
        // The location client does not exist until consent is given.
        assertNull(main.mLocationClient);
        ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // Agreeing stores isAgree as "yes" and creates the location client.
        assertEquals("yes", PreferencesUtils.getString(main, "isAgree"));
        assertNotNull(main.mLocationClient);
        // the first fix is kept for the home tab and the transfer planner
        assertTrue(main.getSharedPreferences("userdata", 0).getString("addr", "").startsWith("上海市嘉定区"));
    }

    @Test
    public void disagreeLeavesWithoutStoring() throws Exception {
        MainActivity main = Screens.main();
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Refusing finishes the home screen and stores nothing, so isAgree reads back as the empty
        // string.
        Screens.idle();
        assertTrue(main.isFinishing());
        assertEquals("", PreferencesUtils.getString(main, "isAgree"));
    }

    @Test
    public void agreedStartAsksNothingAndTabsSwitch() throws Exception {
        Screens.agreed();
        MainActivity main = Screens.main();
        assertNull(Screens.dialog());
        assertTrue(Screens.texts(main).contains("城中路博乐路"));
        main.lay2.performClick();
        Screens.settle();
        assertTrue(Screens.texts(main).contains("历史记录"));
        main.lay3.performClick();
        Screens.idle();
        assertTrue(Screens.texts(main).contains("最少换乘"));
        main.lay4.performClick();
        Screens.idle();
        assertTrue(Screens.texts(main).contains("隐私政策"));
        // The lay4 tab replaces the home content, so the home stop name is absent until lay1 is
        // pressed again.
        assertTrue(!Screens.texts(main).contains("城中路博乐路"));
        main.lay1.performClick();
        Screens.idle();
        assertTrue(Screens.texts(main).contains("城中路博乐路"));
    }
}
