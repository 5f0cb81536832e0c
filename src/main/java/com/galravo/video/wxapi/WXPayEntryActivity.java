/*
 * Receives WeChat SDK callbacks and turns payment results into an app broadcast. Both onCreate and
 * onNewIntent hand the launching intent to the SDK, which calls back onReq or onResp on this
 * activity. onResp handles only pay responses and decrements the shared payIndex counter on the
 * application singleton. Only when the counter was at most 1 does it broadcast ACTION with a
 * success flag (and a reason on failure) and close the activity.
 */
package com.galravo.video.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galravo.video.BaseApplication;
import com.galravo.video.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	public static final String ISSUCCESS = "isSuccess";
	public static final String REASON = "reason";
	/**
	 * Action of the result broadcast that payment screens listen for; the extras use the ISSUCCESS
	 * and REASON keys.
	 */
	public static final String ACTION = "MicroMsg.SDKSample.WXPayEntryActivityWECHATPAY";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see this newer payment intent,
		// not the one the activity started with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
	}

	@Override
	public void onResp(BaseResp resp)
	{
		// 5: response to a WeChat pay request
		if (resp.getType() == 5)
		{
			// With more than one pay request still counted, the response is consumed silently: no
			// broadcast is sent and the activity stays open.
			if (BaseApplication.getInstance().payIndex > 1)
			{
				BaseApplication.getInstance().payIndex--;
			} else
			{
				BaseApplication.getInstance().payIndex--;
				if (resp.errCode == 0)
				{
					LogUtils.e("devWXPay", "devWXPaySuccess");

					sendBroadcast(new Intent(ACTION).putExtra(ISSUCCESS, true));
					finish();
				} else
				{
					LogUtils.e("devWXPay", "devWXPayFail");
					String errMsg = "课程支付失败,请重试";
					// -2 is the SDK's user-cancel code, so a cancel gets its own message; every
					// other non-zero code keeps the generic retry message.
					if (resp.errCode == -2)
					{
						errMsg = "用户取消支付";
					}
					sendBroadcast(new Intent(ACTION).putExtra(ISSUCCESS, false).putExtra(REASON, errMsg));
					finish();
				}
			}
		}
	}
}
