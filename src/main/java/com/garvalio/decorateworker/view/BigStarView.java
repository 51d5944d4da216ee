/*
 * Builds a rating row: setText clears the row, adds the label and five 30dp stars, all off, and
 * resets the score to 0. Clicking the Nth star sets mScore to N and redraws all stars so the first
 * N are on. getScore reads that value, so calling setText again discards the earlier rating.
 */
package com.garvalio.decorateworker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalio.baseframe.utils.ScreenUtils;
import com.garvalio.decorateworker.R;

/**
 * 评分：标题加五颗可点的大星，点第N颗即N分
 */
public class BigStarView extends LinearLayout {

    /**
     * Refilled with new ImageViews on each setText; the array always has five slots.
     */
    private ImageView[] mStars = new ImageView[5];
    private int mScore;

    public BigStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setText(Context context, String text) {
        removeAllViews();
        mScore = 0;
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setPadding(0, 0, ScreenUtils.dip2px(context, 10), 0);
        addView(tv);
        int size = ScreenUtils.dip2px(context, 30);
        for (int i = 0; i < mStars.length; i++) {
            // Copied into a final local because the listener captures it, and the loop variable i
            // cannot be captured.
            final int score = i + 1;
            mStars[i] = new ImageView(context);
            mStars[i].setImageResource(R.mipmap.ic_star_off);
            mStars[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScore = score;
                    for (int j = 0; j < mStars.length; j++) {
                        // Clicking the third star sets mScore 3: indexes 0 to 2 turn on and 3 and
                        // 4 off, so a lower click turns stars back off.
                        mStars[j].setImageResource(j < mScore ? R.mipmap.ic_star_on : R.mipmap.ic_star_off);
                    }
                }
            });
            addView(mStars[i], new LayoutParams(size, size));
        }
    }

    /**
     * 未选时为0
     */
    public int getScore() {
        return mScore;
    }
}
