/*
 * Each call returns a new Handler on the main Looper, for posting work to the UI thread.
 */
package com.garvalio.decorateworker.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    /**
     * 主线程Handler
     */
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
