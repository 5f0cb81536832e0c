/*
 * Turns a server-signed JSON payment order into a WeChat SDK payment request and hands it to the
 * WeChat app, after checking that WeChat is installed. The app is registered with the SDK first,
 * the JSON fields are copied onto a PayReq, and the request is sent. Once it is sent, the order
 * number is stored in shared preferences under the caller's key and the application-wide payIndex
 * counter goes up by one. A null JSON or a missing WeChat install only shows a toast.
 */
package com.galravo.lib.pay.wechatpay;

import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.pay.BasePay;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPay extends BasePay {

    private BaseActivity mContext;

    private String mKey;

    private String mOrderNo;


    /**
     * The activity is used both to build the SDK handle and to show toasts; key and orderNo are
     * only written out after a request has been sent.
     */
    public WeChatPay(BaseActivity context,String key,String orderNo){
        mContext = context;
        mKey = key;
        mOrderNo = orderNo;
    }

    public void wechatPay(JSONObject resultJsonObject) {
        // Registration runs before the install check, so it happens on every call, even when
        // WeChat turns out to be missing.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        if (AppInfoUtils.isWeChatAvilible(mContext)) {
            if (null != resultJsonObject) {
                LogUtils.e("http wechatPay", resultJsonObject.toJSONString());
                PayReq req = new PayReq();

                //发起请求的应用ID
                req.appId = resultJsonObject.getString("appId");
                req.partnerId = resultJsonObject.getString("partnerId");//微信支付分配的商户号。
                req.prepayId = resultJsonObject.getString("prepayId");//微信返回的支付交易会话ID
                req.packageValue = resultJsonObject.getString("package");//商家填写的数据和签名
                req.nonceStr = resultJsonObject.getString("nonceStr");//随机字符串，防重发
                req.timeStamp = resultJsonObject.getString("timeStamp");//生成签名的时间戳。
                req.sign = resultJsonObject.getString("sign");//签名

                wxApi.sendReq(req);

                // Runs only on the sent path; on the toast paths both the stored order and
                // payIndex stay unchanged.
                SharePreferencesUtils.insertString(mKey,mOrderNo);
                BaseApplication.getInstance().payIndex ++;
            } else {
                mContext.showToast("支付失败");
            }
        } else {
            mContext.showToast(R.string.uninstallwechat);
        }
    }
}
