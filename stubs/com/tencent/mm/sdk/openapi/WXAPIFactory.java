// Stand-in for the old WeChat SDK's WXAPIFactory and its IWXAPI (billing). sendReq(PayReq) answers as WeChat
// does: it starts the app's <package>.wxapi.WXPayEntryActivity with an intent carrying the answer, which
// handleIntent turns back into a PayResp for the handler. The answer is errCode -2 (user cancelled).
// For tests only: WXAPIFactory.setNextPayErrCode(0) makes the next payment answer that errCode once
// (0 paid, -1 failed); nothing else changes the answer.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "wxstub.resp_type";
    private static final String EXTRA_ERRCODE = "wxstub.err_code";
    private static final String EXTRA_ERRSTR = "wxstub.err_str";
    private static final String EXTRA_PREPAYID = "wxstub.prepay_id";
    private static Integer sNextErrCode;

    /** For tests only: the errCode that the next payment answers. */
    public static synchronized void setNextPayErrCode(int errCode) {
        sNextErrCode = errCode;
    }

    private static synchronized int takeErrCode() {
        int code = sNextErrCode == null ? BaseResp.ERR_USER_CANCEL : sNextErrCode;
        sNextErrCode = null;
        return code;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                int code = takeErrCode();
                String pkg = context.getPackageName();
                Intent intent = new Intent()
                        .setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"))
                        .putExtra(EXTRA_TYPE, req.getType())
                        .putExtra(EXTRA_ERRCODE, code)
                        .putExtra(EXTRA_ERRSTR, code == 0 ? null : code == BaseResp.ERR_USER_CANCEL ? "user cancelled" : "pay failed")
                        .putExtra(EXTRA_PREPAYID, ((PayReq) req).prepayId);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ERR_USER_CANCEL);
                resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAYID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
