/*
 * Shows a read-only rating as five 14dp stars: the constructor adds them all off and setScore
 * lights the first score of them.
 */
package com.garvalio.decorateworker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvalio.baseframe.utils.ScreenUtils;
import com.garvalio.decorateworker.R;

/**
 * 五颗小星显示评分
 */
public class StarView extends LinearLayout {

    private ImageView[] mStars = new ImageView[5];

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = ScreenUtils.dip2px(context, 14);
        for (int i = 0; i < mStars.length; i++) {
            mStars[i] = new ImageView(context);
            mStars[i].setImageResource(R.mipmap.ic_star_off);
            addView(mStars[i], new LayoutParams(size, size));
        }
    }

    /**
     * 前score颗星点亮
     */
    public void setScore(int score) {
        for (int i = 0; i < mStars.length; i++) {
            // Score 3 lights indexes 0 to 2; 0 or less turns all five off and anything above 5
            // lights all five.
            mStars[i].setImageResource(i < score ? R.mipmap.ic_star_on : R.mipmap.ic_star_off);
        }
    }
}
