/*
 * Reports an Alipay outcome: success, or an error with a message.
 */
package com.galravo.lib.pay.alipay;

public interface PayCallBack {

    void onSuccess();
    void onError(String msg);
}
