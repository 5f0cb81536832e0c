// Stand-in for Xiaomi MiPush's MiPushClient: an on-device push client. It keeps its state (registration id,
// aliases, accounts, topics, paused) in the app's preferences and answers each command to the app's
// manifest-registered PushMessageReceiver, found as the real SDK finds it: the receivers of this package that
// handle com.xiaomi.mipush.RECEIVE_MESSAGE (MESSAGE_ARRIVED for arrivals), reached by a broadcast.
//
// Test entry point: MiPushClient.deliverMessage(context, message, MiPushClient.DELIVER_PASS_THROUGH |
// DELIVER_ARRIVED | DELIVER_CLICKED) hands a push message to the app's receiver as the push service would
// (nothing while push is paused); an arrival also shows the notification, whose tap reports the click.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Base64;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final int DELIVER_PASS_THROUGH = PushMessageReceiver.KIND_PASS_THROUGH;
    public static final int DELIVER_ARRIVED = PushMessageReceiver.KIND_ARRIVED;
    public static final int DELIVER_CLICKED = PushMessageReceiver.KIND_CLICKED;
    private static final String ACTION_RECEIVE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final String ACTION_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    private static final String PREFS = "mipush_client";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The registration id is made from random bytes on the device and appId and appKey are only
     * logged, unlike MiPush, where Xiaomi's server checks the app's credentials and assigns the
     * id.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String regId = getRegId(context);
        if (regId == null) {
            byte[] b = new byte[32];
            new SecureRandom().nextBytes(b);
            regId = Base64.encodeToString(b, Base64.NO_WRAP | Base64.URL_SAFE);
            prefs(context).edit().putString("regId", regId).commit();
        }
        Logger.log("registerPush " + appId);
        command(context, COMMAND_REGISTER, regId);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        update(context, "alias", alias, true, "set-alias");
    }

    public static void unsetAlias(Context context, String alias, String category) {
        update(context, "alias", alias, false, "unset-alias");
    }

    public static void setUserAccount(Context context, String account, String category) {
        update(context, "account", account, true, "set-account");
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        update(context, "account", account, false, "unset-account");
    }

    public static void subscribe(Context context, String topic, String category) {
        update(context, "topic", topic, true, "subscribe-topic");
    }

    public static void unsubscribe(Context context, String topic, String category) {
        update(context, "topic", topic, false, "unsubscribe-topic");
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<String>(prefs(context).getStringSet("alias", new HashSet<String>()));
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<String>(prefs(context).getStringSet("topic", new HashSet<String>()));
    }

    public static void pausePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", true).commit();
        command(context, "pause-push");
    }

    public static void resumePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", false).commit();
        command(context, "resume-push");
    }

    public static void clearNotification(Context context, int notifyId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }

    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void setLocalNotificationType(Context context, int notifyType) {
        prefs(context).edit().putInt("notifyType", notifyType).commit();
    }

    public static void clearLocalNotificationType(Context context) {
        prefs(context).edit().remove("notifyType").commit();
    }

    /** Test entry point: the push service hands a message to the app's receiver (see the top of this file). */
    public static void deliverMessage(Context context, MiPushMessage message, int kind) {
        if (!prefs(context).getBoolean("paused", false)) {
            if (kind == DELIVER_ARRIVED) {
                notify(context, message);
            }
            send(context, kind, message);
        }
    }

    /** A notification message is shown by the push service; tapping it reports a click to the receiver. */
    private static void notify(Context context, MiPushMessage message) {
        Intent click = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(click, 0);
        if (!receivers.isEmpty()) {
            click.setComponent(new ComponentName(context.getPackageName(), receivers.get(0).activityInfo.name));
        }
        Notification n = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, message.getNotifyId(), click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(message.getNotifyId(), n);
    }

    private static void update(Context context, String set, String value, boolean add, String command) {
        Set<String> values = new HashSet<String>(prefs(context).getStringSet(set, new HashSet<String>()));
        if (add) {
            values.add(value);
        } else {
            values.remove(value);
        }
        prefs(context).edit().putStringSet(set, values).commit();
        command(context, command, value);
    }

    private static void command(Context context, String command, String... args) {
        boolean registered = getRegId(context) != null;
        send(context, PushMessageReceiver.KIND_COMMAND, new MiPushCommandMessage(command, registered ? 0 : 70000001,
                Arrays.asList(args)));
    }

    private static void send(Context context, int kind, Serializable message) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(kind == PushMessageReceiver.KIND_ARRIVED ? ACTION_ARRIVED : ACTION_RECEIVE)
                .setPackage(pkg)
                .putExtra(PushMessageReceiver.EXTRA_KIND, kind)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers.isEmpty()) {
            context.sendBroadcast(intent);
        }
        for (ResolveInfo r : receivers) {
            context.sendBroadcast(new Intent(intent).setComponent(new ComponentName(pkg, r.activityInfo.name)));
        }
    }
}
