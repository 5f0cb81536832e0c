/*
 * An ImageView whose height is set to its measured width after the normal measure pass, making it
 * square.
 */
package com.galravo.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽高相等的ImageView: the height always equals the measured width.
 */
public class WEqaulsHImageView extends ImageView {

    public WEqaulsHImageView(Context context) {
        super(context);
    }

    public WEqaulsHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WEqaulsHImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal pass runs first so the width respects the parent's constraints. The height it
        // computed is then discarded.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        setMeasuredDimension(w, w);
    }
}
