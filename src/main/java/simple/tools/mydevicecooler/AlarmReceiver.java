/*
 * Turns each alarm broadcast into one notification whose tap opens MainActivity. On API 26 and
 * later it first registers the notification channel and builds against it, while earlier releases
 * have no channels and use the plain builder. The tap intent carries a true "notification" extra.
 * The notification is posted under a fixed id, so a new alarm replaces the one still showing
 * instead of adding another.
 */
package simple.tools.mydevicecooler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the repeating alarm that MainActivity.setAlarm sets, and posts a notification that
 * asks to cool the device; tapping it opens MainActivity with an extra.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL = "cooler";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists does not fail, so this can run on every
            // alarm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }

        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("notification", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.cool_now))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(1, builder.build());
    }
}
