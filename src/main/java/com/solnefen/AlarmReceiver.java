/*
 * When the alarm broadcast arrives, makes sure the reminder channel exists on Android 8 and later,
 * builds an intent that restarts the app at SplashScreen in a fresh task, and posts one
 * auto-cancelling notification under a fixed ID.
 */
package com.solnefen;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Receives MainActivity's daily 10:30 alarm and posts a reminder to study; a tap on it opens the
 * app at SplashScreen.
 */
public class AlarmReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "daily_reminder";
    /**
     * Posting again with the same ID replaces a reminder still shown instead of adding a second
     * one.
     */
    static final int NOTIFICATION_ID = 1030;

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating one that already exists on every alarm does
        // not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        Intent open = new Intent(context, SplashScreen.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK drops any
        // running task so the app opens fresh at the splash.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_learned_yellow)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
