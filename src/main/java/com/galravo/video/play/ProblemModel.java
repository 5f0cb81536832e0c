/*
 * Serializable data holder for a quiz push, used for both question and answer messages. It is also
 * reused as the cached record of the current topic and the user's submitted answer.
 */
package com.galravo.video.play;

import java.io.Serializable;

public class ProblemModel implements Serializable {
    /**
     * 对应服务器返回的msgType
     */
    public static final String TYPE_TOPIC = "topic";//课堂中下发-问题推送
    public static final String TYPE_ANSWER = "answer";//答案推送

    /**
     * 服务器定义的答题类型
     */
    public static final int OPTION_SINGLE = 1;//单选题
    public static final int OPTION_MULTIPLY = 2;//多选题
    public static final int OPTION_ADJUST = 3;//判断题

    public static final String myAnswer_unresponse = "-1";//未作答

    public static final String ACTION_PRAISE = "praise";//点赞的action
    public String videoCmdAction;
    public String msgType;
    public String topicNo;
    public String pic;//上半部分的配图
    public int optionCount;//选择题选项个数
    public int topicType;//问题类型
    /**
     * Compared with System.currentTimeMillis when a countdown starts, so it holds epoch
     * milliseconds.
     */
    public long hideTime;
    public int showTime;//问题倒计时的秒数
    public String answer;//答案
    public String rightAnswerPercentage;//获取服务器返回的的百分比（答案区域使用）
    /**
     * Set to the submitted result string when AnswerManager caches an answer.
     */
    public String myAnswer;

    public Percentage answerPercentage;//(问题区域使用)

    public static class Percentage implements Serializable {
        public String A;
        public String B;
        public String C;
        public String D;
        public String E;
        public String F;
        public String G;
    }
}
