/*
 * Holds one page of coin spending records, each with a title, a coin cost and a record time, plus
 * a flag for more pages, shaped like the JSON sample.
 */
package com.galravo.video.model.coin;

import java.io.Serializable;
import java.util.List;

public class CoinDetailModel implements Serializable {

    /**
     * hasMore : false
     * recordList : [{"title":"兑换课程","coinCost":39,"recordTime":1523268253}]
     */

    public boolean hasMore;
    public List<RecordListBean> recordList;

    public static class RecordListBean implements Serializable {
        /**
         * title : 兑换课程
         * coinCost : 39
         * recordTime : 1523268253
         */

        public String title;
        public int coinCost;
        public long recordTime;
    }
}
