/*
 * Splash screen that waits one second and then opens the next screen and closes itself. Each
 * onResume schedules this only when the permission check returns true, and onPause cancels the
 * timer, so leaving early does not navigate. The destination comes from stored values. A first
 * launch goes to LoadingActivity. A missing token or role choice, or choice "1" without job state
 * "1" or "2", goes to LoginActivity. Everything else goes to MainActivity.
 */
package com.garvalio.decorateworker.activity;

import android.content.Intent;

import com.garvalio.baseframe.permission.PermissionsActivity;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.decorateworker.Constant;
import com.garvalio.decorateworker.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎
 */
public class WelcomeActivity extends BaseActivity {
    private Timer timer;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // goNext runs only when checkPermission returns true; otherwise nothing is scheduled on
        // this resume.
        if (PermissionsActivity.checkPermission(this, "请允许APP获取权限", Constant.PERMISSIONS_GROUP))
            goNext();
    }

    /** Cancels the pending move to the next screen and its timer thread; onResume schedules it again. */
    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void initEvent() {

    }

    private void goNext() {
        // A fresh Timer is created on each call; onPause cancels the previous one.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Defaults to true when the key is absent, so a fresh install goes to
                // LoadingActivity.
                boolean isFirst = SPHelper.getBoolean(WelcomeActivity.this, "sp_is_first", true);
                String token = SPHelper.getString(WelcomeActivity.this, "userAccessToken");
                String choice = SPHelper.getString(WelcomeActivity.this, "account_user_is_work");
                String jobState = SPHelper.getString(WelcomeActivity.this, "account_user_job_state");

                if (isFirst) {
                    startActivity(new Intent(WelcomeActivity.this, LoadingActivity.class));
                } else if (StringUtils.isEmpty(token) || StringUtils.isEmpty(choice) || ("1".equals(choice) && !("1".equals(jobState) || "2".equals(jobState)))) {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                }
                // finish removes the splash screen, so Back does not return to it.
                finish();
            }
        };
        // A one-shot task that runs once after 1000 ms.
        timer.schedule(timerTask, 1000);
    }
}
