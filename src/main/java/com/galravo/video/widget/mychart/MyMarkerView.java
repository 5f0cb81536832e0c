/*
 * Marker popup for a line chart that shows the highlighted entry's text with a suffix and
 * background picked by type: praise or comment. refreshContent stores the entry's x index.
 * getXOffset later reads that index to keep the marker inside the chart at the first and last x
 * values. getYOffset lifts the marker fully above the point, and the chart reference supplies the
 * x value count.
 */
package com.galravo.video.widget.mychart;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galravo.chart.lib.charts.LineChart;
import com.galravo.chart.lib.components.MarkerView;
import com.galravo.chart.lib.data.Entry;
import com.galravo.chart.lib.highlight.Highlight;
import com.galravo.video.R;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.LogUtils;

public class MyMarkerView extends MarkerView {
	private final static String TAG = "MyMarkerView";
	public  static final int TYPE_PRAISE = 1;
	public  static final int TYPE_COMMENT = 2;
	private TextView tvMark;
	private int xIndex;
	private Entry entry;
	private Context context;
	private LineChart lineChart;
	/**
	 * Expected to be TYPE_PRAISE or TYPE_COMMENT; any other value leaves the text and background
	 * unset after a refresh.
	 */
	private int type;
	

	public MyMarkerView(Context context, int layoutResource,
			LineChart lineChart, int type) {
		super(context, layoutResource);
		this.lineChart = lineChart;
		this.context = context;
		this.type = type;
		init();
	}

	private void init() {
		tvMark = (TextView) findViewById(R.id.tvMark);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		LogUtils.e(TAG, " Entry="+JSON.toJSONString(e)+" Highlight="+JSON.toJSONString(highlight));
		xIndex = e.getXIndex();
		entry = e;
		int count = 0;
		if (lineChart != null && lineChart.getData() != null) {
			count = lineChart.getData().getXValCount();
		}
		// Each refresh rebuilds the view from the marker layout, so init must run again afterwards
		// or tvMark would point at a removed view.
		removeAllViews();
		setupLayoutResource(R.layout.chart_custom_marker_view);
		init();
		xIndex = e.getXIndex();
		String text = e.getText();
		
		if (type == TYPE_PRAISE) {
			tvMark.setBackgroundResource(R.drawable.bg_praise_markview);
			tvMark.setText(text+"赞");
		}else if (type == TYPE_COMMENT) {
			tvMark.setBackgroundResource(R.drawable.bg_comment_markview);
			tvMark.setText(text+"评论");
		}
		
	}

	@Override
	public int getXOffset(float xpos) {
		LogUtils.e(TAG, " getXOffset xpos="+xpos);
		// By default the marker is centred horizontally on the point.
		int offset = -(getWidth()/2);
		int count = 0;
		if (lineChart != null && lineChart.getData() != null) {
			count = lineChart.getData().getXValCount();
		}
		// At the first value the marker starts 3dp left of the point and extends right; at the
		// last it ends 3dp past it, e.g. width 100 gives -100 plus 3dp. With a single value, the
		// first branch wins.
		if (xIndex ==0) {
			offset = -DisplayUtils.dip2px(3);
		}else if (xIndex == count -1) {
			offset = -getWidth()+DisplayUtils.dip2px(3);
		}
		return offset;
	}

	@Override
	public int getYOffset(float ypos) {
		LogUtils.e(TAG, " getYOffset ypos="+ypos);
		return -getHeight();
	}
}
