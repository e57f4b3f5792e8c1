/*
 * Tests BaseFragment's permission helper on a plain FragmentActivity that hosts a minimal
 * fragment. Each test sets the permission state through the application shadow, then calls
 * hasPermissions with a notice title, a message, a request code and a callback. It then checks the
 * callback log, any notice view attached through the window manager, and the last permission
 * request the activity recorded.
 */
package com.selnelix.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnelix.palmbusnew.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Permission requests of the tabs: granted at once when held, else notice + request + callback. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    /**
     * Kept as one group; the held-case test grants both, so none is missing.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public static class TabFragment extends BaseFragment {
        /**
         * Passed as the first argument of hasPermissions; it is created in onCreateView, so it
         * exists only once the fragment is added.
         */
        View top;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(getContext());
            top = new View(getContext());
            root.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return root;
        }
    }

    private final List<String> calls = new ArrayList<>();
    private final BaseFragment.PermissionCallback callback = new BaseFragment.PermissionCallback() {
        @Override
        public void onPermissionsGranted(int requestCode) {
            calls.add("granted " + requestCode);
        }

        @Override
        public void onPermissionsDenied() {
            calls.add("denied");
        }
    };
    private FragmentActivity activity;
    private TabFragment fragment;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new TabFragment();
        // commitNow runs the transaction at once, so top is set before any test uses it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Collects the titles of notice views now attached through the activity's window manager,
     * found by the permission_tip_title id; an empty list means no notice is showing.
     */
    private List<String> noticeTitles() {
        List<String> titles = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            TextView title = v.findViewById(R.id.permission_tip_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void heldPermissionsAreGrantedAtOnceWithoutRequest() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        fragment.hasPermissions(fragment.top, "位置权限使用说明", "用于获取用户周边公交站信息", 103, callback, LOCATION);
        // The callback ran synchronously, once, with the code 103 given to this call.
        assertEquals(List.of("granted 103"), calls);
        // The two-argument form only checks; under another code, 101, it still reports the
        // permissions as held.
        assertTrue(fragment.hasPermissions(101, LOCATION));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets posted work run, so an absent notice is not merely one that has not
        // been shown yet.
        assertEquals(0, noticeTitles().size());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionShowsNoticeRequestsAndReportsDenial() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        fragment.hasPermissions(fragment.top, "相机权限使用说明", "用于拍摄反馈素材，后续提交反馈", 104, callback, Manifest.permission.CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        // No callback yet: the answer waits for a permission result.
        assertTrue(calls.isEmpty());
        assertEquals(List.of("相机权限使用说明"), noticeTitles());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // Delivers a denial the way the system would, reusing the code and permissions the shadow
        // recorded.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("denied"), calls);
        assertEquals(0, noticeTitles().size());
        assertFalse(fragment.hasPermissions(104, Manifest.permission.CAMERA));
    }
}
