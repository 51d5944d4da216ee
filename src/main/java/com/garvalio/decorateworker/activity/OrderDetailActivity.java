/*
 * Shows one order passed in as the serializable extra "item" and lets the user rate it. update
 * fills the views: status 4 shows the stored quality and service scores, and status 3 shows the
 * rate button. That button opens a dialog with two BigStarViews whose commit button also calls
 * onClick, which posts both scores with status 4 under REQUEST_ID_ORDER_CHANGE. After a successful
 * reply isDataChange is set and onBackPressed returns RESULT_OK, so the caller can tell the order
 * has changed.
 */
package com.garvalio.decorateworker.activity;

import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.baseframe.utils.TimeUtils;
import com.garvalio.baseframe.view.CircleImageView;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.bean.Order;
import com.garvalio.decorateworker.view.BigStarView;
import com.garvalio.decorateworker.view.StarView;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {

    private CircleImageView civ_head;
    private TextView tv_worker;
    private TextView tv_work_type;
    private TextView tv_job;
    private TextView tv_task;
    private TextView tv_end;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_date;
    private TextView tv_note;
    private AlertDialog mDialog;
    private BigStarView mStarView0;
    private BigStarView mStarView1;
    private LinearLayout ll_star_0;
    private StarView v_star_0;
    private LinearLayout ll_star_1;
    private StarView v_star_1;
    private Order item;
    private Button btn_score;

    private boolean isDataChange;
    private static final int REQUEST_ID_ORDER_CHANGE = 7;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_detail);
        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        tv_worker = (TextView) findViewById(R.id.tv_worker);
        tv_work_type = (TextView) findViewById(R.id.tv_work_type);
        btn_score = (Button) findViewById(R.id.btn_score);
        ll_star_0 = (LinearLayout) findViewById(R.id.ll_star_0);
        ll_star_1 = (LinearLayout) findViewById(R.id.ll_star_1);
        v_star_0 = (StarView) findViewById(R.id.v_star_0);
        v_star_1 = (StarView) findViewById(R.id.v_star_1);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_task = (TextView) findViewById(R.id.tv_task);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_note = (TextView) findViewById(R.id.tv_note);

    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("订单详情");
        // Without the extra the screen closes and nothing is drawn.
        item = (Order) getIntent().getSerializableExtra("item");
        if (item == null) {
            finish();
        } else {
            update();
        }
    }

    private void update() {
        // The head picture is loaded only when a URL is present; otherwise civ_head keeps its
        // layout image.
        if (StringUtils.isNotEmpty(item.getHeadPic())) {
            ImageLoader.getInstance().displayImage(item.getHeadPic(), civ_head);
        }
        tv_worker.setText(item.getNickname());
        tv_work_type.setText(item.getWorkType());
        tv_job.setText(item.getWorkType());
        // Times are in seconds, and values up to 1000000000 count as unset; for example 1500000000
        // becomes 1500000000000 ms, and the L suffix keeps the product in long range.
        if (item.getTaskTime() > 1000000000) {
            tv_task.setText("分配时间：" + TimeUtils.dateFormat(item.getTaskTime() * 1000L, "yyyy-MM-dd"));
        } else {
            // The task line keeps its label when unset, while the end time and work time lines
            // leave their text untouched.
            tv_task.setText("分配时间：");
        }
        if (item.getEndTime() > 1000000000) {
            tv_end.setText("结束时间：" + TimeUtils.dateFormat(item.getEndTime() * 1000L, "yyyy-MM-dd"));
        }
        tv_name.setText("联系人：  " + item.getName());
        tv_phone.setText("联系电话：" + item.getPhone());
        tv_address.setText("施工地址：" + item.getAddress());
        if (item.getWorkTime() > 1000000000) {
            tv_date.setText("施工时间：" + TimeUtils.dateFormat(item.getWorkTime() * 1000L, "yyyy-MM-dd"));
        }
        tv_note.setText("需求描述：" + item.getDescription());
        // Statuses other than 3 and 4 leave the button and star rows as the layout set them.
        if (4 == item.getStatus()) {
            btn_score.setVisibility(View.GONE);
            ll_star_0.setVisibility(View.VISIBLE);
            ll_star_1.setVisibility(View.VISIBLE);
            // The cast drops any fraction, so a score of 3.7 shows as 3 stars.
            v_star_0.setScore((int) item.getQualityScore());
            v_star_1.setScore((int) item.getServiceScore());
        } else if (3 == item.getStatus()) {
            btn_score.setVisibility(View.VISIBLE);
            ll_star_0.setVisibility(View.GONE);
            ll_star_1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        // Only the rate button is wired here; the commit button and the star views get this
        // listener in showScoreDialog, so the btn_commit case can only come from the dialog.
        btn_score.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_commit:// 提交评分
                // mStarView0 and mStarView1 exist only after showScoreDialog has run, which the
                // btn_commit case relies on.
                int score0 = mStarView0.getScore();
                int score1 = mStarView1.getScore();
                changeOrderStatus(score0, score1);
                break;
            case R.id.btn_score:
                showScoreDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 评分
     */
    private void showScoreDialog() {
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_score);
        mStarView0 = (BigStarView) window.findViewById(R.id.v_dialog_0);
        mStarView1 = (BigStarView) window.findViewById(R.id.v_dialog_1);
        Button btn_commit = (Button) window.findViewById(R.id.btn_commit);
        mStarView0.setText(this, "质量评分");
        mStarView1.setText(this, "服务评分");

        // The star views share this listener but have no case in onClick, so their clicks reach
        // the default branch.
        mStarView0.setOnClickListener(this);
        mStarView1.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    // 评论
    private void changeOrderStatus(final int quality, final int service) {
        // A score of 0 means no star was picked, and either one being 0 blocks the post.
        if (quality == 0 || service == 0) {
            showToast("请选择1~5之间的分数");
        } else {
            // The local order is changed before the server replies, so it already holds the scores
            // and status 4 if the request then fails.
            item.setQualityScore(quality);
            item.setServiceScore(service);
            item.setStatus(4);
            Map<String, String> params = new HashMap<>();
            params.put("orderid", item.getId() + "");
            params.put("status", "4");
            params.put("quality", quality + "");
            params.put("server", service + "");
            post(REQUEST_ID_ORDER_CHANGE, "http://www.host.example/index.php/Api/Order/status", params);
            showProgressDialog("", true);
            // The dialog closes once the request is posted; after a failure only a toast is shown
            // and the dialog is not reopened.
            mDialog.dismiss();
            mDialog.cancel();
        }
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_ORDER_CHANGE:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    showToast(returnStr);
                    isDataChange = true;
                    // Goes through onBackPressed so that the RESULT_OK set there reaches the
                    // caller.
                    onBackPressed();
                } else {
                    showToast(returnStr);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only after a successful update; otherwise the activity finishes with
        // the default result.
        if (isDataChange) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
