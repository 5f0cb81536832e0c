/*
 * Drives the in-class quiz overlay for a live lesson through one shared instance. initProblem
 * takes a pushed ProblemModel, resets any earlier overlay, binds a portrait and a landscape layout
 * to it and shows only the one that matches the current orientation; screenChange later swaps
 * them. A topic push starts a countdown. The countdown ending, a submitted answer or the
 * acknowledge button all lead into hidden, which closes the overlay and notifies the
 * OnAnswerCallback. The app-wide cache under KEY_VIDEO_PROBLEM holds the current topic number and,
 * after submission, the user's answer; onDestroy clears it and drops the instance.
 */
package com.galravo.video.play;

import android.content.Context;
import android.view.View;

import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.play.answerview.CounterTextView;
import com.galravo.video.play.answerview.OnSubmitQuestionListener;
import com.galravo.video.play.answerview.ProblemLandLayout;
import com.galravo.video.play.answerview.ProblemPortLayout;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.LogUtils;

import java.util.List;

/**
 * 直播课答题管理类
 */
public class AnswerManager implements OnSubmitQuestionListener {
    public static final int SHOW_TYPE_PROBLEM = 1;
    public static final int SHOW_TYPE_ANSWER = 2;
    public static final String KEY_VIDEO_PROBLEM = "video_problem";
    private static AnswerManager mInstance;
    private ProblemPortLayout problemPortLayout;
    private ProblemLandLayout problemLandLayout;
    private Context mContext;
    private ProblemModel mProblemModel;
    private boolean mIsLandscape;
    /**
     * Stays 0 until initProblem runs. After that it is SHOW_TYPE_PROBLEM for a topic push and
     * SHOW_TYPE_ANSWER for any other msgType.
     */
    private int mCurrentShowType = 0;
    /**
     * Both layouts share this callback, so whichever one finishes its countdown first closes the
     * overlay.
     */
    private CounterTextView.CountDownCallback countDownCallback = new CounterTextView.CountDownCallback() {
        @Override
        public void countDownEnd() {
            hidden();
        }

        @Override
        public void counting(int seconds) {
            LogUtils.e("剩余时间====" + seconds);
        }
    };

    /**
     * Lets the host react when the visible layout switches orientation or when the overlay is
     * dismissed.
     */
    public interface OnAnswerCallback {
        void screenChangeHandler();
        void dismissView();
    }
    private AnswerManager() {
    }

    /**
     * Creates the instance lazily without locking, so calls are expected on one thread. onDestroy
     * nulls the instance, so the next call builds a fresh one.
     */
    public static AnswerManager getInstance() {
        if (mInstance == null) {
            mInstance = new AnswerManager();
        }
        return mInstance;
    }

    /**
     * The context is stored before the null check, so a null model still updates it but leaves the
     * current overlay untouched.
     */
    public void initProblem(BaseActivity context, boolean isLandscape, ProblemModel model) {
        mContext = context;
        if (model == null) {
            return;
        }
        // Stops the previous countdown and clears selections before new content is shown, so a
        // stale timer cannot hide the new question.
        if (problemLandLayout != null) {
            problemLandLayout.stopCountTimeAndRemoveCallback();
            problemLandLayout.resetStatue();
            if (problemLandLayout.getVisibility() == View.VISIBLE) {
                problemLandLayout.setVisibility(View.GONE);
            }
        }

        if (problemPortLayout != null) {
            problemPortLayout.stopCountTimeAndRemoveCallback();
            problemPortLayout.resetStatue();
            if (problemPortLayout.getVisibility() == View.VISIBLE) {
                problemPortLayout.setVisibility(View.GONE);
            }
        }

        mProblemModel = model;
        // Only TYPE_TOPIC counts as a question; any other msgType, null included, is shown as an
        // answer.
        mCurrentShowType = ProblemModel.TYPE_TOPIC.equals(model.msgType) ? SHOW_TYPE_PROBLEM : SHOW_TYPE_ANSWER;
        mIsLandscape = isLandscape;

        // Only the topic number is cached here; myAnswer stays null until onSubmit writes it.
        if (mCurrentShowType == SHOW_TYPE_PROBLEM) {
            ProblemModel cache = new ProblemModel();
            cache.topicNo = mProblemModel.topicNo;
           BaseApplication.getInstance().putCache(KEY_VIDEO_PROBLEM,cache);
        }
        initPortProblem(context);
        initLandProblem(context);

        // Answer pushes get no countdown, so they stay until the acknowledge button is pressed.
        if (mCurrentShowType == SHOW_TYPE_PROBLEM) {
            beginCountDown();
        }
    }

    private void beginCountDown() {
        // hideTime is compared with the wall clock, so it is in epoch milliseconds. A question
        // that arrives after its hide time is hidden at once instead of counting down.
        if (System.currentTimeMillis() >= mProblemModel.hideTime) {
            problemLandLayout.setVisibility(View.GONE);
            problemPortLayout.setVisibility(View.GONE);
        } else {
            problemPortLayout.setCountTime(mProblemModel.showTime, countDownCallback);
            problemLandLayout.setCountTime(mProblemModel.showTime, countDownCallback);
        }
    }

    public void screenChange(boolean isLandscape) {
        mIsLandscape = isLandscape;
        // The orientation is recorded even when no layouts exist yet, so a later initProblem shows
        // the right one.
        if (problemPortLayout == null || problemLandLayout == null) {
            return;
        }

        if (problemPortLayout.getVisibility() == View.VISIBLE && mIsLandscape) {
            problemPortLayout.setVisibility(View.GONE);
            problemLandLayout.setVisibility(View.VISIBLE);
            if (mOnAnswerCallback != null) {
                mOnAnswerCallback.screenChangeHandler();
            }
        } else if (problemLandLayout.getVisibility() == View.VISIBLE && !mIsLandscape) {
            problemPortLayout.setVisibility(View.VISIBLE);
            problemLandLayout.setVisibility(View.GONE);
            List<Integer> answersIndex = problemLandLayout.getCurrentResultIndex();
            problemPortLayout.setOption(answersIndex);
            if (mOnAnswerCallback != null) {
                mOnAnswerCallback.screenChangeHandler();
            }
        }
    }


    /**
     * Visibility follows mIsLandscape, so once initPortProblem and initLandProblem have both run,
     * exactly one of the two layouts is shown.
     */
    private void initPortProblem(BaseActivity context) {
        problemPortLayout = (ProblemPortLayout) context.findViewById(R.id.portrait_problem_layout);
        problemPortLayout.show(mCurrentShowType == SHOW_TYPE_PROBLEM, mProblemModel);
        if (mIsLandscape) {
            problemPortLayout.setVisibility(View.GONE);
        } else {
            problemPortLayout.setVisibility(View.VISIBLE);
        }
        problemPortLayout.setSubmitQuestionListener(this);
        problemPortLayout.setKnowBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acknowledging clears the cached problem entirely, whereas onSubmit keeps the
                // topic number and the answer.
                BaseApplication.getInstance().putCache(KEY_VIDEO_PROBLEM,null);
                hidden();
            }
        });
    }

    private void initLandProblem(BaseActivity context) {
        problemLandLayout = (ProblemLandLayout) context.findViewById(R.id.landscape_problem_layout);
        problemLandLayout.show(mCurrentShowType == SHOW_TYPE_PROBLEM, mProblemModel);
        if (mIsLandscape) {
            problemLandLayout.setVisibility(View.VISIBLE);
        } else {
            problemLandLayout.setVisibility(View.GONE);
        }
        problemLandLayout.setSubmitQuestionListener(this);
        problemLandLayout.setKnowBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getInstance().putCache(KEY_VIDEO_PROBLEM,null);
                hidden();
            }
        });
    }

    /**
     * Both timers are stopped before hiding, so countDownEnd cannot fire again for a question
     * already answered.
     */
    @Override
    public void onSubmit(String result) {
        problemLandLayout.resetStatue();
        problemPortLayout.resetStatue();
        problemPortLayout.stopCountTimeAndRemoveCallback();
        problemLandLayout.stopCountTimeAndRemoveCallback();
        //更新本地的缓存
        ProblemModel cache = new ProblemModel();
        cache.topicNo = mProblemModel.topicNo;
        cache.myAnswer = result;
        // The cache is written before the server request is made, so the local record holds the
        // answer even before the request is sent.
        BaseApplication.getInstance().putCache(KEY_VIDEO_PROBLEM, cache);
        //答题提交到服务器
        RequestHelper.videoCommitAnswer(0, mProblemModel.topicNo, result, mContext);
        hidden();
    }

    private void hidden() {
        // Only one layout is hidden per call, landscape first. dismissView is sent even if neither
        // layout was visible.
        if (problemLandLayout != null && problemLandLayout.getVisibility() == View.VISIBLE) {
            problemLandLayout.setVisibility(View.GONE);
        } else if (problemPortLayout != null && problemPortLayout.getVisibility() == View.VISIBLE) {
            problemPortLayout.setVisibility(View.GONE);
        }
        if (mOnAnswerCallback != null) {
            mOnAnswerCallback.dismissView();
        }
    }

    /**
     * Clears the shared cache and the instance; the layouts and the callback go with the instance.
     */
    public void onDestroy() {
        mInstance = null;
        mContext = null;
        BaseApplication.getInstance().putCache(KEY_VIDEO_PROBLEM, null);
    }

    private OnAnswerCallback mOnAnswerCallback;
    public void setOnAnswerCallback(OnAnswerCallback onAnswerCallback) {
        this.mOnAnswerCallback = onAnswerCallback;
    }
}
