package com.selnelix.util;

import android.content.Context;

public class PreferencesUtils {

    // 保存应用设置（如"isAgree"）的文件名
    public static final String PREFERENCE_NAME = "palmbus_settings";

    // 没有该键时返回""
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
