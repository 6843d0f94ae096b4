/*
 * Posts or cancels one ongoing notification that opens the chooser. It is keyed by
 * NOTIFICATION_ID, so a later call replaces or removes that same entry rather than adding another.
 */
package info.bunny178.emojichooser;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import info.bunny178.emojichooser.activity.MainActivity;

/**
 * The ongoing status-bar entry that opens the chooser.
 */
public final class NotificationHelper {
    static final int NOTIFICATION_ID = 1;
    static final String CHANNEL_ID = "status_bar";

    private NotificationHelper() {
    }

    public static void setStatusBarEnabled(Context context, boolean enabled) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!enabled) {
            // Cancelling needs no channel, so the off case returns before any channel or builder
            // work.
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        String title = context.getString(R.string.app_name);
        // Channels exist only from Android O on. Creating one whose id already exists only updates
        // its name, so calling this on every enable is harmless.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent openChooser = PendingIntent.getActivity(
                context, 0, new Intent(context, MainActivity.class), 0);
        // setOngoing keeps the user from swiping the entry away, so it stays until this method is
        // called with false.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.info_notification))
                .setContentIntent(openChooser)
                .setOngoing(true)
                .build());
    }
}
