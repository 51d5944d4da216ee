/*
 * Runs one of three account flows on a single screen: registration, password change or password
 * reset, chosen by the CLASS_TYPE extra. initData uses that extra to pick the title and the submit
 * endpoint (mUrl). getCode requests an SMS code and locks its button behind a 60-second countdown,
 * and register validates the form and posts it. httpCallBack handles every reply. After a
 * successful submit it saves the user and token, then sends the user to the main screen or
 * BecomeActivity, or opens an identity dialog whose choice is posted back. Registration also
 * fetches the agreement text and caches it in preferences for the agreement link.
 */
package com.garvalio.decorateworker.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.decorateworker.MyApplication;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.bean.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Intent extra key whose value should be REGISTER, MODIFY_PASSWORD or FORGET_PASSWORD; any
     * other value leaves mUrl null and the title unset.
     */
    public static final String CLASS_TYPE = "CLASS_TYPE";
    /**
     * 1. 输入手机号码
     * 2. 手机验证码
     * 3. 设置登陆密码
     * 4. 注册成功后进行身份选择
     */
    public static final String REGISTER = "regist";
    /**
     * The flow value is also sent as the "purpose" parameter when a code is requested, so each
     * flow asks for its own kind of code.
     */
    public static final String MODIFY_PASSWORD = "modify";
    public static final String FORGET_PASSWORD = "forget";
    /**
     * Request ids let httpCallBack tell apart the four posts this screen can make.
     */
    private static final int REQUEST_ID_REGISTER = 1;
    private static final int REQUEST_ID_GET_CODE = 2;
    private static final int REQUEST_ID_REGISTER_AGREE = 3;
    private static final int REQUEST_ID_CHOICE = 4;
    private EditText et_username, et_code, et_password;
    private Button btn_code, btn_regiter;
    private LinearLayout ll_agree;
    private TextView tv_agree;
    private CheckBox box_agree;
    /**
     * choice is "0" for a user and "1" for a service provider. It is set from the server's user
     * record after submit, or by the dialog's radio buttons.
     */
    private String classType, choice;
    private AlertDialog mDialog;
    /**
     * Submit endpoint picked in initData; register posts to it whichever flow is active.
     */
    private String mUrl;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);

        et_username = (EditText) findViewById(R.id.et_username);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_regiter = (Button) findViewById(R.id.btn_register);
        ll_agree = (LinearLayout) findViewById(R.id.ll_agree);
        box_agree = (CheckBox) findViewById(R.id.box_agree);
        tv_agree = (TextView) findViewById(R.id.tv_agree);


    }

    @Override
    protected void initData() {
        classType = getIntent().getStringExtra(CLASS_TYPE);
        if (REGISTER.equals(classType)) {
            mBaseTitle.setTitle("注册");
            mUrl = "http://www.server.example/index.php/Api/User/regist";
            ll_agree.setVisibility(View.VISIBLE);
            // Fetched up front so the text is already cached in preferences by the time the user
            // taps the agreement link.
            getAgree();
        } else if (MODIFY_PASSWORD.equals(classType)) {
            mBaseTitle.setTitle("修改密码");
            mUrl = "http://www.server.example/index.php/Api/Person/modify";
            ll_agree.setVisibility(View.GONE);
            //设置手机号
            String mobile = SPHelper.getString(this, "username");
            et_username.setText(mobile);
        } else if (FORGET_PASSWORD.equals(classType)) {
            mBaseTitle.setTitle("忘记密码");
            mUrl = "http://www.server.example/index.php/Api/User/forget";
            ll_agree.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initEvent() {
        btn_code.setOnClickListener(this);
        btn_regiter.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_register:
                register();//注册
                break;
            case R.id.btn_code:
                getCode();//获取验证码
                break;
            case R.id.tv_agree:
                Intent mIntent = new Intent(this, RichTextActivity.class);
                mIntent.putExtra(RichTextActivity.TITLE, "注册协议");
                // Shows whatever the agreement callback last cached under this key.
                String content = SPHelper.getString(this, "sp_register_agree");
                mIntent.putExtra(RichTextActivity.TEXT, content);
                startActivity(mIntent);
                break;
        }
    }

    //注册
    private void register() {
        String username = et_username.getText().toString().trim();
        // Checks run in order: phone, code, password, then agreement. The first failure shows a
        // toast and stops the submit.
        if (!StringUtils.isPhoneNo(username)) {
            showToast("请输入有效手机号");
            return;
        }
        String code = et_code.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        String password = et_password.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        // The agreement box is enforced only when registering, because the other flows hide it.
        if (!box_agree.isChecked() && REGISTER.equals(classType)) {
            showToast("请阅读并同意协议");
            return;
        }
        // The stored push token goes out as channel_id, with channel_type fixed at "1".
        String chanelId = SPHelper.getString(this, "push_device_token");
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", username);
        map.put("password", password);
        map.put("verifyCode", code);
        map.put("channel_type", "1");
        map.put("channel_id", chanelId);

        post(REQUEST_ID_REGISTER, mUrl, map);
        showProgressDialog("", true);
    }

    //获取验证码
    private void getCode() {
        // The button's selected state acts as the "countdown running" flag, so taps during the
        // countdown are ignored.
        if (!btn_code.isSelected()) {
            String phone = et_username.getText().toString().trim();
            if (!StringUtils.isPhoneNo(phone)) {
                showToast("请输入有效手机号");
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", phone);
            map.put("purpose", classType);
            post(REQUEST_ID_GET_CODE, "http://www.server.example/index.php/Api/Code", map);
            // The countdown starts before the server answers; a failed reply in httpCallBack
            // cancels it and unlocks the button.
            mCountDownTimer.start();
            btn_code.setSelected(true);
            btn_code.setClickable(false);
        }
    }

    private void choice() {

        // choice stays empty until a radio button is checked, so committing the dialog with no
        // selection only shows a toast.
        if (StringUtils.isEmpty(choice)) {
            showToast("请选择成为服务商或用户！");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("choice", choice);

        post(REQUEST_ID_CHOICE, "http://www.server.example/index.php/Api/Person/choice", map);
        showProgressDialog("", false);

    }

    /**
     * Runs 60000 ms and ticks every 1000 ms. With 42500 ms left the label shows (42), because
     * integer division drops the remainder. onFinish restores the button.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }

        @Override
        public void onFinish() {
            btn_code.setSelected(false);
            btn_code.setClickable(true);
            btn_code.setText("获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick or finish callback touches the button after the screen is
        // destroyed.
        mCountDownTimer.cancel();
    }

    private void getAgree() {
        post(REQUEST_ID_REGISTER_AGREE, "http://www.server.example/index.php/Api/Index/regist", null);
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_REGISTER:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    if (StringUtils.isNotEmpty(returnStr)) {
                        // A successful reply carries a JSON object with userAccessToken and user.
                        // The user is saved to preferences before the token is checked.
                        JSONObject data = JSONTools.parseJSON(returnStr);
                        String userAccessToken = JSONTools.getString(data, "userAccessToken");
                        JSONObject userObj = JSONTools.getJSONObject(data, "user");
                        User mUserBean = new User(userObj);
                        mUserBean.setUserToSp(this);

                        // An empty token counts as failure and shows a toast, even though the user
                        // record has already been saved.
                        if (StringUtils.isNotEmpty(userAccessToken)) {
                            SPHelper.setString(this, "userAccessToken", userAccessToken);
                            choice = mUserBean.getIsWork();
                            if ("0".equals(choice)) {//用户
                                MyApplication.getInstance().backToMain();
                            } else if ("1".equals(choice)) {//服务商
                                String jobState = mUserBean.getJobState();
                                //服务商审核状态
                                if ("1".equals(jobState) || "2".equals(jobState)) {
                                    MyApplication.getInstance().backToMain();
                                } else {//跳转到填写信息界面
                                    startActivity(new Intent(this, BecomeActivity.class));
                                }
                            } else {//身份选择
                                // Any isWork value other than "0" or "1", including none, asks the
                                // user to pick an identity.
                                showDialog();
                            }
                        } else {
                            showToast("操作失败！请稍后重试");
                        }
                    }
                } else {
                    showToast(returnStr);
                }
                break;
            case REQUEST_ID_GET_CODE:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    showToast("验证码获取成功");
                } else {
                    showToast("验证码获取失败");
                    // Undoes the lock set in getCode, the same way onFinish does, so a new code
                    // can be requested at once.
                    mCountDownTimer.cancel();
                    btn_code.setSelected(false);
                    btn_code.setClickable(true);
                    btn_code.setText("获取验证码");
                }

                break;
            case REQUEST_ID_REGISTER_AGREE:

                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    JSONObject obj = JSONTools.parseJSON(returnStr);
                    String content = JSONTools.getString(obj, "content");
                    // Caches the agreement text for the tv_agree click handler.
                    SPHelper.setString(this, "sp_register_agree", content);
                } else {
                    showToast(returnStr);
                }
                break;
            case REQUEST_ID_CHOICE:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    // This request is sent only from the dialog's commit button, so the dialog
                    // built in showDialog is the one dismissed.
                    mDialog.dismiss();
                    //存储用户是否认证服务商
                    SPHelper.setString(this, "account_user_is_work", choice);
                    if ("1".equals(choice)) {
                        startActivity(new Intent(this, BecomeActivity.class));
                        // Finishing here keeps Back from returning to this form after
                        // BecomeActivity opens; the user choice "0" goes to the main screen
                        // instead.
                        finish();
                    } else if ("0".equals(choice)) {
                        MyApplication.getInstance().backToMain();
                    }

                } else
                    showToast(returnStr);
                break;
        }
    }

    private void showDialog() {
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The custom layout is set after show(), so the layout AlertDialog installs when it is
        // shown does not replace it.
        window.setContentView(R.layout.dialog_identity);
        RadioGroup rg_identity = (RadioGroup) window.findViewById(R.id.rg_identity);
        Button btn_commit = (Button) window.findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice();
            }
        });
        rg_identity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first radio button maps to "1" (provider) and the second to "0" (user),
                // matching the inline notes.
                switch (checkedId) {
                    case R.id.rb_dialog_0://成为服务商
                        choice = "1";
                        break;
                    case R.id.rb_dialog_1://用户
                        choice = "0";
                        break;
                }
            }
        });
    }
}
