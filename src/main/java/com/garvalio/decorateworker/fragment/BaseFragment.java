/*
 * Gives every fragment shared setup and an HTTP path: onAttach keeps the Context,
 * onActivityCreated hooks the optional title bar to this fragment as click listener before the
 * three init hooks, and post and postImage send requests through HttpUtil with this fragment as
 * the callback. A subclass overriding httpCallBack should call super so the host's progress dialog
 * is dismissed. The toast, progress and loading helpers cast the Context to BaseActivity, so the
 * host activity must be one.
 */
package com.garvalio.decorateworker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.view.BaseTitle;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.activity.BaseActivity;

import java.util.List;
import java.util.Map;

/**
 * 所有Fragment的基类: the subclass inflates view in onCreateView; initView, initData, initEvent
 * run in that order once the activity is created.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, HttpUtil.HttpCallBack {
    protected View view;
    protected Context mContext;
    protected BaseTitle mBaseTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // view must already be set by the subclass in onCreateView, which runs before this
        // callback; layouts without base_title skip the title wiring.
        mBaseTitle = (BaseTitle) view.findViewById(R.id.base_title);
        if (mBaseTitle != null) {
            mBaseTitle.setLeftOnClickListener(this);
            mBaseTitle.setTitleOnClickListener(this);
            mBaseTitle.setRightOnClickListener(this);
        }
        initView();
        initData();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    @Override
    public void onClick(View view) {
        // Only the title's left view closes the host; a subclass overriding onClick loses this
        // unless it calls super.
        if (view.getId() == R.id.tv_left) {
            getActivity().finish();
        }
    }

    public void post(int requestId, String url, Map<String, String> params) {
        HttpUtil.post(mContext, requestId, url, params, this);
    }

    public void postImage(int requestId, String url, List<String> paths) {
        HttpUtil.postImage(mContext, requestId, url, paths, this);
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        // A response can arrive after the fragment is detached, when getActivity gives null, so
        // the dialog is dismissed only while added.
        if (isAdded()) {
            ((BaseActivity) getActivity()).dismissProgress();
        }
    }

    /**
     * mContext is set in onAttach, so these helpers work only while the fragment is attached.
     */
    public void showToast(String text) {
        ((BaseActivity) mContext).showToast(text);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        ((BaseActivity) mContext).showProgressDialog(message, cancelable);
    }

    public void showLoadingView(boolean show) {
        ((BaseActivity) mContext).showLoadingView(show);
    }
}
