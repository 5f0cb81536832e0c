/*
 * Holds a paged list of card records, each with a signed total, a timestamp, a count and per-card
 * details that can be expanded. getRecordTime formats the timestamp as yyyy-MM-dd. getChangeAmount
 * formats whatever amount it is given through MathUtils.getPrice.
 */
package com.galravo.video.model.cardcourse;

import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.MathUtils;
import com.galravo.video.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class CardRecordModel implements Serializable{

    public String time;
    public boolean hasMore;
    public List<Coupon> logs;

    public static class Coupon implements Serializable{
        //事件标题
        public String title;
        //点券，正为增 ，负为消
        public int totalAmount;
        //时间戳
        public long recordTime;
        //子数据
        public List<DetailCoupon> detailInfo;
        //数量
        public int totalCount;
        //是否展开子数据
        public boolean isShowDetail;


        public String getChangeAmount(int amount){
            // Only amounts above zero get an explicit plus sign. Zero and negative amounts come
            // back exactly as getPrice formats them. The amount is a parameter, so callers choose
            // which value to pass.
            String price = amount > 0 ? StringUtils.join("+", MathUtils.getPrice(amount)) : MathUtils.getPrice(amount);
            return price;
        }

        public String getRecordTime(){
            return DateUtils.getStringByFormat(recordTime, "yyyy-MM-dd");
        }
    }



    public static class DetailCoupon implements Serializable{
        //卡号
        public String cardNo;
        //卡面值
        public int amount;

    }

}
