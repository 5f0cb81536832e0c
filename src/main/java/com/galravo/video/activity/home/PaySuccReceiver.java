/*
 * Turns the payment-success broadcast into a callback carrying the order number and course id; the
 * owner registers it with getFilter's filter and must unregister it itself.
 */
package com.galravo.video.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PaySuccReceiver extends BroadcastReceiver {
    private IntentFilter mFilter;
    private PaySuccReceiverCallback mCallback;

    /**
     * Leaves filter and callback null, so getFilter returns null and onReceive does nothing.
     */
    public PaySuccReceiver() {

    }

    public PaySuccReceiver(PaySuccReceiverCallback callback) {
        mCallback = callback;

        mFilter = new IntentFilter();
        mFilter.addAction("CoursePayResultActivityPAYSUCCESS");
    }

    /**
     * 获取 intentFilter
     *
     * @return IntentFilter
     */
    public IntentFilter getFilter() {
        return mFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("CoursePayResultActivityPAYSUCCESS".equals(action)) {
            if (mCallback != null) {
                // A broadcast without a courseId extra arrives here as 0, and a missing orderNo as
                // null.
                mCallback.handler(
                        intent.getStringExtra("orderNo"),
                        intent.getLongExtra("courseId", 0L));
            }
        }
    }

    public interface PaySuccReceiverCallback {
        void handler(String orderNo, long courseId);
    }
}
