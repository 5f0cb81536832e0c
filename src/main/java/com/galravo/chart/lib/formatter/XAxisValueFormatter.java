package com.galravo.chart.lib.formatter;

import com.galravo.chart.lib.utils.ViewPortHandler;

/**
 * 自定义x轴标签文字
 */
public interface XAxisValueFormatter {

    /**
     * @param original x轴原始标签
     * @param index    标签在xVals中的位置
     */
    String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
