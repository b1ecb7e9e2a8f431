/*
 * On each start, ensures the notification channel exists, posts the reminder, then stops itself.
 * Nothing binds to this service.
 */
package com.norroro.emojio.key.keyboard.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.keyboard.activity.DiyCustomActivity;

/**
 * Started daily by the alarm that PhotoCropActivity and DiyCustomActivity set: posts the reminder
 * to set a keyboard photo. Tapping it opens DiyCustomActivity with NotificationFlg=true.
 */
public class ShowPhotoNotification extends Service {
    static final String CHANNEL_ID = "keyboard_photo";
    /**
     * A fixed id means each new post replaces the earlier reminder instead of adding another.
     */
    static final int NOTIFICATION_ID = 7;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating the same channel again on later starts is
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Keyboard photo", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, DiyCustomActivity.class)
                .putExtra("NotificationFlg", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT refreshes the extras of an existing PendingIntent with request code 0;
        // IMMUTABLE stops receivers from changing the intent.
        PendingIntent pending = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Set a photo as your keyboard background")
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build());
        // stopSelf(startId) stops only if no newer start has arrived; NOT_STICKY keeps the system
        // from restarting the service after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
