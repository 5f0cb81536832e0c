/*
 * Describes a user's cards, split into valid and invalid lists, with a total balance. Both list
 * element types add nothing to Card. Card divides its stored amounts by 100 to show them and
 * formats expireTime as a yyyy-MM-dd date. CardHeader extends Card with a header type and its own
 * total, which it formats through MathUtils.getPrice and suffixes with 元.
 */
package com.galravo.video.model.cardcourse;

import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.MathUtils;
import com.galravo.video.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class CardListVO implements Serializable {

    public int totalBalance;
    public List<ValidCardListBean> validCardList;
    public List<InvalidCardListBean> invalidCardList;


    public static class InvalidCardListBean extends Card {
    }

    public static class ValidCardListBean extends Card {
    }


    public static class Card implements Serializable {
        /**
         * 面值, 【可选】
         */
        public int denomination;
        /**
         * 余额, 【必须】
         */
        public int balance;
        /**
         * 卡类型（0 未知 2 点券兑换 3 金卡 4 银卡 5 体验卡）, 【可选】
         */
        public int status;

        /*** 【可选】*/
        public String cardNo;

        /*** 标题, 【可选】标题*/
        public String title;

        /*** 过期时间戳*/
        public long expireTime;

        /*** 卡失效时间（status为-1时显示）*/
        public long invalidTime;

        public String getDenAndExpire(){
            //面值¥1000  有效期至 2018-09-05
            String den = "";
            // Multiples of 100 print with no decimal point, so 100000 gives "1000". Any other
            // value uses float division, so 150 gives "1.5".
            if (denomination % 100 == 0) {
                den = String.valueOf(denomination / 100);
            } else {
                den = denomination * 1.0f / 100 + "";
            }
            String expireStr = DateUtils.getStringByFormat(expireTime, "yyyy-MM-dd");
            return StringUtils.join("面值¥", den, "  有效期至 ", expireStr);

        }
        public String getBalance() {
            // Follows the same rule as getDenAndExpire: 2500 gives "25" and 2550 gives "25.5".
            return balance % 100 == 0 ? String.valueOf(balance / 100) : balance * 1.0f / 100 + "";
        }
    }

    /**
     * 用于适配器展示。
     * headerType: 1,表示选择卡header.headerType: 2,表示无效卡header
     */
    public static class CardHeader extends Card{
        public int headerType;
        public int totalBalance;

        public String getTotalBalance(){
            return StringUtils.join(MathUtils.getPrice(totalBalance),"元");
        }
    }


}
