/*
 * Converts dp to px and reads the screen width, both from the Context's display metrics.
 */
package com.garvalio.baseframe.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 10dp at density 2.75 gives 27.5 +
        // 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
