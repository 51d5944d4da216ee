/*
 * Checks for a newer app version. It reads the endpoint from the application meta-data and the
 * installed versionCode, posts an empty parameter map through HttpUtil, and on a successful
 * response compares the returned versionCode with the installed one. Only a strictly greater
 * server code shows a dialog, whose confirm button opens the download url with an ACTION_VIEW
 * intent. Every other outcome, including a missing endpoint or a failed request, ends without any
 * message.
 */
package com.garvalio.baseframe.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 检查更新：版本接口地址取自 AndroidManifest 中 application 的 meta-data "UPDATE_URL"。
 * 接口成功时 data 为 {"versionCode":int,"versionName":"","url":"下载地址","content":"更新说明"}
 */
public class UpdateUtil {
    /**
     * Request id handed to HttpUtil and passed back to the callback.
     */
    private static final int REQUEST_ID_VERSION = 9001;

    /**
     * 静默检查：只有服务器版本号大于当前版本号时才弹框，其余情况无任何提示
     *
     * @param color 对话框按钮文字颜色
     */
    public static void checkUpdateSilent(final Context context, final int color) {
        String url;
        final int currentCode;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; a null url then ends the check at
            // the isEmpty test below.
            url = info.metaData == null ? null : info.metaData.getString("UPDATE_URL");
            // Held in a final local so the asynchronous callback can compare against it.
            currentCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        HttpUtil.post(context, REQUEST_ID_VERSION, url, new HashMap<String, String>(),
                new HttpUtil.HttpCallBack() {
                    @Override
                    public void httpCallBack(int requestId, int responseCode, String returnStr) {
                        // Non-success codes return without a dialog, so the check stays silent.
                        if (responseCode != HttpUtil.CODE_SUCCESS) {
                            return;
                        }
                        JSONObject data = JSONTools.parseJSON(returnStr);
                        // Strictly greater: an equal or older server code shows nothing.
                        if (JSONTools.getInt(data, "versionCode") > currentCode) {
                            showUpdateDialog(context, color, JSONTools.getString(data, "versionName"),
                                    JSONTools.getString(data, "content"), JSONTools.getString(data, "url"));
                        }
                    }
                });
    }

    private static void showUpdateDialog(final Context context, int color, String versionName,
                                         String content, final String url) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + versionName)
                .setMessage(content)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
        // AlertDialog buttons exist only after show(), so the colors are applied after the dialog
        // is displayed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }
}
