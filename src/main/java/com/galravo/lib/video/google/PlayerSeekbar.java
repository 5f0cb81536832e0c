/*
 * Custom seek bar built from plain views: a full-width track, a buffered bar, a played bar, a
 * small marker and a draggable thumb image, added in that order so the thumb draws on top.
 * Progress values become pixels through mUnitLength, the measured width divided by the maximum,
 * which onMeasure recomputes. Drag gestures and setProgress both go through resetProgress, which
 * clamps the position, moves the played bar and thumb, and notifies a SeekBar listener with a null
 * SeekBar argument.
 */
package com.galravo.lib.video.google;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.galravo.video.R;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.LogUtils;

public class PlayerSeekbar extends RelativeLayout {

    private View mCurrentProgressView;
    private View mSecondaryProgressView;

    private int mProgerssH;

    /**
     * Measured width in pixels; zero until the first measure pass.
     */
    private float mTotalWidth;
    private ImageView mThumbLayout;
    private int mThumbWidth;
    /**
     * Default maximum of 1000 until setMaxProgress changes it.
     */
    private int mMax = 1000;
    /**
     * Pixels per progress unit; stays 1 until measured, so early calls treat progress as pixels.
     */
    private float mUnitLength = 1;

    public PlayerSeekbar(Context context) {
        super(context);
        init(context);
    }

    public PlayerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private View mHeadView;

    private void init(Context context) {
        mProgerssH = getResources().getDimensionPixelSize(R.dimen.dp_2);
        initViews(context);
    }

    /**
     * Bars start at zero width and are centered vertically in the layout.
     */
    private void initViews(Context context) {
        View bgProgressView = new View(context);
        LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, mProgerssH);
        bgParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        bgProgressView.setLayoutParams(bgParams);
        bgProgressView.setBackgroundColor(getResources().getColor(R.color.color_alpha40_w));
        addView(bgProgressView);
        
        mSecondaryProgressView = new View(context);
        LayoutParams secondaryParams = new LayoutParams(0, mProgerssH);
        secondaryParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        mSecondaryProgressView.setLayoutParams(secondaryParams);
        mSecondaryProgressView.setBackgroundColor(getResources().getColor(R.color.color_alpha70_w));
        addView(mSecondaryProgressView);
        
        mCurrentProgressView = new View(context);
        LayoutParams currentProgressParams = new LayoutParams(0, mProgerssH);
        currentProgressParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        mCurrentProgressView.setLayoutParams(currentProgressParams);
        mCurrentProgressView.setBackgroundColor(getResources().getColor(R.color.color_ffd400));
        addView(mCurrentProgressView);
        mHeadView = new View(context);
        LayoutParams params = new LayoutParams(DisplayUtils.dip2px(2), DisplayUtils.dip2px(4));
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mHeadView.setLayoutParams(params);
        mHeadView.setBackgroundColor(getResources().getColor(R.color.white));
        // Hidden until setHeadViewPosition gets a positive value.
        mHeadView.setVisibility(INVISIBLE);
        addView(mHeadView);
        
        mThumbLayout = new ImageView(context);
        LayoutParams thumbLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        thumbLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mThumbLayout.setLayoutParams(thumbLayoutParams);
        mThumbLayout.setImageResource(R.drawable.tuodong);
        // The width is only known after layout, so it is read in a posted task; until then
        // mThumbWidth is 0 and the thumb travels the full width.
        mThumbLayout.post(new Runnable() {
            @Override
            public void run() {
                mThumbWidth = mThumbLayout.getMeasuredWidth();
                LogUtils.d("Tag","mThumbWidth:"+mThumbWidth);
            }
        });
        addView(mThumbLayout);
    }
    
    public void setHeadViewPosition(long percentage) {
        // Zero or negative values leave the marker where it was.
        if (percentage > 0) {
            LayoutParams params = (RelativeLayout.LayoutParams) mHeadView.getLayoutParams();
            // Example: width 1000 px and max 500 give 2 px per unit, so 120 places the marker at
            // 240 px.
            params.leftMargin = (int) ((percentage * mUnitLength) + 0.5);
            mHeadView.setLayoutParams(params);
            mHeadView.setVisibility(VISIBLE);
        }
    }

    public synchronized void setProgress(long position) {
        // With 2 px per unit, position 100 becomes 200 px before clamping.
        float currentProgress = position * mUnitLength;
        resetProgress(currentProgress, false);
    }

    public synchronized void setSecondaryProgress(int secondaryProgress) {
        LayoutParams params = (RelativeLayout.LayoutParams) mSecondaryProgressView.getLayoutParams();
        // Buffered bar width is not clamped to the view width.
        params.width = (int) ((secondaryProgress * mUnitLength) + 0.5);
        mSecondaryProgressView.setLayoutParams(params);
    }

    public void setCurrentProgress(float progressLength) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCurrentProgressView.getLayoutParams();
        params.width = (int) (progressLength + 0.5);
        mCurrentProgressView.setLayoutParams(params);
        // Thumb moves by translation, so its left edge sits at the played bar's end.
        mThumbLayout.setTranslationX(progressLength);
    }

    public void setMaxProgress(int max) {
        if (max > 0) {
            // requestLayout triggers a new measure, which recomputes mUnitLength for the new
            // maximum.
            mMax = max;
            requestLayout();
        }
    }

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTotalWidth = getMeasuredWidth();
        mUnitLength = mTotalWidth / mMax;
    }

    private void resetProgress(float posX, boolean isUserOperate) {
        // Clamps to 0..mTotalWidth so the bar never runs past either end.
        if (posX >= mTotalWidth) {
            posX = mTotalWidth;
        }
        if (posX <= 0) {
            posX = 0;
        }
        
        // 按去掉滑块宽度后的长度等比换算
        setCurrentProgress(mTotalWidth > 0 ? (mTotalWidth - mThumbWidth) * posX / mTotalWidth : 0);
        // Example: width 1000, thumb 40 and posX 200 draw 960 × 200 / 1000 = 192 px; with 2 px per
        // unit the listener gets 200 / 2 + 0.5 truncated to 100.
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(null, (int) (posX / mUnitLength + 0.5), isUserOperate);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
        // Touching down only starts tracking; the position does not change until the finger moves.
        case MotionEvent.ACTION_DOWN:
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            if(mOnSeekBarChangeListener != null){
                mOnSeekBarChangeListener.onStartTrackingTouch(null);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Touch x in view pixels is used directly as the new position.
            resetProgress(event.getX(), true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if(mOnSeekBarChangeListener != null){
                mOnSeekBarChangeListener.onStopTrackingTouch(null);
            }
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        }
        // Consumes every event so later move and up events keep arriving here.
        return true;
    }
}
