// Stand-in for the Salesforce Marketing Cloud SDK's NotificationManager: builds notifications with
// androidx NotificationCompat and keeps the on/off switch and display listeners.
package com.salesforce.marketingcloud.notifications;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationManager {

    public static final String DEFAULT_CHANNEL_ID = "com.salesforce.marketingcloud.DEFAULT_CHANNEL";

    public interface NotificationBuilder {
        NotificationCompat.Builder setupNotificationBuilder(Context context, NotificationMessage message);
    }

    public interface NotificationMessageDisplayedListener {
        void onNotificationMessageDisplayed(NotificationMessage message);
    }

    /**
     * Nothing reads this flag, because no notification is ever shown here, whereas the SDK stops
     * displaying notifications once they are disabled.
     */
    private volatile boolean notificationsEnabled = true;
    /**
     * These listeners are never called here, whereas the SDK calls them each time it displays a
     * notification.
     */
    private final List<NotificationMessageDisplayedListener> displayedListeners = new CopyOnWriteArrayList<>();

    public static NotificationCompat.Builder getDefaultNotificationBuilder(Context context, NotificationMessage message,
                                                                           String channelId, int smallIconResId) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIconResId)
                .setContentText(message.alert())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.alert()));
    }

    /**
     * Creates the default channel (Android O and later) and returns its id.
     */
    public static String createDefaultNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationManager nm =
                    (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, "Marketing",
                        android.app.NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return DEFAULT_CHANNEL_ID;
    }

    /**
     * The SDK wraps the intent to count the open; this stand-in counts nothing and returns it as is.
     */
    public static PendingIntent redirectIntentForAnalytics(Context context, PendingIntent pendingIntent,
                                                           NotificationMessage message, boolean autoCancel) {
        return pendingIntent;
    }

    public void registerNotificationMessageDisplayedListener(NotificationMessageDisplayedListener listener) {
        displayedListeners.add(listener);
    }

    public void enableNotifications() {
        notificationsEnabled = true;
    }

    public void disableNotifications() {
        notificationsEnabled = false;
    }
}
