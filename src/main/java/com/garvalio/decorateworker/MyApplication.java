/*
 * Application subclass that exposes itself as a static singleton, sets up the global image loader,
 * stores a default customer phone in preferences, and tracks live activities through lifecycle
 * callbacks. isLogin checks the stored access token. backToMain brings MainActivity forward and
 * finishes every tracked activity that is not a MainActivity. getInstance returns null until
 * onCreate has run.
 */
package com.garvalio.decorateworker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.decorateworker.activity.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so static access is valid only after the application has been created.
     */
    private static MyApplication instance;
    // 打开着的页面，backToMain时关闭
    private List<Activity> mActivityList = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Initialised once here, before any displayImage call from the adapters.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 客服电话
        if (StringUtils.isEmpty(SPHelper.getString(this, "sp_customer_phone"))) {
            // The resource value is written only when nothing usable is stored, so an existing
            // number is kept.
            SPHelper.setString(this, "sp_customer_phone", getString(R.string.customer_phone));
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create and removed on destroy, so the list holds activities between
                // those two callbacks.
                mActivityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityList.remove(activity);
            }
        });
    }

    /**
     * 已登录：存有userAccessToken
     */
    public boolean isLogin() {
        // A token that isEmpty rejects, such as a blank or the text null, counts as logged out.
        return StringUtils.isNotEmpty(SPHelper.getString(this, "userAccessToken"));
    }

    /**
     * 回到首页，关闭登录注册等页面
     */
    public void backToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is required when starting from the application context. CLEAR_TOP reuses an
        // existing MainActivity in the task and clears the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Iterates a copy, because finishing leads to onActivityDestroyed removing entries from
        // mActivityList.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }
}
