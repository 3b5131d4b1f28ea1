package simple.tools.mydevicecooler;

import android.app.Application;
import android.app.NotificationManager;

public class MyAlarm extends Application {

    /**
     * The number of this app's notifications now showing.
     */
    public int getNotificationCount() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        return manager.getActiveNotifications().length;
    }
}
