/*
 * Serializable order summary; ListVO.orders holds a list of these.
 */
package com.galravo.video.model.order;

import java.io.Serializable;

public class Order implements Serializable {
    public int status;
    public String orderNo;
    public int orderId;
    public String title;
    public int dataId;// 录播课或者班课id
    public long payTime;
    public long orderTime;
    public int dataType;
    /**
     * Arrays and strings are null when unset, so readers should check them before use.
     */
    public String[] subjectNames;
    public int payType;
    public String teacherName;
    public String teacherNo;
    public long localTime;
    public long currentTime;
    public int payCoin;
    public int payCash;
    public int price;
}
