/*
 * Page-indicator row of dots. refreshPointView clears the layout and adds one fixed-size TextView
 * per page, giving the one at index the selected background and the rest the normal one. Dot size,
 * gap and both backgrounds come from XML attributes read in init, falling back to 4dp dots, 5dp
 * gaps and the default drawables. The context-only constructor keeps the field defaults.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.utils.DisplayUtils;

public class PointLinearLayout extends LinearLayout {

	private int mSelectResId = R.drawable.bg_point_select;
	private int mNomalResId = R.drawable.bg_point_normal;
	private int mPointWidth = DisplayUtils.dip2px(4);
	private int mPointHeight = DisplayUtils.dip2px(4);
	private int mSpace = DisplayUtils.dip2px(5);

	private Context mContext;

	@TargetApi(21)
	public PointLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	public PointLinearLayout(Context context) {
		super(context);
		mContext = context;
	}

	public PointLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PointLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PointLinearLayout);
		// Raw indices 0 to 4 of the styleable array supply width, height, gap, selected drawable
		// and normal drawable.
		mPointWidth = (int) array.getDimension(0, DisplayUtils.dip2px(4));
		mPointHeight = (int) array.getDimension(1, DisplayUtils.dip2px(4));
		mSpace = (int) array.getDimension(2, DisplayUtils.dip2px(5));
		mSelectResId = array.getResourceId(3, R.drawable.bg_point_select);
		mNomalResId = array.getResourceId(4, R.drawable.bg_point_normal);
		// The array goes back to the pool here and must not be read afterwards.
		array.recycle();
	}

	public void refreshPointView(int pointCount, int index) {
		this.removeAllViews();
		// A zero or negative count leaves the row empty.
		if (pointCount > 0) {
			for (int i = 0; i < pointCount; i++) {
				LayoutParams lp = new LayoutParams(mPointWidth, mPointHeight);
				// The gap is a left margin on every dot except the first, so n dots span n widths
				// plus n-1 gaps; with the defaults, 3 dots take 3*4 + 2*5 = 22dp.
				if (i > 0) {
					lp.leftMargin = mSpace;
				} else {
					lp.leftMargin = 0;
				}
				TextView tvPoint = new TextView(mContext);
				// An index outside 0 to pointCount-1 leaves every dot in the normal state.
				if (i == index) {
					tvPoint.setBackgroundResource(mSelectResId);
				} else {
					tvPoint.setBackgroundResource(mNomalResId);
				}
				this.addView(tvPoint, lp);
			}
		}
	}
}
