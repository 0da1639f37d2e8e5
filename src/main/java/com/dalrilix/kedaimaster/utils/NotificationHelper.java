/*
 * Posts a high-priority order notification that plays a sound from the app's raw resources. On
 * Android 8.0 and later it registers its channel before posting. Every call reuses one channel and
 * one notification id, so a new notification replaces any that is still showing.
 */
package com.dalrilix.kedaimaster.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalrilix.kedaimaster.R;

public class NotificationHelper {

    /**
     * Once a channel exists, Android keeps the sound and importance it was first created with, so
     * changing those needs a new channel id.
     */
    private static final String CHANNEL_ID = "order_channel_v2";
    private static final String CHANNEL_NAME = "Notifikasi Pesanan";
    private static final String CHANNEL_DESC = "Notifikasi untuk pesanan baru";

    public static void sendNotification(Context context, String title, String message) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Sound harus ready dulu sebelum channel dibuat
        Uri soundUri = Uri.parse(
                "android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound
        );

        // ===== Channel (Android O+) =====
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On Android 8.0 and later, the channel's sound and these attributes decide what
            // plays; the builder's setSound and setPriority only take effect on older versions.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );

            channel.setDescription(CHANNEL_DESC);
            channel.setSound(soundUri, audioAttributes);

            // Calling this on every notification is allowed, because for an existing id it creates
            // nothing new and the sound set here is ignored.
            notificationManager.createNotificationChannel(channel);
        }

        // ===== Notification =====
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(soundUri)
                .setAutoCancel(true);

        // The fixed id 1 makes each call replace the previous notification instead of adding
        // another.
        notificationManager.notify(1, builder.build());
    }
}
