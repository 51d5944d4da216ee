/*
 * Base activity for the app's screens. Subclasses build their layout in initView; then the title
 * bar is looked up and its left, title and right clicks go to onClick, and then initData and
 * initEvent run. HTTP calls go through post and postImage with the activity as the callback. Every
 * response first closes the progress dialog and the loading spinner, so an override of
 * httpCallBack that skips super leaves them showing.
 */
package com.garvalio.decorateworker.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.view.BaseTitle;
import com.garvalio.decorateworker.R;

import java.util.List;
import java.util.Map;

/**
 * 所有页面的基类: initView, initData, initEvent run in that order on create; the title bar
 * (id base_title in the screen's layout) reports its clicks to onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, HttpUtil.HttpCallBack {
    /**
     * Stays null when the layout has no base_title view.
     */
    protected BaseTitle mBaseTitle;
    private ProgressDialog mProgressDialog;
    private ProgressBar mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must set the content view, because findViewById below searches it.
        initView();
        mBaseTitle = (BaseTitle) findViewById(R.id.base_title);
        if (mBaseTitle != null) {
            mBaseTitle.setLeftOnClickListener(this);
            mBaseTitle.setTitleOnClickListener(this);
            mBaseTitle.setRightOnClickListener(this);
        }
        initData();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_left) {
            // Default title-bar action: the left button closes the screen. Subclasses that call
            // super keep this behaviour.
            finish();
        }
    }

    public void post(int requestId, String url, Map<String, String> params) {
        HttpUtil.post(this, requestId, url, params, this);
    }

    public void postImage(int requestId, String url, List<String> paths) {
        HttpUtil.postImage(this, requestId, url, paths, this);
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        // Hides the progress UI whether or not the request succeeded.
        dismissProgress();
    }

    /** 结束进度框和加载视图 */
    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        showLoadingView(false);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // A finishing activity cannot host a new dialog window, so the call is ignored.
        if (isFinishing()) {
            return;
        }
        // One dialog is created lazily and reused; later calls only update its message and
        // cancelability.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    public void showLoadingView(boolean show) {
        if (mLoadingView == null) {
            // Hiding before the spinner exists needs no view, so dismissProgress creates nothing.
            if (!show) {
                return;
            }
            // Added once to the content view, centred over the page, and afterwards only shown or
            // hidden.
            mLoadingView = new ProgressBar(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(mLoadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
