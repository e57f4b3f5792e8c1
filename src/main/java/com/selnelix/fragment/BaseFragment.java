/*
 * Offers two ways to ask for permissions. One takes a callback and shows a popup explaining the
 * request; the other only returns whether everything is already granted. The callback waits in a
 * field until onRequestPermissionsResult, which dismisses the popup and clears the field before
 * reporting. A second call with a callback before the result arrives replaces the first one.
 */
package com.selnelix.fragment;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selnelix.palmbusnew.R;

/**
 * 父类：权限申请。申请时在顶部栏下方显示权限用途说明，得到结果后关闭。
 */
public class BaseFragment extends Fragment {

    private PermissionCallback permissionCallback;
    private PopupWindow permissionTip;

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode);

        void onPermissionsDenied();
    }

    /**
     * 已有全部权限时立即回调onPermissionsGranted；否则显示说明并申请，结果在onRequestPermissionsResult里回调。
     */
    public void hasPermissions(final View tipAnchor, String title, String message, int requestCode,
                               PermissionCallback callback, String... permissions) {
        if (allGranted(permissions)) {
            callback.onPermissionsGranted(requestCode);
            return;
        }
        // Stored only when a request is really made; the already-granted path above calls back
        // directly and leaves the field as it was.
        permissionCallback = callback;
        View tip = LayoutInflater.from(getActivity()).inflate(R.layout.permission_tip, null);
        ((TextView) tip.findViewById(R.id.permission_tip_title)).setText(title);
        ((TextView) tip.findViewById(R.id.permission_tip_message)).setText(message);
        final PopupWindow window = new PopupWindow(tip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        permissionTip = window;
        // Without an anchor the popup is created but never shown; it is still dismissed when the
        // result arrives.
        if (tipAnchor != null) {
            // onCreateView里调用时顶部栏还没显示，等它显示后再弹出
            tipAnchor.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task may run after a newer request replaced the popup or after
                    // the anchor left its window; the identity check and the window-token test
                    // skip showing in those cases.
                    if (permissionTip == window && tipAnchor.getWindowToken() != null) {
                        window.showAsDropDown(tipAnchor);
                    }
                }
            });
        }
        requestPermissions(permissions, requestCode);
    }

    /**
     * 已有全部权限时返回true；否则申请权限并返回false。
     */
    public boolean hasPermissions(int requestCode, String... permissions) {
        if (allGranted(permissions)) {
            return true;
        }
        // The result still arrives in onRequestPermissionsResult; if no callback is stored there,
        // it only dismisses any popup and returns.
        requestPermissions(permissions, requestCode);
        return false;
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            // requireContext throws when the fragment is not attached, so both hasPermissions
            // methods must be called while it is attached.
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionTip != null) {
            permissionTip.dismiss();
            permissionTip = null;
        }
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (callback == null) {
            return;
        }
        // An empty result array counts as denied; otherwise every single entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onPermissionsGranted(requestCode);
        } else {
            callback.onPermissionsDenied();
        }
    }
}
