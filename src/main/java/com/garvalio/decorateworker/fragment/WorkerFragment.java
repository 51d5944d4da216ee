/*
 * Hosts the worker's order list: initData puts an OrderFragment built with type TYPE_WORKER into
 * fl_worker through the child fragment manager. It has no views or events of its own.
 */
package com.garvalio.decorateworker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvalio.decorateworker.R;

/**
 * 服务商首页：服务商的订单
 */
public class WorkerFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_worker, null);
        return view;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        Bundle bundle = new Bundle();
        bundle.putString("type", OrderFragment.TYPE_WORKER);
        // replace removes whatever the container held first, so running this again leaves one list
        // instead of stacked copies.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_worker, OrderFragment.newInstance(bundle)).commit();
    }

    @Override
    protected void initEvent() {
    }
}
