/*
 * Posts a feedback title and body to the suggest endpoint after checking that neither is empty,
 * then shows the server's reply and closes only when the request succeeds.
 */
package com.garvalio.decorateworker.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.decorateworker.R;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
    private EditText mTitleView;
    private EditText mTextView;
    private Button mButton;

    /**
     * Matched in httpCallBack to pick out the feedback reply.
     */
    private static final int REQUEST_ID_FEEDBACK = 301;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback);
        mTitleView = (EditText) this.findViewById(R.id.et_name);
        mTextView = (EditText) this.findViewById(R.id.et_note);
        mButton = (Button) this.findViewById(R.id.btn_commit);
    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("意见反馈");
    }

    @Override
    protected void initEvent() {
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    private void commit() {
        String title = mTitleView.getText().toString().trim();
        String content = mTextView.getText().toString().trim();
        // The title is checked before the content, so when both are empty only the title prompt
        // shows.
        if (StringUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }
        if (StringUtils.isEmpty(content)) {
            showToast("请输入内容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);
        post(REQUEST_ID_FEEDBACK, "http://www.server.example/index.php/Api/Person/suggest.html", params);
        showProgressDialog("", true);
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_FEEDBACK:
                // The reply text is shown on success and on failure alike; only success finishes
                // the screen.
                showToast(returnStr);
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    finish();
                }
                break;
        }
    }
}
