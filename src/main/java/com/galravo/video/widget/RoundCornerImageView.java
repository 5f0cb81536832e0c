/*
 * Makes the image drawn by ShapeImageView keep a rounded rectangle covering the whole view, with a
 * 4 dp corner radius, instead of the circle.
 */
package com.galravo.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.galravo.video.utils.DisplayUtils;

/**
 * 圆角ImageView: the image is drawn with rounded corners.
 */
public class RoundCornerImageView extends ShapeImageView {

    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The radius is fixed in pixels at construction, from 4 dp.
        mRadius = DisplayUtils.dip2px(4);
    }

    @Override
    protected void drawMask(Canvas canvas, int w, int h, Paint maskPaint) {
        // mRect is reused on every draw rather than allocated per frame.
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, mRadius, mRadius, maskPaint);
    }
}
