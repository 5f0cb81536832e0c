/*
 * Notifies a listener when the list switches between scrolling and stopping.
 */
package com.galravo.video.widget.pulllistview;

public interface IPullListViewScrollingListener {
	/**
	 * 正在滚动
	 */
	public void onScrolling();
	
	/**
	 * 滚动停止
	 */
	public void onIdle();
}
