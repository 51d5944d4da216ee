/*
 * Builds an order screen with three radio-button tabs over a child container, each tab backed by
 * an OrderListFragment. The "type" argument, TYPE_USER or TYPE_WORKER, picks the three tab labels
 * and the list type handed to each child. The three children are listed in the same order as
 * rb_order_0 to rb_order_2 and given to a FragmentTabAdapter together with rg_order.
 */
package com.garvalio.decorateworker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvalio.baseframe.adapter.FragmentTabAdapter;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.adapter.OrderListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {

    /**
     * Copied from the "type" argument in initData and compared there against TYPE_USER and
     * TYPE_WORKER.
     */
    private String type;
    public static final String TYPE_USER = "order_user_fragment";
    public static final String TYPE_WORKER = "order_worker_fragment";
    private RadioGroup rg_order;
    private RadioButton rb_order_0, rb_order_1, rb_order_2;
    private FragmentTabAdapter mFragmentTabAdapter;

    /**
     * Callers must put TYPE_USER or TYPE_WORKER under "type" in args, because initData reads it
     * back from the arguments.
     */
    public static OrderFragment newInstance(Bundle args) {
        OrderFragment f = new OrderFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, null);
        return view;
    }

    @Override
    protected void initView() {
        rg_order = (RadioGroup) view.findViewById(R.id.rg_order);
        rb_order_0 = (RadioButton) view.findViewById(R.id.rb_order_0);
        rb_order_1 = (RadioButton) view.findViewById(R.id.rb_order_1);
        rb_order_2 = (RadioButton) view.findViewById(R.id.rb_order_2);
    }

    @Override
    protected void initData() {
        // A missing "type" makes the switch below throw NullPointerException, as any switch on a
        // null String does.
        type = getArguments().getString("type");
        // These start as null, so a type matching neither case leaves three null entries in the
        // list.
        OrderListFragment mListFragment_0 = null, mListFragment_1 = null, mListFragment_2 = null;
        Bundle bundle = new Bundle(), bundle1 = new Bundle(), bundle2 = new Bundle();
        // The child types set here are the keys OrderListFragment.getData maps to a status and a
        // role.
        switch (type) {
            case TYPE_USER:
                rb_order_0.setText("已下单");
                rb_order_1.setText("已分配");
                rb_order_2.setText("已完成");
                bundle.putString("type", OrderListAdapter.TYPE_USER_PLACE);
                mListFragment_0 = OrderListFragment.newInstance(bundle);
                bundle1.putString("type", OrderListAdapter.TYPE_USER_TASK);
                mListFragment_1 = OrderListFragment.newInstance(bundle1);
                bundle2.putString("type", OrderListAdapter.TYPE_USER_FINISH);
                mListFragment_2 = OrderListFragment.newInstance(bundle2);
                break;
            case TYPE_WORKER:
                rb_order_0.setText("已分配");
                rb_order_1.setText("进行中");
                rb_order_2.setText("已完成");
                bundle.putString("type", OrderListAdapter.TYPE_WORKER_TASK);
                mListFragment_0 = OrderListFragment.newInstance(bundle);
                bundle1.putString("type", OrderListAdapter.TYPE_WORKER_DOING);
                mListFragment_1 = OrderListFragment.newInstance(bundle1);
                bundle2.putString("type", OrderListAdapter.TYPE_WORKER_FINISH);
                mListFragment_2 = OrderListFragment.newInstance(bundle2);
                break;
        }
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(mListFragment_0);
        fragmentList.add(mListFragment_1);
        fragmentList.add(mListFragment_2);
        // rg_order is passed here, whereas MainFragment passes null and switches its children
        // itself.
        mFragmentTabAdapter = new FragmentTabAdapter(this, fragmentList, R.id.fl_order_child, rg_order);
    }

    @Override
    protected void initEvent() {

    }
}
