/*
 * Holds the pair that identifies a highlighted entry: its x index and the index of the data set it
 * belongs to, both fixed in the constructor.
 */
package com.galravo.chart.lib.highlight;

/**
 * 被高亮的点：x索引与所在数据组的下标
 */
public class Highlight {

    private int mXIndex;
    private int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    @Override
    public String toString() {
        return "Highlight, xIndex: " + mXIndex + ", dataSetIndex: " + mDataSetIndex;
    }
}
