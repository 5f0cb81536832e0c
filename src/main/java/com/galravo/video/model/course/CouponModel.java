package com.galravo.video.model.course;

import java.io.Serializable;

public class CouponModel implements Serializable {
    public int userCouponId;//用户的点券id
    public int couponId;//点券ID
    public String couponName;//点券名称
    public int calcType;//计算类型（1 优惠金额 2 折扣）
    /**
     * A value of 90 means paying 90 percent of the price, shown as 9折.
     */
    public int calcValue;//计算值（amount 90=9折）
    public long startDate;//点券开始日期
    public long endDate;//点券结束日期
}
