/*
 * Shows the share of viewers who picked each option of a question as a column of
 * AnswerProgressView rows. bindAnswer2View asks sortAndDealAnswer for a flat list of alternating
 * option name and percentage strings, built according to the question's topicType. It then walks
 * the direct children, filling one AnswerProgressView per pair and hiding the rest. The
 * single-choice and true-or-false builders read percentages by reflection over the fields declared
 * in ProblemModel.Percentage, so each field's name becomes the option label. The multiple-choice
 * builder first puts the answer string and rightAnswerPercentage at the front.
 */
package com.galravo.video.play.answerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galravo.video.play.ProblemModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AnswerProgressLayout extends LinearLayout {

    public AnswerProgressLayout(Context context) {
        super(context);
    }

    public AnswerProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnswerProgressLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Binds the answers to the child views; the list holds option name and percentage pairs,
     * the correct answer first.
     */
    public void bindAnswer2View(ProblemModel problemModel) {
        List<String> answers = sortAndDealAnswer(problemModel);
        // Each row takes two list entries, so a list of 7 entries yields 3 rows and the odd entry
        // is ignored.
        int viewPosition = answers.size() / 2;
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof AnswerProgressView) {
                // count advances only on AnswerProgressView children, so other child types neither
                // consume a pair nor get hidden; rows past the last pair are set GONE so they show
                // no stale data.
                if(count < viewPosition){
                    childView.setVisibility(View.VISIBLE);
                    ((AnswerProgressView) childView).setAnswer(answers.get(count * 2), answers.get(count * 2 + 1), problemModel.topicType == ProblemModel.OPTION_ADJUST);
                } else{
                    childView.setVisibility(View.GONE);
                }
                count++;
            }
        }
    }

    /**
     * topicType selects the list builder; any value other than single or multiple choice falls
     * through to adjustOption.
     */
    private List<String> sortAndDealAnswer(ProblemModel problemModel) {
        if (problemModel.topicType == ProblemModel.OPTION_SINGLE) {
            return singleOption(problemModel);
        } else if (problemModel.topicType == ProblemModel.OPTION_MULTIPLY) {
            return multiptyOption(problemModel);
        } else {
            return adjustOption(problemModel);
        }
    }


    /**
     * Pairs come in the order getDeclaredFields returns, except that the field whose name equals
     * problemModel.answer is moved to the front. Inserting the percentage at index 0 and then the
     * name at index 0 leaves the name first. Example: fields A, B, C with answer "B" give [B, pB,
     * A, pA, C, pC]. If no field name matches the answer, no pair is moved.
     */
    private List<String> singleOption(ProblemModel problemModel) {
        List<String> answers = new ArrayList<>(14);
        String correctAnswer = problemModel.answer;
        Class<ProblemModel.Percentage> percentageClass = ProblemModel.Percentage.class;
        Field[] fields = percentageClass.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                if (TextUtils.equals(correctAnswer, field.getName())) {
                    Object value = field.get(problemModel.answerPercentage);
                    // A null or non-String value fails instanceof, so that option is left out
                    // entirely rather than shown empty.
                    if (value instanceof String) {
                        answers.add(0, (String) field.get(problemModel.answerPercentage));
                        answers.add(0, correctAnswer);
                    }

                } else {
                    Object value = field.get(problemModel.answerPercentage);
                    if (value instanceof String) {
                        answers.add(field.getName());
                        answers.add((String) value);
                    }
                }

            } catch (IllegalAccessException e) {
                // A field that cannot be read is only logged and skipped, so the list simply has
                // one pair fewer.
                e.printStackTrace();
            }
        }
        return answers;
    }

    /**
     * The first pair is the whole answer string, for example "AC", with the overall correct
     * percentage; every option whose value is a String then follows on its own, including the ones
     * that make up the answer.
     */
    private List<String> multiptyOption(ProblemModel problemModel) {
        List<String> answers = new ArrayList<>(14);
        answers.add(problemModel.answer);
        answers.add(problemModel.rightAnswerPercentage);
        Class<ProblemModel.Percentage> percentageClass = ProblemModel.Percentage.class;
        Field[] fields = percentageClass.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                Object value = field.get(problemModel.answerPercentage);
                if( value != null && value instanceof String){
                    answers.add(field.getName());
                    answers.add((String)value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return answers;
    }

    private List<String> adjustOption(ProblemModel problemModel) {
        // True-or-false questions use the same ordering as single choice, with the correct option
        // first.
        return singleOption(problemModel);
    }
}
