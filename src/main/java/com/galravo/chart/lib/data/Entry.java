/*
 * Immutable point: its value sets the height, and its x index places it at a position in
 * LineData's xVals. The text is not drawn by LineChart but reaches MarkerView.refreshContent.
 */
package com.galravo.chart.lib.data;

/**
 * 一个数据点：y值、x索引(对应LineData的xVals位置)和附带的文字
 */
public class Entry {

    private float mVal;
    private int mXIndex;
    private String mText;

    public Entry(float val, String text, int xIndex) {
        mVal = val;
        mText = text;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public String getText() {
        return mText;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + mXIndex + " val (sum): " + mVal + " text: " + mText;
    }
}
