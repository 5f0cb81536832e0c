/*
 * Works out a y axis value range and its label values. LineChart calls calcRange once per draw
 * with the data bounds, then calcLabels with that range to place grid lines and labels and to
 * measure the margin for outside labels. The range can include zero, use fixed bounds or get 10%
 * padding; labels are either exactly labelCount even steps or round 1/2/5×10^n steps.
 */
package com.galravo.chart.lib.components;

/**
 * y轴：取值范围(可固定最大/最小值)与标签个数
 */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    /**
     * Used exactly when labels are forced; otherwise it only sets the target spacing for round
     * steps.
     */
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private boolean mDrawBottomYLabelEntry = true;
    private boolean mStartAtZero = true;
    /**
     * NaN means no fixed bound, so calcRange works the bound out from the data.
     */
    private float mCustomMax = Float.NaN;
    private float mCustomMin = Float.NaN;

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    /**
     * @param force true时正好画count个等距标签(含最小、最大值)
     */
    public void setLabelCount(int count, boolean force) {
        // Count is clamped to 2..25: 1 becomes 2, so a forced step divides by at least 1.
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public boolean isDrawBottomYLabelEntryEnabled() {
        return mDrawBottomYLabelEntry;
    }

    public void setDrawBottomYLabelEntry(boolean enabled) {
        mDrawBottomYLabelEntry = enabled;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public float getAxisMaxValue() {
        return mCustomMax;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = max;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = min;
    }

    /**
     * 按数据的最小、最大值算出轴的范围{min, max}：固定值优先，其余留出10%空白
     */
    public float[] calcRange(float dataMin, float dataMax) {
        float min = dataMin, max = dataMax;
        if (mStartAtZero) {
            min = Math.min(0, min);
            max = Math.max(0, max);
        }
        // Without startAtZero, data 20..80 gives space 6 and a range of 14..86. With startAtZero,
        // it widens to 0..80 with space 8, giving 0..88 because a zero bound gets no padding.
        // Equal bounds 5..5 use space 1, giving 4..6.
        float space = max == min ? 1f : (max - min) / 10f;
        if (Float.isNaN(mCustomMin)) {
            min = mStartAtZero && min == 0 ? 0 : min - space;
        } else {
            min = mCustomMin;
        }
        if (Float.isNaN(mCustomMax)) {
            max = mStartAtZero && max == 0 ? 0 : max + space;
        } else {
            max = mCustomMax;
        }
        // Keeps the range non-empty even when fixed bounds cross or coincide, for example min 10
        // and max 10 gives 10..11.
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    /**
     * 轴上标签的取值(从小到大)
     */
    public float[] calcLabels(float min, float max) {
        if (mForceLabels) {
            float[] labels = new float[mLabelCount];
            // For 0..88 with count 6 the step is 17.6, giving 0, 17.6, ... 88.
            float step = (max - min) / (mLabelCount - 1);
            for (int i = 0; i < mLabelCount; i++) {
                labels[i] = min + step * i;
            }
            return labels;
        }
        // 取1、2、5×10^n中不小于原始间隔的值
        double raw = (max - min) / mLabelCount;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / mag > 5 ? 10 * mag : raw / mag > 2 ? 5 * mag : raw / mag > 1 ? 2 * mag : mag;
        double first = Math.ceil(min / step) * step;
        // For 0..88 with count 6: raw is 14.67, mag is 10, 1.467 > 1 gives step 20, first is 0,
        // and n = floor(4.4) + 1 = 5, so the labels are 0, 20, 40, 60, 80. The 1e-6 keeps an
        // endpoint that falls exactly on a step.
        int n = (int) Math.floor((max - first) / step + 1e-6) + 1;
        float[] labels = new float[Math.max(0, n)];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (float) (first + step * i);
        }
        return labels;
    }
}
