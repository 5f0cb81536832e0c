// Stand-in for the Alipay SDK's PayTask (billing). pay() answers "user cancelled" (resultStatus 6001), as when
// the user closes the cashier, in the form resultStatus={..};memo={..};result={..}.
// For tests only: PayTask.setNextResultStatus("9000") makes the next pay() call answer that status once
// (e.g. 9000 paid, 4000 failed); nothing else changes the answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String sNextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the next pay() call answers. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        sNextStatus = resultStatus;
    }

    private static synchronized String takeStatus() {
        String s = sNextStatus == null ? "6001" : sNextStatus;
        sNextStatus = null;
        return s;
    }

    /** Blocks like the real cashier; call it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = takeStatus();
        String memo = "9000".equals(status) ? "" : "6001".equals(status) ? "用户取消" : "支付未完成";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
