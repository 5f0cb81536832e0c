/*
 * Hosts both the question-answering screen and the answer-review screen in one vertical layout,
 * inflating both child layouts into itself and showing one at a time. show() picks the mode:
 * question mode sets up either the choice options or the true/false view from the topic type, and
 * review mode renders the correct answer next to the user's answer, which it reads from the
 * application cache. Visibility of optionLayout is shared state: getCurrentResultIndex, setOption,
 * onClick and resetStatue all use it to choose which option view to act on. So show(true, …) or
 * setTrueOrFalseQuesion/setOptionMode must run before those calls.
 */
package com.galravo.video.play.answerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

import java.util.List;

/**
 * 题目的作答和显示的layout
 *
 */
public class ProblemPortLayout extends LinearLayout implements View.OnClickListener{

    /**
     * Container for the answering views (options, submit button); visible only in question mode.
     */
    private LinearLayout problemLayout;
    /**
     * Container for the review views; visible only in review mode, and its direct parent is taken
     * as the scroll root.
     */
    private LinearLayout answerLayout;
    /**
     * 判断题的layout
     */
    private OptionLayout adjustLayout;
    /**
     * 选择题的选项
     */
    private OptionLayout optionLayout;
    /**
     * Looked up on the whole inflated tree rather than inside problemLayout, so it stays reachable
     * whichever mode is shown.
     */
    private CounterTextView countTextView;
    /**
     * 进度条和答几个人的布局layout
     */
    private AnswerProgressLayout showAnswerLayout;
    /**
     * Its clicks reach this class's onClick, which is the only click source wired here.
     */
    private Button commitBtn;

    private TextView answerCorrectView;//文字，正确答案
    private TextView answerMyView;//文字，我的答案
    /**
     * Has no listener until setKnowBtnClickListener is called.
     */
    private Button knowBtn;//知道了

    /**
     * 最终的滚动的根布局
     */
    private ScrollView scrollView;

    /**
     * May stay null; submit clicks then only run the empty-answer check.
     */
    public OnSubmitQuestionListener submitQuestionListener;

    /**
     * Every constructor ends in init(), so the child views exist whether the view is built in code
     * or from XML.
     */
    public ProblemPortLayout(Context context) {
        super(context);
        init();
    }

    public ProblemPortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProblemPortLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument LinearLayout constructor only exists from API 21, hence the target
     * annotation.
     */
    @TargetApi(21)
    public ProblemPortLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        // Both inflations attach to this view and must finish before any findViewById below, which
        // searches the merged tree.
        LayoutInflater.from(getContext()).inflate(R.layout.video_problem_port,this);
        LayoutInflater.from(getContext()).inflate(R.layout.video_answer_port,this);
        problemLayout=(LinearLayout)findViewById(R.id.commit_problem_layout);
        optionLayout=(OptionLayout)problemLayout.findViewById(R.id.port_problem_optionLayout);
        commitBtn=(Button)problemLayout.findViewById(R.id.commit_answer);
        commitBtn.setOnClickListener(this);

        adjustLayout=(OptionLayout)findViewById(R.id.port_adjust_problem_layout);
        countTextView=(CounterTextView)findViewById(R.id.answer_time);

        answerLayout=(LinearLayout)findViewById(R.id.commit_answer_layout);
        showAnswerLayout=(AnswerProgressLayout)answerLayout.findViewById(R.id.show_answer_layout);
        knowBtn=(Button)answerLayout.findViewById(R.id.btn_known);
        answerCorrectView=(TextView)answerLayout.findViewById(R.id.answer_correct);
        answerMyView =(TextView)answerLayout.findViewById(R.id.answer_my);

        // Requires answerLayout's direct parent to be a ScrollView; any other parent makes this
        // cast throw during construction.
        scrollView=(ScrollView)answerLayout.getParent();
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }


    public void show(boolean isProblem,ProblemModel problemModel){
        if(isProblem){
            //做题模式
            problemLayout.setVisibility(VISIBLE);
            answerLayout.setVisibility(GONE);
            showTopicMode(problemModel);
        }else{
            //显示答案
            problemLayout.setVisibility(GONE);
            answerLayout.setVisibility(VISIBLE);
            // Resets the scroll position so each review starts at the top instead of where the
            // previous one was left.
            scrollView.scrollTo(0,0);
            bindData2View(problemModel);
        }
    }


    /**
     * Any topicType that is neither OPTION_ADJUST nor OPTION_SINGLE falls through to
     * multiple-choice mode.
     */
    private void showTopicMode(ProblemModel model) {
        if(model.topicType == ProblemModel.OPTION_ADJUST) {
            //true_false
            setTrueOrFalseQuesion();
        } else if(model.topicType == ProblemModel.OPTION_SINGLE) {
            //Single_choice
            adjustLayout.setVisibility(GONE);
            optionLayout.setVisibility(VISIBLE);
            setOptionMode(OptionLayout.OPTION_SINGLE, model.optionCount);
        } else {
            //Multiple_choice
            adjustLayout.setVisibility(GONE);
            optionLayout.setVisibility(VISIBLE);
            setOptionMode(OptionLayout.OPTION_MULTIPLY, model.optionCount);
        }
    }

    /**
     * 显示正确答案和我的答案
     * @param problemModel
     */
    private void bindData2View(ProblemModel problemModel){
        // The user's answer comes from the cache entry "video_problem", not from problemModel, so
        // that entry must hold a ProblemModel before review mode is shown. A null myAnswer counts
        // as unanswered.
        ProblemModel cache = (ProblemModel) BaseApplication.getInstance().getCache("video_problem");
        String myAnswer=cache.myAnswer;
        if(problemModel.topicType==ProblemModel.OPTION_ADJUST){
            //判断答案
            Drawable drawable;
            // The correct answer is drawn only as an icon: "A" selects icon_huangdui and any other
            // value selects icon_huangx.
            if(TextUtils.equals("A",problemModel.answer)){
                drawable=getResources().getDrawable(R.drawable.icon_huangdui);
            }else{
                drawable=getResources().getDrawable(R.drawable.icon_huangx);
            }
            answerCorrectView.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            // Text is cleared because the icon replaces it and the view may still hold text from
            // an earlier review.
            answerCorrectView.setText("");

            //判断我的答案
            if(myAnswer==null){
                //没有作答
                answerMyView.setText("未答");
                answerMyView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                answerMyView.setTextColor(getResources().getColor(R.color.color_ff3131));
            }else {
                Drawable myDrawable;
                // Four outcomes: "A" and correct gives icon_huangdui, "A" and wrong gives
                // icon_hongdui, other and correct gives icon_huangx, other and wrong gives
                // icon_hongx. For example, with answer "B" and myAnswer "A", the result is
                // icon_hongdui.
                if(TextUtils.equals("A",myAnswer)){
                    if(TextUtils.equals(myAnswer,problemModel.answer)){
                        myDrawable=getResources().getDrawable(R.drawable.icon_huangdui);
                    }else{
                        myDrawable=getResources().getDrawable(R.drawable.icon_hongdui);
                    }
                }else {
                    if(TextUtils.equals(myAnswer,problemModel.answer)){
                        myDrawable=getResources().getDrawable(R.drawable.icon_huangx);
                    }else{
                        myDrawable=getResources().getDrawable(R.drawable.icon_hongx);
                    }
                }
                answerMyView.setCompoundDrawablesWithIntrinsicBounds(myDrawable,null,null,null);
                answerMyView.setText("");
            }
        }else{
            //判断答案
            answerCorrectView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            answerCorrectView.setText(problemModel.answer);

            if(myAnswer==null){
                //没有做题
                answerMyView.setText("未答");
                answerMyView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                answerMyView.setTextColor(getResources().getColor(R.color.color_ff3131));
            }else {
                // The match is an exact string comparison, so for answer "AB" a stored "BA" is
                // shown in the wrong-answer color.
                if(TextUtils.equals(myAnswer,problemModel.answer)){
                    answerMyView.setTextColor(getResources().getColor(R.color.color_ffd400));
                }else{
                    answerMyView.setTextColor(getResources().getColor(R.color.color_ff3131));
                }
                answerMyView.setText(myAnswer);
                answerMyView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

            }
        }
        // The progress layout is bound for every topic type, after the answer texts.
        showAnswerLayout.bindAnswer2View(problemModel);
    }

    /**
     * 启动倒计时
     * @param timeRemain
     * @param callback
     */
    public void setCountTime(int timeRemain, final CounterTextView.CountDownCallback callback){
        // Replaces any earlier callback before starting, so only the latest caller is notified.
        countTextView.setCallback(callback);
        countTextView.beginCountDown(timeRemain);
    }

    public void stopCountTimeAndRemoveCallback(){
        // Stops first, then drops the callback, so no tick lands on a callback that is being
        // removed.
        countTextView.stopCount();
        countTextView.setCallback(null);
    }

    public void setTrueOrFalseQuesion() {
        adjustLayout.setVisibility(VISIBLE);
        optionLayout.setVisibility(GONE);
        // Count 0 skips setOptionCount; the mode is applied to optionLayout even though it is
        // hidden here.
        setOptionMode(OptionLayout.OPTION_ADJUST, 0);
    }

    public void setOptionMode(int optionMode, int optionCount) {
        optionLayout.setOptionMode(optionMode);
        // A count of zero or less keeps whatever count optionLayout already has.
        if(optionCount > 0) {
            optionLayout.setOptionCount(optionCount);
        }
    }

    public void setKnowBtnClickListener(View.OnClickListener onClickListener){
        knowBtn.setOnClickListener(onClickListener);
    }

    /**
     * 设置提交答案的监听
     * @param listener
     */
    public void setSubmitQuestionListener(OnSubmitQuestionListener listener){
        submitQuestionListener=listener;
    }


    /**
     * 获取当前选中选项
     */
    public List<Integer> getCurrentResultIndex() {
        List<Integer> answersIndex = null;
        // Whichever option view is visible supplies the selection; if optionLayout is hidden,
        // adjustLayout is used.
        if(optionLayout.getVisibility() == VISIBLE) {
            answersIndex = optionLayout.getSelectIndex();
        } else {
            answersIndex = adjustLayout.getSelectIndex();
        }
        return answersIndex;
    }

    /**
     * 设置当前选中选项
     * @param answerIndex
     */
    public void setOption(List<Integer> answerIndex){
        if(optionLayout.getVisibility() == VISIBLE) {
            optionLayout.setOptions(answerIndex);
        } else {
            adjustLayout.setOptions(answerIndex);
        }
    }

    @Override
    public void onClick(View v) {
        String answer="";
        if(optionLayout.getVisibility() == VISIBLE) {
            answer = optionLayout.getResult();
        } else {
            answer = adjustLayout.getResult();
        }
        // Only values that are empty or equal to "00" are refused with a toast; the listener is
        // never called for them.
        if(TextUtils.isEmpty(answer) || TextUtils.equals("00",answer)){
            Toast.makeText(getContext(),"您还没有作答",Toast.LENGTH_SHORT).show();
        }else {
            if(submitQuestionListener!=null){
                submitQuestionListener.onSubmit(answer);
            }
        }

    }

    /**
     * 重置题目的选项
     */
    public void resetStatue(){
        // Resets only the option view that is currently visible.
        if(optionLayout.getVisibility() == VISIBLE){
            optionLayout.resetStatue();
        }else {
            adjustLayout.resetStatue();
        }
    }
}
