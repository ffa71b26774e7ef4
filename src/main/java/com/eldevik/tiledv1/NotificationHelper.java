/*
 * Posts and removes a single phone notification whose tap opens ConfigActivity. Both methods use
 * the same fixed id, so posting again replaces the earlier notification, and cancelNotification
 * removes whichever one is showing.
 */
package com.eldevik.tiledv1;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

/**
 * The phone's notification that points to the premium help. Its tap opens ConfigActivity with
 * "from_notificaton", which marks it seen and cancels it.
 */
public class NotificationHelper {
    private static final int NOTIFICATION_ID = 88395;
    private static final String CHANNEL_ID = "info";

    public static void showNotification(Context context) {
        Intent intent = new Intent(context, ConfigActivity.class).putExtra("from_notificaton", true);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent instead
        // of keeping old ones, and FLAG_IMMUTABLE stops the receiving side from altering the
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Notification channels exist only from API 26; creating one with an id that already
        // exists does not add a second channel, so this runs on each call.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Info", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // setAutoCancel removes the notification when it is tapped, so cancelNotification is
        // needed only to remove it without a tap.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_smartphone)
                .setContentTitle(context.getString(R.string.notification_heading))
                .setContentText(context.getString(R.string.notification_body))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelNotification(Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }
}
