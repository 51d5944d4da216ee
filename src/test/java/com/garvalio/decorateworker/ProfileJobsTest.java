/*
 * Exercises the screens reached from MainActivity's drawer and title: profile editing with a
 * cropped photo, feedback, rewards and withdrawal, sharing, and rich text pages. openMain signs
 * in, builds MainActivity and keeps its controller in main, and drawerEntry clicks a view and
 * returns the Intent it started, which start turns into the screen under test. Results are checked
 * through toasts, the values the app stores through SPHelper, and views read after waitFor
 * conditions. Only editProfileJob registers a fresh account; the others use the default one.
 */
package com.garvalio.decorateworker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvalio.baseframe.LibraryJobsTest;
import com.garvalio.baseframe.permission.PermissionsChecker;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.decorateworker.activity.EditDataActivity;
import com.garvalio.decorateworker.activity.FeedbackActivity;
import com.garvalio.decorateworker.activity.MainActivity;
import com.garvalio.decorateworker.activity.RewardActivity;
import com.garvalio.decorateworker.activity.RichTextActivity;
import com.garvalio.decorateworker.activity.ShareActivity;
import com.garvalio.decorateworker.activity.WithdrawActivity;
import com.garvalio.decorateworker.activity.WithdrawRecordActivity;
import com.garvalio.decorateworker.bean.Reward;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileJobsTest extends ServerTestBase {

    /**
     * Replaced by every openMain call; editProfileJob pauses and resumes it before reading the
     * name in the drawer.
     */
    private static ActivityController<MainActivity> main;

    private static MainActivity openMain() throws Exception {
        // Default account for tests that don't register their own.
        return openMain("13800000002");
    }

    /** Signs in and opens the main screen. */
    private static MainActivity openMain(String mobile) throws Exception {
        Intent next = signIn(mobile, "123456");
        // setup takes MainActivity through create, start and resume with the Intent signIn
        // returned.
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        return main.get();
    }

    private static Intent drawerEntry(MainActivity activity, int id) throws Exception {
        click(activity, id);
        // Returns the Intent the clicked view started, for the caller to start that activity.
        return waitForStarted(activity);
    }

    /** Edit profile from the drawer: cropped head photo uploaded and shown from the server, nickname, phone and sex saved, drawer updated. */
    @Test
    public void editProfileJob() throws Exception {
        // Granted up front so choosing the camera doesn't end on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsChecker.PERMISSIONS_TAKE_PHOTO);
        // Adds the microsecond count mod 10^8 to 13700000000, so each run gets a new 11-digit
        // number; 12345678 gives 13712345678.
        String mobile = String.valueOf(13700000000L + System.nanoTime() / 1000 % 100000000);
        call("Code", "mobile", mobile, "purpose", "regist");
        String token = new JSONObject(call("User/regist", "mobile", mobile, "password", "123456",
                "verifyCode", server.getCode("regist", mobile))).getString("userAccessToken");
        // Saved under the app's preference key before Person/choice is called.
        SPHelper.setString(RuntimeEnvironment.getApplication(), "userAccessToken", token);
        call("Person/choice", "choice", "0");
        MainActivity home = openMain(mobile);
        final EditDataActivity edit = start(EditDataActivity.class, drawerEntry(home, R.id.tv_edit));
        click(edit, R.id.ll_head);
        // Item 0 of the chooser starts the camera; its Intent is caught and answered with
        // RESULT_OK.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        LibraryJobsTest.shoot(camera);
        shadowOf(edit).receiveResult(camera, EditDataActivity.RESULT_OK, null);
        // The camera result leads to a crop request, which must use the CROP action.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        final Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The cropped image comes back as the data extra, and its upload ends in the save toast.
        shadowOf(edit).receiveResult(crop, EditDataActivity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitToast("保存成功");
        // The stored picture address must point to an uploaded file.
        assertTrue(SPHelper.getString(edit, "account_user_head_pic").contains("/Uploads/"));
        final ImageView head = (ImageView) edit.findViewById(R.id.iv_head);
        // The image view must end up with a bitmap other than the local crop.
        waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap() != cropped);

        type(edit, R.id.et_name, "小李");
        type(edit, R.id.et_phone, "13912345678");
        click(edit, R.id.tv_sex);
        Dialog picker = ShadowDialog.getLatestDialog();
        final com.garvalio.baseframe.picker.WheelView wheel = picker.findViewById(R.id.wheel_view1);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling two fifths of an item and releasing, then letting 200 ms pass, lets the wheel
        // settle on the next item, checked as 女; with 50 px items that is 20 px.
        wheel.scrollTo(0, wheel.getChildAt(0).getHeight() * 2 / 5);
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        picker.findViewById(R.id.positive).performClick();
        assertEquals("女", text(edit, R.id.tv_sex));
        click(edit, R.id.btn_commit);
        waitFor(() -> edit.isFinishing());
        // The sex shown as 女 is stored as "2".
        assertEquals("2", SPHelper.getString(edit, "account_user_sex"));
        assertEquals("13912345678", SPHelper.getString(edit, "account_user_phone"));
        // The drawer name is read only after the pause and resume cycle.
        main.pause().resume();
        assertEquals("小李", text(home, R.id.tv_name));
        // Signing in again must bring the same nickname, sex and picture back into the
        // preferences.
        signIn(mobile, "123456");
        assertEquals("小李", SPHelper.getString(home, "account_user_nickname"));
        assertEquals("2", SPHelper.getString(home, "account_user_sex"));
        assertTrue(SPHelper.getString(home, "account_user_head_pic").contains("/Uploads/"));
    }

    /** Feedback from the drawer: empty title and content refused, then submitted and accepted by the server. */
    @Test
    public void feedbackJob() throws Exception {
        final FeedbackActivity feedback = start(FeedbackActivity.class, drawerEntry(openMain(), R.id.tv_feedback));
        click(feedback, R.id.btn_commit);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_name, "建议");
        click(feedback, R.id.btn_commit);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_note, "希望增加夜间施工选项");
        click(feedback, R.id.btn_commit);
        waitToast("提交成功，感谢您的反馈");
        assertTrue(feedback.isFinishing());
    }

    /** Rewards from the drawer: balance and records loaded, withdraw dialog copies the account, title icon opens records. */
    @Test
    public void rewardsJob() throws Exception {
        final RewardActivity reward = start(RewardActivity.class, drawerEntry(openMain(), R.id.tv_reward));
        final ListView records = (ListView) reward.findViewById(R.id.lv_record);
        // Waits for both records and for the balance to replace ￥0.
        waitFor(() -> records.getCount() == 2 && !text(reward, R.id.tv_amount).equals("￥0"));
        // The balance must have exactly two decimal places.
        assertTrue(text(reward, R.id.tv_amount).matches("￥\\d+\\.\\d\\d"));
        assertEquals("100.00", ((Reward) records.getAdapter().getItem(0)).getMoney());
        click(reward, R.id.btn_withdraw);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ClipboardManager clip = (ClipboardManager) reward.getSystemService(Context.CLIPBOARD_SERVICE);
        // Confirming the dialog copies the account text, and the toast quotes it.
        assertEquals("示例号", clip.getText().toString());
        assertEquals("\"示例号\"已经复制到剪贴板", ShadowToast.getTextOfLatestToast());
        click(reward, R.id.tv_right);
        assertEquals(WithdrawRecordActivity.class.getName(), waitForStarted(reward).getComponent().getClassName());
    }

    /** Withdraw by Intent: 0 and above the amount refused, server refusal shown, 1 yuan taken off the balance and listed in the records. */
    @Test
    public void withdrawJob() throws Exception {
        final RewardActivity reward = start(RewardActivity.class, drawerEntry(openMain(), R.id.tv_reward));
        waitFor(() -> !text(reward, R.id.tv_amount).equals("￥0"));
        // Drops the leading ￥ before parsing.
        final float balance = Float.parseFloat(text(reward, R.id.tv_amount).substring(1));
        // The amount extra gives the withdraw screen its limit, checked before any request.
        final WithdrawActivity withdraw = start(WithdrawActivity.class, new Intent().putExtra("amount", balance));
        type(withdraw, R.id.et_amount, "0");
        click(withdraw, R.id.btn_commit);
        assertEquals("请输入大于1的整数！", ShadowToast.getTextOfLatestToast());
        // (int) balance + 1 always exceeds the balance; 12.50 gives 13.
        type(withdraw, R.id.et_amount, String.valueOf((int) balance + 1));
        click(withdraw, R.id.btn_commit);
        assertEquals("可提现金额不足！", ShadowToast.getTextOfLatestToast());
        // A limit 100 above the real balance passes the screen's own check, so the same amount is
        // refused by the server with the same text.
        WithdrawActivity stale = start(WithdrawActivity.class, new Intent().putExtra("amount", balance + 100));
        type(stale, R.id.et_amount, String.valueOf((int) balance + 1));
        ShadowToast.reset();
        click(stale, R.id.btn_commit);
        waitToast("可提现金额不足！");
        // A refused request leaves the screen open.
        assertTrue(!stale.isFinishing());
        type(withdraw, R.id.et_amount, "1");
        click(withdraw, R.id.btn_commit);
        waitToast("提现申请已提交，请等待审核");
        // A successful request sets RESULT_OK.
        assertEquals(WithdrawActivity.RESULT_OK, shadowOf(withdraw).getResultCode());
        final RewardActivity after = start(RewardActivity.class, new Intent());
        // A new rewards screen must show the balance lowered by 1 to two decimals; 12.50 becomes
        // ￥11.50.
        waitFor(() -> text(after, R.id.tv_amount).equals(String.format("￥%.2f", balance - 1)));
        WithdrawRecordActivity list = start(WithdrawRecordActivity.class, new Intent());
        final ListView records = (ListView) list.findViewById(R.id.lv_record);
        waitFor(() -> records.getCount() > 0);
        // The first record is the 1.00 withdrawal.
        assertEquals("1.00", ((Reward) records.getAdapter().getItem(0)).getMoney());
    }

    /** Share: QR code and texts from the server kept in the cache; WeChat entries handed to the SDK, QQ's error shown. */
    @Test
    public void shareJob() throws Exception {
        final ShareActivity share = start(ShareActivity.class, drawerEntry(openMain(), R.id.btn_share));
        // Waits for the QR code address before checking the other stored share texts.
        waitFor(() -> SPHelper.getString(share, "sp_share_qr").contains("/img/qr_"));
        assertEquals("装修找工人，就用装修工人APP", SPHelper.getString(share, "sp_share_title"));
        assertTrue(SPHelper.getString(share, "sp_share_url").contains("/share.html"));
        // Each of the three entries is picked from a new dialog, and each pick must close it.
        for (int i = 0; i < 3; i++) {
            click(share, R.id.btn_share);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView items = (ListView) dialog.findViewById(R.id.lv_item);
            assertEquals(3, items.getCount());
            items.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(!dialog.isShowing());
        }
        // The last toast, after the third entry, reports that QQ is not installed.
        assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());
    }

    /** Rich text: the customer phone page from the main title, HTML with images fitted, and a URL page. */
    @Test
    public void richTextJob() throws Exception {
        MainActivity home = openMain();
        RichTextActivity phone = start(RichTextActivity.class, drawerEntry(home, R.id.tv_right));
        assertEquals("客服电话", text(phone, R.id.tv_title));
        WebView web = (WebView) phone.findViewById(R.id.wv_text);
        // The phone page is loaded as data, not as a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("请拨打客服电话"));
        // Every img tag gets width=100% added after its name.
        RichTextActivity html = start(RichTextActivity.class, new Intent().putExtra(RichTextActivity.TEXT, "<p>案例</p><img src='a.png'>"));
        assertEquals("<p>案例</p><img width=100% src='a.png'>",
                shadowOf((WebView) html.findViewById(R.id.wv_text)).getLastLoadDataWithBaseURL().data);
        // A URL extra is loaded as a page address.
        RichTextActivity page = start(RichTextActivity.class, new Intent().putExtra(RichTextActivity.URL, server.getUrl() + "/share.html"));
        assertEquals(server.getUrl() + "/share.html", shadowOf((WebView) page.findViewById(R.id.wv_text)).getLastLoadedUrl());
    }
}
