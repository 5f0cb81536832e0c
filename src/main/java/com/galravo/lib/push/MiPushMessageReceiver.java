/*
 * Receives push SDK broadcasts and forwards each event to the PushManager singleton. Register
 * results are also checked, and on success the registration id is passed on through
 * onReceiveRegisterSuccess.
 */
package com.galravo.lib.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送的消息接收器（manifest 注册），把消息交给 PushManager。
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushManager.getInstance().onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushManager.getInstance().onNotificationMessageClicked(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        PushManager.getInstance().onNotificationMessageArrived(context, message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // The context is not passed on for command results.
        PushManager.getInstance().onCommandResult(message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Every register result is forwarded first, whether it succeeded or not.
        PushManager.getInstance().onReceiveRegisterResult(message);
        // 注册成功时第一个参数是 regId
        List<String> args = message.getCommandArguments();
        // Success needs the register command, result code 0 and a non-empty argument list; only
        // then is the first argument delivered.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == 0
                && args != null && args.size() > 0) {
            PushManager.getInstance().onReceiveRegisterSuccess(context, args.get(0));
        }
    }
}
