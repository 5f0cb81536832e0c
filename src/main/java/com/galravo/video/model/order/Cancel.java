/*
 * Serializable cancellation info with a message and an order time; OrderDetail.cancel holds it.
 */
package com.galravo.video.model.order;

import java.io.Serializable;

public class Cancel implements Serializable {
    public String msg;
    public long orderTime;
}
