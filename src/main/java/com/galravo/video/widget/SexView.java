/*
 * A TextView that shows a name as its text and an optional drawable 4 dp to the right of it.
 */
package com.galravo.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galravo.video.utils.DisplayUtils;

/**
 * Name with the gender icon on its right.
 */
public class SexView extends TextView {

    public SexView(Context context) {
        super(context);
    }

    public SexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setName(String name) {
        // Null is turned into empty text.
        setText(name == null ? "" : name);
    }

    /**
     * @param resId 性别图标, -1 (or 0) shows none
     */
    public void setSex(int resId) {
        setCompoundDrawablePadding(DisplayUtils.dip2px(4));
        // Any id not above zero, such as -1 or 0, clears the right drawable. The other three sides
        // are always cleared.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId > 0 ? resId : 0, 0);
    }
}
