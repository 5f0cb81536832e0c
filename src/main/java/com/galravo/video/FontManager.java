/*
 * Lazily created singleton that loads the fonts/font_h.ttf asset and applies it to TextViews.
 * setTypeface caches the Typeface on first use, getPriceTypeface loads a new one on every call,
 * and onDestroy drops both instance and cache so the next getInstance starts over.
 */
package com.galravo.video;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 字体设置
 */
public class FontManager {

	private static FontManager mInstance;
	private Typeface mTypeface;

	private FontManager() {

	}

	public static FontManager getInstance() {
		if (mInstance == null) {
			mInstance = new FontManager();
		}
		return mInstance;
	}

	public void setTypeface(TextView tv) {
		if (null != tv) {
			if (null == mTypeface) {
				mTypeface = Typeface.createFromAsset(BaseApplication.getInstance().getAssets(), "fonts/font_h.ttf");
			}
			tv.setTypeface(mTypeface);
		}
	}

	public Typeface getPriceTypeface() {
		return Typeface.createFromAsset(BaseApplication.getInstance().getAssets(), "fonts/font_h.ttf");
	}

	public void onDestroy() {
		mInstance = null;
		mTypeface = null;
	}
}
