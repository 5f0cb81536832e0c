/*
 * Lists the coupons a user can apply, each a CouponModel, together with the server time.
 */
package com.galravo.video.model.course;

import java.io.Serializable;
import java.util.ArrayList;

public class AvailableCouponModel implements Serializable {
    public long currentTime;//long, 【可选】 当前服务器时间戳

    public ArrayList<CouponModel> coupons;
}
