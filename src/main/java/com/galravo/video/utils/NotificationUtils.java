/*
 * Posts a system notification that opens the given activity class when tapped. An empty title
 * falls back to the app name, while empty text and ticker are simply left unset. notifyId is both
 * the notification id and the PendingIntent request code, so a second call with the same id
 * replaces the shown notification and its tap target.
 */
package com.galravo.video.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.galravo.video.BaseApplication;
import com.galravo.video.R;

public class NotificationUtils {
    public static void notify(Class<?> cls, String title, String contontName,
                              String notifyTitle, int notifyId) {
        Context app = BaseApplication.getInstance();
        NotificationManager mNotificationManager = (NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(app);
        if (TextUtils.isEmpty(title)) {
            mBuilder.setContentTitle(app.getString(R.string.app_name));
        } else {
            mBuilder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(contontName)) {
            mBuilder.setContentText(contontName);
        }
        if (!TextUtils.isEmpty(notifyTitle)) {
            mBuilder.setTicker(notifyTitle);
        }
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // Pattern alternates off and on durations in milliseconds: start at once, vibrate 300,
        // pause 300, vibrate 300.
        mBuilder.setVibrate(new long[]{0, 300, 300, 300});
        Intent intent = new Intent(app, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent with this request code,
        // so the new intent takes its place.
        PendingIntent pi = PendingIntent.getActivity(app, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pi);
        mNotificationManager.notify(notifyId, mBuilder.build());
    }
}
