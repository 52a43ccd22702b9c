/*
 * The intent that reaches onReceive carries a built Notification and an int id under the two keys
 * below, and onReceive hands both to the system NotificationManager.
 */
package com.dalderel.endlessknight.platformInterface;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that android.Notifications schedules and posts the notification it carries
 * under the given id.
 */
public class MyNotificationPublisher extends BroadcastReceiver {

    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // When the service is missing, or the broadcast has no Notification extra, nothing is
        // posted and nothing is thrown.
        if (notificationManager != null && notification != null) {
            // Without an id extra the id is 0, and posting again with the same id replaces the
            // shown notification.
            notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
        }
    }
}
