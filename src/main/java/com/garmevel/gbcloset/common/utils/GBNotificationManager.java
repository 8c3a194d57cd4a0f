package com.garmevel.gbcloset.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.garmevel.gbcloset.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manager class to show notification.
 *
 */
class GBNotificationManager
{

    /**
     * Tag for the class
     */
    public static final String TAG = "com.garmevel.GBNotificationManager";

    /**
     * Count for number of notifications shown so far.
     */
    private final AtomicInteger notificationCount = new AtomicInteger(0);

    /**
     * Flag that determines if notifications should be shown or not.
     */
    private volatile boolean shouldShowNotifications = true;

    /**
     * Get an instance of {@link GBNotificationManager}.
     *
     * @return {@link GBNotificationManager}.
     */
    public static GBNotificationManager getInstance()
    {
        return Singleton.INSTANCE;
    }

    /**
     * Method to set a flag which determines if notifications should be shown or not.
     */
    public void setShouldShowNotifications(boolean shouldShowNotifications)
    {
        this.shouldShowNotifications = shouldShowNotifications;
    }

    public int getNotificationCount()
    {
        return notificationCount.get();
    }

    /**
     * Singleton class that should have only one instance of {@link GBNotificationManager}.
     *
     */
    public static class Singleton
    {
        /**
         * Instance of {@link GBNotificationManager}
         */
        private static final GBNotificationManager INSTANCE = new GBNotificationManager();
    }

    /**
     * Show notification.
     *
     * @param notification
     *            : notification created by GB app.
     */
    public void showNotification(Context context, Notification notification)
    {
        if (context != null && notification != null) {

            //
            // Increase the notification count.
            //
            notificationCount.incrementAndGet();

            //
            // Only show notification if the flag is set.
            //
            if (shouldShowNotifications) {
                NotificationManager notificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);

                // Get an unique ID corresponding to current timestamp.
                int notificationId = (int) System.currentTimeMillis();
                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String defaultChannelName = context.getResources().getString(R.string.default_notification_channel_name);
                        String defaultChannelDesciption = context.getResources().getString(R.string.default_notification_description);
                        int defaultChannelOrderValue = android.app.NotificationManager.IMPORTANCE_HIGH;
                        NotificationChannel defaultNotificationChannel = new NotificationChannel(context.getResources()
                                .getString(
                                                R.string.notification_default_channel), defaultChannelName,
                                        defaultChannelOrderValue);
                        defaultNotificationChannel.setDescription(defaultChannelDesciption);
                        defaultNotificationChannel.enableLights(true);
                        defaultNotificationChannel.setLightColor(ContextCompat.getColor(context,R.color.PUR));
                        notificationManager.createNotificationChannel(defaultNotificationChannel);
                    }

                    notificationManager.notify(notificationId, notification);
                }
                // Fallback: just in case notification fails to show, create
                // notification with default options.
                catch (SecurityException e) {
                    notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
                    notificationManager.notify(notificationId, notification);
                }

            }
        }
    }
}
