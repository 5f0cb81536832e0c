/*
 * Returns the new coin total together with the finished task, reusing EarnCoinModel's task type.
 */
package com.galravo.video.model.coin;

import java.io.Serializable;

public class EarnCoinResultModel implements Serializable{

    public int totalCoin;//总点券()
    public EarnCoinModel.TaskListBean taskItem;//任务进行完返回

}
