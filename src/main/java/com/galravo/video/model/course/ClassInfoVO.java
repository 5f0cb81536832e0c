package com.galravo.video.model.course;

import java.io.Serializable;

/**
 * 开班课Model
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class ClassInfoVO implements Serializable {
    public long id;//班课id
    public String title;
    public int buyType; //购买方式 0免费 1-至少购买一节课程 2完整购买 付费方式
    public long startDate;
    public long endDate;
    public int orderCount;
    public int totalCount;
    public long expireTime;//过期时间
    // These codes match ProductModel.status, where 1 also means open for sign-up.
    public int status ; // 状态，2已经购买，-1可续课
    public int totalHour ; // 课程时长
    public int amount ;  //费用
}
