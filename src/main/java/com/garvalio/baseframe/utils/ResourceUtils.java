/*
 * Fetches drawables, colors and strings by resource id, using the newer Context call on newer API
 * levels and the Resources call otherwise. An id of 0 or a missing resource yields null, 0 or ""
 * instead of an exception.
 */
package com.garvalio.baseframe.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ResourceUtils {
    /**
     * 根據資源id獲取Drawable
     */
    public static Drawable getDrawableFromRes(Context context, int resId) {
        Drawable drawable = null;
        if (resId != 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = context.getDrawable(resId);
                } else {
                    drawable = context.getResources().getDrawable(resId);
                }
                // Bounds are set to the drawable's minimum width and height, so it already has a
                // size when the caller gets it.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                return drawable;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * 根據資源id獲取color
     */
    public static int getColorFromRes(Context context, int colorId) {
        // A missing color returns 0, which is also fully transparent black, so callers cannot tell
        // a missing color from a real transparent one.
        int color = 0;
        if (colorId != 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = context.getColor(colorId);
                } else {
                    color = context.getResources().getColor(colorId);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    /**
     * 獲取字符串
     */
    public static String getStringFromRes(Context context, int resId) {
        String text = "";
        if (resId != 0) {
            try {
                text = context.getString(resId);
                // Falls back to Resources.getString when the Context lookup gives empty text.
                if (StringUtils.isEmpty(text)) {
                    text = context.getResources().getString(resId);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return text;
    }
}
