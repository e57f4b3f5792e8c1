/*
 * Both public methods build the same dialog at the bottom of the screen from the two-slot
 * action_sheet layout, passing labels with their result codes. Slots without a label are hidden
 * along with the divider, so the phone sheet shows a single item. A tap dismisses the dialog and
 * then reports the code. The cancel button, a tap outside and the back key cancel it instead,
 * which runs the optional cancel listener.
 */
package com.selnelix.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selnelix.palmbusnew.R;

/**
 * 底部弹出的选择框：相册(100)/拍照(200)，或拨打电话(400)；另有取消。
 */
public class ActionSheet {

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    public static Dialog showSheet(Context context, OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        return show(context, actionSheetSelected, cancelListener, new String[]{"从相册选择", "拍照"}, new int[]{100, 200});
    }

    public static Dialog showSheetPhone(Context context, OnActionSheetSelected actionSheetSelected,
                                        DialogInterface.OnCancelListener cancelListener) {
        return show(context, actionSheetSelected, cancelListener, new String[]{"拨打电话"}, new int[]{400});
    }

    private static Dialog show(Context context, final OnActionSheetSelected actionSheetSelected,
                               DialogInterface.OnCancelListener cancelListener, String[] items, final int[] codes) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(context).inflate(R.layout.action_sheet, null);
        // Only two slots exist, so labels past the second are ignored; items and codes are read at
        // the same index and must line up.
        TextView[] views = {(TextView) layout.findViewById(R.id.sheet_item1), (TextView) layout.findViewById(R.id.sheet_item2)};
        for (int i = 0; i < views.length; i++) {
            if (i >= items.length) {
                views[i].setVisibility(View.GONE);
                layout.findViewById(R.id.sheet_line).setVisibility(View.GONE);
                continue;
            }
            // Copied to a final local so each listener keeps its own code instead of reading the
            // loop index.
            final int code = codes[i];
            views[i].setText(items[i]);
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss, not cancel, so the cancel listener does not fire when a real choice
                    // is made.
                    dialog.dismiss();
                    actionSheetSelected.onClick(code);
                }
            });
        }
        layout.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel runs the cancel listener set below and then dismisses the dialog.
                dialog.cancel();
            }
        });
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        Window window = dialog.getWindow();
        // A transparent background, bottom gravity and full width make the layout sit as a sheet
        // along the bottom edge of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }
}
