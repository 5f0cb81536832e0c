/*
 * Landscape panel that switches between asking a question and showing its results. init inflates
 * both layouts into this view once and caches their parts. show either displays the question area,
 * choosing the OptionLayout and mode from topicType, or fills the answer area from the model and
 * from the user's answer held in the application cache. The submit button reads the result from
 * whichever OptionLayout is visible and passes it to OnSubmitQuestionListener; saving, restoring
 * and resetting the selection are routed to the visible layout the same way.
 */
package com.galravo.video.play.answerview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.play.ProblemModel;
import com.galravo.video.utils.DisplayUtils;

import java.util.List;

public class ProblemLandLayout extends LinearLayout implements View.OnClickListener {

    private Button knowBtn;
    private AnswerProgressLayout landAnswerLayout;
    private LinearLayout problemLayout;
    private LinearLayout answerLayout;
    private TextView answerMyView;
    private TextView answerCorrectView;
    private OptionLayout selectLayout;
    private OptionLayout adjustLayout;
    private Button commitBtn;
    private CounterTextView countTextView;
    private ScrollView scrollView;
    /**
     * onClick calls this without a null check, so it must be set before the submit button can be
     * pressed.
     */
    public OnSubmitQuestionListener submitQuestionListener;

    public ProblemLandLayout(Context context) {
        super(context);
        init();
    }

    public ProblemLandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProblemLandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProblemLandLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Both layouts are added once, and show switches between them by visibility instead of
        // inflating again.
        inflater.inflate(R.layout.video_problem_land, this);
        inflater.inflate(R.layout.video_answer_land, this);
        problemLayout = (LinearLayout) findViewById(R.id.commit_problem_layout_land);
        selectLayout = (OptionLayout) findViewById(R.id.land_question_option_layout);
        adjustLayout = (OptionLayout) findViewById(R.id.land_adjust_option_layout);
        commitBtn = (Button) findViewById(R.id.land_commit_answer);
        commitBtn.setOnClickListener(this);
        countTextView = (CounterTextView) findViewById(R.id.land_answer_time);

        answerLayout = (LinearLayout) findViewById(R.id.commit_answer_layout_land);
        landAnswerLayout = (AnswerProgressLayout) answerLayout.findViewById(R.id.land_show_answer_layout);
        answerCorrectView = (TextView) answerLayout.findViewById(R.id.answer_correct_land);
        answerMyView = (TextView) answerLayout.findViewById(R.id.answer_my_land);
        knowBtn = (Button) answerLayout.findViewById(R.id.btn_known_land);
        //关闭滚动回弹效果
        scrollView = (ScrollView) answerLayout.getParent();
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * show problem or answer view
     */
    public void show(boolean isProblem, ProblemModel problemModel) {
        // Minimum heights are recomputed on every question display, after the layout and mode have
        // been chosen.
        if (isProblem) {
            problemLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.GONE);
            showTopicMode(problemModel);
            selectLayout.setMinimumHeight(optionLayoutMinHeight());
            adjustLayout.setMinimumHeight(optionLayoutMinHeight());
        } else {
            //答案view显示出来时，重置滚动条
            scrollView.scrollTo(0,0);
            problemLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.VISIBLE);
            bindData2View(problemModel);
        }
    }

    private int optionLayoutMinHeight(){
        // Screen height minus DisplayUtils.dip2px(246); the cast requires this view's context to
        // be an Activity.
        return DisplayUtils.getScreenHeight((Activity)getContext()) - DisplayUtils.dip2px(246);
    }

    private void showTopicMode(ProblemModel problemModel) {

        // True-or-false gets the two-option layout; single choice uses single mode, and any other
        // topicType gets multiple mode.
        if (problemModel.topicType == ProblemModel.OPTION_ADJUST) {
            setTrueOrFalseQuestion();
        } else {
            if (problemModel.topicType == ProblemModel.OPTION_SINGLE) {
                adjustLayout.setVisibility(GONE);
                selectLayout.setVisibility(VISIBLE);
                setOptionMode(OptionLayout.OPTION_SINGLE, problemModel.optionCount);
            } else {
                adjustLayout.setVisibility(GONE);
                selectLayout.setVisibility(VISIBLE);
                setOptionMode(OptionLayout.OPTION_MULTIPLY, problemModel.optionCount);
            }
        }
    }

    private void bindData2View(ProblemModel problemModel) {
        // The user's own answer comes from the application cache under "video_problem", not from
        // the passed model, so a ProblemModel must be cached there before the answer area is
        // shown.
        ProblemModel localModel = (ProblemModel) BaseApplication.getInstance().getCache("video_problem");
        String myAnswer = localModel.myAnswer;
        if (problemModel.topicType == ProblemModel.OPTION_ADJUST) {

            // The correct true-or-false answer is drawn as an icon: "A" gets the yellow tick,
            // anything else the yellow cross.
            if (TextUtils.equals("A", problemModel.answer)) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_huangdui);
                answerCorrectView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                answerCorrectView.setText("");
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_huangx);
                answerCorrectView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                answerCorrectView.setText("");
            }
            // No stored answer shows "未答" ("not answered") in red.
            if (myAnswer == null) {
                answerMyView.setText("未答");
                answerMyView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                answerMyView.setTextColor(getResources().getColor(R.color.color_ff3131));
            } else {
                // The user's icon shows their own choice, tick for "A" and cross otherwise, yellow
                // when it matches the correct answer and red when it does not.
                if (TextUtils.equals("A", myAnswer)) {
                    Drawable drawable;
                    if (TextUtils.equals(myAnswer, problemModel.answer)) {
                        drawable = getResources().getDrawable(R.drawable.icon_huangdui);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.icon_hongdui);
                    }
                    answerMyView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    answerMyView.setText("");
                } else {
                    Drawable drawable;
                    if (TextUtils.equals(myAnswer, problemModel.answer)) {
                        drawable = getResources().getDrawable(R.drawable.icon_huangx);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.icon_hongx);
                    }
                    answerMyView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    answerMyView.setText("");
                }
            }
        } else {
            // Other question types show the answers as text; the user's answer turns yellow only
            // when it equals the correct answer as a whole string.
            answerCorrectView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            answerCorrectView.setText(problemModel.answer);
            if (myAnswer == null) {
                answerMyView.setText("未答");
                answerMyView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                answerMyView.setTextColor(getResources().getColor(R.color.color_ff3131));
            } else {
                if (TextUtils.equals(myAnswer, problemModel.answer)) {
                    answerMyView.setTextColor(getResources().getColor(R.color.color_ffd400));

                } else {
                    answerMyView.setTextColor(getResources().getColor(R.color.color_ff3131));
                }
                answerMyView.setText(myAnswer);
                answerMyView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        // The per-option percentage rows are filled last, from the same model.
        landAnswerLayout.bindAnswer2View(problemModel);
    }

    public void setOptionMode(int mode, int optionCount) {
        // Mode is set before the count because setOptionCount reads the mode; a count of 0 or less
        // leaves the children as they are.
        selectLayout.setOptionMode(mode);
        if (optionCount > 0) {
            selectLayout.setOptionCount(optionCount);
        }
    }

    public void setTrueOrFalseQuestion() {
        adjustLayout.setVisibility(VISIBLE);
        selectLayout.setVisibility(GONE);
        // Passing 0 skips setOptionCount, so both true-or-false options stay visible.
        setOptionMode(OptionLayout.OPTION_ADJUST, 0);
    }

    public void setCountTime(int seconds, CounterTextView.CountDownCallback callback){
        // The callback is set before starting so the first tick already reports to it.
        countTextView.setCallback(callback);
        countTextView.beginCountDown(seconds);
    }

    public void stopCountTimeAndRemoveCallback(){
        // Stopping and then clearing the callback means a tick already queued updates the text
        // once but reaches no callback.
        countTextView.stopCount();
        countTextView.setCallback(null);
    }

    public void setKnowBtnClickListener(OnClickListener l) {
        knowBtn.setOnClickListener(l);
    }

    public void setSubmitQuestionListener(OnSubmitQuestionListener l) {
        this.submitQuestionListener = l;
    }

    public List<Integer> getCurrentResultIndex() {
        List<Integer> result;
        // adjustLayout is used whenever selectLayout is not VISIBLE, including when it is
        // INVISIBLE.
        if (selectLayout.getVisibility() == VISIBLE) {
            result = selectLayout.getSelectIndex();
        } else {
            result = adjustLayout.getSelectIndex();
        }
        return result;
    }

    public void setOption(List<Integer> result){
        // Selections are restored onto whichever layout is currently visible, using the child
        // indexes from getCurrentResultIndex.
        if(selectLayout.getVisibility() == VISIBLE){
            selectLayout.setOptions(result);
        } else{
            adjustLayout.setOptions(result);
        }
    }

    @Override
    public void onClick(View view) {

        String result;
        if (selectLayout.getVisibility() == VISIBLE) {
            result = selectLayout.getResult();
        } else {
            result = adjustLayout.getResult();
        }

        // An empty result or exactly "00" counts as no answer and shows the toast "您还没有作答" ("you
        // have not answered yet") instead of submitting.
        if (!TextUtils.isEmpty(result) && !TextUtils.equals("00", result)) {
            submitQuestionListener.onSubmit(result);
        } else {
            Toast.makeText(getContext(), "您还没有作答", Toast.LENGTH_SHORT).show();
        }
    }

    public void resetStatue(){
        // Only the visible layout is reset, and its hidden options are shown again, so the option
        // count has to be applied again; show does this through showTopicMode.
        if (selectLayout.getVisibility() == VISIBLE) {
            selectLayout.resetStatue();
        } else {
            adjustLayout.resetStatue();
        }
    }
}
