/*
 * Robolectric tests of behavior that runs around the screens. The back-end's Server counters must
 * record one install on the first launch and an open on each later launch. The update offer must
 * be driven by the palmbus.version property and the DataSet's minimum version, and an offered
 * download must be checked before anything is installed. A second Back press must exit. Changed
 * properties, DataSet values and the security manager are reset in finally blocks.
 */
package com.selnelix.palmbusnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;

import com.selnelix.Screens;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;
import java.util.Map;

import backend.DataSet;
import backend.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Install and open counting, the update check, leaving by Back twice. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Before
    public void setUp() throws Exception {
        Screens.agreed();
    }

    @Test
    public void installCountedOnceThenOpens() throws Exception {
        // Counters are read before launching, with 0 when no entry exists yet for version 1.0, so
        // the test holds whatever earlier tests counted.
        int installs = Server.installs.getOrDefault("1.0", 0);
        int opens = Server.opens.getOrDefault("1.0", 0);
        Screens.main();
        // The first launch adds one install and no open.
        assertEquals(Arrays.asList(installs + 1, opens), Arrays.asList(Server.installs.get("1.0"), Server.opens.getOrDefault("1.0", 0)));
        Screens.main();
        // The second launch adds one open, and the install count stays the same.
        assertEquals(Arrays.asList(installs + 1, opens + 1), Arrays.asList(Server.installs.get("1.0"), Server.opens.get("1.0")));
    }

    @Test
    public void updateOfferedDownloadRefused() throws Exception {
        // The version map is shared DataSet state, so minversionNum is put back to "1.0" in the
        // finally.
        Map<String, String> version = DataSet.get().version;
        System.setProperty("palmbus.version", "2.0");
        try {
            // 稍后提醒 closes the offer
            MainActivity main = Screens.main();
            // The offer shows a title, the release note and two buttons: update now and remind
            // later.
            assertEquals(Arrays.asList("温馨提示", "修复已知问题，提升稳定性。", "立即更新", "稍后提醒"), Screens.texts(Screens.dialog().getWindow().getDecorView()));
            Screens.find(main, "menu_btn2").performClick();
            // After the remind-later button no dialog is showing.
            assertNull(Screens.dialog());
            // below the lowest version still served it stays
            version.put("minversionNum", "3.0");
            main = Screens.main();
            Dialog offer = Screens.dialog();
            Screens.find(main, "menu_btn2").performClick();
            assertEquals("您的版本过低,为了您更好的体验,请升级新的程序", ShadowToast.getTextOfLatestToast());
            assertTrue(offer.isShowing());
            // the download is not signed as this app: deleted, nothing installed
            Screens.find(main, "menu_btn1").performClick();
            assertFalse(offer.isShowing());
            // The update button closes the offer and shows a ProgressDialog for the download.
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            File apk = new File(main.getExternalCacheDir(), "PalmBusNew.apk");
            // Waits until the progress dialog is hidden and the downloaded file is gone. The next
            // two checks then give a clear message if either condition is still false.
            Screens.waitFor(() -> !progress.isShowing() && !apk.exists());
            assertFalse(progress.isShowing());
            assertFalse(apk.exists());
            // No install screen is started for the deleted file.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            System.clearProperty("palmbus.version");
            version.put("minversionNum", "1.0");
        }
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        MainActivity main = Screens.main();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back only shows the toast and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // System.exit(0) would end the test JVM: a security manager refuses it (JDK 17 still lets one be set)
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns the exit into an exception that carries the status, so the test can assert
                // it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second Back returns without trying to exit.
            fail("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removed in the finally, so later tests in the same JVM are not stopped from exiting.
            System.setSecurityManager(null);
        }
        // The activity is already marked finishing before the exit attempt.
        assertTrue(main.isFinishing());
    }
}
