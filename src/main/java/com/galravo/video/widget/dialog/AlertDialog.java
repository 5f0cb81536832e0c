/*
 * Shows a configurable dialog with a title, a message, up to two buttons, an optional header image
 * and an optional text field. The setters use views that initView looks up, and Builder.build
 * calls them right after construction, so they depend on those lookups being done by then.
 * onCreate scales the header image to the dialog's width once layout is known and sets the dialog
 * to 80% of the screen width. A click on either button calls its listener and then closes the
 * dialog, except that an Email style blocks the right button until the input looks like an email
 * address.
 */
package com.galravo.video.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galravo.video.R;
import com.galravo.video.utils.AssetNotNull;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.TextWatcher;

public class AlertDialog extends BaseDialog implements View.OnClickListener {

    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;
    private OnMsgLongClickListener msgLongClickListener;

    private TextView ttAlertTitle;
    private TextView ttMessageView;
    private Button btnLeft;
    private Button btnRight;
    private ImageView headerImageView;
    private EditText editText;
    private View btnMargin;

    private LinearLayout alertDialogLayout;
    private LinearLayout dialogBgLayout;

    /**
     * Stays null until setEditTextStyle gets a non-null style; an Email instance turns on the
     * address check in onClick.
     */
    private Styles styles;

    private boolean inputIsVaild;
    private boolean isMessageCenter;
    private boolean isShowEditText;

    public AlertDialog(Context context, int defStyleId) {
        super(context, defStyleId);
    }

    public AlertDialog(Context context) {
        this(context, R.style.CustomDialogWhiteBg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHeaderImageView hides the header for a non-positive id, which skips the scaling
        // entirely.
        if (headerImageView.getVisibility() == View.VISIBLE && headerImageView.getDrawable() != null) {
            ViewTreeObserver vto = alertDialogLayout.getViewTreeObserver();
            // The dialog's width is not known until the first layout pass, so the scaling waits
            // for this callback.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so that the scale is computed a single time and the height
                    // change below does not trigger it again.
                    alertDialogLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int dialogWidth = alertDialogLayout.getWidth();
                    int drawableWidth = headerImageView.getDrawable().getIntrinsicWidth();
                    // The scale fits the drawable to the dialog's width; a 600px dialog with a
                    // 300px-wide drawable gives 2.0, so a 150px-tall drawable makes the view 300px
                    // tall.
                    float radio = dialogWidth * 1.0f / drawableWidth;
                    Matrix matrix = new Matrix();
                    // The pivot is the top-left corner, so the scaled image starts at the view's
                    // left and top edges.
                    matrix.setScale(radio, radio, 0, 0);
                    headerImageView.setImageMatrix(matrix);
                    headerImageView.getLayoutParams().height = (int) (headerImageView.getDrawable().getIntrinsicHeight() * radio);
                    headerImageView.requestLayout();
                }
            });
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer math gives 80% of the display width; a 1080px display yields 864px.
        setDialogWidth(dm.widthPixels * 8 / 10);
    }

    @Override
    public int getLayoutView() {
        return R.layout.alert_dialog_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            if (leftClickListener != null) {
                leftClickListener.onLeftClick(this, v);
            }
        } else if (v.getId() == R.id.btn_right) {
            // The check runs on the trimmed text. On a bad address a toast appears and the early
            // return keeps the dialog open without calling the right listener.
            if (styles != null && styles instanceof Styles.Email) {
                if (!StringUtils.isEmailAddress(getEditText().trim())) {
                    Toast.makeText(getContext(), "您输入的邮箱格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (rightClickListener != null) {
                rightClickListener.onRightClick(this, v);
            }
        }
        // Reached after either button, whether or not a listener is set, so every accepted click
        // closes the dialog.
        hide();
        dismiss();
    }

    @Override
    protected void initView() {
        super.initView();
        ttAlertTitle = (TextView) findViewById(R.id.tt_alert_title);
        ttMessageView = (TextView) findViewById(R.id.tt_messageView);
        ttMessageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press only when a listener exists; otherwise
                // false leaves it to the view's default handling.
                if (msgLongClickListener != null) {
                    msgLongClickListener.onMsgLongClick(AlertDialog.this, v);
                    return true;
                }
                return false;
            }
        });
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (Button) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        headerImageView = (ImageView) findViewById(R.id.header_imageView);
        alertDialogLayout = (LinearLayout) findViewById(R.id.alert_dialog_layout);
        btnMargin = (View) findViewById(R.id.btn_margin);
        dialogBgLayout = (LinearLayout) findViewById(R.id.dialog_bg_layout);
        editText = (EditText) findViewById(R.id.dialog_edit_text);
    }

    public void setMyTitle(String title) {
        ttAlertTitle.setText(AssetNotNull.stringNotNull(title));
    }

    public void showEditText(boolean showEditText) {
        isShowEditText = showEditText;
        if (showEditText) {
            editText.setVisibility(View.VISIBLE);
            // A dialog keeps one show listener, so this replaces any set earlier. The keyboard is
            // requested once the dialog is showing, because the field must be on screen to receive
            // input.
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager m = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        } else {
            editText.setVisibility(View.GONE);
        }
    }

    /**
     * A null style leaves the current style and text field unchanged.
     */
    public void setEditTextStyle(Styles style) {
        if (style != null) {
            styles = style;
            if (style instanceof Styles.Email) {
                // The default email prompt is used only when no message was set, and the part from
                // its first "(" to its end is colored black.
                if (TextUtils.isEmpty(ttMessageView.getText())) {
                    String message = getContext().getResources().getString(R.string.email_message);
                    StringUtils.setTextWithDiffrentColor(ttMessageView, message, message.indexOf("("), message.length(),
                            R.color.black);
                }
                editText.setTextColor(style.editTextColor);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                // The right button starts disabled, and the watcher turns it on only while the
                // field has text. Each call adds another watcher.
                btnRight.setEnabled(false);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        super.afterTextChanged(s);
                        if (s != null && s.length() > 0) {
                            btnRight.setEnabled(true);
                        } else {
                            btnRight.setEnabled(false);
                        }
                    }
                });
            }
        }
    }

    public String getEditText() {
        // Concatenating with "" turns the field's Editable content into a plain String.
        return "" + editText.getText();
    }

    public void setEditText(String text) {
        if (text != null) {
            editText.setText(text);
            // Puts the cursor after the inserted text.
            editText.setSelection(text.length());
        }
    }

    public void setMessageCenter(boolean messageCenter) {
        if (messageCenter) {
            ttMessageView.setGravity(Gravity.CENTER);
        } else {
            // When not centered, the alignment is decided after the first layout, once the line
            // count is known: more than one line aligns left and a single line is centered. The
            // listener removes itself so the choice is made only once.
            ttMessageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom) {
                    ttMessageView.removeOnLayoutChangeListener(this);
                    if (ttMessageView.getLineCount() > 1) {
                        ttMessageView.setGravity(Gravity.LEFT);
                    } else {
                        ttMessageView.setGravity(Gravity.CENTER);
                    }
                    ttMessageView.requestLayout();
                }
            });
        }
        isMessageCenter = messageCenter;
    }

    public void setMyMessage(String message) {
        ttMessageView.setText(AssetNotNull.stringNotNull(message));
        if (isMessageCenter) {
        }
    }

    public void setMyMessage(CharSequence mSequence) {
        ttMessageView.setText(mSequence);
    }

    public void setBtnLeft(String btnLeft) {
        // Null or empty text hides the button together with the spacer view between the buttons.
        if (TextUtils.isEmpty(btnLeft)) {
            this.btnLeft.setVisibility(View.GONE);
            this.btnMargin.setVisibility(View.GONE);
        } else {
            this.btnLeft.setText(btnLeft);
        }
    }

    public void setBtnRight(String btnRight) {
        if (TextUtils.isEmpty(btnRight)) {
            this.btnRight.setVisibility(View.GONE);
            this.btnMargin.setVisibility(View.GONE);
        } else {
            this.btnRight.setText(btnRight);
        }
    }

    public void setHeaderImageView(int drawableResId) {
        // A non-positive id hides the header and switches the container to the plain dialog
        // background.
        if (drawableResId <= 0) {
            headerImageView.setVisibility(View.GONE);
            dialogBgLayout.setBackgroundResource(R.drawable.dialog_bg);
        } else {
            headerImageView.setImageResource(drawableResId);
        }
    }

    public void setLeftClickListener(OnLeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(OnRightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setMsgLongClickListener(OnMsgLongClickListener msgLongClickListener) {
        this.msgLongClickListener = msgLongClickListener;
    }

    public interface OnLeftClickListener {
        public void onLeftClick(Dialog dialog, View v);
    }

    public interface OnRightClickListener {
        public void onRightClick(Dialog dialog, View v);
    }

    public interface OnMsgLongClickListener {
        public void onMsgLongClick(Dialog dialog, View v);
    }

    /**
     * Collects settings and applies them all in build; fields left unset reach the dialog's
     * setters as null, 0 or false.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String leftBtn;
        private String rightBtn;
        private int headerImageId;
        private OnLeftClickListener leftClickListener;
        private OnRightClickListener rightClickListener;
        private Styles editStyle;

        private boolean messageCenter = false;
        private boolean isShowEditText = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLeftBtn(String leftBtn) {
            this.leftBtn = leftBtn;
            return this;
        }

        public Builder setRightBtn(String rightBtn) {
            this.rightBtn = rightBtn;
            return this;
        }

        public Builder setHeaderImageReceroucr(int resId) {
            this.headerImageId = resId;
            return this;
        }

        public Builder showEditText(boolean show) {
            this.isShowEditText = show;
            return this;
        }

        public Builder setEditTextStyle(Styles style) {
            this.editStyle = style;
            return this;
        }

        /**
         * Once called, message centering stays on for this builder; there is no way to turn it
         * off.
         */
        public Builder setMessageCenter() {
            messageCenter = true;
            return this;
        }

        public Builder setRightClickListener(OnRightClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        public Builder setLeftClickListener(OnLeftClickListener leftClickListener) {
            this.leftClickListener = leftClickListener;
            return this;
        }

        /**
         * The order matters: the message is set before the edit style, so the email prompt fills
         * in only when no message was given, and showEditText runs before the style is applied to
         * the same field.
         */
        public AlertDialog build() {
            AlertDialog mDialog = new AlertDialog(context);
            mDialog.setMyTitle(title);
            mDialog.setMyMessage(message);
            mDialog.setBtnLeft(leftBtn);
            mDialog.setBtnRight(rightBtn);
            mDialog.setHeaderImageView(headerImageId);
            mDialog.setLeftClickListener(leftClickListener);
            mDialog.setRightClickListener(rightClickListener);
            mDialog.setMessageCenter(messageCenter);
            mDialog.showEditText(isShowEditText);
            mDialog.setEditTextStyle(editStyle);
            return mDialog;
        }
    }
}
