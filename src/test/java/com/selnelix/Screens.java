package com.selnelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.selnelix.palmbusnew.MainActivity;
import com.selnelix.util.PreferencesUtils;

import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the tests and the launcher share: the back-end, the consent, and reading the screen. */
public final class Screens {
    private Screens() {
    }

    /** Starts the replacement back-end on 127.0.0.1 (palmbus.host points the app at it before it starts). */
    public static void server() throws Exception {
        System.setProperty("palmbus.now", "10:00");
        backend.Server.start();
    }

    /** The consent as its dialog stores it, then the back-end. */
    public static void agreed() throws Exception {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "isAgree", "yes");
        server();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets every request now under way answer: runs the main looper until it and the AsyncTask pool stay quiet for 250 ms. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0, quiet = 0; i < 200 && quiet < 25; i++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || tasks.getActiveCount() > 0;
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The launcher activity, started as a user starts the app. */
    public static MainActivity main() throws InterruptedException {
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        settle();
        return c.get();
    }

    /** Pauses and destroys what open() started, so no screen's refresh timer runs on into later tests (for @After). */
    public static void close() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen the test already took down (its timer stopped in its onPause)
            }
        }
        opened.clear();
    }

    /** The activity of this app started last by this one, opened (null if none). */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** The texts a user sees under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root == null || !root.isShown()) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Every shown view under root with this id, in screen order. */
    public static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root != null && root.isShown()) {
            if (root.getId() == id) {
                out.add(root);
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** What a row says: its texts joined, without spaces. */
    public static String line(View row) {
        return String.join("", texts(row)).replace(" ", "");
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The dialog shown last that is still showing. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A view by its id name, in the showing dialog first (android ids too), else in the activity. */
    public static View find(Activity activity, String name) {
        Dialog d = dialog();
        for (String pkg : new String[]{activity.getPackageName(), "android"}) {
            int id = activity.getResources().getIdentifier(name, "id", pkg);
            View v = id == 0 ? null : d != null ? d.findViewById(id) : null;
            if (v == null && id != 0) {
                v = activity.findViewById(id);
            }
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** A finger's tap on the map at a point (the stand-in's own projection), delivered. */
    public static void tapMap(MapView view, LatLng at) throws Exception {
        Method toScreen = BaiduMap.class.getDeclaredMethod("toScreen", LatLng.class);
        toScreen.setAccessible(true);
        PointF p = (PointF) toScreen.invoke(view.getMap(), at);
        View surface = view.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p.x, p.y - 4, 0));
        }
        idle();
    }

    /** A finger pulling a list down from its top and letting go (XListView's pull-to-refresh). */
    public static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 260, 460};
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, ys[Math.min(i, ys.length - 1)], 0));
        }
        idle();
    }

    /** The result a finished activity set, delivered to the one that started it for a result. */
    public static void giveBack(Activity caller, Activity started) throws InterruptedException {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle();
    }

    public static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }
}
