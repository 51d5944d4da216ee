/*
 * Runs the account flows end to end against the test server provided by ServerTestBase: start-up
 * routing with the permission screen, the guide, login, registering, resetting and changing
 * passwords, becoming a worker with photo uploads, and choosing work types. Helpers build on one
 * another: code() requests a verification code and types the one the server holds, register()
 * carries a new account up to the identity dialog, and choose() answers that dialog and returns
 * the screen it starts. Each new account takes a fresh mobile number from a counter shared by all
 * tests. Failure paths point the server.url property at an unreachable port and restore it in a
 * finally block.
 */
package com.garvalio.decorateworker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.garvalio.baseframe.LibraryJobsTest;
import com.garvalio.baseframe.permission.PermissionsActivity;
import com.garvalio.baseframe.permission.PermissionsChecker;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.decorateworker.activity.BecomeActivity;
import com.garvalio.decorateworker.activity.LoadingActivity;
import com.garvalio.decorateworker.activity.LoginActivity;
import com.garvalio.decorateworker.activity.MainActivity;
import com.garvalio.decorateworker.activity.RegisterActivity;
import com.garvalio.decorateworker.activity.SelectJobActivity;
import com.garvalio.decorateworker.activity.WelcomeActivity;
import com.garvalio.decorateworker.bean.WorkType;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends ServerTestBase {
    /**
     * Seeded from the clock so that repeated runs against the same server start at different
     * numbers; every call to mobile() advances it.
     */
    private static long sSeq = System.nanoTime() / 1000 % 10000000;

    private static String mobile() {
        // Taking the counter modulo 100000000 keeps the number at 11 digits starting 139, for
        // example 1234568 gives 13901234568.
        return String.valueOf(13900000000L + (++sSeq % 100000000));
    }

    private static void opens(Class<?> expected, Intent intent) {
        // Compares the class named by the intent's component, so the intent must be explicit.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    private static Intent welcome() throws Exception {
        // A fresh WelcomeActivity each call, so the routing reads the preference values as they
        // are at that moment.
        return waitForStarted(start(WelcomeActivity.class, new Intent()));
    }

    private static RegisterActivity screen(String classType) {
        // The CLASS_TYPE extra selects the screen's mode: "regist", "forget" or "modify".
        return start(RegisterActivity.class, new Intent().putExtra("CLASS_TYPE", classType));
    }

    private static void code(Activity a, String purpose, String mobile) throws Exception {
        type(a, R.id.et_username, mobile);
        // Cleared so that a toast left from an earlier step cannot pass for the success toast.
        ShadowToast.reset();
        click(a, R.id.btn_code);
        waitToast("验证码获取成功");
        // The code is read only after the success toast, because the server has stored it for this
        // purpose and number by then.
        type(a, R.id.et_code, server.getCode(purpose, mobile));
    }

    private static void dialogAfter(Activity a, int button) throws Exception {
        // Cleared so that the wait below ends only on a dialog created by this click.
        ShadowDialog.reset();
        click(a, button);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
    }

    private static RegisterActivity register(String mobile) throws Exception {
        RegisterActivity reg = screen("regist");
        code(reg, "regist", mobile);
        type(reg, R.id.et_password, "pw1");
        ((CheckBox) reg.findViewById(R.id.box_agree)).setChecked(true);
        dialogAfter(reg, R.id.btn_register);
        return reg;
    }

    private static Intent choose(Activity a, int radio) throws Exception {
        // The identity dialog's own views are found through the window of the most recent dialog;
        // the radio is clicked before the commit button.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(radio).performClick();
        dialog.findViewById(R.id.btn_commit).performClick();
        return waitForStarted(a);
    }

    /** Start: permissions asked when missing, then routed by first run, token, role and review. */
    @Test
    public void startAsksPermissionsThenRoutes() throws Exception {
        // setup() takes the activity through create, start and resume, where the permission check
        // runs.
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent ask = waitForStarted(c.get());
        opens(PermissionsActivity.class, ask);
        PermissionsActivity perm = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        String[] wanted = shadowOf(perm).getLastRequestedPermission().requestedPermissions;
        // Every permission in the group is requested in a single request.
        assertEquals(Constant.PERMISSIONS_GROUP.length, wanted.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
        // An all-zero result array means PERMISSION_GRANTED, which is 0, for each permission.
        perm.onRequestPermissionsResult(0, wanted, new int[wanted.length]);
        assertTrue(perm.isFinishing());
        while (shadowOf(perm).getNextStartedActivity() != null) ;
        // Pausing and resuming runs the check again; with permissions granted, a first run goes to
        // the guide.
        c.pause().resume();
        opens(LoadingActivity.class, waitForStarted(c.get()));

        Activity app = c.get();
        // With the first-run flag cleared and no token, start-up goes to login.
        SPHelper.setBoolean(app, "sp_is_first", false);
        opens(LoginActivity.class, welcome());
        SPHelper.setString(app, "userAccessToken", "t");
        SPHelper.setString(app, "account_user_is_work", "1");
        SPHelper.setString(app, "account_user_job_state", "0");
        // A token and worker role are not enough while the job state is "0"; state "2" goes to the
        // main screen.
        opens(LoginActivity.class, welcome());
        SPHelper.setString(app, "account_user_job_state", "2");
        opens(MainActivity.class, welcome());
    }

    /** Guide: four pages with dots, login/register only on the last page, first-run flag cleared. */
    @Test
    public void guideShowsButtonsOnLastPage() throws Exception {
        LoadingActivity guide = start(LoadingActivity.class, new Intent());
        // One dot per page, so four pages.
        assertEquals(4, ((LinearLayout) guide.findViewById(R.id.ll_dots)).getChildCount());
        View register = guide.findViewById(R.id.btn_register);
        assertEquals(View.GONE, register.getVisibility());
        ((ViewPager) guide.findViewById(R.id.vp_banner)).setCurrentItem(3);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_login).getVisibility());
        register.performClick();
        assertEquals("regist", shadowOf(guide).getNextStartedActivity().getStringExtra("CLASS_TYPE"));
        // The default passed is true, so reading false proves the flag was written.
        assertFalse(SPHelper.getBoolean(guide, "sp_is_first", true));
        assertTrue(guide.isFinishing());
    }

    /** Log in: input checks, eye toggle, refusal, routing by role; no role: identity dialog, choice sent and stored. */
    @Test
    public void loginChecksInputAndRoutesByRole() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // A seven-digit number is refused before the password is looked at.
        type(login, R.id.et_username, "1380000");
        click(login, R.id.btn_login);
        assertEquals("请输入有效手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_username, "13800000001");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        EditText password = (EditText) login.findViewById(R.id.et_password);
        // Each click on the eye toggles masking: the first shows plain text, the second masks
        // again.
        click(login, R.id.iv_eye);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.iv_eye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        waitToast("密码错误");

        opens(MainActivity.class, signIn("13800000001", "123456"));
        // After signing in, the stored password key stays empty.
        assertEquals("", SPHelper.getString(login, "password"));
        opens(MainActivity.class, signIn("13800000002", "123456"));
        assertEquals("0", SPHelper.getString(login, "account_user_is_work"));

        // A freshly registered account has no role yet, so logging in shows the identity dialog
        // instead of routing.
        String mobile = mobile();
        register(mobile);
        login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "pw1");
        dialogAfter(login, R.id.btn_login);
        // Committing with no radio chosen only shows a toast and keeps the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择成为服务商或用户！", ShadowToast.getTextOfLatestToast());
        // Choosing the first radio stores role "1" and opens BecomeActivity; signing in again
        // later skips the dialog.
        opens(BecomeActivity.class, choose(login, R.id.rb_dialog_0));
        assertEquals("1", SPHelper.getString(login, "account_user_is_work"));
        opens(BecomeActivity.class, signIn(mobile, "pw1"));
    }

    /** Register, forget and modify password: codes with the countdown (reset when refused), agreement, identity. */
    @Test
    public void registerAndResetPasswords() throws Exception {
        String mobile = mobile();
        RegisterActivity reg = screen("regist");
        // Asking for a code with no number entered fails the phone check.
        click(reg, R.id.btn_code);
        assertEquals("请输入有效手机号", ShadowToast.getTextOfLatestToast());
        code(reg, "regist", mobile);
        // While the countdown runs, the code button is selected and its label ends with the
        // countdown text.
        assertTrue(reg.findViewById(R.id.btn_code).isSelected());
        assertTrue(text(reg, R.id.btn_code).endsWith("秒后可重新发送"));
        click(reg, R.id.tv_agree);
        assertTrue(shadowOf(reg).getNextStartedActivity().getStringExtra("text").contains("用户注册协议"));
        type(reg, R.id.et_password, "pw1");
        click(reg, R.id.btn_register);
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.box_agree)).setChecked(true);
        dialogAfter(reg, R.id.btn_register);
        opens(MainActivity.class, choose(reg, R.id.rb_dialog_1));
        assertEquals("0", SPHelper.getString(reg, "account_user_is_work"));

        RegisterActivity forget = screen("forget");
        // A new, unregistered number: the server refuses the reset code, and the button returns to
        // unselected with its original label.
        type(forget, R.id.et_username, mobile());
        click(forget, R.id.btn_code);
        waitToast("验证码获取失败");
        assertFalse(forget.findViewById(R.id.btn_code).isSelected());
        assertEquals("获取验证码", text(forget, R.id.btn_code));
        // The same screen is reused with the registered number, which now gets a code.
        code(forget, "forget", mobile);
        type(forget, R.id.et_password, "pw2");
        click(forget, R.id.btn_register);
        opens(MainActivity.class, waitForStarted(forget));

        // The change-password mode needs a signed-in user and fills in that user's number.
        signIn(mobile, "pw2");
        RegisterActivity modify = screen("modify");
        assertEquals(mobile, text(modify, R.id.et_username));
        code(modify, "modify", mobile);
        type(modify, R.id.et_password, "pw3");
        click(modify, R.id.btn_register);
        opens(MainActivity.class, waitForStarted(modify));
        opens(MainActivity.class, signIn(mobile, "pw3"));
    }

    /** Picks a photo for the view and waits until its upload is answered: uploaded, or refused with a toast. */
    private static void pickPhoto(BecomeActivity become, int id, boolean camera) throws Exception {
        // Cleared so that the wait at the end reacts only to a toast raised by this upload.
        ShadowToast.reset();
        click(become, id);
        // Item 0 of the chooser is the camera, item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
        Intent started = shadowOf(become).getNextStartedActivity();
        if (camera) {
            // The camera intent goes to shoot() before its result is delivered.
            LibraryJobsTest.shoot(started);
        }
        shadowOf(become).receiveResult(started, Activity.RESULT_OK, camera ? null
                : new Intent().setData(LibraryJobsTest.galleryPicture()));
        // A 30×20 bitmap delivered under "data" is the answer to the second activity the screen
        // starts after the first result.
        Bitmap bmp = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        shadowOf(become).receiveResult(shadowOf(become).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", bmp));
        View view = become.findViewById(id);
        // The wait ends when the view's tag holds a URL under the server's upload folder, or when
        // any toast appears.
        waitFor(() -> String.valueOf(view.getTag()).startsWith(server.getUrl() + "/Uploads/")
                || ShadowToast.getTextOfLatestToast() != null);
    }

    /** Become a worker: work type from SelectJobActivity, id card check, three photos uploaded, submit. */
    @Test
    public void becomeWorkerWithPhotos() throws Exception {
        // Camera permissions are granted up front so picking a photo starts no permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsChecker.PERMISSIONS_TAKE_PHOTO);
        String mobile = mobile();
        // A new account is registered, the worker role is chosen, and the screen that choice
        // starts is opened.
        BecomeActivity become = start(BecomeActivity.class, choose(register(mobile), R.id.rb_dialog_0));
        type(become, R.id.et_name, "赵工");
        type(become, R.id.et_contact, mobile);
        click(become, R.id.tv_job);
        Intent pick = shadowOf(become).getNextStartedActivity();
        // The picker starts from a copy of the intent BecomeActivity sent, and its result is
        // handed back by hand below.
        SelectJobActivity select = start(SelectJobActivity.class, new Intent(pick));
        // Waits until the categories are cached, so the grids hold items before one is tapped.
        waitFor(() -> SPHelper.getString(become, "sp_work_type").length() > 0);
        tap(select, R.id.gv_job_1, 1);
        click(select, R.id.tv_right);
        shadowOf(become).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("木工", text(become, R.id.tv_job));

        // This 18-digit number fails only its check character; the X variant below passes.
        type(become, R.id.et_idcard, "110105194912310021");
        click(become, R.id.btn_commit);
        assertEquals("请输入正确身份证号", ShadowToast.getTextOfLatestToast());
        type(become, R.id.et_idcard, "11010519491231002X");
        pickPhoto(become, R.id.iv_idcard_0, true);
        pickPhoto(become, R.id.iv_idcard_1, true);
        // Port 1 is unreachable, so the head photo upload fails; the finally block restores the
        // real server for the later steps and tests.
        System.setProperty("server.url", "http://127.0.0.1:1");
        try {
            pickPhoto(become, R.id.iv_head, false);
        } finally {
            System.setProperty("server.url", server.getUrl());
        }
        click(become, R.id.btn_commit);
        // Submitting is refused while the head photo has no uploaded URL.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(become, R.id.iv_head, false);
        click(become, R.id.btn_commit);
        opens(MainActivity.class, waitForStarted(become));
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // Job state "1" is stored after a successful submission.
        assertEquals("1", SPHelper.getString(become, "account_user_job_state"));
    }

    private static View cell(Activity a, int grid, int i) {
        // getChildAt counts only laid-out children, so index i must be visible on screen.
        return ((GridView) a.findViewById(grid)).getChildAt(i).findViewById(R.id.tv);
    }

    private static void tap(Activity a, int grid, int i) {
        GridView g = (GridView) a.findViewById(grid);
        // Passes the adapter's own item id, as a real tap does, so the grid's item click listener
        // runs.
        g.performItemClick(g.getChildAt(i), i, g.getAdapter().getItemId(i));
    }

    /** Work types: preselection, single and multi choice, result, categories from the cache when the server fails. */
    @Test
    public void selectJobSingleMultiAndCache() throws Exception {
        // Preselects the work type with id 12 through the item extra.
        SelectJobActivity single = start(SelectJobActivity.class, new Intent().putExtra("item",
                new WorkType(new JSONObject("{\"id\":\"12\",\"name\":\"电工\"}"))));
        // Waits until the categories are loaded and cached before the grids are read.
        waitFor(() -> SPHelper.getString(single, "sp_work_type").contains("水电改造"));
        assertTrue(cell(single, R.id.gv_job_0, 1).isSelected());
        tap(single, R.id.gv_job_2, 0);
        // In single mode, tapping another cell clears the preselected one.
        assertFalse(cell(single, R.id.gv_job_0, 1).isSelected());
        assertEquals("已选择：灯具安装", text(single, R.id.tv_job));
        click(single, R.id.tv_right);
        List<?> result = (List<?>) shadowOf(single).getResultIntent().getSerializableExtra("result");
        assertEquals(1, result.size());
        // The one returned type is the newly tapped one, id 31.
        assertEquals("31", ((WorkType) result.get(0)).getId());

        SelectJobActivity multi = start(SelectJobActivity.class, new Intent().putExtra("is_multi", true));
        tap(multi, R.id.gv_job_0, 0);
        tap(multi, R.id.gv_job_1, 2);
        tap(multi, R.id.gv_job_2, 1);
        // Tapping the same cell twice toggles it off again, so only two of the three taps remain,
        // joined with +.
        tap(multi, R.id.gv_job_2, 1);
        assertEquals("已选择：水电工+油漆工", text(multi, R.id.tv_job));

        // Seeds the cache with a single category before the server is made unreachable.
        SPHelper.setString(multi, "sp_work_type", "[{\"id\":\"9\",\"name\":\"缓存大类\",\"child\":[]}]");
        System.setProperty("server.url", "http://127.0.0.1:1");
        try {
            SelectJobActivity cached = start(SelectJobActivity.class, new Intent());
            // The failed load raises a toast, and the first category title then comes from the
            // cache.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("缓存大类", text(cached, R.id.tv_type_0));
        } finally {
            System.setProperty("server.url", server.getUrl());
        }
    }
}
