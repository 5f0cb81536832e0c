/*
 * Receives broadcasts and, for any intent, only writes a log line that holds the current
 * application instance.
 */
package com.galravo.video.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galravo.video.BaseApplication;
import com.galravo.video.utils.LogUtils;

@Deprecated
public class MessageBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.e("111111111111111111111=="+BaseApplication.getInstance());
	}
}
