/*
 * Provides a list header whose exchange button first slides a card-number and password panel into
 * view, then on the next press checks both fields and sends them with RequestHelper.bindCard. The
 * public isShowInputView flag is the shared state. It decides whether a click opens the panel or
 * submits it, and whether the success dialog reports the result at once or only after the user
 * confirms. The panel height is measured once, after the first layout, and both animations move a
 * negative top margin between that height and zero. Clicks do nothing until setExchangeAction has
 * installed the listener.
 */
package com.galravo.video.fragment.cardcourse;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.cardcourse.BindCardModel;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.BusinessLogicUtils;
import com.galravo.video.utils.UserTrack;
import com.galravo.video.widget.dialog.AlertDialog;

import java.util.List;

public class CourseHeaderLayout extends FrameLayout {

    private LinearLayout headerView;
    private Button exchangeBtn;
    private LinearLayout inputLayout;
    /**
     * Starts from the styleable attribute when inflated from XML, otherwise false;
     * UserCardCourseFragment also reads and clears it directly.
     */
    public boolean isShowInputView = false;
    public EditText numView;
    public EditText passView;
    /**
     * Panel height in pixels, sampled on the first global layout; it is 0 before then, so an
     * earlier showInputView animates from 0 to 0.
     */
    private int inputHeight;

    /**
     * Duration in milliseconds shared by the show and hide animations.
     */
    private int animDuring = 300;

    public CourseHeaderLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CourseHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CourseHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CourseHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Only the first attribute of the CourseHeaderLayout styleable is read; the
            // one-argument constructor passes null attrs and keeps the default false.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CourseHeaderLayout);
            isShowInputView = a.getBoolean(0, false);
            a.recycle();
        }
        // With a null parent the root's layout_ attributes are ignored; once added, the
        // findViewById calls below can reach the inflated children through this layout.
        headerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_card_course_header, null);
        addView(headerView);

        inputLayout = (LinearLayout) findViewById(R.id.course_input_layout);
        numView = (EditText) findViewById(R.id.et_numView);
        passView = (EditText) findViewById(R.id.et_passView);
        exchangeBtn = (Button) findViewById(R.id.exchange_btn);
        // The panel is still visible during the first layout, so its real height can be captured
        // before it is hidden.
        inputLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the height is sampled only once and later layouts
                // cannot overwrite it.
                inputLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                inputHeight = inputLayout.getHeight();
                if (!isShowInputView) {
                    inputLayout.setVisibility(View.GONE);
                    isShowInputView = false;
                }
            }
        });
    }

    public void setExchangeAction(final OnExchangeResultListener l) {
        exchangeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked on every press, whether the press opens the panel or submits it.
                UserTrack.onEvent(getContext(), "card", "exchange");
                // First press relabels the button and reveals the panel; with the panel open,
                // presses validate and submit.
                if (!isShowInputView) {
                    exchangeBtn.setText(getContext().getResources().getString(R.string.exchange_action));
                    showInputView();
                } else {
                    // The request is sent only when both fields are non-empty; each empty field
                    // shows its own failure dialog and returns.
                    if (TextUtils.isEmpty(numView.getText())) {
                        showErrorDialog(1, "请输入卡号");
                        return;
                    }
                    if (TextUtils.isEmpty(passView.getText())) {
                        showErrorDialog(1, "请输入密码");
                        return;
                    }
                    onExchange(l);
                }
            }
        });
    }

    private void onExchange(final OnExchangeResultListener l) {
        // The hosting Context must be a BaseActivity, otherwise this cast throws
        // ClassCastException; the activity's progress bar covers the request.
        final BaseActivity activity = (BaseActivity) getContext();
        activity.showProgressBar();
        RequestHelper.bindCard(numView.getText().toString(),
            passView.getText().toString(),
            new HttpCallback<BindCardModel>() {

                @Override
                public void onError(HttpException e) {
                    activity.hideProgressBar();
                    // Status -1 is replaced by a generic "network busy, try again later" text; any
                    // other status shows the exception's own message.
                    if (e.getStatus() == -1) {
                        showErrorDialog(e.getStatus(), "网络繁忙，请稍后重试");
                    } else {
                        showErrorDialog(e.getStatus(), e.getMessage());
                    }
                }

                @Override
                public void onResponse(final BindCardModel response) {
                    activity.hideProgressBar();
                    // Raises the shared changed flag and empties both fields before the success
                    // dialog appears.
                    BusinessLogicUtils.setGoldOrCouponChanged(true);
                    hideInputMsg();

                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle("兑换成功")
                        .setMessage("请在有效期内尽快使用")
                        .setRightBtn("确认").setMessageCenter()
                        .setHeaderImageReceroucr(R.drawable.pic_dialog_success)
                        .build();
                    // With the panel open, the listener runs only when the user taps confirm, and
                    // the dialog is made non-cancelable so back cannot skip it; otherwise the
                    // listener runs at once and the dialog is informational.
                    if (isShowInputView) {
                        dialog.setRightClickListener(new AlertDialog.OnRightClickListener() {
                            @Override
                            public void onRightClick(Dialog dialog, View v) {
                                if (l != null) {
                                    l.onExchangeResult(CourseHeaderLayout.this, ExchangeResult.SUCCECC, response.cards);
                                }
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        if (l != null) {
                            l.onExchangeResult(CourseHeaderLayout.this, ExchangeResult.SUCCECC, response.cards);
                        }
                        dialog.show();
                    }

                }
            }, getContext());
    }

    /**
     * Builds and shows a failure dialog with the given message; its confirm listener does nothing
     * beyond the dialog's own handling.
     */
    private void showErrorDialog(int statue, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
            .setTitle("兑换失败")
            .setMessage(message)
            .setRightBtn("我知道了").setMessageCenter()
            .setHeaderImageReceroucr(R.drawable.pic_dialog_fail)
            .setRightClickListener(new AlertDialog.OnRightClickListener() {
                @Override
                public void onRightClick(Dialog dialog, View v) {

                }
            });
        AlertDialog alertDialog = builder.build();
        alertDialog.show();
    }

    /**
     * Clears the fields so the next exchange starts empty.
     */
    private void hideInputMsg() {
        numView.setText("");
        passView.setText("");
    }

    /**
     * The panel is made visible before animating so margin changes are laid out. The top margin
     * runs from -inputHeight to 0, e.g. height 120 goes -120 to 0 over 300 ms, decelerating. The
     * panel's parent must give LinearLayout.LayoutParams for the casts below.
     */
    public void showInputView() {
        inputLayout.setVisibility(View.VISIBLE);
        isShowInputView = true;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(-inputHeight, 0);
        valueAnimator.setDuration(animDuring);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
                lp.topMargin = (int) animation.getAnimatedValue();
                inputLayout.setLayoutParams(lp);
            }
        });
        valueAnimator.start();
        // When the slide finishes, the card-number field takes focus and the soft keyboard opens.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                inputViewRequestFocus();
            }
        });
    }

    private void inputViewRequestFocus() {
        // requestFocusFromTouch also leaves touch mode so the field can take focus; showSoftInput
        // then targets that field.
        numView.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(numView, 0);
    }

    /**
     * Mirror of showInputView with acceleration. The panel is hidden, the flag cleared and the
     * button label restored only when the animation ends, so during the slide isShowInputView
     * still reads true.
     */
    public void hideInputView() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -inputHeight);
        valueAnimator.setDuration(animDuring);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
                lp.topMargin = (int) animation.getAnimatedValue();
                inputLayout.setLayoutParams(lp);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                inputLayout.setVisibility(View.GONE);
                isShowInputView = false;
                exchangeBtn.setText(getContext().getResources().getString(R.string.exchange));
            }
        });
        valueAnimator.start();
    }

    /**
     * Callback through which the host learns the outcome of an exchange, together with the coupons
     * returned by the server.
     */
    public interface OnExchangeResultListener {

        /**
         * 兑换码结果事件监听
         */
        void onExchangeResult(CourseHeaderLayout headerView, ExchangeResult result, List<BindCardModel.Coupon> response);
    }

    /**
     * In the shown code only SUCCECC is ever delivered to the listener.
     */
    public enum ExchangeResult {
        SUCCECC,
        FAIL,
    }
}
