/*
 * Entry activity for ddkt links and in-app pay intents. It converts the incoming intent into a
 * target intent and starts it, except for the pay action, which opens payment for an existing
 * order or creates a new one. finish runs at the end of onCreate on every path.
 */
package com.galravo.video.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galravo.video.BaseActivity;
import com.galravo.video.activity.order.CreateOrderHelper;
import com.galravo.video.model.course.TimeItemVO;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;

public class SchemeActivity extends BaseActivity {

	/**
	 * Equals SchemeActions.ACTION_PREFIX + SchemeActions.PAY, the action SchemeManager.buildIntent
	 * produces for a pay link.
	 */
	private static final String PAY_ACTION = "com.galravo.video.action.pay";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		Intent tmpIntent = buildIntent(intent);
		try {
			if (PAY_ACTION.equals(tmpIntent.getAction())) {
				if (RequestHelper.isLogin()) {
					// Defaults are dataId 0, dataType 2 and payType 1; dataId is read as a long,
					// matching its *l type in ACTION_COURSEPAY.
					long dataId = tmpIntent.getLongExtra("dataId", 0);
					int dataType = tmpIntent.getIntExtra("dataType", 2);
					String times = tmpIntent.getStringExtra("times");

					String orderNo = tmpIntent.getStringExtra("orderNo");

					int payType = tmpIntent.getIntExtra("payType", 1);

					if (!StringUtils.isEmpty(orderNo)) {
						IntentUtils.entryCoursePayActivity(this, dataType, 2, orderNo,
								null);
					} else {
						ArrayList<TimeItemVO> timeItemVOList = null;
						if (!StringUtils.isEmpty(times)) {
							// times is a JSON object whose "times" array holds slots, e.g.
							// {"times":[{"date":3,"seq":1,"start":9,"end":10}]} gives one
							// TimeItemVO; missing fields read as 0, null items are skipped, and an
							// empty or absent array leaves the list null.
							JSONObject jsonObject = JSON.parseObject(times);
							JSONArray jsonArray = jsonObject.getJSONArray("times");
							if (jsonArray != null && jsonArray.size() > 0) {
								timeItemVOList = new ArrayList<TimeItemVO>();
								for (int i = 0; i < jsonArray.size(); i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									if (json != null) {
										TimeItemVO timeItemVO = new TimeItemVO();
										timeItemVO.date = json.getIntValue("date");
										timeItemVO.seq = json.getIntValue("seq");
										timeItemVO.startTime = json.getIntValue("start");
										timeItemVO.endTime = json.getIntValue("end");
										timeItemVOList.add(timeItemVO);
									}
								}
							}
						}

						CreateOrderHelper createOrderHelper = new CreateOrderHelper(this, dataId, dataType, payType,
								timeItemVOList, 2,
								new CreateOrderHelper.PayCallBack() {
									@Override
									public void paySuccessAndreloadPage() {
										SchemeActivity.this.finish();
									}
								});
						createOrderHelper.createOrder();
					}
				} else {
					finish();
				}
			} else {
				startActivity(tmpIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * A non-ddkt intent passes through only if it already has the pay action with its parameters
	 * as extras, otherwise null; ddkt links are parsed by SchemeManager.buildIntent.
	 */
	private Intent buildIntent(Intent intent) {
		Intent tmpIntent = null;
		String scheme = intent.getScheme();
		if (!SchemeActions.SCHEME_APP.equals(scheme)) {
			// 应用内 SchemeManager 打开的支付链接：参数已在 intent 里
			return PAY_ACTION.equals(intent.getAction()) ? intent : null;
		}
		Uri uri = intent.getData();
		tmpIntent = SchemeManager.buildIntent(uri);
		return tmpIntent;
	}

}
