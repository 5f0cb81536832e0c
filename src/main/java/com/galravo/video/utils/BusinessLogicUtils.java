/*
 * Stores a gold-or-coupon-changed flag in the application cache under ISGOLDORCOUPONCHANGEDKRY.
 * When nothing is cached, the static field, initially true, is returned instead.
 */
package com.galravo.video.utils;

import com.galravo.video.BaseApplication;

public class BusinessLogicUtils {
    public static boolean isGoldOrCouponChanged = true;
    public final static String ISGOLDORCOUPONCHANGEDKRY = "ISGOLDORCOUPONCHANGED";
    public static boolean isGoldOrCouponChanged(){
        Object isChange = BaseApplication.getInstance().getCache(ISGOLDORCOUPONCHANGEDKRY);
        if(isChange == null)
            return isGoldOrCouponChanged;
        // The unboxing cast requires the cached value to be a Boolean, which is what
        // setGoldOrCouponChanged stores.
        return (boolean)isChange;
    }
    public static void setGoldOrCouponChanged(boolean hasChanged){
        BaseApplication.getInstance().putCache(ISGOLDORCOUPONCHANGEDKRY, hasChanged);
    }
}
