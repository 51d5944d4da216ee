/*
 * Withdrawal form. It reads the available balance from the launching intent and accepts a
 * whole-number amount from 1 up to that balance. It posts that amount to the server. On success it
 * returns RESULT_OK to the caller and closes; on failure it shows the server's text.
 */
package com.garvalio.decorateworker.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.decorateworker.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity {
    private static final int REQUEST_ID_WITHDRAW = 0x4d;

    private EditText et_amount;
    private Button btn_commit;

    /**
     * The balance passed by the caller in the "amount" extra; it is 0 when the extra is absent, so
     * every amount is then rejected.
     */
    private float totalAmount;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw);
        et_amount = (EditText) findViewById(R.id.et_amount);
        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("提现");
        totalAmount = getIntent().getFloatExtra("amount", 0f);
    }

    @Override
    protected void initEvent() {
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_commit:
                getWithdraw();
                break;
        }
    }

    /**
     * 提现
     */
    private void getWithdraw() {
        // money stays 0 whenever parsing fails, for empty input, decimals such as "12.5",
        // non-digits or values beyond int range, so those inputs fall into the first check.
        int money = 0;
        try {
            String amount = et_amount.getText().toString().trim();
            money = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
        }
        if (money < 1) {
            showToast("请输入大于1的整数！");
            return;
        } else if (money > totalAmount) {
            showToast("可提现金额不足！");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // Sent as a plain decimal string under the key "money".
        params.put("money", money + "");
        post(REQUEST_ID_WITHDRAW, "http://www.app-server.example/index.php/Api/Person/tixian", params);
        showProgressDialog("", false);
    }

    /**
     * @param requestId 标识当前请求
     */
    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_WITHDRAW:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    showToast(returnStr);
                    // RESULT_OK tells the caller that the withdrawal went through.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(returnStr);
                }
                break;
        }
    }
}
