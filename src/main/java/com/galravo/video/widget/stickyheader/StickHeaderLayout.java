/*
 * Abstract RelativeLayout base that only passes the XML inflation constructor through and adds no
 * behavior.
 */
package com.galravo.video.widget.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class StickHeaderLayout extends RelativeLayout
{
	public StickHeaderLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	
	
}
