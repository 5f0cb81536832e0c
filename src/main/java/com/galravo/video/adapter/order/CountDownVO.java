/*
 * Bundles one pending order's countdown text with the views that show it and the order number, so
 * the timer thread can pass everything the UI handler needs in a single Message object.
 */
package com.galravo.video.adapter.order;

import android.widget.LinearLayout;
import android.widget.TextView;

public class CountDownVO {
	/**
	 * 倒计时显示时间
	 */
	public String     text;
	/**
	 * 显示倒计时文本控件
	 */
	public TextView   tvCountDown;
	/**
	 * 显示倒计时的布局
	 */
	public LinearLayout llCountDown;
	/**
	 * 倒计时结束后，显示“已失效字样”
	 */
	public TextView tvOrderStatus;
	/**
	 * 将订单号绑定到CountDownVO传过来
	 */
	public String orderNo;
	
	public CountDownVO(TextView tvCountDown, LinearLayout llCountDown, TextView tvOrderStatus, String orderNo) {
		this.tvCountDown  = tvCountDown;
		this.llCountDown  = llCountDown;
		this.tvOrderStatus = tvOrderStatus;
		this.orderNo      = orderNo;
	}
}
