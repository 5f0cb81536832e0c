package com.galravo.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells its listener when the soft keyboard opens or closes, judged from its own
 * height: with the window resizing for the keyboard, a height well below the tallest seen at this
 * width means the keyboard is up. A new width (first layout, rotation) starts a new reference and
 * reports KEYBOARD_STATE_INIT.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    private int mMaxHeight;
    private boolean mKeyboardShown;
    private OnKeyBoardStateChangedListener2 mListener;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyBoardStateChangedListener2(OnKeyBoardStateChangedListener2 listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            mMaxHeight = h;
            mKeyboardShown = false;
            notifyState(KEYBOARD_STATE_INIT);
            return;
        }
        mMaxHeight = Math.max(mMaxHeight, h);
        // 高度少了四分之一以上视为软键盘弹起
        boolean shown = mMaxHeight - h > mMaxHeight / 4;
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            notifyState(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }

    private void notifyState(int state) {
        if (mListener != null) mListener.onStateChanged(state);
    }

    public interface OnKeyBoardStateChangedListener2 {
        void onStateChanged(int state);
    }
}
