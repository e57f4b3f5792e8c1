/*
 * A command-line entry point and its single test. main passes the arguments and a local host to
 * the test through system properties, runs it with JUnitCore, and exits with 0 on success and 1 on
 * failure. launch opens the launcher activity, prints it, then clicks each named view in turn and
 * prints the result after each click. When a click starts a new activity, launch follows it and
 * prints that activity instead.
 */
package com.selnelix.palmbusnew;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;

import com.selnelix.Screens;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the back-end and the manifest's launcher activity under Robolectric and prints
 * what the screen shows; each argument names a view to click in turn (an id name, or a dialog
 * button such as button1), following an activity that a click starts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        // JUnitCore cannot pass arguments to a test, so the clicks go through a system property
        // that launch reads back.
        System.setProperty("launcher.clicks", String.join(" ", args));
        System.setProperty("palmbus.host", "127.0.0.1");
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure f : result.getFailures()) {
            // Failure traces are printed, since there is no other report.
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Screens.server();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the activity is whatever the
        // manifest marks as launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Screens.open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        show(activity);
        // With no arguments the property is empty and split yields one empty name, which is
        // skipped below.
        for (String name : System.getProperty("launcher.clicks", "").trim().split("\\s+")) {
            if (name.isEmpty()) {
                continue;
            }
            // A name that matches no view is reported and skipped, and the remaining clicks still
            // run.
            View v = Screens.find(activity, name);
            System.out.println("\n>>> " + name + (v == null ? ": no such view" : ""));
            if (v == null) {
                continue;
            }
            v.performClick();
            Screens.settle();
            // When the click started no activity, follow gives null and the current activity stays
            // in use.
            Activity next = Screens.follow(activity);
            if (next != null) {
                activity = next;
            }
            show(activity);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        // Newlines are replaced, so each text stays on one printed line.
        for (String t : Screens.texts(activity)) {
            System.out.println("  " + t.replace('\n', ' '));
        }
        Dialog d = Screens.dialog();
        if (d != null) {
            System.out.println("== dialog");
            for (String t : Screens.texts(d.getWindow().getDecorView())) {
                System.out.println("  " + t.replace('\n', ' '));
            }
        }
        // This is the latest toast so far, so the same toast can be printed again after later
        // clicks.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification n : Screens.notifications()) {
            System.out.println("== notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
