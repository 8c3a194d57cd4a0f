package com.garmevel.gbcloset.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.login.Utils.LoginApiObjects;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.TimeZone;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;

public class Preference {

    private static final GBLogger LOG = new GBLogger(Preference.class);

    private static final String USER_AUTH_EMAIL_KEY = "USER_AUTH_EMAIL_KEY";

    private static final String USER_AUTH_PASSWORD_KEY = "USER_AUTH_EMAIL_PASSWORD";

    private static final String API_ACCESS_TOKEN_EXPIRY = "API_ACCESS_TOKEN_EXPIRY";

    private static final String USER_STATE = "user_state";

    private static final String DEFAULT_USER_STATE = "VISITOR";

    private static final String USER_FIRST_NAME = "user_first_name";

    private static final String USER_LAST_NAME = "user_last_name";

    private static final String USER_PLAN_STATE = "user_plan_state";

    private static final String USER_TAGS = "user_tags";

    private static final String LOGIN_STATUS = "LOGGED_IN";

    private static final String SELECTED_PRODUCT_ID = "SELECTED_PRODUCT_ID";

    private static final String USER_REWARDS = "user_rewards";

    private static final String USER_REFERRAL_ID = "user_referral_id";

    private static final String LAST_APP_LAUNCH_TIME = "last_app_launch_time";

    private static final String IN_HOUSE_EXPERIMENT_NAME = "in_house_experiment_name";

    private static final String IN_HOUSE_EXPERIMENT_VARIATION = "in_house_experiment_variation";

    public static final String AFFILIATE_LINK = "affiliate_link";


    private static final String FCM_DEVICE_TOKEN_KEY = "FCM_DEVICE_TOKEN";

    private static final String FCM_TOKEN_CAPTURED_KEY = "FCM_TOKEN_CAPTURED";

    private static final String FCM_USER_TIME_ZONE_KEY = "FCM_USER_TIME_ZONE";

    private static final String FCM_NOTIFICATION_FLAG_KEY = "FCM_NOTIFICATION_FLAG";

    private static final String USER_ACCOUNT_STATUS = "user_status";

    private static final String IS_APP_UPGRADE_POPUP_CANCELLED = "is_app_upgrade_pop_up_cancelled";
	
    private static final String USER_APP_REVIEW_INFO = "user_app_review_info";

    private static final String NOTIFICATION_COUNT = "notification_count";

    private static final String NOTIFICATION_CENTER_COUNT = "notification_center_count";

    private static final String NOTIFICATION_CENTER_TOTAL_COUNT = "notification_center_total_count";

    private static final String LEONARDO_INTERACTION_ACTIVITY_STATUS = "leonardo_screen_interaction_status";

    public static final String UUID = "Uuid";
	
	private static final String REVIEW_ENHANCEMENT_EXPERIMENT_ACTIVE = "review_enhancement_experiment_active";

    private static volatile Preference sINSTANCE = null;

    private SharedPreferences mSharedPreferences;

    private Context mContext;

    /**
     * Constructor
     *
     * @param context - Context.
     */
    private Preference(Context context) {
        mContext = context;
        MasterKey masterKey = null;
        try {
            masterKey = new MasterKey.Builder(mContext)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            e.printStackTrace();
        }

        try {
            mSharedPreferences = EncryptedSharedPreferences.create(
                    mContext,
                    mContext.getResources().getString(R.string.preference_file_key),
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // Without an Android keystore (e.g. under Robolectric) the same file is kept unencrypted.
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(
                    mContext.getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        }
    }

    /**
     * Get instance of Preference.
     *
     * @param context - Context.
     *
     * @return Preference.
     */
    public static Preference getInstance(Context context) {
        if (sINSTANCE == null) {
            synchronized (Preference.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new Preference(context);
                }
            }
        }

        return sINSTANCE;
    }

    /**
     * Save of user authentication details in shared preference.
     *
     * @param uuid uuid
     * @param apiAccessToken api Access Token
     * @param apiAccessTokenExpiry api Access Token Expiry
     * @param pluckCookieName name
     * @param pluckCookieValue value
     * @param persistentCookieName cookie Name
     * @param persistentCookieValue cookie Value
     * @param persistentCookieExpiry cookie Expiry
     */
    public void addLoginDataInSharedPreference(String uuid, String apiAccessToken, String apiAccessTokenExpiry,
                                               String pluckCookieName, String pluckCookieValue, String persistentCookieName,
                                               String persistentCookieValue, String persistentCookieExpiry) {

        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(mContext.getResources().getString(R.string.uuid), uuid);
        mEditor.putString(mContext.getResources().getString(R.string.pluck_cookie_name), pluckCookieName);
        mEditor.putString(mContext.getResources().getString(R.string.pluck_cookie_value), pluckCookieValue);
        mEditor.putString(mContext.getResources().getString(R.string.persistent_cookie_name), persistentCookieName);
        mEditor.putString(mContext.getResources().getString(R.string.persistent_cookie_value), persistentCookieValue);
        mEditor.putString(mContext.getResources().getString(R.string.persistent_cookie_expiry), persistentCookieExpiry);
        synchronized (API_ACCESS_TOKEN_EXPIRY) {
            mEditor.putString(mContext.getResources().getString(R.string.api_access_token), apiAccessToken);
            mEditor.putString(API_ACCESS_TOKEN_EXPIRY, apiAccessTokenExpiry);
        }


        if (!"0".equals(uuid) && uuid != null) {
            mEditor.putBoolean(LOGIN_STATUS, true);
        }
        mEditor.apply();

        GBAppConfig.setFields();
        NordatixConfig.userConfig.setApiAccessToken(apiAccessToken);
        NordatixConfig.userConfig.setApiAccessTokenExpiry(apiAccessTokenExpiry);
        NordatixConfig.userConfig.setCookieExpiry(persistentCookieExpiry);
        NordatixConfig.userConfig.setCookieName(persistentCookieName);
        NordatixConfig.userConfig.setCookieValue(persistentCookieValue);
        NordatixConfig.userConfig.setPluckCookie(pluckCookieValue);
        NordatixConfig.userConfig.setUuid(uuid);

    }

    public void addUserAuthDetails(LoginApiObjects loginApiObjects) {
        addLoginDataInSharedPreference(loginApiObjects.getUserUuid(), loginApiObjects.getApiAccessToken(),
                loginApiObjects.getApiAccessTokenExpiry(), loginApiObjects.getPluckCookieName(), loginApiObjects.getPluckCookieValue(),
                loginApiObjects.getPersistentCookieName(), loginApiObjects.getPersistentCookieValue(),
                loginApiObjects.getPersistentCookieExpire());

        GBAppConfig.setFields();
    }

    public void rememberUserAuthEntry(String authEmail, String authPassword) {
        mSharedPreferences.edit()
                .putString(USER_AUTH_EMAIL_KEY, authEmail)
                .putString(USER_AUTH_PASSWORD_KEY, authPassword)
                .apply();
    }

    public void setUserEmail(String authEmail) {
        mSharedPreferences.edit()
                .putString(USER_AUTH_EMAIL_KEY, authEmail)
                 .apply();
    }

    public String getUserAuthEmail() {
        return mSharedPreferences.getString(USER_AUTH_EMAIL_KEY, "");
    }

    public String getUserFullName() {
        return mSharedPreferences.getString(USER_FIRST_NAME, "") + " " + mSharedPreferences.getString(USER_LAST_NAME, "");
    }


    public String getUserAuthPassword() {
        return mSharedPreferences.getString(USER_AUTH_PASSWORD_KEY, "");
    }

    /**
     * Add sort parameter for item display sorting parameter in history view.
     *
     * @param sortParameter sort Parameter.
     */
    public void addHistorySortingParameter(String sortParameter) {

        Editor editor = mSharedPreferences.edit();
        editor.putString(mContext.getResources().getString(R.string.sort_parameter), sortParameter);
        editor.apply();

    }

    /**
     * Remove sort parameter for item display sorting parameter in history view.
     */
    public void removeHistorySortingParameter() {

        mSharedPreferences.edit().remove(mContext.getResources().getString(R.string.sort_parameter)).apply();

    }

    /**
     * Get History sorting parameter.
     *
     * @return sort Parameter
     */
    public String getHistorySortingParameter() {

        return  mSharedPreferences.getString(mContext.getResources().getString(R.string.sort_parameter), null);
    }

    /**
     * Get logged in user UUID.
     *
     * @return uuid - UUID
     */
    public String getUserUUID() {

        return mSharedPreferences.getString(mContext.getResources().getString(R.string.uuid), "0");
    }

    /**
     * Get if user is logged in or not.
     *
     * @return Logged in or not
     */
    public boolean isUserLogged() {

        return mSharedPreferences.getBoolean(LOGIN_STATUS, false);
    }

    /**
     * Get Api access token.
     *
     * @return API access token
     */
    public String getApiAccessToken() {

        return mSharedPreferences.getString(mContext.getResources().getString(R.string.api_access_token), null);
    }

    /**
     * Get Pluck Cookie Name.
     *
     * @return Pluck Cookie name
     */
    public String getPluckCookieName() {

        return mSharedPreferences.getString(mContext.getResources().getString(R.string.pluck_cookie_name), null);
    }

    /**
     * Get Pluck Cookie value.
     *
     * @return Pluck Cookie value
     */
    public String getPluckCookieValue() {

        return mSharedPreferences.getString(mContext.getResources().getString(R.string.pluck_cookie_value), null);
    }

    /**
     * Get Persistent Cookie value.
     *
     * @return Persistent Cookie value
     */
    public String getCookieValue() {
        return mSharedPreferences.getString(mContext.getResources().getString(R.string.persistent_cookie_value), null);
    }

    /**
     * Get Persistent Cookie name.
     *
     * @return Persistent Cookie name
     */
    public String getCookieName() {

        return mSharedPreferences.getString(mContext.getResources().getString(R.string.persistent_cookie_name), null);
    }

    /**
     * Get Persistent Cookie expiry time.
     *
     * @return Persistent Cookie expiry time
     */
    public String getPersistentCookieExpiry() {
        return mSharedPreferences.getString(mContext.getResources().getString(R.string.persistent_cookie_expiry), null);
    }

    /**
     * Add User status to preference
     *
     * @param userStatus - user status
     */
    public void addUserStatusToPreference(String userStatus) {

        Editor editor = mSharedPreferences.edit();
        editor.putString(USER_ACCOUNT_STATUS, userStatus);
        editor.apply();
    }

    /**
     * Get User Status from preference
     *
     * @return user status
     */
    public String getUserStatus() {
        return mSharedPreferences.getString(USER_ACCOUNT_STATUS, null);
    }


    /**
     * Get User State from preference
     *
     * @return user state
     */
    public String getUserState() {
        return mSharedPreferences.getString(USER_STATE, DEFAULT_USER_STATE);
    }

    /**
     * Get User audit plan State from preferences
     *
     * @return user audit plan state
     */
    public String getUserPlanState() {
        return mSharedPreferences.getString(USER_PLAN_STATE, null);
    }

    public void updateUserState(String userState) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(USER_STATE, userState);
        editor.apply();
    }

    /**
     * Get User tag states from preferences
     *
     * @return user's tag
     */
    public String getUserTags() {
        return mSharedPreferences.getString(USER_TAGS, "");
    }

    /**
     * Add App version to shared preference.
     *
     * @param versionKey - app Version key.
     *
     * @param appVersion - app Version
     */
    public void addAppVersion(String versionKey, int appVersion) {

        Editor editor = mSharedPreferences.edit();
        editor.putInt(versionKey, appVersion);
        editor.apply();
    }

    /**
     * Get App Version store in shared preference.
     *
     * @param versionKey - app Version key
     *
     * @return app Version
     */
    public int getAppVersion(String versionKey) {
        return mSharedPreferences.getInt(versionKey, 0);
    }


    /**
     * Use to set flag for if the user decide to show push notification permission later.
     *
     * @param updatePopUp - true to show the push notification permission dialog again.
     */
    public void showPushNotificationPermissionDialogInFuture(boolean updatePopUp) {

        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("show_push_notification_permission_dialog_in_future", updatePopUp);
        editor.apply();
    }

    /**
     * Get flag if we need to show push notification Permission Dialog or not.
     */
    public boolean showPushNotificationPermissionDialog() {

        return mSharedPreferences.getBoolean("show_push_notification_permission_dialog_in_future", true);
    }

    /**
     * Set if user want to hide push notification from settings.
     *
     * @param isEnabled - true for show and false for hiding push notification.
     */
    public void setPushNotificationsEnabled(boolean isEnabled) {
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("show_push_notifications", isEnabled);
        editor.apply();
    }

    /**
     * get if user want to see push notification or not.
     *
     * @return showPushNotification.
     */
    public boolean showPushNotifications() {
        mSharedPreferences.edit();
        return mSharedPreferences.getBoolean("show_push_notifications", true);
    }

    /**
     * Set Firebase Cloud Messaging token
     *
     * @param fcmTokenKey Firebase Cloud Messaging token
     */
    public void setFCMToken(String fcmTokenKey) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(FCM_DEVICE_TOKEN_KEY, fcmTokenKey);
        editor.putBoolean(FCM_TOKEN_CAPTURED_KEY, false);
        editor.apply();
    }

    /**
     * Set uuid in preference.
     *
     * @param uuid uuid stored against user account.
     */
    public void setUuid(String uuid) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(UUID, uuid);
        editor.apply();
    }

    /**
     * Get Firebase Cloud Messaging token
     *
     * @return Firebase Cloud Messaging token
     */
    public String getFCMToken() {
        return mSharedPreferences.getString(FCM_DEVICE_TOKEN_KEY, null);
    }

    /**
     * Function will use for get uuid from preference.
     *
     * @return uuid stored in preference
     */
    public String getUuid() {
        return mSharedPreferences.getString(UUID, "0");
    }

    /**
     * Set Fcm token capture status; when captured, also cache the current time zone and notification flag
     *
     * @param isFcmTokenCaptured set Fcm token capture status
     */
    public void setFcmTokenCaptured(boolean isFcmTokenCaptured) {
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean(FCM_TOKEN_CAPTURED_KEY, isFcmTokenCaptured);
        if (isFcmTokenCaptured) {
            editor.putString(FCM_USER_TIME_ZONE_KEY, TimeZone.getDefault().getID());
            editor.putBoolean(FCM_NOTIFICATION_FLAG_KEY, showPushNotifications());
        }
        editor.apply();
    }

    /**
     * Get fcm token capture status
     *
     * @return true if the token was captured and the cached notification flag and time zone still match
     */
    public boolean isFcmTokenCaptured() {
        return mSharedPreferences.getBoolean(FCM_TOKEN_CAPTURED_KEY, false)
                && mSharedPreferences.getBoolean(FCM_NOTIFICATION_FLAG_KEY, false) == showPushNotifications()
                && mSharedPreferences.getString(FCM_USER_TIME_ZONE_KEY, "").equals(TimeZone.getDefault().getID());
    }

    /**
     * Add User status , user state to shared Preference
     *
     * @param userStatus - User status
     * @param userState  - User Account
     * @param userTags   - User Tags
     */
    public void updateUser(String userStatus, String userState, String userTags, String fName, String lName, String mAffLink, String userPlanState) {

        Editor editor = mSharedPreferences.edit();
        editor.putString(USER_ACCOUNT_STATUS, userStatus);
        editor.putString(USER_STATE, userState);
        editor.putString(USER_TAGS, userTags);
        editor.putString(USER_FIRST_NAME, fName);
        editor.putString(USER_LAST_NAME, lName);
        editor.putString(USER_PLAN_STATE, userPlanState);
        editor.putString(AFFILIATE_LINK, mAffLink);
        editor.apply();

    }

    /**
     * Remove User status , user state and user tag from shared Preference
     *
     */
    public void removeUser() {

        mSharedPreferences.edit()
                .remove(USER_ACCOUNT_STATUS)
                .remove(USER_STATE)
                .remove(USER_TAGS)
                .remove(LOGIN_STATUS)
                .remove(USER_FIRST_NAME)
                .remove(AFFILIATE_LINK)
                .remove(USER_LAST_NAME)
                .remove(USER_PLAN_STATE)
                .apply();
    }

    /**
     * Set Reward points
     *
     * @param userRewards points
     */
    public void setRewardPoints(int userRewards) {
        Editor editor = mSharedPreferences.edit();
        editor.putInt(USER_REWARDS, userRewards);
        editor.apply();
    }

    public void setActiveExperimentWithVariation(String activeExperimentWithVariation) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(mContext.getResources().getString(R.string.optimizely_experiment_string), activeExperimentWithVariation);
        editor.apply();
    }

    /**
     * Get Reward points
     *
     * @return user reward points
     */
    public int getRewardPoints() {
        return mSharedPreferences.getInt(USER_REWARDS, 0);
    }

    /**
     * Use for setting application last launch time
     * @param appLastLaunchTime - which is current launch time recorded at the time of app launch
     */
    public void setLastAppLaunchTime(long appLastLaunchTime) {
        Editor editor = mSharedPreferences.edit();
        editor.putLong(LAST_APP_LAUNCH_TIME, appLastLaunchTime);
        editor.apply();
    }

    /**
     * Returns the stored experiment string, with the in-house experiment appended when one is set.
     */
    public String getActiveExperimentWithVariation() {
        if (GBAppConfig.getInHouseExperimentWithVariation() != null)
            return mSharedPreferences.getString(mContext.getResources().getString(R.string.optimizely_experiment_string), null)
                    + "," + GBAppConfig.getInHouseExperimentWithVariation();
        else
            return mSharedPreferences.getString(mContext.getResources().getString(R.string.optimizely_experiment_string), null);
    }

    public void setInHouseReviewsEnhancementActiveExperimentVariation(String activeExperimentVariation) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(mContext.getResources().getString(R.string.in_house_reviews_enhancement_experiment_string), activeExperimentVariation);
        editor.apply();
    }

    public String getInHouseReviewsEnhancementExperimentVariation() {
        return mSharedPreferences.getString(mContext.getResources().getString(R.string.in_house_reviews_enhancement_experiment_string), null);
    }

    /**
     * Use for getting application last launch time
     * @return - which is current launch time recorded at the time of app launch
     */
    public long getLastAppALaunchTime() {
        return mSharedPreferences.getLong(LAST_APP_LAUNCH_TIME, 0L);
    }

    /**
     * Use for setting if user has cancelled the app upgrade pop-up
     */
    public void setIsAppUpgradePopupCancelled(boolean isCancelled) {
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean(IS_APP_UPGRADE_POPUP_CANCELLED, isCancelled);
        editor.apply();
    }

    /**
     * Use for getting if user has cancelled the app upgrade pop-up
     * @return - boolean value of if user has cancelled the app upgrade pop-up, or not
     */
    public boolean getIsAppUpgradePopupCancelled() {
        return mSharedPreferences.getBoolean(IS_APP_UPGRADE_POPUP_CANCELLED, false);
    }

    /**
     * Function to update guest onboarding state
     * @param guestSOState guest onboarding state
     */
    public void updateGuestOnboardingState(String guestSOState) {
        Editor editor = mSharedPreferences.edit();
        editor.putString("guest_onboarding_state", guestSOState);
        editor.apply();
    }

    /**
     * Function to retrieve guest onboarding state
     */
    public String getGuestOnBoardingState() {
        return mSharedPreferences.getString("guest_onboarding_state", null);
    }
	
	    /**
     * Function to update notification count
     * @param notificationCount notification count
     */
    public void updateNotificationCount(int notificationCount) {
        Editor editor = mSharedPreferences.edit();
        editor.putInt(NOTIFICATION_COUNT, notificationCount);
        editor.apply();
    }

    /**
     * Function to retrieve notification count
     */
    public int getNotificationCount() {
        return mSharedPreferences.getInt(NOTIFICATION_COUNT, 0);
    }

    /**
     * Use for saving user's app review information
     * @param userAppReviewInfo updated user's app review information
     */
    public void updateUserAppReviewInfo(String userAppReviewInfo) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(USER_APP_REVIEW_INFO, userAppReviewInfo);
        editor.apply();
    }

    /**
     * Function to return user app review info
     */
    public String getUserAppReviewInfo() {
        return mSharedPreferences.getString(USER_APP_REVIEW_INFO, null);
    }

    public void setLeonardoActivityStatus(boolean status){
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean(LEONARDO_INTERACTION_ACTIVITY_STATUS, status);
        editor.apply();
    }

    public boolean getLeonardoActivityStatus() {
        return mSharedPreferences.getBoolean(LEONARDO_INTERACTION_ACTIVITY_STATUS, false);
    }

    public int getNotificationCenterCount() {return mSharedPreferences.getInt(NOTIFICATION_CENTER_COUNT, 0);}

    public int getNotificationCenterTotalCount() {return mSharedPreferences.getInt(NOTIFICATION_CENTER_TOTAL_COUNT, 0);}

    public void setNotificationCenterCount(int notificationCenterCount) {
        Editor editor = mSharedPreferences.edit();
        editor.putInt(NOTIFICATION_CENTER_COUNT, notificationCenterCount);
        editor.apply();
    }

    public void setNotificationCenterTotalCount(int notificationCenterTotalCount) {
        Editor editor = mSharedPreferences.edit();
        editor.putInt(NOTIFICATION_CENTER_TOTAL_COUNT, notificationCenterTotalCount);
        editor.apply();
    }

    /**
     * Use for saving user's referral id
     * @param referralId updated user's referral id
     */
    public void updateUserReferralId(String referralId) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(USER_REFERRAL_ID, referralId);
        editor.apply();
    }

    /**
     * Removes the stored uuid, access token, cookies and in-house experiment value from preferences
     */
    public void clearEverything() {
        Editor editor = mSharedPreferences.edit();
        editor.remove(mContext.getResources().getString(R.string.uuid));
        editor.remove(mContext.getResources().getString(R.string.api_access_token));
        editor.remove(mContext.getResources().getString(R.string.pluck_cookie_name));
        editor.remove(mContext.getResources().getString(R.string.pluck_cookie_value));
        editor.remove(mContext.getResources().getString(R.string.persistent_cookie_name));
        editor.remove(mContext.getResources().getString(R.string.persistent_cookie_value));
        editor.remove(mContext.getResources().getString(R.string.persistent_cookie_expiry));
        editor.remove(mContext.getResources().getString(R.string.in_house_experiment_string));
        editor.apply();
    }


    /**
     * Function to return user referral id
     */
    public String getUserReferralId() {
        return mSharedPreferences.getString(USER_REFERRAL_ID, "");
    }


    /**
     * sync access Token and expiry time in preference
     * @param apiAccessToken access token
     * @param apiAccessTokenExpiry expiry time
     */
    public void setApiAccessToken(String apiAccessToken, String apiAccessTokenExpiry) {
        synchronized (API_ACCESS_TOKEN_EXPIRY) {
            Editor mEditor = mSharedPreferences.edit();
            mEditor.putString(mContext.getResources().getString(R.string.api_access_token), apiAccessToken);
            mEditor.putString(API_ACCESS_TOKEN_EXPIRY, apiAccessTokenExpiry);
            mEditor.apply();
        }
    }

    public String getApiAccessTokenExpiryTime() {
        String tokenExpiryTime;
        synchronized (API_ACCESS_TOKEN_EXPIRY) {
            tokenExpiryTime = mSharedPreferences.getString(API_ACCESS_TOKEN_EXPIRY, null);
        }
        return tokenExpiryTime;
    }

    /*
    Reloads the stored authentication values into NordatixConfig
     */
    public void bugFixAuthenticationProblem() {
        NordatixConfig.userConfig.setApiAccessToken(mSharedPreferences.getString(mContext.getResources().getString(R.string.api_access_token), ""));
        NordatixConfig.userConfig.setApiAccessTokenExpiry(mSharedPreferences.getString(API_ACCESS_TOKEN_EXPIRY, ""));
        NordatixConfig.userConfig.setCookieExpiry(mSharedPreferences.getString(mContext.getResources().getString(R.string.persistent_cookie_expiry), ""));
        NordatixConfig.userConfig.setCookieName(mSharedPreferences.getString(mContext.getResources().getString(R.string.persistent_cookie_name), ""));
        NordatixConfig.userConfig.setCookieValue(mSharedPreferences.getString(mContext.getResources().getString(R.string.persistent_cookie_value), ""));
        NordatixConfig.userConfig.setPluckCookie(mSharedPreferences.getString(mContext.getResources().getString(R.string.pluck_cookie_value), ""));
        NordatixConfig.userConfig.setUuid(mSharedPreferences.getString(mContext.getResources().getString(R.string.uuid), "0"));
    }

    public void setProductClickedIndex(int position) {
        mSharedPreferences.edit().putInt(SELECTED_PRODUCT_ID, position).apply();
    }

    public int getProductClickedIndex() {
        return mSharedPreferences.getInt(SELECTED_PRODUCT_ID,0);
    }
}
