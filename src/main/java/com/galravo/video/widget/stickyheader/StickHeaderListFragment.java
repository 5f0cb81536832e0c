/*
 * A page whose scrolling view is a ListView inflated from the subclass's layout; each scroll of
 * the list is passed to the scroll holder with this page's position.
 */
package com.galravo.video.widget.stickyheader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ScrollFragment whose page is the ListView inflated from getLayoutId().
 */
public abstract class StickHeaderListFragment extends ScrollFragment<ListView> {

    /**
     * Layout whose root is a ListView.
     */
    public abstract int getLayoutId();

    @Override
    public ListView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the layout root to be a ListView. It is not attached here because the
        // fragment returns it as its own view.
        ListView listView = (ListView) inflater.inflate(getLayoutId(), container, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The holder is null until setScrollHolder is called, so scrolls before that are
                // not reported.
                if (mScrollTabHolder != null) {
                    mScrollTabHolder.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
                }
            }
        });
        return listView;
    }
}
