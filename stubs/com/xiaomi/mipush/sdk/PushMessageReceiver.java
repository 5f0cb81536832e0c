// Stand-in for Xiaomi MiPush's PushMessageReceiver: base of the app's manifest-registered receiver. The push
// stand-in (MiPushClient) sends it broadcasts carrying a message; onReceive hands them to the callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String EXTRA_KIND = "mipush.kind";
    static final String EXTRA_MESSAGE = "mipush.message";
    static final int KIND_PASS_THROUGH = 1;
    static final int KIND_ARRIVED = 2;
    static final int KIND_CLICKED = 3;
    static final int KIND_COMMAND = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This stub calls the callbacks at once, inside onReceive on the broadcast thread, and
        // reads its own "mipush.kind" and "mipush.message" extras. MiPush's own receiver runs
        // these callbacks off the UI thread, on messages its push service delivers.
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        int kind = intent.getIntExtra(EXTRA_KIND, 0);
        if (message instanceof MiPushMessage) {
            ((MiPushMessage) message).setPassThrough(kind == KIND_PASS_THROUGH ? 1 : 0);
        }
        switch (kind) {
            case KIND_PASS_THROUGH:
                onReceivePassThroughMessage(context, (MiPushMessage) message);
                break;
            case KIND_ARRIVED:
                onNotificationMessageArrived(context, (MiPushMessage) message);
                break;
            case KIND_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) message);
                break;
            case KIND_COMMAND:
                MiPushCommandMessage command = (MiPushCommandMessage) message;
                if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                    onReceiveRegisterResult(context, command);
                }
                onCommandResult(context, command);
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
