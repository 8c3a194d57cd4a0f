/*
 * Gson model for a status response whose "userProfile" object becomes a User holding identity,
 * state, tags, plan and app data. getAppDataValue looks up one app-data entry by key and returns
 * an empty string whenever nothing matches.
 */
package platform.nordatix.com.businessentity.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import platform.nordatix.com.businessentity.common.AppData;
import platform.nordatix.com.businessentity.common.GBResponse;

public class UpsGetStatus extends GBResponse
{
    @SerializedName("userProfile")
    private User user;

    public User getUser()
    {
        return user;
    }

    public static class User implements Serializable
    {
        public static final String USER_STATUS_SUBSCRIBER = "SUBSCRIBER";

        /**
         * Exact literal values, two of them with spaces; getState returns the raw JSON string, so
         * comparisons against these must match character for character.
         */
        public static final String USER_STATE_GUEST = "GUEST";
        public static final String USER_STATE_FREE_TRIAL = "FREE TRIAL";
        public static final String USER_STATE_PAID = "PAID";
        public static final String USER_STATE_PAID_PAST_DUE = "PAID PAST DUE";
        public static final String USER_STATE_DELINQUENT = "DELINQUENT";
        public static final String USER_STATE_CANCELLED = "CANCELLED";
        public static final String USER_STATE_PAUSED = "PAUSED";

        @SerializedName("state")
        private String state;

        @SerializedName("email")
        private String email;

        @SerializedName("uuid")
        private String uuid;

        @SerializedName("accountStatus")
        private String accountStatus;

        @SerializedName("firstName")
        private String mFirstName;

        @SerializedName("lastName")
        private String mLastName;

        /**
         * Kept as one raw string; no splitting is done here.
         */
        @SerializedName("tags")
        private String mTags;

        @SerializedName("appData")
        private List<AppData> mAppDataList;

        @SerializedName("plan")
        private PlanInfo mPlanInfo;

        /**
         * Linear scan returning the value of the first entry whose key equals appDataKey; with
         * entries (a,1), (b,2), (b,3), key b gives "2" and key c gives "".
         */
        public String getAppDataValue(String appDataKey) {

            // A null or empty list and a null key all return "", so a missing entry looks the same
            // as an empty value.
            if(mAppDataList == null || mAppDataList.size() == 0 || (null == appDataKey))
            {
                return "";
            }

            for (int i = 0; i < mAppDataList.size(); i++)
            {
                AppData data = mAppDataList.get(i);

                // Null entries are skipped, and calling equals on appDataKey keeps a null entry
                // key from throwing; the match is case-sensitive.
                if( (null != data) && (appDataKey.equals(data.getKey())) )
                {
                    return data.getValue();
                }
            }
            return "";
        }

        public String getFirstName() { return mFirstName; }

        public String getLastName() { return mLastName; }

        public PlanInfo getPlanInfo() { return mPlanInfo; }

        public String getTags() {return mTags; }

        public String getAccountStatus()
        {
            return accountStatus;
        }

        public String getUuid()
        {
            return uuid;
        }

        public String getEmail()
        {
            return email;
        }

        public String getState()
        {
            return state;
        }

        public void setAppDataList(List<AppData> appDataList) {
            mAppDataList = appDataList;
        }
    }

}
