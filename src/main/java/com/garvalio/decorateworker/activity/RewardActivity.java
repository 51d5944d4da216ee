/*
 * Shows the user's reward balance and a list of reward records, both fetched when the screen opens
 * and filled in by httpCallBack. The balance is drawn with an enlarged amount after the currency
 * sign. The withdraw button opens a dialog saying that withdrawal is done through a named public
 * account, and its button copies that name to the clipboard. The title's right icon opens the
 * withdrawal records.
 */
package com.garvalio.decorateworker.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.ScreenUtils;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.adapter.RewardRecordAdapter;
import com.garvalio.decorateworker.bean.Reward;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 我的奖励
 */
public class RewardActivity extends BaseActivity {
    private static final int REQUEST_CODE_WITHDRAW = 26;
    private static final int REQUEST_ID_REWARD_LIST = 27;
    private static final int REQUEST_ID_REWARD_AMOUNT = 28;
    private TextView tv_amount;
    private Button btn_withdraw;
    private ListView lv_record;
    /**
     * The last balance that parsed as a number; a non-numeric reply leaves it unchanged.
     */
    private float amount;
    private RewardRecordAdapter mAdapter;
    private List<Reward> mRecordList;
    AlertDialog mDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reward);

        tv_amount = (TextView) findViewById(R.id.tv_amount);
        btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
        lv_record = (ListView) findViewById(R.id.lv_record);

    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("我的奖励");
        mBaseTitle.setRightIcon(R.mipmap.withdraw_reecord);

        // Shows "0" until the balance reply arrives.
        initText("0");

        getRewardAmount();

        showLoadingView(true);
        //奖励记录
        mRecordList = new ArrayList<Reward>();
        mAdapter = new RewardRecordAdapter(this, mRecordList);
        lv_record.setAdapter(mAdapter);
        getRewardList();

    }

    @Override
    protected void initEvent() {
        btn_withdraw.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_withdraw://提现
                showDialog();
                break;
            // tv_right is the title bar's right icon set in initData.
            case R.id.tv_right://提现记录
                startActivity(new Intent(this, WithdrawRecordActivity.class));
                break;
        }
    }

    /**
     * Only the digits after the currency sign are enlarged to 36dp. For "￥12.5" the span covers
     * characters 1 to 5.
     */
    private void initText(String amount) {
        String prefix = "￥";
        SpannableString spanStr = new SpannableString(prefix + amount);
        spanStr.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(this, 36)), prefix.length(), (prefix + amount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_amount.setText(spanStr);
        tv_amount.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WITHDRAW && resultCode == RESULT_OK) {
            // The balance is fetched again when a result arrives for REQUEST_CODE_WITHDRAW.
            getRewardAmount();
        }
    }

    private void getRewardAmount() {
        post(REQUEST_ID_REWARD_AMOUNT, "http://www.server.example/index.php/Api/Person/rewards", null);
    }

    private void getRewardList() {
        post(REQUEST_ID_REWARD_LIST, "http://www.server.example/index.php/Api/Person/rewardsLog", null);
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_REWARD_AMOUNT:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    // The raw reply is displayed even when it fails to parse as a number.
                    initText(returnStr);
                    try {
                        amount = Float.parseFloat(returnStr);
                    } catch (NumberFormatException e) {
                        // keep the previous amount if the value is not numeric
                    }
                } else {
                    showToast(returnStr);
                }
                break;
            case REQUEST_ID_REWARD_LIST:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    // Each array element becomes a Reward appended to the adapter's list; existing
                    // items are kept.
                    JSONArray data = JSONTools.parseArray(returnStr);
                    for (int i = 0; i < data.length(); i++) {
                        mRecordList.add(new Reward(JSONTools.getJSONObject(data, i)));
                    }
                    mAdapter.notifyDataSetChanged();
                    // An empty array shows a "no more data" toast.
                    if (data.length() < 1) {
                        showToast("没有更多数据");
                    }
                } else
                    showToast(returnStr);
                break;
        }
    }

    public void showDialog() {
        // Any earlier dialog is disposed of before a new one is built.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }
        mDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_show_weixin, null);

        TextView text = (TextView) view.findViewById(R.id.tv_text);
        Button btn = (Button) view.findViewById(R.id.btn_confirm);

        String s = "App提现暂未开通，请在\n微信搜索公众号";
        String weixin = "“示例号”";
        String action = "进行提现";
        SpannableString mSpannableString = new SpannableString(s + weixin + action);
        // Colour and size apply only to the account name between the prompt and the trailing
        // action text.
        mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#06C1AE")), s.length(), (s + weixin).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(this, 20)), s.length(), (s + weixin).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(mSpannableString);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the account name on the clipboard as plain text, then closes the dialog.
                ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                copy.setText("示例号");
                showToast("\"示例号\"已经复制到剪贴板");
                mDialog.dismiss();
            }
        });

        mDialog.setView(view);
        mDialog.show();
    }
}
