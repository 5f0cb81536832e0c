/*
 * Receives the payment outcome as a broadcast with one fixed action and forwards it to a
 * WechatPayCallBack. Nothing arrives until registReceiver has been called, and delivery is limited
 * to this app's own broadcasts.
 */
package com.galravo.lib.pay.wechatpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class WechatPayReceiver extends BroadcastReceiver {

    private Context mContext;

    private WechatPayCallBack mPayCallBack;

    public WechatPayReceiver(Context mContext,WechatPayCallBack payCallBack) {
        this.mContext = mContext;
        mPayCallBack = payCallBack;
    }


    public void registReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("MicroMsg.SDKSample.WXPayEntryActivityWECHATPAY");
        // RECEIVER_NOT_EXPORTED exists only from API 33. It limits delivery to broadcasts from
        // this app; below 33 the app's signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(this, filter, mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // The action is checked again even though the filter already matches only this action. A
        // missing "isSuccess" extra defaults to false, so it is reported as an error, and the
        // reason passed on may then be null.
        if(intent != null && "MicroMsg.SDKSample.WXPayEntryActivityWECHATPAY".equals(intent.getAction())){
            // With no callback the result is dropped without any notice.
            if(mPayCallBack != null){
                if(intent.getBooleanExtra("isSuccess", false)){
                    mPayCallBack.onWechatPaySuccess();
                }else{
                    mPayCallBack.onWechatPayError(intent.getStringExtra("reason"));
                }
            }
        }
    }
}
