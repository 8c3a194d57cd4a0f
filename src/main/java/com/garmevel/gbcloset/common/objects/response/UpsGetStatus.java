/*
 * Models a response made of a status and a user profile. User carries names, email, uuid, account
 * status, state, plan, a paused flag and a list of AppData key/value entries, and getAppDataValue
 * looks up one entry by key. The string constants hold the exact literals, spaces included, for
 * the subscriber status and the named user states.
 */
package com.garmevel.gbcloset.common.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.product.objects.response.AppData;

import java.io.Serializable;
import java.util.List;

public class UpsGetStatus {

    @SerializedName("userProfile")
    private User user;

    @SerializedName("status")
    private Status status;

    public Status getStatus() {
        return status;
    }

    public User getUser() {
        return user;
    }


    public static class User implements Serializable {
        public static final String USER_STATUS_SUBSCRIBER = "SUBSCRIBER";

        public static final String USER_STATE_CANCELLED = "CANCELLED";
        public static final String USER_STATE_DELINQUENT = "DELINQUENT";
        public static final String USER_STATE_FREE_TRIAL = "FREE TRIAL";
        public static final String USER_STATE_GUEST = "GUEST";
        public static final String USER_STATE_PAID = "PAID";
        public static final String USER_STATE_PAID_PAST_DUE = "PAID PAST DUE";
        public static final String USER_STATE_PAUSED = "PAUSED";

        /**
         * This field is boxed, so it stays null when the key is absent. getUserStatePaused then
         * returns null, and unboxing that result in a caller throws a NullPointerException.
         */
        @SerializedName("planPaused")
        private Boolean mPlanPaused;

        @SerializedName("plan")
        private PlanInfo mPlanInfo;

        @SerializedName("lastName")
        private String mLastName;

        @SerializedName("firstName")
        private String mFirstName;

        @SerializedName("appData")
        private List<AppData> mAppDataList;

        @SerializedName("accountStatus")
        private String accountStatus;

        @SerializedName("uuid")
        private String uuid;

        @SerializedName("email")
        private String email;

        @SerializedName("state")
        private String state;

        public String getFirstName() {
            return mFirstName;
        }

        public String getLastName() {
            return mLastName;
        }

        public PlanInfo getPlanInfo() {
            return mPlanInfo;
        }

        public String getAccountStatus() {
            return accountStatus;
        }

        public String getUuid() {
            return uuid;
        }

        public String getEmail() {
            return email;
        }

        public Boolean getUserStatePaused() {
            return mPlanPaused;
        }

        public String getState() {
            return state;
        }

        /**
         * Scans the list in order and returns the value of the first entry whose key equals the
         * argument, skipping null entries. For example, entries a=1 and a=2 with key "a" give "1".
         * It returns "" when the list is null or empty, when the key is null, or when nothing
         * matches.
         */
        public String getAppDataValue(String key) {
            String value = "";
            if (mAppDataList != null && mAppDataList.size() != 0 && key != null) {
                for (int i = 0; i < mAppDataList.size(); i++) {
                    AppData appData = mAppDataList.get(i);
                    if (appData != null && key.equals(appData.getKey())) {
                        value = appData.getValue();
                        break;
                    }
                }
            }
            return value;
        }

        /**
         * Stores the caller's list reference, so later changes to that list show up in lookups.
         */
        public void setAppDataList(List<AppData> appDataList) {
            this.mAppDataList = appDataList;
        }
    }
}
