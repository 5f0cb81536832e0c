/*
 * Holds only an on/off flag; LineChart keeps a Legend but draws nothing from it.
 */
package com.galravo.chart.lib.components;

/**
 * 图例。图表只画单条/少量折线，图例仅保留开关(调用方都关闭它)
 */
public class Legend {

    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
