/*
 * Converts between dp and pixels with the display density, rounding by adding 0.5 before
 * truncation: 3 dp at density 1.5 gives (int)(4.5 + 0.5) = 5 px. getNowTime formats the current
 * moment as fourteen digits, from year down to second.
 */
package com.selnelix.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    // px转dp
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // dp转px
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 当前时间，格式与调用处的sdf相同
    public static String getNowTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
