/*
 * Hosts the main screen: a drawer layout whose main and left panes get their fragments in one
 * transaction, a silent update check, and a city-info request whose reply is cached in
 * preferences. onResume locks the drawer closed while no access token is stored and unlocks it
 * otherwise, so the drawer follows the login state each time the screen comes back. Leaving by
 * back press needs two presses within one second.
 */
package com.garvalio.decorateworker.activity;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.ResourceUtils;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.baseframe.utils.UpdateUtil;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.fragment.LeftFragment;
import com.garvalio.decorateworker.fragment.MainFragment;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    private FrameLayout fl_main;
    private FrameLayout fl_left;
    private FragmentTransaction ft;

    private static final int REQUEST_ID_CITY_INFO = 0x42;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fl_main = (FrameLayout) findViewById(R.id.fl_main);
        fl_left = (FrameLayout) findViewById(R.id.fl_left);
    }

    @Override
    protected void initData() {
        MainFragment mainFragment = new MainFragment();
        LeftFragment leftFragment = new LeftFragment();
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_main, mainFragment);
        // Both replace calls go into the same transaction, which is committed once here.
        ft.replace(R.id.fl_left, leftFragment).commit();
        UpdateUtil.checkUpdateSilent(this, ResourceUtils.getColorFromRes(this, R.color.colorAccent));
        // No parameters are sent; the reply arrives in httpCallBack under REQUEST_ID_CITY_INFO.
        post(REQUEST_ID_CITY_INFO, "http://www.host.example/index.php/Api/Index/city", null);
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_CITY_INFO:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    // The cache is written only when the reply differs from the stored string; a
                    // success reply is assumed to be non-null here.
                    if (!returnStr.equals(SPHelper.getString(this, "sp_city_info"))) {
                        SPHelper.setString(this, "sp_city_info", returnStr);
                    }
                } else {
                    showToast(returnStr);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void initEvent() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // LoginActivity stores this token after a login reply that carries one.
        String userAccessToken = SPHelper.getString(this, "userAccessToken");
        if (StringUtils.isEmpty(userAccessToken)) {
            // 侧滑关闭
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            // 侧滑打开
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Opens the drawer at the given gravity, for example Gravity.START for the left pane.
     */
    public void openDrawer(int gravity) {
        mDrawerLayout.openDrawer(gravity);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawers();
    }


    /**
     * Static, so every instance of this activity shares the flag, and a timer thread clears it.
     */
    private static Boolean isExit = false;

    @Override
    public void onBackPressed() {
        exitBy2Click(); //调用双击退出函数
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        Timer tExit = null;
        // The first press sets the flag, shows a toast and schedules a reset after 1000 ms on a
        // new Timer; a second press before the reset passes the back press on to the superclass.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 1000); // 如果1秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            super.onBackPressed();
        }
    }


}
