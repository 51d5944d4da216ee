/*
 * Lists withdrawal history. initData binds an empty list to the adapter and then posts the
 * request. The callback parses the returned JSON array into Reward objects, appends them to that
 * same list and refreshes the adapter. A toast appears when the array is empty.
 */
package com.garvalio.decorateworker.activity;

import android.widget.ListView;

import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.adapter.WithdrawRecordAdapter;
import com.garvalio.decorateworker.bean.Reward;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 提现记录
 */
public class WithdrawRecordActivity extends BaseActivity {
    private static final int REQUEST_ID_WITHDRAW_LIST = 0x1b;

    private ListView lv_record;

    private WithdrawRecordAdapter mAdapter;
    /**
     * The adapter holds this same instance, so entries must be added in place and followed by
     * notifyDataSetChanged rather than replacing the list.
     */
    private List<Reward> mList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_record);
        lv_record = (ListView) findViewById(R.id.lv_record);
    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("提现明细");
        mList = new ArrayList<Reward>();
        mAdapter = new WithdrawRecordAdapter(this, mList);
        lv_record.setAdapter(mAdapter);
        getWithdrawList();
    }

    @Override
    protected void initEvent() {
    }

    private void getWithdrawList() {
        // Posts with no parameters; the response comes back under REQUEST_ID_WITHDRAW_LIST.
        post(REQUEST_ID_WITHDRAW_LIST, "http://www.app-server.example/index.php/Api/Person/moneyLog", null);
        showLoadingView(true);
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_WITHDRAW_LIST:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    JSONArray data = JSONTools.parseArray(returnStr);
                    // Each array element becomes one Reward and is appended after any entries
                    // already in the list.
                    for (int i = 0; i < data.length(); i++) {
                        mList.add(new Reward(JSONTools.getJSONObject(data, i)));
                    }
                    mAdapter.notifyDataSetChanged();
                    // With zero items the list stays empty, and the toast tells the user there is
                    // nothing to show.
                    if (data.length() < 1)
                        showToast("没有更多数据");
                } else {
                    showToast(returnStr);
                }
                break;
        }
    }
}
