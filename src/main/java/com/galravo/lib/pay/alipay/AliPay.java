/*
 * Runs an Alipay payment. pay calls PayTask on a pool thread and sends the raw result string to a
 * Handler. The Handler parses it with PayResult and tells the callback of success or error. The
 * Handler is created with the thread that constructs AliPay, so construction must happen on a
 * thread with a Looper, usually the main thread.
 */
package com.galravo.lib.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.galravo.lib.pay.BasePay;
import com.galravo.video.threadpool.ThreadPool;

/**
 * 介绍：支付宝支付 <br/>
 */
public class AliPay extends BasePay {
    private static final String TAG = "AliPay";

    private Context mContext;
    private PayCallBack mCallBack;
    private static final int PAY = 1;

    public AliPay(Context context, PayCallBack callback) {
        this.mContext = context;
        this.mCallBack = callback;
    }

    /**
     * 支付宝支付
     */
    public void pay(final String signString) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The context is cast to Activity, so a non-Activity context throws here on the
                // pool thread.
                PayTask aliPay = new PayTask((Activity) mContext);
                String result = aliPay.pay(signString, true);
                // The what code PAY routes the raw result to the switch below on the Handler's
                // thread.
                mHandler.sendMessage(mHandler.obtainMessage(PAY, result));
            }
        };

        // 必须异步调用
        ThreadPool.getInstance().execute(payRunnable);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult result = new PayResult((String) msg.obj);
            switch (msg.what) {
                case PAY:

                    if (mCallBack != null && result != null) {
                        String resultStatus = result.resultStatus;
                        // Status 9000 is the only code treated as success. Any other code goes to
                        // onError with its message from the map, and a code not in the map gives
                        // null.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            mCallBack.onSuccess();
                        }else{
                            mCallBack.onError(result.sResultStatus.get(resultStatus));
                        }
                    }
                    break;
            }
        }
    };


}
