/*
 * Describes the coin-earning page: an info link, the user's coin total and a list of tasks. Each
 * task carries a name, a reward, a type, a status, an action link, a description, a task id and a
 * line id, as in the JSON sample. EarnCoinResultModel reuses TaskListBean to return a finished
 * task.
 */
package com.galravo.video.model.coin;

import java.io.Serializable;
import java.util.List;

public class EarnCoinModel implements Serializable {

    /**
     * taskList : [{"taskName":"我要报名","rewardAmount":20,"taskType":3,"actionLink":"","status":2,"taskInfo":"报名一元课获得权限","taskId":3,"lineId":1},{"taskName":"线下赛预约","rewardAmount":0,"taskType":4,"actionLink":"","status":2,"taskInfo":"经纪人线下赛邀您参赛获得积分","taskId":4,"lineId":1},{"taskName":"我要赚点","rewardAmount":0,"taskType":5,"actionLink":"","status":3,"taskInfo":"下载影视筒app，首次登录获得积分","taskId":6,"lineId":1},{"taskName":"下载报名机","rewardAmount":0,"taskType":6,"actionLink":"","status":3,"taskInfo":"下载影视报名机，首次登录获得积分","taskId":7,"lineId":1},{"taskName":"app启动提醒","rewardAmount":0,"taskType":8,"actionLink":"","status":3,"taskInfo":"点击任务，打开影视筒app","taskId":8,"lineId":1},{"taskName":"每日签到","rewardAmount":0,"taskType":1,"actionLink":"","status":2,"taskInfo":"签到一次获得点券","taskId":1,"lineId":1},{"taskName":"看视频","rewardAmount":0,"taskType":2,"actionLink":"","status":2,"taskInfo":"每观看10分钟获得点券","taskId":2,"lineId":1}]
     * infoLink :
     * totalCoin : 500
     */

    public String infoLink;
    public int totalCoin;
    public List<TaskListBean> taskList;

    public static class TaskListBean implements Serializable{
        /**
         * taskName : 我要报名
         * rewardAmount : 20
         * taskType : 3
         * actionLink :
         * status : 2
         * taskInfo : 报名一元课获得权限
         * taskId : 3
         * lineId : 1
         */

        public String taskName;
        public int rewardAmount;
        /**
         * taskType and taskId are separate values. In the sample, the task with type 5 has id 6
         * and the task with type 6 has id 7.
         */
        public int taskType;
        /**
         * actionLink is empty in every sample task.
         */
        public String actionLink;
        public int status;
        public String taskInfo;
        public int taskId;
        public int lineId;
    }
}
