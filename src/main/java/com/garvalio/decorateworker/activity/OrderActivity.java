/*
 * Shows the user's orders in a single OrderFragment chosen by the saved account_user_is_work
 * value: "0" gives a TYPE_USER list, "1" a TYPE_WORKER list, and any other value leaves the list
 * empty. The fragment list is handed to a FragmentTabAdapter that places it in fl_order.
 */
package com.garvalio.decorateworker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.garvalio.baseframe.adapter.FragmentTabAdapter;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {

    private FrameLayout fl_order;
    private FragmentTabAdapter mFragmentTabAdapter;
    private FragmentTransaction ft;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order);
        fl_order = (FrameLayout) findViewById(R.id.fl_order);
    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("我的订单");
        List<Fragment> fragments = new ArrayList<>();
        // LoginActivity writes this value after the server accepts the identity choice.
        String isWork = SPHelper.getString(this, "account_user_is_work");
        if ("0".equals(isWork)) {
            Bundle bundle_0 = new Bundle();
            bundle_0.putString("type", OrderFragment.TYPE_USER);
            OrderFragment mOrderFragment_0 = OrderFragment.newInstance(bundle_0);
            fragments.add(mOrderFragment_0);
        } else if ("1".equals(isWork)) {
            Bundle bundle_1 = new Bundle();
            bundle_1.putString("type", OrderFragment.TYPE_WORKER);
            OrderFragment mOrderFragment_1 = OrderFragment.newInstance(bundle_1);
            fragments.add(mOrderFragment_1);
        }
        // The list holds zero or one fragment, so the adapter has at most one tab.
        mFragmentTabAdapter = new FragmentTabAdapter(this, fragments, R.id.fl_order, null);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * The index must be within the fragment list, which here holds at most one entry.
     */
    private void showTab(int index) {
        mFragmentTabAdapter.setCurrentTab(index);
    }
}
