/*
 * A non-cancelable dialog built from one layout and filled from a string array, reporting its two
 * button clicks to one optional listener. Texts are picked counting from the end of the array, so
 * the title flag only decides whether items[0] is shown as the title.
 */
package com.selnelix.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selnelix.palmbusnew.R;

/**
 * 提示框：items为 [标题,] 内容, 倒数第二个按钮, 最后一个按钮；hasTitle为false时没有标题。
 * 按钮只回调，是否关闭由调用者决定（版本过低时"稍后提醒"不能关闭）。
 */
public class MyMenuDialog extends Dialog {

    private OnClickListener2LastTwoItem listener;

    public interface OnClickListener2LastTwoItem {
        void onClickListener2SecondLastItem();

        void onClickListener2LastItem();
    }

    public MyMenuDialog(Context context, String[] items, boolean hasTitle) {
        super(context);
        // Must come before setContentView, because window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_menu_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        TextView title = (TextView) findViewById(R.id.menu_title);
        if (hasTitle) {
            title.setText(items[0]);
        } else {
            title.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.menu_message)).setText(items[items.length - 3]);
        Button btn1 = (Button) findViewById(R.id.menu_btn1);
        Button btn2 = (Button) findViewById(R.id.menu_btn2);
        btn1.setText(items[items.length - 2]);
        btn2.setText(items[items.length - 1]);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after construction; with
                // none set, a click does nothing.
                if (listener != null) {
                    listener.onClickListener2SecondLastItem();
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickListener2LastItem();
                }
            }
        });
    }

    public void setOnClickListener2LastTwoItems(OnClickListener2LastTwoItem listener) {
        this.listener = listener;
    }
}
