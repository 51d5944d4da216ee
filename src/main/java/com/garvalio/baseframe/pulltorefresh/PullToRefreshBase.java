package com.garvalio.baseframe.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalio.baseframe.R;

/**
 * 下拉刷新 / 上拉加载的基类：竖直的 LinearLayout，依次放头部、可刷新的控件和尾部。
 * 头部和尾部用负的 padding 藏在可见区域外，拉动时用 scrollTo 把它们拉出来。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 手指移动距离与拉出距离之比 */
    private static final float FRICTION = 2.0f;
    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int[] HEADER_LABELS = {R.string.pull_to_refresh_pull_label,
            R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label};
    private static final int[] FOOTER_LABELS = {R.string.pull_to_refresh_from_bottom_pull_label,
            R.string.pull_to_refresh_from_bottom_release_label,
            R.string.pull_to_refresh_from_bottom_refreshing_label};

    public enum Mode {
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 下拉刷新和上拉加载 */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private View mHeaderLayout;
    private View mFooterLayout;
    private int mHeaderHeight;
    private int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private float mInitialX, mInitialY;
    private boolean mIsBeingDragged;
    /** true 为下拉（头部），false 为上拉（尾部） */
    private boolean mPullingDown;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderLayout = inflater.inflate(R.layout.pull_to_refresh_header_vertical, this, false);
        mFooterLayout = inflater.inflate(R.layout.pull_to_refresh_header_vertical, this, false);
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderLayout.measure(spec, spec);
        mHeaderHeight = mHeaderLayout.getMeasuredHeight();
        mRefreshableView = createRefreshableView(context);
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        setPadding(0, -mHeaderHeight, 0, -mHeaderHeight);
        setState(false, STATE_PULL);
    }

    /** 创建可刷新的控件 */
    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** XML 里写在本控件内的子布局放进可刷新的控件 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /** 显示头部的刷新状态并回调 onPullDownToRefresh */
    public void setRefreshing() {
        if (!mRefreshing) {
            startRefreshing(true);
        }
    }

    /** 刷新结束，收起头部/尾部 */
    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            scrollTo(0, 0);
            setState(true, STATE_PULL);
            setState(false, STATE_PULL);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = event.getX();
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(event);
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (onInterceptTouchEvent(event)) {
                    int value = Math.round((mInitialY - event.getY()) / FRICTION);
                    value = mPullingDown ? Math.min(value, 0) : Math.max(value, 0);
                    scrollTo(0, value);
                    setState(mPullingDown, Math.abs(value) >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (Math.abs(getScrollY()) >= mHeaderHeight) {
                        startRefreshing(mPullingDown);
                    } else {
                        scrollTo(0, 0);
                    }
                }
                break;
        }
        return true;
    }

    /** 竖直移动超过 touchSlop，且可刷新的控件已到顶（下拉）或到底（上拉，BOTH 时）就开始拉动 */
    private void checkDrag(MotionEvent event) {
        float dy = event.getY() - mInitialY;
        if (mIsBeingDragged || mRefreshing || Math.abs(dy) < mTouchSlop
                || Math.abs(dy) < Math.abs(event.getX() - mInitialX)) {
            return;
        }
        if (dy > 0 && !mRefreshableView.canScrollVertically(-1)) {
            mPullingDown = true;
            mIsBeingDragged = true;
        } else if (dy < 0 && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
            mPullingDown = false;
            mIsBeingDragged = true;
        }
        if (mIsBeingDragged) {
            mInitialY = event.getY();
        }
    }

    private void startRefreshing(boolean pullingDown) {
        mRefreshing = true;
        mPullingDown = pullingDown;
        setState(pullingDown, STATE_REFRESHING);
        scrollTo(0, pullingDown ? -mHeaderHeight : mHeaderHeight);
        if (mOnRefreshListener != null) {
            if (pullingDown) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /** 头部（header 为 true）或尾部的文字、箭头和进度条 */
    private void setState(boolean header, int state) {
        View layout = header ? mHeaderLayout : mFooterLayout;
        ((TextView) layout.findViewById(R.id.pull_to_refresh_text))
                .setText((header ? HEADER_LABELS : FOOTER_LABELS)[state]);
        layout.findViewById(R.id.pull_to_refresh_image)
                .setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
        layout.findViewById(R.id.pull_to_refresh_progress)
                .setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
    }
}
