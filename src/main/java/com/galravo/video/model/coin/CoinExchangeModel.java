/*
 * Holds one page of coin exchange entries with a more-pages flag. Each entry pairs teacher details
 * (name, picture, gender, seniority) with a title, order and total counts, status and type codes,
 * ids and a coin price. The fields match the JSON sample in the comments.
 */
package com.galravo.video.model.coin;

import java.io.Serializable;
import java.util.List;

public class CoinExchangeModel implements Serializable {

    /**
     * hasMore : false
     * exchangeList : [{"teacherName":"告别","totalCount":12,"orderCount":10,"type":2,"headPic":"","seniority":60,"title":"阿萨啊是大苏打啊啥啊啥啊射手","orderStatus":1,"gender":1,"dataId":85,"payCoin":12332,"dataType":2}]
     */

    public boolean hasMore;
    public List<ExchangeListBean> exchangeList;

    public static class ExchangeListBean implements Serializable{
        /**
         * teacherName : 告别
         * totalCount : 12
         * orderCount : 10
         * type : 2
         * headPic :
         * seniority : 60
         * title : 阿萨啊是大苏打啊啥啊啥啊射手
         * orderStatus : 1
         * gender : 1
         * dataId : 85
         * payCoin : 12332
         * dataType : 2
         */

        public String teacherName;
        /**
         * totalCount and orderCount are kept as separate counts; the sample gives 12 and 10.
         */
        public int totalCount;
        public int orderCount;
        public int type;
        public String headPic;
        public int seniority;
        public String title;
        public int orderStatus;
        public int gender;
        public int dataId;
        /**
         * payCoin is the coin price of the entry; the sample value is 12332.
         */
        public int payCoin;
        public int dataType;
    }
}
