/*
 * Holds one page of coupons with a server time, a usable count and a more-pages flag. getConpons
 * strips coupons whose status equals STATUE_DELETE before returning them. Each Coupon turns its
 * calcValue into a short decimal string, choosing the divisor by calcType.
 */
package com.galravo.video.model.cardcourse;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class AvailableCardModel implements Serializable {

    /**
     * These are the status codes compared against Coupon.status; only STATUE_DELETE is read in
     * this file.
     */
    public static int STATUE_CAN_USE = 1;
    public static int STATUE_USED = 2;
    public static int STATUE_EXPIRE = 3;
    public static int STATUE_DELETE = 4;

    public String currentTime;
    public int canUseCount;
    public boolean hasMore;
    public List<Coupon> conpons;

    public List<Coupon> getConpons() {
        // Removes entries from the stored list itself, so after one call the field no longer holds
        // deleted coupons either; conpons must be non-null here.
        Iterator i = conpons.iterator();
        while (i.hasNext()) {
            Coupon coupon = (Coupon)i.next();
            if (coupon.status == STATUE_DELETE) {
                i.remove();
            }
        }
        return conpons;
    }

    public static class Coupon implements Serializable {

        public String couponId;
        public String couponName;
        public int num;
        public int calcValue;
        public int calcType;
        public int status;
        public String startDate;
        public String endDate;

        public int state = -1;

        //获取实付概述， 7.5实付， 9.2实付
        public String getStrintActualDiscount(){
            String value = "";
            if (calcType == 1) {//计算类型（1 优惠金额 0 折扣）
                // calcType 1 divides by 100, so 750 gives 7.5.
                float discount = calcValue * 1.0f / 100;
                // A whole result drops its decimal part, so 900 gives "9" rather than "9.0".
                if ((int)discount - discount == 0) {
                    value += (int)discount;
                } else {
                    value += discount;
                }
            }else if (calcType == 0) {
                // calcType 0 divides by 10 with no whole-number check, so 92 gives "9.2" and 90
                // gives "9.0".
                float discount = calcValue * 1.0f / 10;
                value += discount;
            }else {
                return "0";
            }
            return value;
        }



    }

}
