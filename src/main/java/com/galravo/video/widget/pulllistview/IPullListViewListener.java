package com.galravo.video.widget.pulllistview;

/**
 * Refresh takes no arguments; load-more is given the page number.
 */
public interface IPullListViewListener {

	/**
	 * 刷新
	 */
	void onListViewRefresh();

	/**
	 * 加载
	 * 
	 * @param page
	 */
	void onListViewLoadMore(int page);
}
