/*
 * Shows delayed local notifications, optionally with a game sprite as large icon, by scheduling
 * AlarmManager broadcasts to MyNotificationPublisher. Each broadcast carries a prebuilt
 * Notification and an id. The constructor creates the notification channel on Android 8+. It then
 * clears previously scheduled alarms and shown notifications, so each new helper starts from a
 * clean state. scheduleNotification builds the notification now and hands it to the alarm. The
 * static cancel methods rebuild matching PendingIntents to remove alarms.
 */
package com.dalderel.endlessknight.platformInterface.impl;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dalderel.endlessknight.AndroidLauncher;
import com.dalderel.endlessknight.GameContext;
import com.dalderel.endlessknight.R;
import com.dalderel.endlessknight.platformInterface.MyNotificationPublisher;

public class NotificationHelper {
    private final AndroidLauncher launcher;

    /**
     * Stays null below Android 8, where channels do not exist; scheduleNotification only sets a
     * channel when this is non-null.
     */
    private String channelId;

    public NotificationHelper(AndroidLauncher launcher, GameContext game)
    {
        this.launcher = launcher;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "Notifications",
                    "Endless Knight Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setDescription("Notifications about progress");
            channelId = channel.getId();
            NotificationManager notificationManager = launcher.getSystemService
                    (NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // Runs after channel setup, so every construction cancels alarms for ids 1001–1003 and all
        // notifications this app currently shows.
        resetAlarms();
    }

    public static void cancelNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Only alarms whose id is 1001, 1002 or 1003 are cancelled; an alarm scheduled under any other
     * id survives. Null context does nothing.
     */
    public static void cancelScheduled(Context context) {
        if (context != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                // A null notification is enough here, because PendingIntent matching ignores
                // extras. Request code and target class alone identify the alarm.
                PendingIntent pi1 = createPendingIntent(context, 1001, null);
                PendingIntent pi2 = createPendingIntent(context, 1002, null);
                PendingIntent pi3 = createPendingIntent(context, 1003, null);
                if (pi1 != null)
                    am.cancel(pi1);
                if (pi2 != null)
                    am.cancel(pi2);
                if (pi3 != null)
                    am.cancel(pi3);
            }
            cancelNotifications(context);
        }
    }

    private static PendingIntent createPendingIntent(
            Context context,
            int id,
            Notification notification
    ) {
        Intent notificationIntent = new Intent(context, MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, id);
        if (notification != null)
            notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION, notification);
        // The id is the request code, giving each id its own PendingIntent; FLAG_CANCEL_CURRENT
        // drops any previous one for that id so the new extras are used.
        return PendingIntent.getBroadcast(
                context,
                id,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
        );
    }

    public void resetAlarms() {
        if (launcher != null) {
            cancelScheduled(launcher);
        }
    }

    public void scheduleNotification(long delay, int id, String title, String body, TextureRegion region) {
        Bitmap region_bm = null;
        if (region != null) {
            // Copy the region's pixels into a bitmap, then scale it up for the large icon
            Texture texture = region.getTexture();
            // prepare() must run before consumePixmap(); the pixmap is disposed after copying.
            texture.getTextureData().prepare();
            Pixmap curPixmap = texture.getTextureData().consumePixmap();

            region_bm = Bitmap.createBitmap(
                    region.getRegionWidth(), region.getRegionHeight(), Bitmap.Config.ARGB_8888);
            Color targetColor = new Color();
            // i walks columns and j rows, both starting at the region's top-left in the texture's
            // pixmap.
            for (int i = 0; i < region.getRegionWidth(); i++) {
                for (int j = 0; j < region.getRegionHeight(); j++) {
                    // Pixmap.getPixel returns RGBA8888, which Color.set(int) splits into 0–1
                    // floats.
                    targetColor.set(curPixmap
                            .getPixel(region.getRegionX() + i, region.getRegionY() + j));
                    region_bm.setPixel(
                            i, j, android.graphics.Color.argb(
                                    (int) Math.floor(targetColor.a * 255),
                                    (int) Math.floor(targetColor.r * 255),
                                    (int) Math.floor(targetColor.g * 255),
                                    (int) Math.floor(targetColor.b * 255)
                            )
                    );
                }
            }
            curPixmap.dispose();
            Matrix matrix = new Matrix();
            // A 5× scale turns, for example, a 32×32 region into 160×160. Passing false for filter
            // disables bilinear filtering, so pixels are enlarged as hard blocks.
            matrix.setScale(5, 5);
            region_bm = Bitmap.createBitmap(
                    region_bm,
                    0,
                    0,
                    region_bm.getWidth(),
                    region_bm.getHeight(),
                    matrix,
                    false
            );
        }
        // A zero or negative delay schedules nothing, though the icon has already been built.
        if (delay <= 0) return;

        // The empty channel id is replaced below when a channel exists.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(launcher, "");

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_notify_notification);
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (channelId != null)
            notificationBuilder.setChannelId(channelId);
        if (region_bm != null)
            notificationBuilder.setLargeIcon(region_bm);

        Intent notifyIntent = new Intent(launcher, AndroidLauncher.class);
        // Tapping the notification opens AndroidLauncher; the request code id keeps one content
        // intent per id.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(
                launcher,
                id,
                notifyIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
        ));
        Notification notification = notificationBuilder.build();

        // Delays under one minute are raised to it: 5000 ms becomes 60000 ms.
        delay = Math.max(60000L, delay);

        // Elapsed realtime counts from boot including sleep, and the WAKEUP type lets the alarm
        // wake the device.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) launcher
                .getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // set() replaces an earlier alarm with an equal PendingIntent, so scheduling the same
            // id again moves that notification rather than adding a second one.
            alarmManager.set(AlarmManager
                    .ELAPSED_REALTIME_WAKEUP, futureInMillis, createPendingIntent(
                            launcher,
                            id,
                            notification
            ));
        }
    }
}
