/*
 * Serializable user profile: nickname, avatar, phone, gender code (1 or 2), and card and coin
 * counts.
 */
package com.galravo.video.request.model;

import java.io.Serializable;

public class LoginUserInfo implements Serializable {
    public String nickName;
    public String headPic;
    public String phone;
    public int gender; //1:男  2:女
    public int cardAmount; //优惠券
    public int coinCount; //我的糖豆
}
