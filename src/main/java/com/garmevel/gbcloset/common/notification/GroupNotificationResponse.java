/*
 * Gson target for a grouped notifications reply: a list of GroupNotification entries. Each entry
 * carries its member Notification records, a Message with display texts and a string parameter
 * map. GroupNotification derives a label string from its group type id and item counts. It defines
 * equality by group id alone, so two instances with the same group id are equal whatever their
 * other fields hold.
 */
package com.garmevel.gbcloset.common.notification;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupNotificationResponse extends GBResponse {

    /**
     * Accepts either groupNotifications or groupedNotifications as the JSON key; if both appear,
     * Gson keeps the one processed last.
     */
    @SerializedName(value = "groupNotifications", alternate = "groupedNotifications")
    private ArrayList<GroupNotification> groupedNotifications;

    public ArrayList<GroupNotification> getGroupNotification() {
        return groupedNotifications;
    }

    public static class Notification implements Serializable {

        @SerializedName("id")
        private String mId;

        @SerializedName("notificationGroupId")
        private String mNotificationGroupId;

        @SerializedName("uuid")
        private String mUUid;

        @SerializedName("typeId")
        private String mTypeId;

        @SerializedName("subTypeId")
        private String mSubTypeId;

        @SerializedName("notifier")
        private String mNotifier;

        @SerializedName("expiresAt")
        private String mExpiresAt;

        @SerializedName("status")
        private String mStatus;

        @SerializedName("createdAt")
        private String mCreatedAt;

        @SerializedName("updatedAt")
        private String mUpdatedAt;

        @SerializedName("params")
        private HashMap<String, String> mParams;

        @SerializedName("referenceId")
        private String mReferenceId;

        public String getNotificationGroupId() {
            return mNotificationGroupId;
        }

        /**
         * mParams is null when the params object was absent from the JSON, and this lookup then
         * throws NullPointerException.
         */
        public String getParameterValue(String key) {
            return mParams.get(key);
        }
    }

    public static class GroupNotification implements Serializable {
        /**
         * Group type ids are compared case-insensitively in getNotificationTypeLabel. The combined
         * purchase constant is the two purchase ids joined by a comma, and it matches only that
         * exact string.
         */
        public static final String NOTIFICATION_GROUP_TYPE_CLOSETTING = "103";
        public static final String NOTIFICATION_GROUP_TYPE_PURCHASE_FREQUENCY = "102-2";
        public static final String NOTIFICATION_GROUP_TYPE_PURCHASE_PARTICIPATION = "102-1";
        public static final String NOTIFICATION_GROUP_TYPE_PURCHASE = "102-1,102-2";

        /**
         * Keys looked up in the params map.
         */
        public static final String PARAM_THRESHOLD_ITEMS = "thresholdItems";
        public static final String PARAM_FUTURE_POINTS = "futurePoints";
        public static final String PARAM_THRESHOLD_POINTS = "thresholdPoints";
        public static final String PARAM_CURRENT_ITEMS = "currentItems";
        public static final String PARAM_FUTURE_ITEMS = "futureItems";
        public static final String NOTIFICATION_TYPE_CLOSETTING = "closetting";
        public static final String NOTIFICATION_TYPE_PURCHASE = "purchase";
        public static final String PARAM_POINTS_EARNED = "pointsEarned";
        @SerializedName("notifications")
        private ArrayList<Notification> mNotifications;

        @SerializedName("uuid")
        private String mUUid;

        @SerializedName("groupTypeId")
        private String mGroupTypeId;

        @SerializedName("groupId")
        private String mGroupId;

        @SerializedName("messages")
        private Message mMessage;

        @SerializedName("params")
        private HashMap<String, String> mParams;

        public ArrayList<Notification> getNotifications() {
            return mNotifications;
        }

        public String getParameterValue(String key) {
            return mParams.get(key);
        }

        public String getGroupTypeId() {
            return mGroupTypeId;
        }

        public void setGroupTypeId(String mNotificationTypeId) {
            this.mGroupTypeId = mNotificationTypeId;
        }

        public String getNotificationGroupId() {
            return mGroupId;
        }

        public void setNotificationGroupId(String notificationGroupId) {
            this.mGroupId = notificationGroupId;
        }

        /**
         * Creates the map on first use, so it works on instances built without params; an existing
         * key is overwritten.
         */
        public void setParameterValue(String paramName, String paramValue) {
            if (mParams == null) {
                mParams = new HashMap<>();
            }
            mParams.put(paramName, paramValue);
        }

        /**
         * Starts from type other, empty activity and condition null, so an unrecognised group type
         * yields type=other,activity=,condition=null.
         */
        public String getNotificationTypeLabel() {
            String groupType = getGroupTypeId();
            String condition = "null";
            String type = "other";
            String activity = "";

            if (GroupNotification.NOTIFICATION_GROUP_TYPE_CLOSETTING.equalsIgnoreCase(groupType)) {
                type = "loyalty";
                activity = "closet";
            }

            // Any of the three purchase ids gives activity purchase; these are independent ifs,
            // but no id matches both this branch and the closet branch.
            if (GroupNotification.NOTIFICATION_GROUP_TYPE_PURCHASE_PARTICIPATION.equalsIgnoreCase(groupType)
                    || GroupNotification.NOTIFICATION_GROUP_TYPE_PURCHASE_FREQUENCY.equalsIgnoreCase(groupType)
                    || GroupNotification.NOTIFICATION_GROUP_TYPE_PURCHASE.equalsIgnoreCase(groupType)) {
                type = "loyalty";
                activity = NOTIFICATION_TYPE_PURCHASE;
            }

            // Only loyalty groups read the counts, and they need currentItems and thresholdItems
            // params holding integers; a missing map, a missing key or a non-numeric value throws.
            if ("loyalty".equalsIgnoreCase(type)) {
                int currentItems = Integer.parseInt(getParameterValue(PARAM_CURRENT_ITEMS));
                int thresholdItems = Integer.parseInt(getParameterValue(PARAM_THRESHOLD_ITEMS));

                // Example: currentItems 3 and thresholdItems 5 give belowgoal, 6 and 5 give
                // abovegoal, and equal counts leave condition as the string null.
                if (currentItems < thresholdItems) {
                    condition = "belowgoal";
                } else if (currentItems > thresholdItems) {
                    condition = "abovegoal";
                }
            }
            // Example: group type 103 with 3 of 5 items yields
            // type=loyalty,activity=closet,condition=belowgoal.
            return ("type=" + type + "," + "activity=" + activity + "," + "condition=" + condition);
        }

        public Message getMessage(){
            return mMessage;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            GroupNotification that = (GroupNotification) o;

            // equals and hashCode both use only mGroupId, so they stay consistent; two null group
            // ids count as equal.
            return mGroupId != null ? mGroupId.equals(that.mGroupId) : that.mGroupId == null;

        }

        @Override
        public int hashCode() {
            return mGroupId != null ? mGroupId.hashCode() : 0;
        }
    }
    public static class Message implements Serializable {

        /**
         * Template codes matched case-insensitively against mTemplateType.
         */
        final String TEMPLATE_TYPE_CLOSET = "A";
        final String TEMPLATE_TYPE_POPUP = "B";

        @SerializedName("notificationId")
        private String mNotificationId;

        @SerializedName("notificationType")
        private String mNotificationType;

        @SerializedName("deepLink")
        private String mDeepLink;

        @SerializedName("statusText")
        private String mStatusText;

        @SerializedName("statusTextMsg")
        private String mStatusTextMsg;

        @SerializedName("descriptionText")
        private String mDescriptionText;

        @SerializedName("descriptionTextMsg")
        private String mDescriptionTextMsg;

        @SerializedName("progressText")
        private String mProgressText;

        @SerializedName("progressTextMsg")
        private String mProgressTextMsg;

        /**
         * These primitive ints stay 0 when their key is absent from the JSON.
         */
        @SerializedName("pointsEarned")
        private int mPointsEarned;

        @SerializedName("futureItems")
        private int mFutureItems;

        @SerializedName("ctaText")
        private String mCTAText;

        @SerializedName("ctaLink")
        private String mCTALink;

        @SerializedName("templateType")
        private String mTemplateType;

        public String getNotificationId() {
            return mNotificationId;
        }

        public String getNotificationType() {
            return mNotificationType;
        }

        public String getStatusText() {
            return mStatusText;
        }

        public String getStatusTextMsg() {
            return mStatusTextMsg;
        }

        public String getDescriptionText() {
            return mDescriptionText;
        }

        public String getDescriptionTextMsg() {
            return mDescriptionTextMsg;
        }

        public String getProgressText() {
            return mProgressText;
        }

        public String getProgressTextMsg() {
            return mProgressTextMsg;
        }

        public int getPointsEarned() {
            return mPointsEarned;
        }

        public int getFutureItems() {
            return mFutureItems;
        }

        public String getCTALink() {
            return mCTALink;
        }

        public String getCTAText() {
            return mCTAText;
        }

        public String getTemplateType() {
            return mTemplateType;
        }

        public String getDeepLink() {
            return mDeepLink;
        }

        /**
         * False when mTemplateType is null, because the constant is the receiver of
         * equalsIgnoreCase.
         */
        public boolean isTemplateCloset() {
            return TEMPLATE_TYPE_CLOSET.equalsIgnoreCase(mTemplateType);
        }

        public boolean isTemplatePopup() {
            return TEMPLATE_TYPE_POPUP.equalsIgnoreCase(mTemplateType);
        }
    }
}
