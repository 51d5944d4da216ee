/*
 * Signs a user in with a phone number and password, then routes them by the account the server
 * returns. initView binds the views, initData prefills the last username and runs a silent update
 * check, and initEvent sends every click to onClick. A login is posted under REQUEST_ID_LOGIN, and
 * httpCallBack saves the user and token, then opens the main screen, opens BecomeActivity, or
 * shows an identity dialog whose pick is posted under REQUEST_ID_CHOICE. The field choice is
 * shared by the dialog listener, the choice post and the callback that saves it once the server
 * accepts it. Register and reset-password screens are started for a result, and a successful
 * return closes this screen.
 */
package com.garvalio.decorateworker.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.ResourceUtils;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.baseframe.utils.UpdateUtil;
import com.garvalio.decorateworker.MyApplication;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.bean.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private EditText et_username;
    private EditText et_password;
    private ImageView iv_eye;
    private Button btn_login;
    private TextView tv_forget;
    private TextView tv_register;

    /**
     * Request ids tag each post so httpCallBack can tell the replies apart, while
     * REQUEST_CODE_REGISTER matches the result coming back from RegisterActivity.
     */
    private static final int REQUEST_ID_LOGIN = 1;
    private static final int REQUEST_ID_CHOICE = 4;
    private static final int REQUEST_CODE_REGISTER = 5;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_register = (TextView) findViewById(R.id.tv_register);

    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("登录");
        // login() saves this value once the input has passed validation, so the field shows the
        // last number that was actually submitted.
        String sp_username = SPHelper.getString(this, "username");
        if (StringUtils.isNotEmpty(sp_username)) {
            et_username.setText(sp_username);
        }
        UpdateUtil.checkUpdateSilent(this, ResourceUtils.getColorFromRes(this, R.color.colorAccent));
    }

    @Override
    protected void initEvent() {
        iv_eye.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_eye:
                // The selected state is flipped first, so the branch below reads the new state and
                // picks the input type from it.
                iv_eye.setSelected(!iv_eye.isSelected());
                if (iv_eye.isSelected()) {
                    //设置EditText的显示模式为可见密码
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {// 隐藏密码
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can leave the cursor elsewhere, so the selection is put
                // back at the end of the current text.
                Editable editable = et_password.getText();
                Selection.setSelection(editable, editable.length());
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forget://忘记密码，注册带返回参数
                Intent mForgetIntent = new Intent(this, RegisterActivity.class);
                mForgetIntent.putExtra(RegisterActivity.CLASS_TYPE, RegisterActivity.FORGET_PASSWORD);
                // Reset and register share one request code, so onActivityResult handles both the
                // same way.
                startActivityForResult(mForgetIntent, REQUEST_CODE_REGISTER);
                break;
            case R.id.tv_register://注册，注册带返回参数
                Intent mRegisterIntent = new Intent(this, RegisterActivity.class);
                mRegisterIntent.putExtra(RegisterActivity.CLASS_TYPE, RegisterActivity.REGISTER);
                startActivityForResult(mRegisterIntent, REQUEST_CODE_REGISTER);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from RegisterActivity closes the login screen, and a cancelled return
        // leaves it open.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {//注册结束退出登录
            finish();
        }
    }

    /**
     * Holds the work value from the login reply, and later the pick made in the identity dialog;
     * it stays null until one of these sets it.
     */
    private String choice;
    /**
     * Created by showDialog and dismissed only after the choice post succeeds.
     */
    private AlertDialog mDialog;

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_LOGIN:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    JSONObject data = JSONTools.parseJSON(returnStr);
                    String userAccessToken = JSONTools.getString(data, "userAccessToken");
                    JSONObject userObj = JSONTools.getJSONObject(data, "user");
                    // The user is saved before the token is checked, so a reply without a token
                    // still overwrites the stored user.
                    User userBean = new User(userObj);
                    userBean.setUserToSp(this);

                    // A success code with an empty token still counts as a failed login.
                    if (StringUtils.isNotEmpty(userAccessToken)) {
                        SPHelper.setString(this, "userAccessToken", userAccessToken);
                        choice = userBean.getIsWork();
                        // "0" goes straight to the main screen; "1" goes there only when jobState
                        // is "1" or "2" and opens BecomeActivity otherwise; any other value,
                        // including null, shows the identity dialog.
                        if ("0".equals(choice)) {
                            MyApplication.getInstance().backToMain();
                        } else if ("1".equals(choice)) {
                            String jobState = userBean.getJobState();
                            if ("1".equals(jobState) || "2".equals(jobState)) {
                                MyApplication.getInstance().backToMain();
                            } else {
                                startActivity(new Intent(this, BecomeActivity.class));
                            }
                        } else {
                            showDialog();
                        }
                    } else {
                        showToast("登录失败！请稍后重试");
                    }
                } else {
                    // On failure the reply text itself is shown as the message.
                    showToast(returnStr);
                }
                break;
            case REQUEST_ID_CHOICE:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    // This reply can only follow choice(), which is reachable only from the
                    // dialog's button, so mDialog has been set by then.
                    mDialog.dismiss();
                    // OrderActivity reads this key to decide which order list to build.
                    SPHelper.setString(this, "account_user_is_work", choice);
                    if ("0".equals(choice)) {
                        MyApplication.getInstance().backToMain();
                    } else if ("1".equals(choice)) {
                        // Unlike the login path, going to BecomeActivity from here also finishes
                        // the login screen.
                        startActivity(new Intent(this, BecomeActivity.class));
                        finish();
                    }
                } else {
                    showToast(returnStr);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: the trimmed username must pass isPhoneNo, then the trimmed password
     * must be non-empty; only then is the username saved and the request posted.
     */
    private void login() {
        String username = et_username.getText().toString().trim();
        if (!StringUtils.isPhoneNo(username)) {
            showToast("请输入有效手机号");
        } else {
            String password = et_password.getText().toString().trim();
            if (StringUtils.isEmpty(password)) {
                showToast("请输入密码");
            } else {
                SPHelper.setString(this, "username", username);
                // The password is not kept on the phone; one stored by an earlier login is cleared.
                SPHelper.setString(this, "password", "");
                // The stored push token is sent as channel_id just as it is read, with no check
                // for an empty value.
                String chanelId = SPHelper.getString(this, "push_device_token");
                Map<String, String> params = new HashMap<>();
                params.put("mobile", username);
                params.put("password", password);
                params.put("channel_type", "1");
                params.put("channel_id", chanelId);
                post(REQUEST_ID_LOGIN, "http://www.host.example/index.php/Api/User/login", params);
                showProgressDialog("", false);
            }
        }
    }

    /**
     * choice may still hold the value from the login reply when the button is pressed before any
     * radio button, and that value is posted then; only an empty value is refused.
     */
    private void choice() {
        if (StringUtils.isEmpty(choice)) {
            showToast("请选择成为服务商或用户！");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("choice", choice);
            post(REQUEST_ID_CHOICE, "http://www.host.example/index.php/Api/Person/choice", map);
            showProgressDialog("", false);
        }
    }

    private void showDialog() {
        // The window content is set after show(), and the button and radio group are looked up in
        // that window rather than in the activity layout.
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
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
                // rb_dialog_0 sets "1" and rb_dialog_1 sets "0"; an unknown id leaves choice as it
                // was.
                switch (checkedId) {
                    case R.id.rb_dialog_0:
                        choice = "1";
                        break;
                    case R.id.rb_dialog_1:
                        choice = "0";
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
