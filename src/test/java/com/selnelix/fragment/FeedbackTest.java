/*
 * Drives the feedback form on the main screen's fourth tab against the back-end that
 * Screens.agreed starts. It checks toasts, the SMS code flow, photo uploads, the hotline sheet and
 * the two policy pages. Views are found by id name through Screens.find, which looks in the
 * showing dialog before the activity, so sheet items resolve while their dialog is up. Sent codes,
 * feedback records and uploaded images are read from static fields of Server.
 */
package com.selnelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnelix.Screens;
import com.selnelix.palmbusnew.MainActivity;
import com.selnelix.palmbusnew.YSZCActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback on tab 4 with an SMS code and photos; the hotline. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Consent and the back-end come first, because main() starts MainActivity and lets its
        // requests answer.
        Screens.agreed();
        main = Screens.main();
        main.lay4.performClick();
        Screens.idle();
    }

    /**
     * Sets the text directly, without key events, on the view with this id name.
     */
    private void type(String id, String text) {
        ((TextView) Screens.find(main, id)).setText(text);
    }

    private String toastAfter(String id) throws InterruptedException {
        // Cleared first so that a toast from an earlier step cannot end the wait; waitFor gives up
        // after about 100 × 50 ms = 5 s, which leaves null here.
        ShadowToast.reset();
        Screens.find(main, id).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A photo from the album (sheet item 1) or the camera (item 2), as the picker app hands it back. */
    private void photo(String slot, String item) throws Exception {
        // The slot opens a sheet, and its item is clicked while that dialog is showing.
        Screens.find(main, slot).performClick();
        Screens.find(main, item).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        File file;
        Intent back = null;
        // The app's request decides the branch: a capture reads back its output Uri, and anything
        // else is answered as an album pick with a file Uri as its data.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            // the camera writes to the file provider's uri and hands back no data
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            file = new File(main.getExternalCacheDir(), out.getLastPathSegment());
        } else {
            file = new File(main.getCacheDir(), slot + ".png");
            back = new Intent().setData(Uri.fromFile(file));
        }
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, back);
        Screens.idle();
    }

    @Test
    public void feedbackWithCodeAndPhotos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        type("iphonenum", "12345678901");
        // Eleven digits alone are not enough; this number gets the format toast.
        assertEquals("您输入的号码格式有误", toastAfter("checkcode"));
        // a code before any SMS, the initial placeholder too
        type("fkcontent", "站牌被树挡住了");
        type("ipcheckcode", "010010");
        assertEquals("请输入手机号验证", toastAfter("submit"));

        type("iphonenum", "13912345678");
        assertEquals("短信已发出，请注意查收验证码", toastAfter("checkcode"));
        assertFalse(Screens.find(main, "checkcode").isEnabled());
        String code = Server.smsCodes.get("13912345678");
        // Picks a code that is certain to differ from the real one.
        type("ipcheckcode", code.equals("123456") ? "654321" : "123456");
        assertEquals("验证码错误，请重新输入", toastAfter("submit"));
        type("ipcheckcode", code);
        type("fkcontent", "");
        assertEquals("您要反馈内容的不能为空", toastAfter("submit"));
        type("fkcontent", "站牌被树挡住了");

        photo("carmer1", "sheet_item1");
        assertEquals(View.VISIBLE, Screens.find(main, "RLPic2").getVisibility());
        photo("carmer2", "sheet_item2");
        // Counted before submitting, so the two new uploads are the last two entries.
        int before = Server.images.size();
        assertEquals("感谢您的反馈,我们尽快处理的", toastAfter("submit"));
        Map<String, String> got = Server.feedback.get(Server.feedback.size() - 1);
        assertEquals("站牌被树挡住了", got.get("content"));
        assertEquals("13912345678", got.get("phoneNum"));
        assertEquals("2", got.get("images"));
        // Each upload starts with the JPEG marker FF D8, although the photos were written as PNG.
        for (byte[] jpeg : Server.images.subList(before, before + 2)) {
            assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        }

        // the form starts again
        for (String id : new String[]{"fkcontent", "iphonenum", "ipcheckcode"}) {
            assertEquals("", ((TextView) Screens.find(main, id)).getText().toString());
        }
        assertEquals("点击获取", ((TextView) Screens.find(main, "checkcode")).getText().toString());
        assertEquals(View.INVISIBLE, Screens.find(main, "RLPic2").getVisibility());
    }

    @Test
    public void smsLimitAndHotline() throws Exception {
        type("iphonenum", "15912345678");
        for (int i = 0; i < 5; i++) {
            assertEquals("短信已发出，请注意查收验证码", toastAfter("checkcode"));
            // Advancing 61 seconds runs out the countdown, so the button reads "重新获取" before the
            // next send.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals("重新获取", ((TextView) Screens.find(main, "checkcode")).getText().toString());
        }
        // The sixth request is refused by the back-end's limit, and the button stays enabled.
        assertEquals("该手机超过限制请求次数5次", toastAfter("checkcode"));
        assertTrue(Screens.find(main, "checkcode").isEnabled());

        Screens.find(main, "tel").performClick();
        // The hotline sheet lists exactly these two entries; the first starts a dial intent, which
        // needs no call permission.
        assertEquals(List.of("拨打电话", "取消"), Screens.texts(Screens.dialog().getWindow().getDecorView()));
        Screens.find(main, "sheet_item1").performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:55501234", dial.getDataString());
    }

    @Test
    public void agreementAndPrivacyPages() throws Exception {
        // Each row holds the link's id name, the page path on the back-end, and the heading the
        // page must contain.
        String[][] pages = {{"jianyi_user", "/jyfk/use_protocol.html", "使用协议"}, {"jianyi_ys", "/jyfk/use_protocol_privacy.html", "隐私政策"}};
        for (String[] page : pages) {
            Screens.find(main, page[0]).performClick();
            YSZCActivity shown = (YSZCActivity) Screens.follow(main);
            String path = shown.getIntent().getStringExtra("path");
            assertEquals("http://" + System.getProperty("palmbus.host") + ":8083" + page[1], path);
            assertEquals(path, shadowOf((WebView) Screens.find(shown, "yszc")).getLastLoadedUrl());
            // Fetches the page over HTTP from the back-end itself to confirm that it serves the
            // expected heading.
            try (InputStream in = new URL(path).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>" + page[2] + "</h3>"));
            }
        }
    }
}
