/*
 * Builds each x-axis label by appending 月 to the original label text, and logs the viewport
 * translation and index on every call.
 */
package com.galravo.video.widget.mychart;

import com.galravo.chart.lib.formatter.XAxisValueFormatter;
import com.galravo.chart.lib.utils.ViewPortHandler;
import com.galravo.video.utils.LogUtils;

public class MyCustomXAxisValueFormatter implements XAxisValueFormatter{

	@Override
	public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
		LogUtils.e("MyCustomXAxisValueFormatter", "x: "+viewPortHandler.getTransX()+", y: "+viewPortHandler.getTransY()+" ,original="+original+" ,index="+index);
		// The index and viewport only feed the log line; the label depends on the original string
		// alone.
		return original+"月";
	}

}
