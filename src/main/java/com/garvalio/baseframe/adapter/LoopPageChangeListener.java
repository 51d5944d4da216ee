package com.garvalio.baseframe.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvalio.baseframe.R;
import com.garvalio.baseframe.utils.ScreenUtils;

/**
 * 轮播图的页面监听：在给定的容器里画圆点，选中页对应的点高亮
 */
public class LoopPageChangeListener implements ViewPager.OnPageChangeListener {

    private LinearLayout mDotLayout;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param ll_dots 点的容器
     * @param count   点的个数，0 时不画点（容器里已有的点照常高亮）
     */
    public LoopPageChangeListener(Context context, LinearLayout ll_dots, int count) {
        mDotLayout = ll_dots;
        if (count > 0) {
            mDotLayout.removeAllViews();
        }
        int margin = ScreenUtils.dip2px(context, 4);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            mDotLayout.addView(dot, params);
        }
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = mDotLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ((ImageView) mDotLayout.getChildAt(i)).setImageResource(
                    i == position % count ? R.drawable.circle_selected : R.drawable.circle_normal);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
