/*
 * Callback contract for pages that report ListView or ScrollView scroll events, tagged with their
 * page position, and accept a scroll adjustment.
 */
package com.galravo.video.widget.stickyheader;

import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollHolder
{
	public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
	
	public void onScrollViewScroll(ScrollView view, int l, int t, int oldl, int oldt, int pagePosition);
	
	public void adjustScroll(int scrollHeight,int headerHeight);
	
}
