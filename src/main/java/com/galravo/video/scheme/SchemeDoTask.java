/*
 * Runs a network request named by a scheme URL path. The path is mapped to a model class name, and
 * the request is sent against the base URL while a progress bar shows. The parsed response is
 * handed to DoTaskHelper.
 */
package com.galravo.video.scheme;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.request.RequestAction;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;

public class SchemeDoTask {

	static String TAG = "SchemeDoTask";

	SchemeDoTask() {

	}

	public static SchemeDoTask newInstance() {
		return new SchemeDoTask();
	}

	/**
	 * <p>请求数据、并获取数据后的后续操作</p> <p/>
	 * <pre>例</pre>
	 * {@code SchemeDoTask.newInstance().doRequestTask(getActivity(),"GET:/user/add", null);}
	 *
	 * @param context
	 * @param requestUrl
	 * @param params
	 */
	public void doRequestTask(final Context context, String requestUrl, String params) {
		if (TextUtils.isEmpty(requestUrl)) {
			return;
		}
		try {
			// A path with no mapping, or a class name that cannot be loaded, is only logged and no
			// request is sent.
			String modelName = UriModelMapping.getModelNameByUri(requestUrl);
			if (modelName == null) {
				LogUtils.e(TAG, "传入的参数url没有与mode与之对应");
				return;
			}
			Class clazz = Class.forName(modelName);
			// The context must be a BaseActivity because it is cast without a check; the progress
			// bar is hidden in both callbacks.
			final BaseActivity activity = (BaseActivity) context;
			if (activity != null) {
				activity.showProgressBar();
			}
			RequestHelper.sendRequest(StringUtils.join(RequestAction.ACTION_BASEURL, requestUrl), null, clazz,
					new HttpCallback() {

						@Override
						public void onError(HttpException exception) {
							if (activity != null) {
								activity.hideProgressBar();
							}
						}

						@Override
						public void onResponse(Object response) {
							if (activity != null) {
								activity.hideProgressBar();
							}
							DoTaskHelper.newInstance().task(context, response);
						}
					}, context);

		} catch (ClassNotFoundException e) {
			LogUtils.e(TAG, "传入的参数url没有与mode与之对应");
		}
	}
}
