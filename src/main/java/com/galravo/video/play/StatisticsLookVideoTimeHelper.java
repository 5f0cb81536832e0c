/*
 * Reports viewing time by sending periodic text messages through the Hyphenate chat client to the
 * videolog account. onResume builds the report base from the course ids and starts a Handler
 * countdown. Each time the count reaches zero, one report is sent, stamped with the current time,
 * and the count restarts from 60. onStop, an ACTION_PHONECHANGE broadcast or onDestroy cancels
 * pending ticks, and onDestroy also unregisters the receiver registered in the constructor.
 */
package com.galravo.video.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galravo.video.BaseApplication;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.request.model.LoginUserInfo;
import com.galravo.video.utils.LogUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * 观看视频数据统计
 */

public class StatisticsLookVideoTimeHelper {
    public static final String ACTION_PHONECHANGE = "ACTION_PHONECHANGE";
    private static final int MESSAGE_ACTION_COUNTDOWN = 1;
    /**
     * Recipient id of every report message.
     */
    private String mServiceChatId = "videolog";
    private int dataId;
    private int dataType;
    private int productId;
    private String mMsg;
    private Context context;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ACTION_PHONECHANGE.equals(intent.getAction())) {
                LogUtils.e("StatisticsLookVideoTimeHelper", " onReceive ACTION_PHONECHANGE");
                onStop();
            }
        }
    };
    /**
     * Playback kind passed in by the caller; a value of 0 adds is_vod=1 to each report.
     */
    private int type = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The remaining count travels in arg1 of each message rather than in a field, so only
            // the newest posted message carries the current value.
            int time = msg.arg1;
            switch (msg.what) {
                case MESSAGE_ACTION_COUNTDOWN:
                    if (time > 0) {
                        sendCountDownMessage(--time);
                    } else {
                        // After a report the count restarts at 60 and ticks one second apart.
                        // Handling arg1 values from 60 down to 0 takes 61 seconds, so reports go
                        // out 61 seconds apart.
                        time = 60;
                        sendCountDownMessage(time);
                        String message = mMsg + "&stamp=" + System.currentTimeMillis();
                        if (type == 0) {
                            message += "&is_vod=1";
                        }
                        sendChatMessage(message, mServiceChatId);
                    }
                    break;
            }
        }
    };
    private String mUserName = "";
    /**
     * These defaults remain when no user is logged in.
     */
    private int mUserGender = VideoIMViewHelper.VideoIMModel.GENDER_M;

    public StatisticsLookVideoTimeHelper(int dataId, int dataType, int productId, Context context, int type) {
        this.dataId = dataId;
        this.dataType = dataType;
        this.productId = productId;
        LoginUserInfo userInfo = BaseApplication.getInstance().userInfo;
        if (userInfo != null) {
            mUserName = String.valueOf(userInfo.nickName);
            mUserGender = userInfo.gender;
        }
        this.type = type;
        this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PHONECHANGE);
        // The receiver stays registered until onDestroy, so every instance needs an onDestroy
        // call.
        context.registerReceiver(receiver, intentFilter);
    }

    public void onResume() {
        // Rebuilt on every resume, so the ids are read into a new message each time.
        mMsg = RequestHelper.getJoinLiveVideoMsg(dataId, dataType, productId);
        startSendMessage();
    }

    public void onStop() {
        stopSendMessage();
    }

    public void onDestroy() {
        stopSendMessage();
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        context = null;
        // With the handler nulled, later start and stop calls do nothing.
        mHandler = null;
    }

    /**
     * 每秒倒计时一次，倒计时结束时发送一条观看信息
     */
    private void sendCountDownMessage(int time) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = MESSAGE_ACTION_COUNTDOWN;
            message.arg1 = time;
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    private void stopSendMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_ACTION_COUNTDOWN);
        }
    }

    /**
     * 开始发送消息
     */
    public void startSendMessage() {
        stopSendMessage();
        // Math.random() times 60 truncates to 0–59, and adding one gives 1–60. The first message
        // is handled at once, so the first report goes out after that many seconds; a draw of 25
        // gives a report after 25 seconds.
        int second = (int) (Math.random() * 60) + 1;
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = MESSAGE_ACTION_COUNTDOWN;
            message.arg1 = second;
            message.sendToTarget();
        }
    }

    /**
     * 封装文本消息
     */
    private void sendChatMessage(String content, String homeid) {
        // Empty content is dropped. Otherwise the name, gender and text are serialized as JSON
        // into one single-chat text message.
        if (!TextUtils.isEmpty(content)) {
            VideoIMViewHelper.VideoIMModel videoIMModel = new VideoIMViewHelper.VideoIMModel(mUserName, content, mUserGender);
            EMMessage textSendMessage = EMMessage.createTxtSendMessage(JSON.toJSONString(videoIMModel), homeid);
            textSendMessage.setChatType(EMMessage.ChatType.Chat);
            EMClient.getInstance().chatManager().sendMessage(textSendMessage);
        }
    }
}
