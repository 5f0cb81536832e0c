/*
 * Pairs the x-axis labels with the line data sets. It gives LineChart the label count, the y
 * bounds across all sets, and resolution of a Highlight (dataset index plus x index) to an entry.
 */
package com.galravo.chart.lib.data;

import com.galravo.chart.lib.highlight.Highlight;

import java.util.List;

/**
 * 折线图数据：x轴标签与各条折线
 */
public class LineData {

    private List<String> mXVals;
    private List<LineDataSet> mDataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public int getXValCount() {
        // Sets the x range LineChart maps to the width, from index 0 to count-1.
        return mXVals.size();
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    public LineDataSet getDataSetByIndex(int index) {
        // An out-of-range index gives null instead of throwing.
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (LineDataSet set : mDataSets) {
            min = Math.min(min, set.getYMin());
        }
        // With no sets, or only empty ones, min stays at its sentinel and 0 is returned; getYMax
        // does the same.
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : mDataSets) {
            max = Math.max(max, set.getYMax());
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    /** 高亮对应的点，没有则null */
    public Entry getEntryForHighlight(Highlight h) {
        // Null if either the dataset index or the x index has no match.
        LineDataSet set = getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForXIndex(h.getXIndex());
    }
}
