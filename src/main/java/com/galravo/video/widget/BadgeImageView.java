/*
 * Image view built on ShapeImageView that can draw a filled red dot in its top-right corner over
 * the normal image. showBadge toggles the dot and redraws the view.
 */
package com.galravo.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galravo.video.utils.DisplayUtils;

/**
 * Custom ImageView, BadgeImageView
 * 
 */
public class BadgeImageView extends ShapeImageView {

    private int direction = 1;
    private float badgeRadus;

    private Paint paint;

    private int badgeColor = Color.RED;

    private boolean showBadge;

    public BadgeImageView(Context context) {
        super(context);
        init();
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
        init();
    }

    public BadgeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(attrs);
        init();
    }

    private void initAttr(AttributeSet attrs) {
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(badgeRadus);
        paint.setColor(badgeColor);
        paint.setStyle(Paint.Style.FILL);
        // The radius is 3dp in pixels and is set after the paint is built; with FILL style, stroke
        // width does not affect the dot.
        badgeRadus = DisplayUtils.dip2px(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBadge) {
            int width = this.getWidth();

            // The centre sits one radius in from the right edge and one radius down from the top,
            // so the dot touches both edges.
            canvas.drawCircle(width - badgeRadus, badgeRadus, badgeRadus, paint);
        }
    }

    public void showBadge(boolean isShow) {
        showBadge = isShow;
        invalidate();
    }
}
