// Stand-in for the Salesforce Marketing Cloud SDK's NotificationCustomizationOptions: holds the
// app's builder for push notifications.
package com.salesforce.marketingcloud.notifications;

public class NotificationCustomizationOptions {

    private final NotificationManager.NotificationBuilder notificationBuilder;

    private NotificationCustomizationOptions(NotificationManager.NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
    }

    public static NotificationCustomizationOptions create(NotificationManager.NotificationBuilder notificationBuilder) {
        return new NotificationCustomizationOptions(notificationBuilder);
    }
}
