/*
 * Base activity that locks portrait orientation, removes the title bar and offers a long-toast
 * helper; subclasses must call super.onCreate before setContentView.
 */
package com.selnelix.palmbusnew;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

/**
 * 父类
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去标题
    }

    protected void showToast(String text) {//父类，方便使用
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

}
