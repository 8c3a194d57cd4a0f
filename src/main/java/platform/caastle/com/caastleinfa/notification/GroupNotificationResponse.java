/*
 * Gson model for the notification-center response: a list of notification groups, each holding its
 * individual notifications, a string-to-string parameter map, a group type id, a group id and one
 * display Message. The list may arrive under either of two JSON keys. GroupNotification builds a
 * label string from its group type id and its currentItems and thresholdItems parameters. It also
 * defines identity by group id alone, which InAppNotificationService relies on to skip groups it
 * has already queued or is still showing. Message carries the texts, links and counts a screen
 * renders, plus template-type checks.
 */
package platform.caastle.com.caastleinfa.notification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import platform.nordatix.com.businessentity.common.GBResponse;

public class GroupNotificationResponse extends GBResponse
{
    /**
     * Gson fills this from "groupNotifications" or, failing that, "groupedNotifications"; if
     * neither key is present it stays null and the getter returns null rather than an empty list.
     */
    @SerializedName(value = "groupNotifications", alternate = "groupedNotifications")
    private ArrayList<GroupNotification> groupedNotifications;
    public ArrayList<GroupNotification> getGroupNotification()
    {
        return groupedNotifications;
    }


    public static class GroupNotification implements Serializable
    {
        public static final String NOTIFICATION_TYPE_PURCHASE = "purchase";
        public static final String NOTIFICATION_TYPE_CLOSETTING = "closetting";

        /**
         * Matched as one whole string by equalsIgnoreCase, so only a group type id that is
         * literally "102-1,102-2" hits this constant; the two single ids below are checked
         * separately.
         */
        public static final String NOTIFICATION_GROUP_TYPE_PURCHASE = "102-1,102-2";
        public static final String NOTIFICATION_GROUP_TYPE_PURCHASE_FREQUENCY = "102-2";
        public static final String NOTIFICATION_GROUP_TYPE_PURCHASE_PARTICIPATION = "102-1";
        public static final String NOTIFICATION_GROUP_TYPE_CLOSETTING = "103";

        /**
         * Keys looked up in mParams through getParameterValue and setParameterValue.
         */
        public static final String PARAM_CURRENT_ITEMS = "currentItems";
        public static final String PARAM_THRESHOLD_ITEMS = "thresholdItems";
        public static final String PARAM_THRESHOLD_POINTS = "thresholdPoints";
        public static final String PARAM_POINTS_EARNED = "pointsEarned";
        public static final String PARAM_FUTURE_POINTS = "futurePoints";
        public static final String PARAM_FUTURE_ITEMS = "futureItems";

        @SerializedName("notifications")
        private ArrayList<Notification> mNotifications;

        /**
         * Null when the JSON has no "params" object and setParameterValue has not been called;
         * getParameterValue reads this map directly, so it needs the map present.
         */
        @SerializedName("params")
        private HashMap<String, String> mParams;

        @SerializedName("groupTypeId")
        private String mGroupTypeId;

        @SerializedName("uuid")
        private String mUUid;

        @SerializedName("groupId")
        private String mGroupId;

        @SerializedName("messages")
        private Message mMessage;

        public ArrayList<Notification> getNotifications()
        {
            return mNotifications;
        }

        public String getParameterValue(String key)
        {
            return mParams.get(key);
        }

        public String getGroupTypeId()
        {
            return mGroupTypeId;
        }

        public void setGroupTypeId(String groupTypeId)
        {
            this.mGroupTypeId = groupTypeId;
        }

        public String getNotificationGroupId()
        {
            return mGroupId;
        }

        public void setNotificationGroupId(String groupID)
        {
            this.mGroupId = groupID;
        }

        /**
         * Creates the map on first use so values can be added to a group parsed without params; a
         * repeated key overwrites the earlier value.
         */
        public void setParameterValue(String key, String value)
        {
            if (mParams == null)
            {
                mParams = new HashMap<>();
            }
            mParams.put(key, value);
        }

        /**
         * Starts from "other", an empty activity and the literal text "null", then overrides them
         * for closet and purchase group types. Example: type id "103" with currentItems "3" and
         * thresholdItems "5" gives "type=loyalty,activity=closet,condition=belowgoal". Equal
         * counts leave the condition as "null", and any unlisted type id gives
         * "type=other,activity=,condition=null".
         */
        public String getNotificationTypeLabel()
        {
            String notificationGroupTypeId = getGroupTypeId();
            String notificationType = "other";
            String activity = "";
            String notificationCondition = "null";

            if (NOTIFICATION_GROUP_TYPE_CLOSETTING.equalsIgnoreCase(notificationGroupTypeId))
            {
                notificationType = "loyalty";
                activity = "closet";
            }
            // The two ifs are independent, but no type id can match both, so their order does not
            // matter.
            if (NOTIFICATION_GROUP_TYPE_PURCHASE_PARTICIPATION.equalsIgnoreCase(notificationGroupTypeId) || NOTIFICATION_GROUP_TYPE_PURCHASE_FREQUENCY.equalsIgnoreCase(notificationGroupTypeId) || NOTIFICATION_GROUP_TYPE_PURCHASE.equalsIgnoreCase(notificationGroupTypeId))
            {
                notificationType = "loyalty";
                activity = "purchase";

            }


            if ("loyalty".equalsIgnoreCase(notificationType))
            {
                // Only loyalty groups parse these parameters; a missing or non-numeric value makes
                // Integer.parseInt throw NumberFormatException out of this method.
                int currentItems = Integer.parseInt(getParameterValue(PARAM_CURRENT_ITEMS));
                int thresholdItems = Integer.parseInt(getParameterValue(PARAM_THRESHOLD_ITEMS));

                if (currentItems < thresholdItems)
                {
                    notificationCondition = "belowgoal";
                }
                else if (currentItems > thresholdItems)
                {
                    notificationCondition = "abovegoal";
                }

            }

            return "type=" + notificationType + "," + "activity=" + activity + "," + "condition=" + notificationCondition;
        }

        public Message getMessage()
        {
            return mMessage;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }

            GroupNotification that = (GroupNotification) o;

            // Identity is the group id alone, so two instances with different notifications or
            // messages but the same id are equal, and two null ids are also equal.
            return mGroupId != null ? mGroupId.equals(that.mGroupId) : that.mGroupId == null;

        }

        @Override
        public int hashCode()
        {
            // Kept consistent with equals: hashing uses the same group id, with 0 for null.
            return mGroupId != null ? mGroupId.hashCode() : 0;
        }
    }

    /**
     * One notification inside a group; only its group id and parameter lookup are exposed.
     */
    public static class Notification implements Serializable
    {

        @SerializedName("id")
        private String mId;

        @SerializedName("notifier")
        private String mNotifier;

        @SerializedName("expiresAt")
        private String mExpiresAt;

        @SerializedName("notificationGroupId")
        private String mNotificationGroupId;

        @SerializedName("typeId")
        private String mTypeId;

        @SerializedName("subTypeId")
        private String mSubTypeId;

        @SerializedName("referenceId")
        private String mReferenceId;

        @SerializedName("params")
        private HashMap<String, String> mParams;

        @SerializedName("status")
        private String mStatus;

        @SerializedName("uuid")
        private String mUUid;

        @SerializedName("createdAt")
        private String mCreatedAt;

        @SerializedName("updatedAt")
        private String mUpdatedAt;

        public String getNotificationGroupId()
        {
            return mNotificationGroupId;
        }

        public String getParameterValue(String key)
        {
            // Same precondition as the group version: this map must be present, which is only the
            // case when the JSON carried "params".
            return mParams.get(key);
        }
    }

    public static class Message implements Serializable
    {
        /**
         * Instance constants compared case-insensitively against the template type, so "a" also
         * counts as the closet template.
         */
        final String TEMPLATE_TYPE_CLOSET = "A";
        final String TEMPLATE_TYPE_POPUP = "B";

        @SerializedName("notificationId")
        private String mNotificationId;

        @SerializedName("notificationType")
        private String mNotificationType;

        @SerializedName("deepLink")
        private String mDeepLink;

        @SerializedName("templateType")
        private String mTemplateType;

        @SerializedName("statusText")
        private String mStatusText;

        @SerializedName("statusTextMsg")
        private String mStatusTextMsg;

        @SerializedName("progressText")
        private String mProgressText;

        @SerializedName("progressTextMsg")
        private String mProgressTextMsg;

        @SerializedName("descriptionText")
        private String mDescriptionText;

        @SerializedName("descriptionTextMsg")
        private String mDescriptionTextMsg;

        @SerializedName("ctaText")
        private String mCTAText;

        @SerializedName("ctaLink")
        private String mCTALink;

        /**
         * Primitive counts stay 0 when the JSON omits them, so 0 cannot be told apart from an
         * absent value.
         */
        @SerializedName("futureItems")
        private int mFutureItems;

        @SerializedName("pointsEarned")
        private int mPointsEarned;

        public String getNotificationId()
        {
            return mNotificationId;
        }

        public String getNotificationType()
        {
            return mNotificationType;
        }

        public String getStatusText()
        {
            return mStatusText;
        }

        public String getStatusTextMsg()
        {
            return mStatusTextMsg;
        }

        public String getDescriptionText()
        {
            return mDescriptionText;
        }

        public String getDescriptionTextMsg()
        {
            return mDescriptionTextMsg;
        }

        public String getProgressText()
        {
            return mProgressText;
        }

        public String getProgressTextMsg()
        {
            return mProgressTextMsg;
        }

        public int getPointsEarned()
        {
            return mPointsEarned;
        }

        public int getFutureItems()
        {
            return mFutureItems;
        }

        public String getCTALink()
        {
            return mCTALink;
        }

        public String getCTAText()
        {
            return mCTAText;
        }

        public String getTemplateType()
        {
            return mTemplateType;
        }

        public String getDeepLink()
        {
            return mDeepLink;
        }

        public boolean isTemplateCloset()
        {
            // A null template type makes both checks return false, because the constant is the
            // receiver of equalsIgnoreCase.
            return TEMPLATE_TYPE_CLOSET.equalsIgnoreCase(mTemplateType);
        }

        public boolean isTemplatePopup()
        {
            return TEMPLATE_TYPE_POPUP.equalsIgnoreCase(mTemplateType);
        }


    }

}
