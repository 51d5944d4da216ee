/*
 * Thin static wrapper over the app's default SharedPreferences. Every read and write looks the
 * store up again from the given Context, and writes use commit, which saves synchronously before
 * returning.
 */
package com.garvalio.baseframe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写（应用默认的 SharedPreferences 文件）
 */
public class SPHelper {

    private static SharedPreferences getSP(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 未保存过时返回 ""
     */
    public static String getString(Context context, String key) {
        // A missing key gives the empty string, which StringUtils.isEmpty treats as empty.
        return getSP(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getSP(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // commit writes on the calling thread; the boolean it returns is dropped.
        getSP(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSP(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).commit();
    }
}
