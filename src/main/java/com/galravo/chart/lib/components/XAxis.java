/*
 * Adds label position (top by default) and clamping of the first and last labels to the shared
 * axis style. LineChart draws one label per x index and reserves margin on the chosen side.
 */
package com.galravo.chart.lib.components;

/**
 * x轴：标签取自LineData的xVals
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private boolean mAvoidFirstLastClipping = false;

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }

    /** 首尾标签不超出图表边缘 */
    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }
}
