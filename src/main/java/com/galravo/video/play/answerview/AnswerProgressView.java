/*
 * One row of the answer-ratio display, showing an option label, a progress bar and a percentage
 * text. init inflates layout_answer_progress_view into this view and reads whether the row is
 * marked as the correct one. onFinishInflate then looks up the three children and recolors the
 * correct row. setAnswer, called by AnswerProgressLayout, fills the row with either a text label
 * or, for true-or-false questions, a tick or cross icon.
 */
package com.galravo.video.play.answerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galravo.video.R;

/**
 * 答题比例
 */
public class AnswerProgressView extends LinearLayout {

    protected TextView answer;
    protected ProgressBar progress;
    protected TextView percentage;
    private int correctColor;
    private boolean isCorrect = false;

    public AnswerProgressView(Context context) {
        super(context);
        init(null);
    }

    public AnswerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AnswerProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnswerProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        // Loaded on every construction, whether or not the row is marked correct.
        correctColor = getResources().getColor(R.color.color_ffd400);
        if(attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AnswerProgressView);
            // Index 0 is the first attribute declared in the AnswerProgressView styleable; without
            // attrs the row stays unmarked.
            isCorrect = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
        // Attaching to this adds the children before onFinishInflate runs, so initView can find
        // them there.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_answer_progress_view, this);
    }


    /**
     * The child fields are assigned only here, so setAnswer needs the row to have been inflated
     * from a layout file.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        if (isCorrect) {
            answer.setTextColor(correctColor);
            progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_style2));
            percentage.setTextColor(correctColor);
        }
    }

    /**
     * per is expected as a whole number with an optional percent sign: "45%" becomes 45 for the
     * bar. Something like "45.5%" throws NumberFormatException. A null per leaves the bar
     * unchanged but still clears the text.
     */
    public void setAnswer(String answer, String per, boolean isAdjust) {
        if (per != null) {
            int progress = Integer.valueOf(per.replace("%", ""));
            this.progress.setProgress(progress);
        }
        this.percentage.setText(per);
        // "A" gets the tick icon and any other value the cross; the text is blanked so only the
        // icon shows.
        if (isAdjust) {
            if (TextUtils.equals("A", answer)) {
                this.answer.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_baidui), null, null, null);
            } else {
                this.answer.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_baix), null, null, null);
            }
            this.answer.setText("");
        } else {
            this.answer.setText(answer);
            // Drawables are cleared because the same row may have shown an icon for an earlier
            // question.
            this.answer.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void initView() {
        answer = (TextView) findViewById(R.id.answer);
        progress = (ProgressBar) findViewById(R.id.progress);
        percentage = (TextView) findViewById(R.id.percentage);
    }
}
