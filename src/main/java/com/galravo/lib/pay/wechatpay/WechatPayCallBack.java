/*
 * Callback pair that reports a WeChat payment's success or error reason.
 */
package com.galravo.lib.pay.wechatpay;

public interface WechatPayCallBack {

    void onWechatPaySuccess();

    void onWechatPayError(String str);

}
