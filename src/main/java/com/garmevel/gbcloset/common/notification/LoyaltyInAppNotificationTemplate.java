/*
 * Turns a loyalty group notification into display data for the in-app notification. The heading is
 * the message description, with the earned points replaced by a formatted string resource.
 * Progress and pop-up texts are copied from the message, and the CTA label is upper-cased and
 * wrapped in a string resource. The link is the message deep link, and the icon id comes from
 * NotificationDialogKt.
 */
package com.garmevel.gbcloset.common.notification;

import android.content.Context;
import android.content.res.Resources;

import com.garmevel.gbcloset.R;

public class LoyaltyInAppNotificationTemplate {

    public static GBInAppNotificationData generateNotificationFromTemplate(Context context,
            GroupNotificationResponse.GroupNotification notification) {
        GBInAppNotificationData data = new GBInAppNotificationData();
        data.setStatusText(getHeadingText(context, notification));
        // The message and its CTA text must be present, since both are used without null checks
        // here.
        data.setProgressText(notification.getMessage().getProgressText());
        String ctaStr = notification.getMessage().getCTAText();
        // Example: CTA text view closet is upper-cased to VIEW CLOSET and passed as the format
        // argument of the learn-more string.
        ctaStr = context.getResources().getString(R.string.inappnotification_cta_text_learn_more, ctaStr.toUpperCase());
        data.setCTAText(ctaStr);
        data.setCTALink(getCTALink(notification));
        data.setIconResId(NotificationDialogKt.getIconResourceId(notification));
        data.setProgressTextMsg(notification.getMessage().getProgressTextMsg());

        return data;
    }

    private static String getHeadingText(Context context, GroupNotificationResponse.GroupNotification notification) {
        // Needs the pointsEarned param and the description text; contains throws when points is
        // null.
        String points = notification.getParameterValue(GroupNotificationResponse.GroupNotification.PARAM_POINTS_EARNED);
        String message = notification.getMessage().getDescriptionText();

        // Example: description You earned 50 points with pointsEarned 50 replaces every 50 with
        // the status string formatted from 50; if 50 does not occur, the description is returned
        // unchanged.
        if (message.contains(points)) {
            message = message.replace(points,
                    context.getResources().getString(R.string.inappnotification_status_text, points));
        }

        return message;
    }

    private static String getCTALink(GroupNotificationResponse.GroupNotification notification) {

        // Tolerates nulls: a missing notification or message yields a null link.
        return (notification != null && notification.getMessage() != null) ? notification.getMessage().getDeepLink()
                : null;
    }

    /**
     * Builds a progress line from the params: closet groups choose the below-target or
     * target-achieved string by comparing currentItems with thresholdItems, and each purchase
     * group type uses the same purchase string with future items and points.
     */
    private static String getProgressText(Context context, GroupNotificationResponse.GroupNotification notification) {
        String message = "";

        int currentItems = Integer.parseInt(notification
                .getParameterValue(GroupNotificationResponse.GroupNotification.PARAM_CURRENT_ITEMS));
        int thresholdItems = Integer.parseInt(notification
                .getParameterValue(GroupNotificationResponse.GroupNotification.PARAM_THRESHOLD_ITEMS));
        String futurePoints = notification
                .getParameterValue(GroupNotificationResponse.GroupNotification.PARAM_FUTURE_POINTS);
        String futureItems = notification
                .getParameterValue(GroupNotificationResponse.GroupNotification.PARAM_FUTURE_ITEMS);
        Resources resources = context.getResources();
        // Example: currentItems 2 and thresholdItems 4 select the closet progress string with
        // futureItems and futurePoints; 4 and 4 select the target-achieved string with
        // thresholdPoints.
        if (GroupNotificationResponse.GroupNotification.NOTIFICATION_GROUP_TYPE_CLOSETTING
                .equalsIgnoreCase(notification.getGroupTypeId())) {
            if (currentItems < thresholdItems) {
                message = resources.getString(R.string.inappnotification_closet_progress_text, futureItems,
                        futurePoints);
            } else {
                message = resources.getString(R.string.inappnotification_closet_progress_text_target_achieved,
                        notification.getParameterValue(
                                GroupNotificationResponse.GroupNotification.PARAM_THRESHOLD_POINTS));
            }
        } else if (GroupNotificationResponse.GroupNotification.NOTIFICATION_GROUP_TYPE_PURCHASE_FREQUENCY
                .equalsIgnoreCase(notification.getGroupTypeId())) {

            message = resources.getString(R.string.inappnotification_purchase_progress_text, futureItems, futurePoints);
        } else if (GroupNotificationResponse.GroupNotification.NOTIFICATION_GROUP_TYPE_PURCHASE_PARTICIPATION
                .equalsIgnoreCase(notification.getGroupTypeId())) {
            message = resources.getString(R.string.inappnotification_purchase_progress_text, futureItems, futurePoints);
        } else if (GroupNotificationResponse.GroupNotification.NOTIFICATION_GROUP_TYPE_PURCHASE
                .equalsIgnoreCase(notification.getGroupTypeId())) {
            message = resources.getString(R.string.inappnotification_purchase_progress_text, futureItems, futurePoints);
        }

        // Group types matching none of the branches return the empty string.
        return message;
    }
}
