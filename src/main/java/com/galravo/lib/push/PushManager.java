/*
 * Lazily created singleton around the Xiaomi MiPush client. init stores the application context,
 * registers with the push service and installs a logger that discards all SDK output. Every
 * forwarding method passes the stored context, so init has to run before any of them. The message
 * callbacks hand each message to a new MessageHelper and then send a broadcast whose action names
 * the event, skipping the broadcast if init never ran. A successful registration saves the
 * registration id in shared preferences before passing it to the helper.
 */
package com.galravo.lib.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galravo.video.activity.message.MessageHelper;
import com.galravo.video.utils.SharePreferencesUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

public class PushManager {

    private static PushManager mInstance;

    private Context mContext;

    public PushManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static PushManager getInstance() {
        if(mInstance == null) {
            mInstance = new PushManager();
        }
        return mInstance;
    }


    /**
     * The context must be assigned before registerPush, which reads it. The logger is installed
     * only after registration has been requested.
     */
    public void init(Application context) {
        this.mContext = context;
        registerPush();
        // Every method is empty, so all SDK log output is discarded.
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
            }

            @Override
            public void log(String content) {
            }
        };
        Logger.setLogger(context, newLogger);
    }


    public void registerPush() {
        MiPushClient.registerPush(mContext, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
    }


    public void unRegisterPush() {
        MiPushClient.unregisterPush(mContext);
    }


    public void setAlias(String alias, String category) {
        MiPushClient.setAlias(mContext, alias, category);

    }


    public void unsetAlias(String alias, String category) {
        MiPushClient.unsetAlias(mContext, alias, category);
    }

    public void setUserAccount(String userAccount, String category) {
        MiPushClient.setUserAccount(mContext, userAccount, category);
    }

    public void unsetUserAccount(String userAccount, String category) {
        MiPushClient.unsetUserAccount(mContext, userAccount, category);
    }


    public void subscribe(String topic, String category) {
        MiPushClient.subscribe(mContext, topic, category);
    }


    public void unsubscribe(String topic, String category) {
        MiPushClient.unsubscribe(mContext, topic, category);
    }


    public void pausePush(String category) {
        MiPushClient.pausePush(mContext, category);
    }


    public void resumePush(String category) {
        MiPushClient.resumePush(mContext, category);
    }


    public void clearNotification(int id) {
        MiPushClient.clearNotification(mContext, id);
    }


    public void clearNotification() {
        MiPushClient.clearNotification(mContext);
    }


    public void setLocalNotificationType(int notifyType) {
        MiPushClient.setLocalNotificationType(mContext, notifyType);
    }


    public void clearLocalNotificationType() {
        MiPushClient.clearLocalNotificationType(mContext);
    }


    public void getRegId() {
        MiPushClient.getRegId(mContext);
    }


    public List<String> getAllAlias() {
        return MiPushClient.getAllAlias(mContext);
    }


    public List<String> getAllTopic() {
        return MiPushClient.getAllTopic(mContext);
    }


    /**
     * The helper runs first, and then an intent with action PUSH_PASSTHROUGH and no extras is
     * broadcast.
     */
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        MessageHelper helper = new MessageHelper();
        helper.onReceivePassThroughMessage(context, miPushMessage);
        if(mContext != null) {
            mContext.sendBroadcast(new Intent("PUSH_PASSTHROUGH"));
        }
    }


    /**
     * Same pattern as above, with the action PUSH_CLICKNOTIFY.
     */
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        MessageHelper helper = new MessageHelper();
        helper.onNotificationMessageClicked(context, miPushMessage);
        if(mContext != null) {
            mContext.sendBroadcast(new Intent("PUSH_CLICKNOTIFY"));
        }
    }


    /**
     * Same pattern as above, with the action PUSH_NOTIFYARRIVED.
     */
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        MessageHelper helper = new MessageHelper();
        helper.onNotificationMessageArrived(context, miPushMessage);
        if(mContext != null) {
            mContext.sendBroadcast(new Intent("PUSH_NOTIFYARRIVED"));
        }
    }


    public void onCommandResult(MiPushCommandMessage message) {
    }


    public void onReceiveRegisterResult(MiPushCommandMessage message) {
    }


    /**
     * The id is saved under KEY_XIAOMI_PUSH_REGID before the helper sees it, and each new success
     * overwrites the previously stored id.
     */
    public void onReceiveRegisterSuccess(Context context, String regid) {
        SharePreferencesUtils.insertString("KEY_XIAOMI_PUSH_REGID", regid);
        MessageHelper helper = new MessageHelper();
        helper.onReceiveRegisterSuccess(context, regid);
    }

}
