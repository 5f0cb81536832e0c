package com.galravo.chart.lib.jobs;

import android.view.View;

import com.galravo.chart.lib.utils.Transformer;
import com.galravo.chart.lib.utils.ViewPortHandler;

/**
 * Runnable that centers the view port on the given point.
 */
public class MoveViewJob implements Runnable {

	protected ViewPortHandler mViewPortHandler;

	protected float xIndex = 0f;
	protected float yValue = 0f;

	/**
	 * the Transformer used to convert the given values into pixel coordinates
	 */
	protected Transformer mTrans;

	protected View view;

	/**
	 * Nothing is checked here, so a null handler or transformer only fails once run() executes.
	 */
	public MoveViewJob(ViewPortHandler viewPortHandler, float xIndex, float yValue, Transformer trans, View v) {

		this.mViewPortHandler = viewPortHandler;
		this.xIndex = xIndex;
		this.yValue = yValue;
		this.mTrans = trans;
		this.view = v;
	}

	@Override
	public void run() {

		// The pair is turned into pixel coordinates first; centerViewPort then receives the same
		// array, so it works in pixels, not chart values.
		float[] pts = new float[] { xIndex, yValue};

		mTrans.pointValuesToPixel(pts);

		mViewPortHandler.centerViewPort(pts, view);
		
	}
}
