package com.garvalio.baseframe.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvalio.baseframe.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：ScrollView 里一列 TextView，停下时对齐到最近的一项。
 * 列表前后各补 OFFSET 个空项，所以回调里的 position = 列表下标 + OFFSET。
 */
public class WheelView extends ScrollView {
    private static final int OFFSET = 1;
    private static final int DISPLAY_COUNT = OFFSET * 2 + 1;
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#BBBBBB");

    private LinearLayout mContainer;
    private List<String> mItems = new ArrayList<String>();
    private int mItemHeight;
    private int mSelectedIndex = OFFSET;
    // 等待布局完成后再滚动到的位置，-1 表示没有
    private int mPendingScrollY = -1;
    private int mInitialY;
    private Paint mLinePaint;
    private OnWheelViewListener mListener;

    private Runnable mScrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            if (mInitialY != newY) {
                // 仍在滚动
                mInitialY = newY;
                postDelayed(this, 50);
                return;
            }
            int remainder = newY % mItemHeight;
            int divided = newY / mItemHeight;
            if (remainder > mItemHeight / 2) {
                divided++;
            }
            if (remainder != 0) {
                scrollTo(0, divided * mItemHeight);
            }
            mSelectedIndex = divided + OFFSET;
            if (mListener != null) {
                mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
            }
        }
    };

    public interface OnWheelViewListener {
        void onSelected(int position, String item);
    }

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mItemHeight = ScreenUtils.dip2px(context, 40);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(ScreenUtils.dip2px(context, 1));
    }

    /**
     * 设置选项（复制一份，调用方之后改动自己的列表不影响控件）
     */
    public void setItems(List<String> list) {
        mItems.clear();
        for (int i = 0; i < OFFSET; i++) {
            mItems.add("");
        }
        if (list != null) {
            mItems.addAll(list);
        }
        for (int i = 0; i < OFFSET; i++) {
            mItems.add("");
        }
        mContainer.removeAllViews();
        for (String item : mItems) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setText(item);
            mContainer.addView(tv);
        }
        refreshItemColor();
    }

    /**
     * 选中列表下标 position 的一项（不触发回调）
     */
    public void setSeletion(int position) {
        int y = position * mItemHeight;
        scrollTo(0, y);
        // 还没布局好时 scrollTo 会被截断，留到 onLayout 再滚
        mPendingScrollY = getScrollY() == y ? -1 : y;
        mSelectedIndex = position + OFFSET;
        refreshItemColor();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mItemHeight * DISPLAY_COUNT, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingScrollY >= 0) {
            scrollTo(0, mPendingScrollY);
            mPendingScrollY = -1;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mSelectedIndex = (t + mItemHeight / 2) / mItemHeight + OFFSET;
        refreshItemColor();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mInitialY = getScrollY();
            removeCallbacks(mScrollerTask);
            postDelayed(mScrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 选中行上下两条线
        int top = getScrollY() + mItemHeight * OFFSET;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }

    private void refreshItemColor() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(
                    i == mSelectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
