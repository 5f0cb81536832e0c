/*
 * Full-screen modal dialog built on PopupWindow_, with a header image, title, version, scrollable
 * message, up to two buttons and a progress bar. It is set up through chained setters that return
 * this. The constructor inflates layout_popupwindow, marks touches on the content panel as handled
 * and sizes the window to match its parent on a transparent background. It also turns off
 * cancel-on-outside-touch and makes the window focusable. A one-shot global layout listener scales
 * the header image to the panel width once widths are known. show attaches the window to an
 * Activity's decor view, waiting for the first pre-draw if that view has no window token yet.
 */
package com.galravo.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galravo.lib.widget.PopupWindow_;
import com.galravo.video.R;

public class PopupWindowWrap extends PopupWindow_ {
    private TextView mSecondBtn;
    private ProgressBar mProgressBar;
    private LinearLayout popLayout;
    private ImageView headerImageView;

    public interface PopupWindowCallback {
        void progress(int max, int rate);
    }

    public PopupWindowWrap(final Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_popupwindow, null);
        View layout = contentView.findViewById(R.id.pop_content);
        // Returning true marks every touch on the content panel as handled, so it goes no further
        // from that view.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        popLayout = (LinearLayout) contentView.findViewById(R.id.popLayout);
        headerImageView = (ImageView) contentView.findViewById(R.id.header_imageView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setCancelOnTouchOutside(false);
        setFocusable(true);
        // Widths are zero before layout, so scaling waits for the first global layout pass.
        popLayout.getViewTreeObserver().addOnGlobalLayoutListener(new MyGlobalLayoutListener());
    }

    private class MyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Removed straight away so the scaling runs only once, even though requestLayout below
            // triggers another layout pass.
            popLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // 容器宽度与图片原始宽度的比值，用于按宽度缩放头图
            int parentWidth = popLayout.getWidth();
            int switchHeaderWidth = headerImageView.getDrawable().getIntrinsicWidth();
            // Example: a 360px panel and a drawable 720px wide give a scale of 0.5, so a drawable
            // 400px tall gets a view height of 200px.
            float scale = parentWidth * 1.0f / switchHeaderWidth;
            Matrix matrix = new Matrix();
            // The pivot at the top-left keeps the image anchored there; ImageView applies this
            // matrix only under the MATRIX scale type.
            matrix.setScale(scale, scale, 0f, 0f);
            headerImageView.setImageMatrix(matrix);
            headerImageView.getLayoutParams().height = (int) (headerImageView.getDrawable().getIntrinsicHeight() * scale);
            headerImageView.requestLayout();
        }
    }


    public void show() {
        try {
            // mContext must be an Activity; otherwise the cast throws, and the catch below only
            // prints the error.
            final View showView = ((Activity) mContext).getWindow().getDecorView();
            // A popup cannot be attached without a window token. In that case showing waits until
            // the decor view is about to draw, and the listener removes itself so the popup is
            // shown only once.
            if (showView.getWindowToken() != null) {
                showAtLocation(showView, Gravity.NO_GRAVITY, 0, 0);
            } else {
                showView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        showView.getViewTreeObserver().removeOnPreDrawListener(this);
                        showAtLocation(showView, Gravity.NO_GRAVITY, 0, 0);
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showProgress(int total, int rating) {
        if (mProgressBar == null) {
            // Looked up lazily on first use and cached for later calls.
            mProgressBar = (ProgressBar) getContentView().findViewById(R.id.popup_progress);
        }
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(rating);
        mProgressBar.setMax(total);
    }

    public PopupWindowWrap setTitle(String title) {
        // A null or empty argument leaves the layout's own text; setVersion and setMessage follow
        // the same rule.
        if (!TextUtils.isEmpty(title)) {
            TextView titleText = (TextView) getContentView().findViewById(R.id.pop_title);
            titleText.setText(title);
        }
        return this;
    }

    public PopupWindowWrap setVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            TextView titleText = (TextView) getContentView().findViewById(R.id.pop_version);
            titleText.setText(version);
        }
        return this;
    }

    public PopupWindowWrap setMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            TextView message = (TextView) getContentView().findViewById(R.id.pop_message);
            message.setText(msg);
            // Lets a long message scroll inside its text view.
            message.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        return this;
    }

    public PopupWindowWrap setFirstButton(String msg, View.OnClickListener firstListener) {
        TextView btn1 = (TextView) getContentView().findViewById(R.id.btn_left);
        btn1.setVisibility(View.VISIBLE);
        // Showing the first button also shows the btn_margin view.
        getContentView().findViewById(R.id.btn_margin).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            btn1.setText(msg);
        }
        if (firstListener != null) {
            btn1.setOnClickListener(firstListener);
        }
        return this;
    }

    public PopupWindowWrap setSecondButton(String msg, View.OnClickListener secListener) {
        // Looked up and made visible only on the first call; later calls reuse the cached view.
        if (mSecondBtn == null) {
            mSecondBtn = (TextView) getContentView().findViewById(R.id.btn_right);
            mSecondBtn.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(msg)) {
            mSecondBtn.setText(msg);
        }
        // A null listener leaves the button visible but disabled.
        if (secListener != null) {
            mSecondBtn.setEnabled(true);
            mSecondBtn.setOnClickListener(secListener);
        } else {
            mSecondBtn.setEnabled(false);
        }
        return this;
    }

    @Override
    public PopupWindowWrap setCancelOnTouchOutside(boolean flag) {
        super.setCancelOnTouchOutside(flag);
        return this;
    }

    /**
     * The flag maps straight onto focusability; the constructor starts the window focusable.
     */
    public PopupWindowWrap setCancelOnBackEvent(boolean flag) {
        if (flag) {
            setFocusable(true);
        } else {
            setFocusable(false);
        }
        return this;
    }
  
    
}
