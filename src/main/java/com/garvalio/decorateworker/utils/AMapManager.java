/*
 * Offers AMap location and map launching as static calls. init must run first; it keeps only the
 * application context, so no Activity is held in the static field. getLocation builds a new client
 * on each call and forwards every location callback to the caller's Handler as a message with what
 * MSG_LOCATION.
 */
package com.garvalio.decorateworker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位
 */
public class AMapManager {

    private static final int MSG_LOCATION = 0x100;
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 定位一次，结果（AMapLocation，失败时getErrorCode不为0）作为msg.obj发给handler
     */
    public static void getLocation(final Handler handler) {
        // mContext is null unless init ran earlier.
        AMapLocationClient client = new AMapLocationClient(mContext);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // The Handler's Looper, not this callback's thread, decides where the message is
                // handled.
                handler.sendMessage(handler.obtainMessage(MSG_LOCATION, location));
            }
        });
        client.startLocation();
    }

    /**
     * 用第三方地图打开位置
     */
    public static void openTrirdMap(Context context, double lng, double lat, String name) {
        // The geo URI puts latitude first: lat 30.2 and lng 120.1 give
        // geo:30.2,120.1?q=30.2,120.1(name), with name URI-encoded so spaces or brackets don't
        // break the query.
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Without this check, startActivity throws ActivityNotFoundException when no installed app
        // handles geo URIs.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "未找到地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
