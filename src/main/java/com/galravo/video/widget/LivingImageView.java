/*
 * Pulses the image by scaling both axes up and down between two factors while its window has
 * focus. playAnim builds one ObjectAnimator from the shared X and Y PropertyValuesHolder pair. Its
 * end listener clears the animator and calls playAnim again with the values and durations swapped,
 * so each leg reverses the previous one. onPause and onDestroy set mIsPause and cancel the
 * animator after stripping its listeners, which stops the chain. onResume clears the flag and
 * rebuilds the holders through init before playing again.
 */
package com.galravo.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galravo.video.utils.LogUtils;

public class LivingImageView extends ImageView {

	/**
	 * Animator for the leg in progress; null means no leg is running, and playAnim requires that
	 * before it starts a new one.
	 */
	private ObjectAnimator mObjectAnimator;

	/**
	 * Reused across legs; playAnim overwrites their values each time, and onDestroy nulls both so
	 * init recreates them.
	 */
	private PropertyValuesHolder mXValuesHolder;

	private PropertyValuesHolder mYValuesHolder;

	private static final String TAG = "LivingImageView";

	private boolean mIsPause = false;

	public LivingImageView(Context context) {
		super(context);
		init();
	}

	public LivingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LivingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Creates the holders only when either is missing, so repeated calls keep the existing pair;
	 * their 1 to 1 values are overwritten before any animation starts.
	 */
	public void init() {
		if (mXValuesHolder == null || mYValuesHolder == null) {
			mXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1f);
			mYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1f);
		}
	}

	public void playAnim(final float startValue, final float endValue,
			final int startDuration, final int endDuration) {
		// Only one animator exists at a time; a call made while a leg is running is ignored rather
		// than stacking a second animator.
		if (mObjectAnimator == null && !mIsPause) {
			mXValuesHolder.setFloatValues(startValue, endValue);
			mYValuesHolder.setFloatValues(startValue, endValue);
			mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
					mXValuesHolder, mYValuesHolder);
			mObjectAnimator.setDuration(startDuration);
			mObjectAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Clearing the field before recursing is required, since playAnim skips any
					// call while mObjectAnimator is non-null.
					if (mObjectAnimator != null) {
						mObjectAnimator.removeAllListeners();
						mObjectAnimator = null;
					}
					// Example: playAnim(1f, 1.2f, 800, 600) grows the view over 800 ms, then this
					// call shrinks it from 1.2 back to 1 over 600 ms, and the cycle repeats until
					// mIsPause is set.
					playAnim(endValue, startValue, endDuration, startDuration);
				}
			});
			try {
				mObjectAnimator.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtils.d(TAG, "onDetachedFromWindow-----------");
		onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		LogUtils.d(TAG, "onWindowFocusChanged:" + hasWindowFocus);
		if (hasWindowFocus) {
			onResume(1f, 1.2f, 800, 600);
		} else {
			onPause();
		}
	}

	public void onResume(float startValue, float endValue, int startDuration, int endDuration) {
		mIsPause = false;
		init();
		playAnim(startValue, endValue, startDuration, endDuration);
	}

	public void onPause() {
		mIsPause = true;
		onDestroyObjectAnimator();
	}

	public void onDestroy() {
		mIsPause = true;
		onDestroyObjectAnimator();
		mXValuesHolder = null;
		mYValuesHolder = null;
	}

	/**
	 * Listeners are removed before cancel because cancel also dispatches onAnimationEnd, which
	 * would otherwise schedule the next leg.
	 */
	public void onDestroyObjectAnimator() {
		if (mObjectAnimator != null) {
			mObjectAnimator.removeAllListeners();
			mObjectAnimator.cancel();
			mObjectAnimator = null;
		}
	}
}
