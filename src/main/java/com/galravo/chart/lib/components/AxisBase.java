/*
 * Holds the styling shared by XAxis and YAxis as plain mutable fields, with sizes in dp. LineChart
 * reads these fields on every draw and converts sizes through its density, so a change shows after
 * the next redraw. By default an axis is enabled, with grid lines, 1dp axis and grid lines, 10dp
 * text and a 5dp label offset.
 */
package com.galravo.chart.lib.components;

/**
 * x/y轴共有的样式：轴线、网格线、标签文字。尺寸单位均为dp
 */
public abstract class AxisBase {

    /**
     * A disabled axis draws nothing and takes no label margin. On a y axis it also affects which
     * axis fixes the value range.
     */
    protected boolean mEnabled = true;
    protected int mAxisLineColor = 0xFF808080;
    protected float mAxisLineWidth = 1f;
    protected boolean mDrawGridLines = true;
    protected int mGridColor = 0xFF808080;
    protected float mGridLineWidth = 1f;
    protected float mTextSize = 10f;
    protected int mTextColor = 0xFF000000;
    /**
     * Read by LineChart only for x-axis labels, both for their placement and for the top or bottom
     * margin; y-axis labels use a fixed 5dp gap.
     */
    protected float mYOffset = 5f;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public float getYOffset() {
        return mYOffset;
    }

    /** 标签与轴线的距离 */
    public void setYOffset(float offset) {
        mYOffset = offset;
    }
}
