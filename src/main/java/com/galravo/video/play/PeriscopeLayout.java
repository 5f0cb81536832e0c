/*
 * Adds one heart ImageView per call and drives it with its own ValueAnimator. The evaluator moves
 * the heart from the bottom centre toward a random point on the top edge, the update listener
 * applies position, fade and a quick grow-in, and the end listener removes the view. Each call is
 * independent, so many hearts can be in flight at once. Sizes are given in dp and converted
 * through the display density.
 */
package com.galravo.video.play;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galravo.lib.widget.BezierEvaluator;

import java.util.Random;

/**
 * 点赞飘心：each addHeart floats a small heart from the bottom centre to the top along a random
 * Bezier curve, fading out, and removes it at the end. The user's own likes are red, others' take
 * a random colour; hearts are a bit larger in landscape.
 */
public class PeriscopeLayout extends RelativeLayout {
    /**
     * Palette for hearts from other users; one colour is picked at random for each heart.
     */
    private static final int[] COLORS = {0xFFFF6B81, 0xFFFFA502, 0xFF2ED573, 0xFF1E90FF, 0xFFA55EEA, 0xFFFFD400};
    /**
     * Flight time of one heart, in milliseconds.
     */
    private static final int DURATION = 3000;
    private final Random mRandom = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeart(boolean isSelf, boolean isLandscape) {
        int width = getWidth();
        int height = getHeight();
        // 24 dp in portrait or 30 dp in landscape; for example, at density 2.0 a portrait heart is
        // 48 px.
        int size = (int) ((isLandscape ? 30 : 24) * getResources().getDisplayMetrics().density);
        // 未布局或放不下时不加
        if (width < size || height < size) {
            return;
        }
        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(heartDrawable(isSelf ? Color.RED : COLORS[mRandom.nextInt(COLORS.length)], size));
        LayoutParams lp = new LayoutParams(size, size);
        // These rules only place the heart before its first frame; after that, setX and setY
        // position it.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);

        // Top-left corner of the heart, centred horizontally and resting on the bottom edge.
        PointF start = new PointF((width - size) / 2f, height - size);
        // nextInt(width - size + 1) picks 0 to width - size, so the heart stays inside
        // horizontally. The size check above keeps this bound at least 1, because nextInt rejects
        // a bound of zero or below. For example, width 480 and size 48 give x from 0 to 432.
        PointF end = new PointF(mRandom.nextInt(width - size + 1), 0);
        // The first control point lies in the lower part: y runs from height/2 - size to height -
        // size. For example, height 800 and size 48 give 352 to 752.
        PointF p1 = new PointF(mRandom.nextInt(width - size + 1), height / 2f + mRandom.nextInt(height / 2 + 1) - size);
        // The second control point lies in the upper half, with y from 0 to height/2.
        PointF p2 = new PointF(mRandom.nextInt(width - size + 1), mRandom.nextInt(height / 2 + 1));
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(p1, p2), start, end);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                heart.setX(p.x);
                heart.setY(p.y);
                // Fully opaque at the start and fully transparent when the flight ends.
                heart.setAlpha(1 - fraction);
                // Grows from 0.2 to full size in the first tenth of the flight: at fraction 0.05
                // the scale is 0.6, and from 0.1 on it stays 1.
                float scale = Math.min(1f, 0.2f + fraction * 8);
                heart.setScaleX(scale);
                heart.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the heart at the end keeps finished hearts from piling up as children
                // of this layout.
                removeView(heart);
            }
        });
        animator.start();
    }

    /**
     * The path is drawn in a 24 by 24 box, and PathShape scales it to the drawable's bounds. The
     * intrinsic size lets the ImageView measure the heart at size pixels.
     */
    private static ShapeDrawable heartDrawable(int color, int size) {
        Path path = new Path();
        path.moveTo(12, 21);
        path.cubicTo(5, 15.5f, 1, 12, 1, 7.5f);
        path.cubicTo(1, 4.5f, 3.5f, 2, 6.5f, 2);
        path.cubicTo(8.5f, 2, 10.5f, 3, 12, 5);
        path.cubicTo(13.5f, 3, 15.5f, 2, 17.5f, 2);
        path.cubicTo(20.5f, 2, 23, 4.5f, 23, 7.5f);
        path.cubicTo(23, 12, 19, 15.5f, 12, 21);
        path.close();
        ShapeDrawable d = new ShapeDrawable(new PathShape(path, 24, 24));
        d.getPaint().setColor(color);
        d.setIntrinsicWidth(size);
        d.setIntrinsicHeight(size);
        return d;
    }
}
