package com.galravo.video.widget.pulllistview;

import android.widget.AbsListView;

/**
 * Same signatures as AbsListView.OnScrollListener, so list scroll events can be passed straight
 * through.
 */
public interface OnCustomScrollListener {
	
	/**
	 * listview状态改变的时候
	 * @param view
	 * @param scrollState
	 */
    public void onScrollStateChanged(AbsListView view, int scrollState);

    
    /**
     * listview滚动的时候
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    
}
