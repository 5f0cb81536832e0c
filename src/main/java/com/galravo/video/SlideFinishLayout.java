/*
 * Frame layout that, after isSlideFinish(true), lets the user drag the whole view rightwards from
 * the screen's left edge and finishes the hosting Activity when released past half the screen
 * width. A press within 50 px of the edge is intercepted from children, each move shifts
 * translationX by the finger's delta, and release animates either back to 0 or off screen.
 */
package com.galravo.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.galravo.video.utils.DisplayUtils;

/**
 * 左划退出
 */
public class SlideFinishLayout extends FrameLayout {
	
	/**屏幕宽度*/
	private int mScreenWidth;
	/**按下位置*/
	private float x1;
	/**移动位置*/
	private float x2;
	/**是否可以左滑退出*/
	private boolean isSlideFinish = false;
	/**左侧边缘触发区域宽度*/
	private static final int SCREEN_LEFT_SPACE = 50;
	/**动画插值器*/
    private AccelerateDecelerateInterpolator mInterpolator;

	public SlideFinishLayout(Context context) {
		super(context);
	}

	public SlideFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void isSlideFinish(boolean isSlideFinish) {
		this.isSlideFinish = isSlideFinish;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isSlideFinish) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				/*按下x坐标*/
				x1 = ev.getRawX();
				// getRawX is in screen coordinates, so the 50 px zone is measured from the display
				// edge, not the view; returning true takes the gesture away from child views.
				if (x1 < SCREEN_LEFT_SPACE) {
					return true;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isSlideFinish) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				/*按下x坐标*/
				x1 = event.getRawX();
				if (x1 < SCREEN_LEFT_SPACE) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP: {
				/*抬起时的当前平移距离*/
				float curTranslationX = getTranslationX();
				// The screen width is read on the first release and cached; the context must be an
				// Activity for this cast.
				if(mScreenWidth<=0){
					mScreenWidth = DisplayUtils.getScreenWidth((Activity) getContext());
				}
				// Release past half the width slides out: on a 1080 px screen, letting go at 600
				// animates to 1080 and finishes, while letting go at 400 springs back to 0.
				if(curTranslationX < mScreenWidth/2){
					translationX(curTranslationX, 0);
				} else {
					translationX(curTranslationX, mScreenWidth);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
				/*手指移动x坐标*/
				x2 = event.getRawX();
				// Each move adds the distance since the previous event and then advances x1, so
				// the drag accumulates; clamping at 0 keeps the view from moving left of where it
				// started.
				float distanceX = x2 - x1;
				float translationX = getTranslationX()+distanceX;
				if(translationX<0){
					translationX = 0;
				}
				setTranslationX(translationX);
				x1 = x2;
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 动画移动
	 */
	private void translationX(float startValueX , final float endValueX) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", startValueX, endValueX);
		if(mInterpolator==null){
			mInterpolator = new AccelerateDecelerateInterpolator();
		}
		animator.setInterpolator(mInterpolator);
		// Both the spring-back and the slide-out run for 100 ms.
		animator.setDuration(100);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Only the slide-out, which ends at the screen width, finishes the Activity; the
				// spring-back ends at 0.
				if (endValueX != 0) {
					((Activity)(getContext())).finish();
				}
			}
		});
		animator.start();
	}

}
