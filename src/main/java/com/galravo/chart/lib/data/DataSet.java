/*
 * Holds a list of points with the color and value-text style they share, and answers lookups by x
 * index and the y bounds that LineData combines across sets. LineDataSet extends it with line
 * styling.
 */
package com.galravo.chart.lib.data;

import java.util.List;

/**
 * 一组数据点及其公共样式(颜色、数值文字)
 */
public class DataSet<T extends Entry> {

    /**
     * The caller's list is stored as given; later changes to it show up on the next draw.
     */
    protected List<T> mYVals;
    protected int mColor = 0xFF8CEAFF;
    protected float mValueTextSize = 17f;
    protected boolean mDrawValues = true;

    public DataSet(List<T> yVals) {
        mYVals = yVals;
    }

    public List<T> getYVals() {
        return mYVals;
    }

    /** x索引为xIndex的点，没有则null */
    public T getEntryForXIndex(int xIndex) {
        // Linear scan; if several entries share an x index, the first in list order wins.
        for (T e : mYVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    public float getYMin() {
        // On an empty list this returns Float.MAX_VALUE, which LineData's min over sets then
        // ignores.
        float min = Float.MAX_VALUE;
        for (T e : mYVals) {
            min = Math.min(min, e.getVal());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mYVals) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    /** 单位dp */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }
}
