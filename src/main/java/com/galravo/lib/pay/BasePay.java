package com.galravo.lib.pay;

/**
 * 介绍： 这个是支付的基类
 */

public class BasePay {
}
