/*
 * Shared app constants; its one member is an array of manifest permission names requested together
 * as a group.
 */
package com.garvalio.decorateworker;

import android.Manifest;

public class Constant {

    /**
     * 启动时申请的权限：定位、存储、手机状态、相机
     */
    public static final String[] PERMISSIONS_GROUP = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };
}
