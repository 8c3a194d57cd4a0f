package com.garmevel.gbcloset.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.closet.objects.response.ClosetCount;
import com.garmevel.gbcloset.common.objects.response.UpsGetStatus;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper;
import com.garmevel.gbcloset.gbservices.GBServices;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import platform.caastle.com.caastleinfa.NordatixServices;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;

/**
 * GBAppConfig is the base configuration of the application.
 * This config is ideally instantiated once the application starts and all the base constants/utils/util classes
 * that quite common for most of the views need to be stored here.
 */
public final class GBAppConfig {

    /**
     * default property file path.
     */
    public static final String PROPERTY_FILE_PATH = "closet.properties";

    public static final int VIEW_PAGER_PAGE_LIMIT = 3;

    public static final int GB_LOYALTY_FEATURE_RELEASE_VERSION_CODE = 10100;

    // Keys for preferences
    private static final String USER_TAG_KEY = "tags";

    /**
     * Singleton instance for the class.
     */
    private static GBAppConfig sInstance;

    /**
     * Global properties object for the application.
     */
    private static Properties sProp;

    /**
     * Application context.
     */
    private static Context sContext;

    /**
     * "0" is the unset marker here, like null and empty; getUUID reloads from preferences while
     * the value is any of these.
     */
    private static String sUUID = "0"; // initializing as string 0, though it should be zero when there is no uuid.


    private static String sApiAccessToken = "";

    /**
     * Useragent.
     */
    private static String sUserAgent = "";

    /**
     * The WebView default user agent with an app suffix appended; empty before the suffix if the
     * default could not be read.
     */
    private static String sUAInApp = "";

    /**
     * Cookie name etc data used for pluck.
     */
    private static String sPluckCookieName = "at-stage";


    /**
     * pluck cookie value.
     */
    private static String sPluckCookieValue = "";

    /**
     * Environment.
     */
    private static String sEnvironment;

    /**
     * Build type.
     */
    private static String sBuildType;

    /**
     * Namespace Id.
     */
    private static String sNamespaceId;

    /**
     * GTM Container ID.
     */
    private static String sGTMContainerId;

    private static String sGoogleServerKey;

    /**
     * Starts as "" and setFields also defaults to "", so getAuthHeaderKey never returns null.
     */
    private static String sAuthHeaderKey = "";

    /**
     * Nearest rewards total
     */
    private static int sNearestRewards;

    /**
     * User Points.
     */
    private static int sUserRewardsPoints;

    /**
     * Rewards Dollar Unit.
     */
    private static String sRewardsUnit;

    /**
     * Points needed to get nearest reward.
     */
    private static int sPointsNeeded;

    /**
     * User Status.
     */
    private static String sUserStatus;

    /**
     * User State.
     */
    private static String sUserState;

    /**
     * Null means not loaded yet; getFcmDeviceToken then reads preferences once, and a cached empty
     * string is not reloaded.
     */
    private static String sFcmDeviceToken;

    private static String sSourceEventId;

    private static String sOptimizelyApiToken;

    private static String sGATrackingId;

    /**
     * Replaced through setClosetCount, which may post a sticky event before the swap.
     */
    private static ClosetCount sClosetCount;

    private static UpsGetStatus.User sUser;

    private static String sDFPAdUnitId;

    private static String sReCaptchSiteKey;
    private static String sCrossSellDFPAdUnitId;

    private static String sUserTags;

    /**
     * Either "PAUSED" or "ACTIVE" when set by syncUser; otherwise read back from preferences.
     */
    private static String sPlanState;

    private static String sUserReferralLink;

    private static String sBugseeId;

    private static String sSalesForcePushAppId;

    private static String sSalesForceFCMSenderId;

    private static String sSalesForcePushAccessToken;

    private static String sSalesForceMId;

    private static String sSalesForceCloudServerURL;

    private static String userCurrentTenureMonth;

    private static String userCurrentTenureDays;

    private static String formVersion;

    private static String sFirstName;

    private static String sLastName;


    private static String sUserOnboardingState;

    private static String surveyMonkeyCurrentExperimentName;

    /**
     * first time app opened flag.
     */
    private static boolean sIsAppOpenedForFirstTime = true;

    /**
     * prevent instantiation from public.
     */
    private GBAppConfig() {

    }

    /**
     * Initialize the instance with the properties object.
     *
     * @param prop
     *            properties object.
     * @param context
     *            Application Context.
     */
    public GBAppConfig(Properties prop, Context context) {
        // Only the first construction stores prop and context and builds the user agents; later
        // constructions leave all static state untouched.
        if (sInstance == null) {
            sInstance = new GBAppConfig();
            sProp = prop;
            sContext = context;

            try {
                // If the WebView default cannot be read, the in-app user agent is only the suffix
                // appended below.
                sUAInApp = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                sUAInApp = "";
            }

            sUAInApp += " Closet-android/store-3.4.5";
            // Built from the SDK level and device brand; on SDK level 30 the middle part reads
            // "CFNetwork/30", followed by a space and the brand.
            sUserAgent = "Closet/store-3.4.5 CFNetwork/" + Build.VERSION.SDK_INT + " " + Build.BRAND;
            // Must run after sProp and sContext are assigned, or both guarded blocks in setFields
            // are skipped.
            setFields();
        }
    }

    /**
     * Set all the properties.
     */
    public static void setFields() {

        // Public so values can be reloaded later; each half is skipped while its source is null,
        // leaving earlier values in place.
        if (sContext != null) {
            Preference preference = Preference.getInstance(sContext);
            sUUID = preference.getUserUUID();

            sApiAccessToken = preference.getApiAccessToken();

            sPluckCookieValue = preference.getPluckCookieValue();

            //Setting uuid
            GBServices.Companion.getCrashlyticsService().setUserId(sUUID);
            // Crash reports get the loaded id both as the user id and as a custom "uuid" key.
            GBServices.Companion.getCrashlyticsService().setCustomKey("uuid", sUUID);
        }

        if (sProp != null) {

            // Only environment ("dev") and the auth key ("") have defaults; every other missing
            // key leaves its field null.
            sEnvironment = sProp.getProperty("environment", "dev");
            sAuthHeaderKey = sProp.getProperty("auth.token.key", "");
            sGTMContainerId = sProp.getProperty("gtm.container.id");
            sGoogleServerKey = sProp.getProperty("google.server.client.id");
            sOptimizelyApiToken = sProp.getProperty("optimizely.api.topken");
            sGATrackingId = sProp.getProperty("universal.analytics.trackingId");
            sDFPAdUnitId = sProp.getProperty("dfp.at.home.ad.unit.id");
            sCrossSellDFPAdUnitId = sProp.getProperty("dfp.cross.sell.ad.unit.id");
            sBugseeId = sProp.getProperty("bugsee.id");
            sSalesForcePushAccessToken = sProp.getProperty("salesforce.push.accesstoken");
            sSalesForcePushAppId = sProp.getProperty("salesforce.push.appid");
            sSalesForceFCMSenderId = sProp.getProperty("salesforce.fcmsenderid");
            sSalesForceCloudServerURL = sProp.getProperty("salesforce.cloudserver.url");
            sSalesForceMId = sProp.getProperty("salesforce.mid");
            sReCaptchSiteKey = sProp.getProperty("reCaptcha.siteKey");
            sBuildType = sProp.getProperty("build.type");
            sNamespaceId = sProp.getProperty("namespaceId");
        }
    }

    /**
     * Get user id.
     *
     * @return user id.
     */
    public static String getUUID() {
        // Until a real id is stored, every call reads preferences again.
        if ((GBUtils.isStringNullOrEmpty(sUUID)) || ("0".equals(sUUID))) {
            sUUID = Preference.getInstance(sContext).getUserUUID();
        }
        return sUUID;
    }

    /***
     * Method dedicated to setting new user uuid in case of logged in user and guest user
     *
     * @param uuid
     */
    public static void setUUID(String uuid) {
        // Every id change, for a logged-in user or a guest, also starts a refresh of the A/B
        // testing experiment data.
        Preference.getInstance(sContext).setUuid(uuid);
        // Refresh A/B testing experiment data
        GBServices.Companion.getAbTestingService().refreshExperimentData(sContext, null);
    }

    public static boolean isUserLoggedIn() {
        return Preference.getInstance(sContext).isUserLogged();
    }

    public static String getUserEmail() {
        return Preference.getInstance(sContext).getUserAuthEmail();
    }

    /**
     * get user bearer token.
     *
     * @return api accesss token.
     */
    public static String getApiAccessToken() {
        return Preference.getInstance(sContext).getApiAccessToken();
    }

    /**
     * Set user bearer token.
     *
     * @param apiAccessToken
     */
    public static void setApiAccessToken(String apiAccessToken, String expiryTime) {
        Preference.getInstance(sContext).setApiAccessToken(apiAccessToken, expiryTime);
    }

    /**
     * check if bearer token is expired.
     *
     * @return true if token expired, else false. Should return true initially, i.e., when token saved in preference is
     * null.
     */
    public static boolean isApiAccessTokenExpired() {
        // Return false if auth enhancement not supported
        if (!FirebaseRemoteConfigWrapper.isApiAuthenticationEnabled()) {
            // With API authentication switched off in remote config, a token is never treated as
            // expired.
            return false;
        }

        String apiAccessTokenExpiryTime = Preference.getInstance(sContext).getApiAccessTokenExpiryTime();
        if (GBUtils.isStringNullOrEmpty(apiAccessTokenExpiryTime)) {
            // No stored expiry counts as expired.
            return true;
        }

        try {
            // check for expiry time of token, considering one hour as buffer time.
            Calendar currentTimeWithBuffer = Calendar.getInstance();
            // A token counts as expired one hour early. With an expiry of 10:30 UTC, at 09:45 the
            // check compares against 10:45 and reports expired; at 09:15 it compares against 10:15
            // and does not.
            currentTimeWithBuffer.add(Calendar.HOUR, 1);

            Calendar expiryTime = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Locale("en", "US"));
            // The 'Z' in the pattern is a quoted literal, not parsed as an offset, so the zone
            // must be fixed to UTC or the time would be read as device local time.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            expiryTime.setTime(simpleDateFormat.parse(apiAccessTokenExpiryTime));

            return expiryTime.before(currentTimeWithBuffer);
        } catch (Exception e) {
            // An expiry string that does not match the pattern also counts as expired.
            return true;
        }
    }

    /**
     * Get auth header key.
     *
     * @return auth header key.
     */
    public static String getAuthHeaderKey() {
        return sAuthHeaderKey;
    }

    /**
     * Get closet count.
     *
     * @return closet count.
     */
    public static ClosetCount getClosetCount() {
        return sClosetCount;
    }

    /**
     * Set closet count.
     *
     * @param closetCount
     *            Closet Count.
     */
    public static void setClosetCount(ClosetCount closetCount) {
        // An event is posted only when both the old and new counts are non-null and the
        // above-minimum flag changed; the first set or a reset to null posts nothing.
        if (sClosetCount != null && closetCount != null) {
            if (closetCount.getIsUserAboveClosetMin() != sClosetCount.getIsUserAboveClosetMin()) {
                // Posted sticky, so a subscriber that registers later still receives the last such
                // event.
                EventBus.getDefault().postSticky(new EventBusEvents.CheckForReloadLeonardoOnClosetUpdate(""));
            }
        }
        sClosetCount = closetCount;
    }

    /**
     * get user status.
     *
     * @return user status.
    */
    public static String getUserStatus() {
        return Preference.getInstance(sContext).getUserStatus();
    }

    /***
     * Method used to timely update user properties in app
     *
     * @param user
     */
    public static void syncUser(UpsGetStatus.User user) {
        // A null user is ignored and all earlier values stay.
        if (user == null) return;
        sUser = user;
        sUserStatus = user.getAccountStatus();
        sUserState = user.getState();
        sFirstName = user.getFirstName();
        sLastName = user.getLastName();
        // When the paused flag is absent, the previous plan state is kept.
        if (user.getUserStatePaused() != null) {
            if (user.getUserStatePaused()) {
                sPlanState = "PAUSED";
            } else {
                sPlanState = "ACTIVE";
            }
        }
        // All spaces are removed, so "a, b" becomes "a,b".
        sUserTags = user.getAppDataValue(USER_TAG_KEY).replace(" ", "");
        sUserOnboardingState = user.getAppDataValue("guest_onboarding_state");
        sUserReferralLink = user.getAppDataValue("affiliateLink");

        // Written to preferences so the getters that fall back to preferences on an empty field
        // return the same values.
        Preference.getInstance(sContext).updateUser(sUserStatus, sUserState, sUserTags, sFirstName, sLastName, sUserReferralLink, sPlanState);
        Preference.getInstance(sContext).updateGuestOnboardingState(sUserOnboardingState);
        NordatixConfig.userConfig.setUuid(user.getUuid());
        NordatixConfig.userConfig.setUserTags(sUserTags);
        NordatixConfig.userConfig.setUserStatus(sUserStatus);
        NordatixConfig.userConfig.setUserState(sUserState);
        NordatixConfig.userConfig.setUserFullName(String.valueOf(sFirstName) + ' ' + String.valueOf(sLastName));
        NordatixServices.notificationService.setUserKey(user.getEmail());
    }


    public static void setsUserStatus(String sUserStatus) {
        GBAppConfig.sUserStatus = sUserStatus;
        Preference.getInstance(GBAppConfig.sContext).addUserStatusToPreference(GBAppConfig.sUserStatus);
    }

    /**
     * get user state.
     *
     * @return user status.
     */
    public static String getUserState() {
        // An empty cached value triggers a preference read; if the stored value is empty too,
        // preferences are read on every call.
        if (GBUtils.isStringNullOrEmpty(sUserState)) {
            sUserState = Preference.getInstance(sContext).getUserState();
        }
        return sUserState;
    }

    public static String getUserPlanState() {
        if (GBUtils.isStringNullOrEmpty(sPlanState)) {
            sPlanState = Preference.getInstance(sContext).getUserPlanState();
        }
        return sPlanState;
    }

    /**
     * get user tags.
     *
     * @return user tags.
     */
    public static String getUserTags() {
        if (GBUtils.isStringNullOrEmpty(sUserTags)) {
            sUserTags = Preference.getInstance(sContext).getUserTags();
        }
        return sUserTags;
    }

    /**
     * get user referral link
     *
     * @return referral link, or "affiliate_link" when none is set
     */
    public static String getUserReferralLink() {
        // The placeholder is cached only in the field, not written to preferences.
        if (TextUtils.isEmpty(sUserReferralLink)) {
            sUserReferralLink = "affiliate_link";
        }
        return sUserReferralLink;
    }

    /**
     * set user referrral id
     */
    public static void setUserReferralLink(String userReferralLink) {
        sUserReferralLink = userReferralLink;
        Preference.getInstance(sContext).updateUserReferralId(userReferralLink);
    }

    /**
     * Set user state.
     *
     * @param userState
     *            user state
     */
    public static void setUserState(String userState) {
        sUserState = userState;
        Preference.getInstance(sContext).updateUserState(sUserState);
    }

    /**
     * get User Agent set.
     *
     * @return useragent.
     */
    public static String getUserAgent() {
        return sUserAgent;
    }

    /**
     * get User Agent including web settings default.
     *
     * @return useragent.
     */
    public static String getUAInApp() {
        return sUAInApp;
    }

    /**
     * Get pluck cookie name.
     *
     * @return pluck cookie name
     */
    public static String getPluckCookieName() {
        return sPluckCookieName;
    }

    /**
     * Get pluck cookie value.
     *
     * @return pluck cookie value.
     */
    public static String getPluckCookieValue() {
        return sPluckCookieValue;
    }

    /**
     * Get Environment.
     *
     * @return environment
     */
    public static String getEnvironment() {
        return sEnvironment;
    }

    /**
     * Get GTM Container ID.
     *
     * @return tag manager container id
     */
    public static String getGTMContainerId() {
        return sGTMContainerId;
    }

    public static String getGoogleServerKey() {
        return sGoogleServerKey;
    }

    /**
     * Set Pluck Cookie Name.
     *
     * @param cookieName
     *            Cookie Name.
     */
    public static void setsPluckCookieName(String cookieName) {
        sPluckCookieName = cookieName;
    }

    /**
     * Set user Points.
     *
     * @param rewardPoints
     *            reward points.
     */
    public static void setUserRewardsPoints(int rewardPoints) {
        Preference.getInstance(sContext).setRewardPoints(rewardPoints);
    }

    /**
     * get user points.
     *
     * @return user points.
     */
    public static int getUserRewardsPoints() {
        return Preference.getInstance(sContext).getRewardPoints();
    }

    /**
     * get Nearest Rewards.
     *
     * @return nearest rewards.
     */
    public static int getNearestRewards() {
        return sNearestRewards;
    }

    /**
     * Set Nearest Rewards.
     *
     * @param nearestRewards
     *            nearest rewards.
     */
    public static void setNearestRewards(int nearestRewards) {
        sNearestRewards = nearestRewards;
    }

    /**
     * Get Rewards Unit.
     *
     * @return String
     */
    public static String getRewardsUnit() {
        return sRewardsUnit;
    }

    /**
     * Set Rewards Unit.
     *
     * @param rewardsUnit
     *            rewards unit
     */
    public static void setRewardsUnit(String rewardsUnit) {
        sRewardsUnit = rewardsUnit;
    }

    /**
     * Get Points Needed for nearest rewards.
     *
     * @return points needed
     */
    public static int getPointsNeeded() {
        return sPointsNeeded;
    }

    /**
     * Set points needed for nearest rewards.
     *
     * @param pointsNeeded
     *            points needed
     */
    public static void setPointsNeeded(int pointsNeeded) {
        sPointsNeeded = pointsNeeded;
    }

    public static String getFcmDeviceToken() {
        if (sFcmDeviceToken == null) {
            sFcmDeviceToken = Preference.getInstance(sContext).getFCMToken();
        }
        return sFcmDeviceToken;
    }

    /**
     * Set FCM device token.
     *
     * @param registrationId
     */
    public static void setFcmDeviceToken(String registrationId) {
        // Null, empty or unchanged tokens are ignored, so the preference is written only when the
        // token really changes.
        if (!GBUtils.isStringNullOrEmpty(registrationId) && !registrationId.equals(sFcmDeviceToken)) {
            sFcmDeviceToken = registrationId;
            Preference.getInstance(sContext).setFCMToken(registrationId);
        }
    }

    /***
     * store to indicate if fcm token success from salesforce or not.
     *
     * @param status
     */
    public static void setFcmTokenCaptured(boolean status) {
        Preference.getInstance(sContext).setFcmTokenCaptured(status);
    }

    /**
     * is FCM Token Captured
     *
     * @return
     */
    public static boolean isFcmTokenCaptured() {
        return Preference.getInstance(sContext).isFcmTokenCaptured();
    }

    /**
     * For Should Push Notification show.
     *
     * @return
     */
    public static boolean showPushNotifications() {
        return Preference.getInstance(sContext).showPushNotifications();
    }

    public static String getSourceEventId() {
        return sSourceEventId;
    }

    public static void setSourceEventId(String sourceEventId) {
        sSourceEventId = sourceEventId;
    }

    /***
     * Gets all the current running Experiments with Variations
     *
     * @return
     */
    public static String getActiveExperimentWithVariation() {
        return Preference.getInstance(sContext).getActiveExperimentWithVariation();
    }

    public static String getGATrackingId() {
        return sGATrackingId;
    }

    public static String getDFPAdUnitId() {
        return sDFPAdUnitId;
    }

    public static String getOptimizelyApiToken() {
        return sOptimizelyApiToken;
    }

    public static String getCurrentGuestOnboardingState() {
        if (sUserOnboardingState == null) {
            sUserOnboardingState = Preference.getInstance(sContext).getGuestOnBoardingState();
        }
        return sUserOnboardingState;
    }


    public static UpsGetStatus.User getUser() {
        return sUser;
    }

    public static String getsBugseeId() {
        return sBugseeId;
    }


    public static boolean isIsAppOpenedForFirstTime() {
        return sIsAppOpenedForFirstTime;
    }

    public static void setIsAppOpenedForFirstTime(boolean sIsAppOpenedForFirstTime) {
        GBAppConfig.sIsAppOpenedForFirstTime = sIsAppOpenedForFirstTime;
    }

    public static int getNotificationCenterCount() {
        return Preference.getInstance(sContext).getNotificationCenterCount();
    }

    public static int getNotificationCenterTotalCount() {
        return Preference.getInstance(sContext).getNotificationCenterTotalCount();
    }

    public static void setNotificationCenterTotalCount(int sNotificationCenterTotalCount) {
        Preference.getInstance(sContext).setNotificationCenterTotalCount(sNotificationCenterTotalCount);
    }

    public static void setNotificationCenterCount(int sNotificationCenterCount) {
        Preference.getInstance(sContext).setNotificationCenterCount(sNotificationCenterCount);
    }

    public static void setUserAppReviewInfo(String reviewInfo) {
        Preference.getInstance(sContext).updateUserAppReviewInfo(null);
        Preference.getInstance(sContext).updateUserAppReviewInfo(reviewInfo);
    }

    public static String getCrossSellDFPAdUnitId() {
        return sCrossSellDFPAdUnitId;
    }

    public static String getClosetLoginCookie() {
        // Returned in cookie form "name=value"; a name "sid" and a value "abc" give "sid=abc".
        return Preference.getInstance(sContext).getCookieName() + "=" + Preference.getInstance(sContext).getCookieValue();
    }

    public static boolean isPersistentCookieExpired() {
        return GBUtils.needToLoginForPersistentCookie(sContext);
    }

    public static void setUserCurrentTenureMonth(String userCurrentTenureMonth) {
        GBAppConfig.userCurrentTenureMonth = userCurrentTenureMonth;
    }

    public static String getUserCurrentTenureMonth() {
       // Null or empty tenure is reported as "0".
       return !GBUtils.isStringNullOrEmpty(userCurrentTenureMonth) ? userCurrentTenureMonth : "0" ;
    }

    public static void setUserCurrentTenureDays(String userCurrentTenureDays) {
        GBAppConfig.userCurrentTenureDays = userCurrentTenureDays;
    }

    public static void setFormVersion(String formVersion) {
        GBAppConfig.formVersion = formVersion;
    }

    public static void setSurveyMonkeyCurrentExperimentName(String surveyMonkeyCurrentExperimentName) {
        GBAppConfig.surveyMonkeyCurrentExperimentName = surveyMonkeyCurrentExperimentName;
    }

    public static String getSurveyMonkeyCurrentExperimentName() {
        // Never returns null; an unset name gives "".
        return surveyMonkeyCurrentExperimentName==null?"":surveyMonkeyCurrentExperimentName;
    }



    public static String getFormVersion() {
        return !TextUtils.isEmpty(formVersion) ? formVersion : "";
    }

    public static String getUserCurrentTenureDays() {
        return !GBUtils.isStringNullOrEmpty(userCurrentTenureDays) ? userCurrentTenureDays : "0";
    }

    public static void setUserReferralId(String userId) {
        Preference.getInstance(sContext).updateUserReferralId(userId);
    }

    public static void setUserEmailId(String emailId) {
        Preference.getInstance(sContext).setUserEmail(emailId);
    }

    public static String getSalesForcePushApplicationId() {
        return sSalesForcePushAppId;
    }

    public static String getSalesForcePushAccessToken() {
        return sSalesForcePushAccessToken;
    }

    public static String getSalesForceFCMSenderId() {
        return sSalesForceFCMSenderId;
    }

    public static String getsSalesForceMId() {
        return sSalesForceMId;
    }

    public static String getsReCaptchSiteKey() {
        return sReCaptchSiteKey;
    }

    public static String getBuildType() {
        return sBuildType;
    }

    public static String getNameSpaceId() {
        return sNamespaceId;
    }

    public static String getsSalesForceCloudServerURL() {
        return sSalesForceCloudServerURL;
    }

    public static int getAndroidBuildVersion() {
        return Build.VERSION.SDK_INT;
    }

    /***
     * get application Context
     *
     * @return
     */
    public static Context getApplicationContext() {
        return sContext;
    }
    /**
     * @return Running Experiments for : InHouse general Reviews Enhancement
     */
    public static String getInHouseExperimentWithVariation() {
        // The builder is always empty at the check below, so the result is the variation name, or
        // "" when none is stored.
        String variationName = Preference.getInstance(sContext).getInHouseReviewsEnhancementExperimentVariation();
        StringBuilder stringBuilder = new StringBuilder();

        if (variationName != null) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("," + variationName);
            } else {
                stringBuilder.append(variationName);
            }
        }
        return stringBuilder.toString();
    }

}
