/*
 * Schedules local notifications for the game through Android's AlarmManager. The constructor
 * registers a notification channel on Android O and later, then cancels any alarm still pending
 * under id 1001. scheduleNotification builds the notification, optionally with a large icon copied
 * pixel by pixel from a libGDX TextureRegion. It then arms an elapsed-realtime wakeup alarm whose
 * broadcast PendingIntent to MyNotificationPublisher carries the notification and its id.
 */
package com.dalderel.endlessknight.platformInterface.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dalderel.endlessknight.AndroidLauncher;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.R;
import com.dalderel.endlessknight.platformInterface.MyNotificationPublisher;

public class Notifications {
    private final Game game;
    private final AndroidLauncher activity;

    public Notifications(AndroidLauncher activity, Game game)
    {
        this.game = game;
        this.activity = activity;

        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            if(notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }

        // Cancels only the alarm for id 1001; alarms scheduled under other ids stay armed.
        cancelPendingNotifications(); // cancel pending on start
    }

    public void cancelPendingNotifications() {
        if(activity != null) {
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(getPendingNotificationIntent(1001, null));
            }
        }
    }

    /**
     * The id is both the extra read by MyNotificationPublisher and the PendingIntent request code,
     * so each id gets its own broadcast intent. FLAG_CANCEL_CURRENT replaces any earlier intent
     * for that id instead of updating its extras.
     */
    private PendingIntent getPendingNotificationIntent(int id, Notification notification) {
        Intent notificationIntent = new Intent(activity, MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, id);
        if(notification != null)
            notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION, notification);
        return PendingIntent.getBroadcast(activity, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Channel id shared by the channel created in the constructor and by every builder in
     * scheduleNotification.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "Notifications";
    private static final String NOTIFICATION_CHANNEL_NAME = "Endless Knight Notifications";
    private static final String NOTIFICATION_CHANNEL_DESCRIPTION = "Notifications about progress";

    /**
     * ms is the delay before the alarm fires. Zero or below schedules nothing, though the icon is
     * still copied first, and values under 120000 are raised to two minutes.
     */
    public void scheduleNotification(long ms, int notificationId, String title, String content, TextureRegion tr)
    {
        Bitmap icon = null;
        if(tr != null) {
            Texture t = tr.getTexture();
            // Loads the texture's pixel data into a Pixmap so individual pixels of the region can
            // be read.
            t.getTextureData().prepare();
            Pixmap pixmap = t.getTextureData().consumePixmap();

            // copy the region pixel by pixel into an Android bitmap
            icon = Bitmap.createBitmap(tr.getRegionWidth(), tr.getRegionHeight(), Bitmap.Config.ARGB_8888);
            Color tmpColor = new Color();
            for (int x = 0; x < tr.getRegionWidth(); ++x) {
                for (int y = 0; y < tr.getRegionHeight(); ++y) {
                    // Pixmap.getPixel returns an RGBA8888 int, which Color.set unpacks into 0..1
                    // floats. These are scaled back to 0..255 for Android's ARGB packing; for
                    // example, an alpha byte of 255 becomes 1.0 and then 255 again.
                    tmpColor.set(pixmap.getPixel(tr.getRegionX() + x, tr.getRegionY() + y));
                    icon.setPixel(x, y, android.graphics.Color.argb(((int) Math.floor(tmpColor.a * 255)), ((int) Math.floor(tmpColor.r * 255)), ((int) Math.floor(tmpColor.g * 255)), ((int) Math.floor(tmpColor.b * 255))));
                }
            }
            pixmap.dispose();
        }

        if(ms <= 0)
            return;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_stat_notify_notification)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if(icon != null)
            builder.setLargeIcon(icon);

        Intent intent = new Intent(activity, AndroidLauncher.class);
        // Tapping the notification opens AndroidLauncher. Using notificationId as the request code
        // keeps one content intent per notification id.
        PendingIntent pending = PendingIntent.getActivity(activity, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pending);

        Notification notification = builder.build();

        // Measured from boot, so changes to the wall clock don't shift it. For example, ms = 30000
        // is raised to 120000 ms ahead, while ms = 600000 stays 600000.
        long futureInMillis = SystemClock.elapsedRealtime() + Math.max(120000, ms);

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // ELAPSED_REALTIME_WAKEUP fires even while the device sleeps. Since API 19, set() is
            // inexact, so the system may batch delivery.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, getPendingNotificationIntent(notificationId, notification));
        }
    }
}
