/*
 * A text button that keeps its own selected flag and reports one of two result strings read from
 * its XML attributes: the selected result or the unselected one.
 */
package com.galravo.video.play.answerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galravo.video.R;

/**
 * 答题卡的一个选项（A~G，或判断题的对/错），由 OptionLayout 切换选中。
 * 选中时结果为 optionResult；未选中时为 optionUnselectedResult（判断题用 "0"，选择题不设，即 null）。
 */
public class OptionButton extends TextView implements OptionView {

    private boolean mSelected;
    private String mResult;
    private String mUnselectedResult;

    public OptionButton(Context context) {
        this(context, null);
    }

    public OptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionButton);
        // Either attribute may be missing from the layout, which leaves that field null.
        mResult = a.getString(R.styleable.OptionButton_optionResult);
        mUnselectedResult = a.getString(R.styleable.OptionButton_optionUnselectedResult);
        a.recycle();
    }

    @Override
    public void setOption(boolean selected) {
        mSelected = selected;
        // Copies the flag into the view's selected state so that state-based backgrounds and text
        // colours follow it.
        setSelected(selected);
    }

    @Override
    public boolean getOption() {
        return mSelected;
    }

    /**
     * Same value as getOption; both interface methods read the one flag.
     */
    @Override
    public boolean isSelect() {
        return mSelected;
    }

    @Override
    public CharSequence getResult() {
        // For example, a button with optionResult "A" and no unselected attribute returns "A" when
        // selected and null otherwise.
        return mSelected ? mResult : mUnselectedResult;
    }
}
