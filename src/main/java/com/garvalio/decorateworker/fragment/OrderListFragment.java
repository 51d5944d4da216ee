/*
 * Shows one paged list of orders, fetched by POST with status, role and page parameters chosen
 * from the "type" argument, and handles the row actions that the adapter reports by view tag.
 * Pull-down resets to page 1 and pull-up requests the next page. httpCallBack merges each page
 * into mOrderList, the same list the adapter was built with, and switches the pull mode when a
 * page comes back empty. Row actions post delete or status-change requests, and a successful
 * response to either triggers a refresh. Scoring goes through a dialog whose star views supply the
 * two scores sent with status "4".
 */
package com.garvalio.decorateworker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshRecyclerView;
import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.activity.OrderDetailActivity;
import com.garvalio.decorateworker.adapter.OrderListAdapter;
import com.garvalio.decorateworker.bean.Order;
import com.garvalio.decorateworker.utils.AMapManager;
import com.garvalio.decorateworker.view.BigStarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class OrderListFragment extends BaseFragment {

    private PullToRefreshRecyclerView rv_order;
    /**
     * Shared with mOrderAdapter; it is cleared and appended in place so that notifyDataSetChanged
     * shows the change.
     */
    private List<Order> mOrderList;
    private OrderListAdapter mOrderAdapter;
    private String type;
    /**
     * Next page to request; set to 1 before the first load and on pull-down, and incremented after
     * every successful list response.
     */
    private int page;
    private static final int REQUEST_ID_ORDER_LIST = 6;
    private static final int REQUEST_ID_ORDER_CHANGE = 7;
    private static final int REQUEST_ID_ORDER_DELETE = 8;
    private static final int REQUEST_CODE_ORDER_DETAIL = 9;
    private BigStarView mStarView0, mStarView1;
    /**
     * Set by showScoreDialog and its commit button, then read by changeOrderStatus when the status
     * is "4".
     */
    private int qualityScore, serviceScore, scoreId;
    /**
     * Kept so that a successful status change can dismiss the score dialog.
     */
    private AlertDialog mDialog;

    public static OrderListFragment newInstance(Bundle args) {
        OrderListFragment f = new OrderListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_list, null);
        return view;
    }

    @Override
    protected void initView() {
        rv_order = (PullToRefreshRecyclerView) view.findViewById(R.id.rv_order);
    }

    @Override
    protected void initData() {
        // getData switches on this value, so it must be non-null.
        type = getArguments().getString("type");
        mOrderList = new ArrayList<>();
        mOrderAdapter = new OrderListAdapter(mContext, mOrderList, type);
        rv_order.setLayoutManager(new LinearLayoutManager(mContext));
        // Both directions start enabled; httpCallBack narrows this to pull-down only once a page
        // returns no rows.
        rv_order.setMode(PullToRefreshBase.Mode.BOTH);
        rv_order.setAdapter(mOrderAdapter);
        page = 1;
        getData();
        showLoadingView(true);
    }

    @Override
    protected void initEvent() {
        rv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Page is not changed here because after each successful load it already points at
                // the next page.
                getData();
            }
        });

        mOrderAdapter.setOnViewClickListener(new OrderListAdapter.OnViewClickListener() {
            @Override
            public void onClick(View view) {
                // The view is disabled only while its tag is handled; the requests started here
                // finish later in httpCallBack.
                view.setClickable(false);
                String tag = String.valueOf(view.getTag());
                // The adapter stores the row index under R.id.item_position, and it indexes
                // mOrderList directly, so it must match the list's current order.
                int position = (int) view.getTag(R.id.item_position);
                Order item = mOrderList.get(position);
                if ("item".equals(tag)) {
                    Intent mIntent = new Intent(getActivity(), OrderDetailActivity.class);
                    mIntent.putExtra("item", item);
                    startActivityForResult(mIntent, REQUEST_CODE_ORDER_DETAIL);
                } else if ("delete".equals(tag)) {
                    deleteOrder(item.getId());
                } else if ("release".equals(tag)) {
                    changeOrderStatus(item.getId(), "0");
                } else if ("cancel".equals(tag)) {
                    changeOrderStatus(item.getId(), "-1");
                } else if ("confirm".equals(tag)) {
                    changeOrderStatus(item.getId(), "2");
                } else if ("finish".equals(tag)) {
                    changeOrderStatus(item.getId(), "3");
                } else if ("score".equals(tag)) {
                    showScoreDialog(item.getId());
                } else if ("address".equals(tag)) {
                    AMapManager.openTrirdMap(mContext, item.getLng(), item.getLat(), "");
                }
                view.setClickable(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the detail screen refreshes the list; any other result leaves it as
        // it is.
        if (requestCode == REQUEST_CODE_ORDER_DETAIL && resultCode == Activity.RESULT_OK) {
            rv_order.setRefreshing();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getData() {
        // Example: TYPE_WORKER_DOING gives status "2" and type "1", and TYPE_USER_FINISH gives
        // status "3" and an empty type; a type matching no case keeps status "1" and an empty
        // type.
        String status = "1", userType = "";
        switch (type) {
            case OrderListAdapter.TYPE_USER_PLACE:
            case OrderListAdapter.TYPE_WORKER_TASK:
                status = "1";
                break;
            case OrderListAdapter.TYPE_USER_TASK:
            case OrderListAdapter.TYPE_WORKER_DOING:
                status = "2";
                break;
            case OrderListAdapter.TYPE_USER_FINISH:
            case OrderListAdapter.TYPE_WORKER_FINISH:
                status = "3";
                break;
        }
        switch (type) {
            case OrderListAdapter.TYPE_USER_PLACE:
            case OrderListAdapter.TYPE_USER_TASK:
            case OrderListAdapter.TYPE_USER_FINISH:
                break;
            case OrderListAdapter.TYPE_WORKER_TASK:
            case OrderListAdapter.TYPE_WORKER_DOING:
            case OrderListAdapter.TYPE_WORKER_FINISH:
                userType = "1";
                break;
        }
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        params.put("type", userType);
        params.put("p", page + "");
        params.put("limit", "");
        post(REQUEST_ID_ORDER_LIST, "https://api.example/index.php/Api/Order/index", params);
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        // Runs for every request id, so every response, whether it succeeded or failed, ends the
        // pull-to-refresh indicator.
        rv_order.onRefreshComplete();
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_ORDER_LIST:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    JSONArray data = JSONTools.parseArray(returnStr);
                    // Page 1 replaces the list and later pages append to it. Example: a first load
                    // of 10 rows leaves 10 rows and page 2; a pull-up returning 5 more leaves 15
                    // rows and page 3.
                    if (page == 1)
                        mOrderList.clear();
                    for (int i = 0; i < data.length(); i++) {
                        mOrderList.add(new Order(JSONTools.getJSONObject(data, i)));
                    }
                    mOrderAdapter.notifyDataSetChanged();
                    // Incremented even when the page is empty; it is the mode change below that
                    // stops further pull-ups.
                    page++;
                    if (data.length() > 0)
                        rv_order.setMode(PullToRefreshBase.Mode.BOTH);
                    else
                        rv_order.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else
                    showToast(returnStr);
                break;
            case REQUEST_ID_ORDER_CHANGE:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    // On success the server's text is shown, the score dialog is dismissed if one
                    // was ever opened, and the list is refreshed to show the new status.
                    showToast(returnStr);
                    if (mDialog != null)
                        mDialog.dismiss();
                    rv_order.setRefreshing();
                } else
                    showToast(returnStr);
                break;
            case REQUEST_ID_ORDER_DELETE:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    showToast(returnStr);
                    rv_order.setRefreshing();
                } else
                    showToast(returnStr);
                break;
        }
    }

    private void deleteOrder(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("orderid", id + "");
        post(REQUEST_ID_ORDER_DELETE, "https://api.example/index.php/Api/Order/del", params);
        showProgressDialog("", true);
    }

    private void changeOrderStatus(int id, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("orderid", id + "");
        params.put("status", status);
        // Only status "4" carries the quality and server scores, taken from the fields that the
        // score dialog's commit button sets.
        if ("4".equals(status)) {
            params.put("quality", qualityScore + "");
            params.put("server", serviceScore + "");
        }
        post(REQUEST_ID_ORDER_CHANGE, "https://api.example/index.php/Api/Order/status", params);
        showProgressDialog("", true);
    }

    private void showScoreDialog(int itemId) {
        // scoreId keeps the order id for the commit button, and both scores are reset to 0 so
        // values from a previous dialog are not reused.
        scoreId = itemId;
        qualityScore = 0;
        serviceScore = 0;
        // The dialog is shown before its content view is set; the star views and the button are
        // then looked up in its window.
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_score);
        mStarView0 = (BigStarView) window.findViewById(R.id.v_dialog_0);
        mStarView1 = (BigStarView) window.findViewById(R.id.v_dialog_1);
        Button btn_commit = (Button) window.findViewById(R.id.btn_commit);
        mStarView0.setText(mContext, "质量评分");
        mStarView1.setText(mContext, "服务评分");
        mStarView0.setOnClickListener(this);
        mStarView1.setOnClickListener(this);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scores are read at commit time, and the dialog stays open until a successful
                // status-change response dismisses it.
                qualityScore = mStarView0.getScore();
                serviceScore = mStarView1.getScore();
                changeOrderStatus(scoreId, "4");
            }
        });
    }
}
