/*
 * Receives scroll-in-progress events for a view and header height updates.
 */
package com.galravo.video.widget.pulllistview;

import android.view.View;

public interface OnXScrollListener {
	public void onXScrolling(View view);
	
	public void onHeadHeightUpdate(float y);
}
