/*
 * Shows a clear icon on the right of the text field while it holds text, and clears the text when
 * that icon is tapped. Text changes and focus changes both decide whether the icon is shown, and
 * they do it through the overridden setCompoundDrawablesWithIntrinsicBounds. That override records
 * the current left and right drawables, so the left icon survives each redraw and the touch
 * handler knows whether a right icon is currently showing. initAttr must run before init, because
 * init reads the resource id that initAttr stores.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galravo.video.R;
import com.galravo.video.utils.StringUtils;

/**
 * 带清除功能的 EditText
 */
public class WithClearEditText extends EditText implements TextWatcher {

    /**
     * Kept so that showing or hiding the clear icon never drops the left icon.
     */
    private Drawable mLeftDrawable; // 左图标
    /**
     * Whatever right drawable is currently set, or null when hidden; onTouchEvent treats any
     * non-null value as the clear button.
     */
    private Drawable mRightDrawable;// 右侧删除图标
    private Drawable mClearDrawable;// 清除资源
    /**
     * Clear-icon resource from XML; 0 means none was given, so init falls back to the default
     * icon.
     */
    private int mClearDrawableRes;

    public WithClearEditText(Context context) {
        super(context);
        // initAttr is not called here, so this constructor always uses the default icon.
        init(context);
    }

    public WithClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
        init(context);
    }

    public WithClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WithClearEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr(attrs);
        init(context);
    }

    private void initAttr(AttributeSet attrs){
        if (attrs != null) {
            TypedArray types = getContext().obtainStyledAttributes(attrs, R.styleable.WithClearEditText);
            // Reads the first attribute of the styleable as a resource id, defaulting to 0 when it
            // is absent.
            mClearDrawableRes = types.getResourceId(0, 0);
            types.recycle();
        }
    }

    public void init(Context context) {
        if(mClearDrawableRes != 0){
            // The chosen icon is only loaded here; it is not displayed until the text or focus
            // changes.
            mClearDrawable = getResources().getDrawable(mClearDrawableRes);
        }else{
            mClearDrawable = getResources().getDrawable(R.mipmap.icon_del);
        }

        // Registers the view as its own listener; the onTextChanged below is both the TextView
        // hook and the watcher callback.
        addTextChangedListener(this);
    }

    public void setClearDrawable(int resId){
        // Does not redraw, so the new icon appears only on the next text or focus change.
        mClearDrawable = getResources().getDrawable(resId);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Non-empty text gets the clear icon and empty text removes it; top and bottom drawables
        // are reset to null either way.
        if (s != null && s.length() > 0) {
            setCompoundDrawablesWithIntrinsicBounds(mLeftDrawable, null, mClearDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(mLeftDrawable, null, null, null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mLeftDrawable = left;
        mRightDrawable = right;
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus shows the icon only when there is text, while losing focus always hides
        // it.
        if (focused) {
            if (getText() != null && !StringUtils.isEmpty(getText().toString())) {
                setCompoundDrawablesWithIntrinsicBounds(mLeftDrawable, null, mClearDrawable, null);
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(mLeftDrawable, null, null, null);
        }
    }

    /**
     * 无论是否等于 null 都不显示清除按钮
     */
    public void setClearBtnGone() {
        setCompoundDrawablesWithIntrinsicBounds(mLeftDrawable, null, null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift counts as a tap, so dragging across the icon does not clear the text.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if(mRightDrawable != null){
                // 获取清除按钮
                Rect bounds = mRightDrawable.getBounds();
                int ex = (int)event.getX();
                int ey = (int)event.getY();
                // The hit area is a strip as wide as the icon at the right edge, inside the right
                // padding. For example, with a width of 600, right padding of 20 and a 48-pixel
                // icon, any x of 532 or more clears the text.
                if(bounds != null &&  ex >= (getWidth() - getPaddingRight() - bounds.width())
                        && ey >= 0 && (ey <= getHeight())){
                    this.setText("");
                    // Turning the event into a cancel makes the base class treat it as aborted
                    // instead of as a normal tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        mLeftDrawable = null;
        mRightDrawable = null;
        mClearDrawable = null;
        super.finalize();
    }
}
