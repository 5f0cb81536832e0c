/*
 * Builds a settings row from an inflated layout that holds an image and a text on each side,
 * styled from eight XML attributes read in the three-argument constructor. The constructor copies
 * those attributes into fields before calling init(), because init() reads the fields to decide
 * which images are visible and which texts get custom size and colour. After construction, callers
 * can change the right text or the right image's visibility, or take the right-hand views
 * directly.
 */
package com.galravo.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.video.R;

/**
 * 带左右ImageView ，TextView组合的view
 */
public class SettingItemView extends RelativeLayout {

	private ImageView mLeftImageView, mRightImageView;
	private TextView mLeftTV, mRightTV;
    /**
     * Image fields hold drawable resource ids, where 0 means no image; size fields hold pixels,
     * not sp.
     */
    private int leftImage;
    private String leftTitle;
    private int leftTitleSize;
    private int leftTitleColor;
    private int rightImage;
    private String rightText;
    private int rightTextSize;
    private int rightTextColor;

	public SettingItemView(Context context) {
		this(context, null);
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int default_left_text_size = 14;
		int default_left_text_color = getResources().getColor(R.color.color_33);
		int default_right_text_size = 14;
		int default_right_text_color = getResources().getColor(R.color.color_adadad);
		// Attributes are read by position 0 to 7 of the SettingItemView styleable, so the order of
		// the declared attributes must match these indexes.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView, defStyle, 0);
		leftImage = ta.getResourceId(0, 0);
		leftTitle = ta.getString(1);
		// The 14sp default is converted to pixels here; on a display with a scaledDensity of 2.0
		// it becomes 28 px. A size given in XML is also returned in pixels, so both cases store
		// the same unit.
		leftTitleSize = ta.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, default_left_text_size, getResources().getDisplayMetrics()));
		leftTitleColor = ta.getColor(3, default_left_text_color);
		rightImage = ta.getResourceId(4, 0);
		rightText = ta.getString(5);
		rightTextSize = ta.getDimensionPixelSize(6, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, default_right_text_size, getResources().getDisplayMetrics()));
		rightTextColor = ta.getColor(7, default_right_text_color);
		ta.recycle();
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_setting_view, this);
		mLeftTV = (TextView) findViewById(R.id.tv_left);
		mRightTV = (TextView) findViewById(R.id.tv_right);
		mLeftImageView = (ImageView) findViewById(R.id.iv_left);
		mRightImageView = (ImageView) findViewById(R.id.iv_right);
		// getResourceId returns 0 when the attribute is absent, so the image is set GONE and takes
		// no space in the row.
		if (leftImage > 0) {
			mLeftImageView.setVisibility(View.VISIBLE);
			mLeftImageView.setImageResource(leftImage);
		} else {
			mLeftImageView.setVisibility(View.GONE);
		}
		// With no title, the text view keeps whatever the layout defines, and the size and colour
		// attributes are not applied at all.
		if (!TextUtils.isEmpty(leftTitle)) {
			mLeftTV.setText(leftTitle);
			// The stored size is already in pixels, so it is applied as PX to avoid scaling it a
			// second time.
			mLeftTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTitleSize);
			mLeftTV.setTextColor(leftTitleColor);
		}
		// Same rule as the left side: a missing right image id hides the right image.
		if (rightImage > 0) {
			mRightImageView.setVisibility(View.VISIBLE);
			mRightImageView.setImageResource(rightImage);
		} else {
			mRightImageView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(rightText)) {
			mRightTV.setText(rightText);
			mRightTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
			mRightTV.setTextColor(rightTextColor);
		}
	}

	/**
	 * Changes only the text; the size and colour set in init() stay in place.
	 */
	public void setRightText(String txt) {
		mRightTV.setText(txt);
	}

	public void setRightImageVisible(int visibleState) {
		mRightImageView.setVisibility(visibleState);
	}
	
	public TextView getRightTextView(){
		return mRightTV;
	}
	
	public ImageView getRightImageView(){
		return mRightImageView;
	}

}
