/*
 * Forwards each scroll of the page's ScrollView to the scroll holder given to the fragment, along
 * with the page's position, so the holder can move the shared header.
 */
package com.galravo.video.widget.stickyheader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollFragment whose page is a ScrollView; its scroll moves the pager's header.
 */
public abstract class StickHeaderScrollViewFragment extends ScrollFragment<ScrollView> {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ScrollView scrollView = getScrollView();
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int l, int t, int oldl, int oldt) {
                // Scrolls that arrive before a holder is set are dropped; the position lets the
                // holder ignore pages other than the current one.
                if (mScrollTabHolder != null) {
                    mScrollTabHolder.onScrollViewScroll(scrollView, l, t, oldl, oldt, mPosition);
                }
            }
        });
    }
}
