/*
 * ImageView that draws its image clipped to a circle centred in the view, with an optional stroke
 * border read from XML attributes. The constructor sets up the border paint and forces
 * CENTER_CROP. onDraw clips the canvas to the circle path, lets ImageView draw inside it, then
 * strokes the border on top.
 */
package com.garvalio.baseframe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garvalio.baseframe.R;

/**
 * 圆形 ImageView：图片裁成圆形，可带边框（border_width、border_color、border_overlay）
 */
public class CircleImageView extends ImageView {

    private int mBorderWidth;
    /**
     * When true, the image circle uses the full radius and the border is drawn over its edge; when
     * false, the image circle shrinks by the border width.
     */
    private boolean mBorderOverlay;
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
        mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
        // The TypedArray is recycled once all values are read.
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The stroke width equals the border width. A stroke is centred on its path, which is why
        // onDraw offsets the border by half the width.
        mBorderPaint.setStrokeWidth(mBorderWidth);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The smaller half-dimension keeps the circle inside non-square views: a 200x120 view
        // gives radius 60.
        float radius = Math.min(cx, cy);
        // 边框不覆盖图片时，图片圆的半径减去边框宽度
        mPath.reset();
        mPath.addCircle(cx, cy, mBorderOverlay ? radius : radius - mBorderWidth, Path.Direction.CW);
        // save and restore limit the clip to the image, so the border stroke drawn afterwards is
        // not clipped.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            // The stroke is centred at radius minus half the width so its outer edge meets the
            // bound. With radius 60 and width 4, it is drawn at 58 and covers 56 to 60.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
