/*
 * Adds line styling to a DataSet: line width, point circles and holes, an optional fill toward
 * zero, and highlight indicator lines. LineChart reads these on each draw, with sizes in dp. By
 * default the width is 1, circles with holes are on, fill is off, and both indicators are on.
 */
package com.galravo.chart.lib.data;

import java.util.List;

/**
 * 折线的数据及样式：线宽、圆点、填充、高亮指示线。尺寸单位均为dp
 */
public class LineDataSet extends DataSet<Entry> {

    private float mLineWidth = 1f;
    private boolean mDrawCircles = true;
    /**
     * Only drawn when circles are enabled; the hole has half the circle radius.
     */
    private boolean mDrawCircleHole = true;
    /**
     * Radius of the point circles, in dp.
     */
    private float mCircleSize = 4f;
    private int mCircleColor = 0xFF8CEAFF;
    private int mCircleHoleColor = 0xFFFFFFFF;
    /**
     * When on, the area between the line and y=0 (clamped into the axis range) is filled.
     */
    private boolean mDrawFilled = false;
    /**
     * Out of 255; it replaces the fill color's own alpha byte, so 85 gives about one-third
     * opacity.
     */
    private int mFillAlpha = 85;
    private int mFillColor = 0xFF8CEAFF;
    /**
     * Color of both highlight indicator lines.
     */
    private int mHighLightColor = 0xFFFFBB73;
    private boolean mDrawHorizontalHighlight = true;
    private boolean mDrawVerticalHighlight = true;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals);
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float width) {
        // Width is clamped to 0.2..10dp: 20 becomes 10, and 0.1 becomes 0.2.
        mLineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleHoleColor() {
        return mCircleHoleColor;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    /** 0..255 */
    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    /**
     * Horizontal line across the content at the highlighted value.
     */
    public boolean isHorizontalHighlightIndicatorEnabled() {
        return mDrawHorizontalHighlight;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlight = enabled;
    }

    /**
     * Vertical line through the highlighted x position.
     */
    public boolean isVerticalHighlightIndicatorEnabled() {
        return mDrawVerticalHighlight;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        mDrawVerticalHighlight = enabled;
    }
}
