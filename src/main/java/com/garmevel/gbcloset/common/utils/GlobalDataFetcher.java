package com.garmevel.gbcloset.common.utils;

import com.garmevel.gbcloset.closet.objects.response.ClosetCount;
import com.garmevel.gbcloset.common.appreviewdialog.objects.response.AppReviewUserInfoStatus;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.response.SmInfo;
import com.garmevel.gbcloset.common.objects.response.UpsGetStatus;
import com.garmevel.gbcloset.common.objects.response.UserTenure;
import com.garmevel.gbcloset.loyalty.objects.LoyaltyResponse;
import com.garmevel.gbcloset.product.objects.response.UpsGetData;
import com.garmevel.gbcloset.referfriend.ReferralURLResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.caastle.com.caastleinfa.network.IUserSyncListener;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Fetches the user's shared data (profile and status, closet count, reward points, tenure, app
 * data, referral id, app-review flag, survey settings), stores it in GBAppConfig / Preference and
 * tells the screens that listen for it. Listeners are kept per screen class, so a screen attaches
 * once and detaches by its class.
 */
public final class GlobalDataFetcher {

    private static final GBLogger LOG = new GBLogger(GlobalDataFetcher.class);

    private static final String UUID_PLACEHOLDER = "{UUID}";
    private static final String UUID_PLACEHOLDER_LOWER = "{uuid}";

    private static final Map<Class, IDownloadCompletedListener> sCountListeners = new LinkedHashMap<>();
    private static final Map<Class, IDownloadCompletedListener> sStateListeners = new LinkedHashMap<>();
    private static final Map<Class, IDownloadCompletedListener> sRewardsPointsListeners = new LinkedHashMap<>();
    private static final Map<Class, IDownloadCompletedListener> sUserTenureInfoListeners = new LinkedHashMap<>();

    private GlobalDataFetcher() {
    }

    // ---------------------------------------------------------------- listeners

    public static void attachCountListener(Class clazz, IDownloadCompletedListener listener) {
        attach(sCountListeners, clazz, listener);
    }

    public static void detachCountListener(Class clazz) {
        detach(sCountListeners, clazz);
    }

    public static void attachStateListener(Class clazz, IDownloadCompletedListener listener) {
        attach(sStateListeners, clazz, listener);
    }

    public static void detachStateListener(Class clazz) {
        detach(sStateListeners, clazz);
    }

    public static void attachRewardsPointsListener(Class clazz, IDownloadCompletedListener listener) {
        attach(sRewardsPointsListeners, clazz, listener);
    }

    public static void detachRewardsPointsListener(Class clazz) {
        detach(sRewardsPointsListeners, clazz);
    }

    public static void attachUserTenureInfoListener(Class clazz, IDownloadCompletedListener listener) {
        attach(sUserTenureInfoListeners, clazz, listener);
    }

    public static void detachUserTenureInfoListener(Class clazz) {
        detach(sUserTenureInfoListeners, clazz);
    }

    private static void attach(Map<Class, IDownloadCompletedListener> listeners, Class clazz,
                               IDownloadCompletedListener listener) {
        synchronized (listeners) {
            listeners.put(clazz, listener);
        }
    }

    private static void detach(Map<Class, IDownloadCompletedListener> listeners, Class clazz) {
        synchronized (listeners) {
            listeners.remove(clazz);
        }
    }

    /**
     * Calls every listener of the map. The listeners are copied first, since a listener may
     * detach itself while it is called.
     */
    private static void notifyListeners(Map<Class, IDownloadCompletedListener> listeners,
                                        GBDownloaderStatusCodes status, Object data) {
        List<IDownloadCompletedListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners.values());
        }
        for (IDownloadCompletedListener listener : copy) {
            if (listener != null) {
                listener.onDownloaded(status, data);
            }
        }
    }

    private static boolean isSuccess(GBDownloaderStatusCodes status, Object data) {
        return status == GBDownloaderStatusCodes.SUCCESS && data != null;
    }

    /** What is done with a reply that came back successfully. */
    private interface ReplyHandler<T> {
        void onReply(T reply);
    }

    /**
     * A request to the url with the user's UUID in place of the placeholder; null when the url
     * is not configured.
     */
    private static GBNetworkRequest userRequest(String url, String placeholder) {
        return url == null ? null : new GBNetworkRequest(url.replace(placeholder, GBAppConfig.getUUID()));
    }

    /**
     * Runs the request; a successful reply goes to onSuccess, then the listeners (if any) and
     * onDone (if any) get the reply as it came.
     */
    private static <T> void execute(GBNetworkRequest request, final Class<T> replyClass,
                                    final Map<Class, IDownloadCompletedListener> listeners,
                                    final ReplyHandler<T> onSuccess, final IDownloadCompletedListener onDone) {
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                if (isSuccess(status, data)) {
                    onSuccess.onReply(replyClass.cast(data));
                }
                if (listeners != null) {
                    notifyListeners(listeners, status, data);
                }
                if (onDone != null) {
                    onDone.onDownloaded(status, data);
                }
            }
        }, replyClass);
    }

    // ---------------------------------------------------------------- user status

    /**
     * GET the user profile (ups.userstatus.endpoint) and store it; the state listeners get the
     * UpsGetStatus reply.
     */
    public static void getUserStatus() {
        fetchUserStatus(null);
    }

    private static void fetchUserStatus(final IDownloadCompletedListener onDone) {
        GBNetworkRequest request = userRequest(GBEndpointConfig.getUpsUserStatus(), UUID_PLACEHOLDER);
        if (request == null) {
            if (onDone != null) {
                onDone.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
            }
            return;
        }
        execute(request, UpsGetStatus.class, sStateListeners, upsGetStatus -> {
            if (upsGetStatus.getStatus() != null && upsGetStatus.getStatus().getStatusCode() == 0
                    && upsGetStatus.getUser() != null) {
                UpsGetStatus.User user = upsGetStatus.getUser();
                GBAppConfig.syncUser(user);
                if (!GBUtils.isStringNullOrEmpty(user.getEmail())) {
                    GBAppConfig.setUserEmailId(user.getEmail());
                }
                if (!GBUtils.isStringNullOrEmpty(user.getUuid())
                        && !user.getUuid().equals(GBAppConfig.getUUID())) {
                    GBAppConfig.setUUID(user.getUuid());
                }
            } else {
                LOG.debug("getUserStatus() reply without a user");
            }
        }, onDone);
    }

    /**
     * Fetches the user's profile, then the closet count, reward points and tenure, and calls the
     * listener once the profile has come back (whether it came or not), with no arguments.
     */
    public static void fetchUserData(IUserSyncListener listener, boolean newAccount) {
        fetchUserData(listener, newAccount, null, null, null, false);
    }

    /**
     * As fetchUserData(listener, newAccount), but the listener gets the analytics category,
     * action and label to report, then whether the account was just created.
     */
    public static void fetchUserData(IUserSyncListener listener, boolean newAccount, String category,
                                     String action, String label) {
        fetchUserData(listener, newAccount, category, action, label, true);
    }

    private static void fetchUserData(final IUserSyncListener listener, final boolean newAccount,
                                      final String category, final String action, final String label,
                                      final boolean withArguments) {
        fetchUserStatus(new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                updateClosetCount();
                getUserRewardsPoints();
                fetchUserTenureInfo();
                if (listener != null) {
                    if (withArguments) {
                        listener.onUserDataSynced(category, action, label, newAccount);
                    } else {
                        listener.onUserDataSynced();
                    }
                }
            }
        });
    }

    // ---------------------------------------------------------------- closet count

    /**
     * GET closet.count.endpoint; the count is stored in GBAppConfig and the count listeners get
     * the ClosetCount reply (or the failure status with null).
     */
    public static void updateClosetCount() {
        GBNetworkRequest request = userRequest(GBEndpointConfig.getClosetCountURL(), UUID_PLACEHOLDER);
        if (request == null) {
            return;
        }
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                if (isSuccess(status, data)) {
                    ClosetCount closetCount = (ClosetCount) data;
                    if (closetCount.getStatus() != null && closetCount.getStatus().getStatusCode() == 0) {
                        GBAppConfig.setClosetCount(closetCount);
                        notifyListeners(sCountListeners, status, closetCount);
                        return;
                    }
                }
                notifyListeners(sCountListeners, status == GBDownloaderStatusCodes.SUCCESS
                        ? GBDownloaderStatusCodes.ERROR : status, null);
            }
        }, ClosetCount.class);
    }

    // ---------------------------------------------------------------- rewards

    /**
     * GET loyalty.pointsummary.endpoint; the balance and the nearest reward are stored in
     * GBAppConfig and the rewards listeners get the LoyaltyResponse reply.
     */
    public static void getUserRewardsPoints() {
        GBNetworkRequest request = userRequest(GBEndpointConfig.getsPointSummaryUrl(), UUID_PLACEHOLDER_LOWER);
        if (request == null) {
            return;
        }
        execute(request, LoyaltyResponse.class, sRewardsPointsListeners, response -> {
            if (response.getStatus() != null && response.getStatus().getStatusCode() == 0
                    && response.getRewardDetails() != null
                    && response.getRewardDetails().getPointsSummary() != null) {
                GBAppConfig.setUserRewardsPoints(response.getRewardDetails().getPointsSummary().getBalance());
                if (response.getRewardDetails().getPointsSummary().getNearestReward() != null) {
                    GBAppConfig.setNearestRewards(
                            response.getRewardDetails().getPointsSummary().getNearestReward().getPoints());
                    GBAppConfig.setPointsNeeded(
                            response.getRewardDetails().getPointsSummary().getNearestReward().getRemainingPoints());
                    GBAppConfig.setRewardsUnit(
                            response.getRewardDetails().getPointsSummary().getNearestReward().getUnit());
                }
            }
        }, null);
    }

    // ---------------------------------------------------------------- tenure

    /**
     * GET user.tenure.info.endpoint; months and days are stored in GBAppConfig.
     */
    private static void fetchUserTenureInfo() {
        GBNetworkRequest request = userRequest(GBEndpointConfig.getUserTenureInfoUrl(), UUID_PLACEHOLDER);
        if (request == null) {
            return;
        }
        execute(request, UserTenure.class, sUserTenureInfoListeners, tenure -> {
            if (tenure.getStatus() != null && tenure.getStatus().getStatusCode() == 0) {
                GBAppConfig.setUserCurrentTenureMonth(tenure.getCurrentTenureMonth());
                GBAppConfig.setUserCurrentTenureDays(tenure.getCurrentTenureDays());
            }
        }, null);
    }

    // ---------------------------------------------------------------- app data

    /**
     * GET ups.appdata.get.endpoint; the reply's app data replaces the cached user's app data and
     * the user is synced again, so tags and onboarding state follow it.
     */
    public static void getUserAppData() {
        GBNetworkRequest request = userRequest(GBEndpointConfig.getsAppDataGetUrl(), UUID_PLACEHOLDER);
        if (request == null) {
            return;
        }
        execute(request, UpsGetData.class, null, upsGetData -> {
            if (upsGetData.getStatus() != null && upsGetData.getStatus().getStatusCode() == 0
                    && GBAppConfig.getUser() != null) {
                GBAppConfig.getUser().setAppDataList(upsGetData.getAppDataList());
                GBAppConfig.syncUser(GBAppConfig.getUser());
            }
        }, null);
    }

    // ---------------------------------------------------------------- referral id

    /**
     * POST ups.affiliatelink.endpoint with fetchIfExists=true; the user's referral id is stored.
     */
    public static void fetchUserReferralId() {
        GBNetworkRequest request = userRequest(GBEndpointConfig.getReferralUrl(), UUID_PLACEHOLDER);
        if (request == null) {
            return;
        }
        request.setType(GBHttpClient.GBRequestType.POST);
        request.addParameter("cluster", "app.android");
        request.addParameter("fetchIfExists", "true");
        execute(request, ReferralURLResponse.class, null, response -> {
            if (response.getStatus() != null && response.getStatus().getStatusCode() == 0
                    && !GBUtils.isStringNullOrEmpty(response.getReferralId())) {
                GBAppConfig.setUserReferralId(response.getReferralId());
            }
        }, null);
    }

    // ---------------------------------------------------------------- app review

    /**
     * GET app.rating.notification.get.status.endpoint; whether the app-review prompt is due is
     * stored as "true"/"false" for AppReviewDialog.
     */
    public static void fetchUserAppReviewInfo() {
        if (!GBAppConfig.isUserLoggedIn()) {
            return;
        }
        GBNetworkRequest request = userRequest(GBEndpointConfig.getAppReviewGetUserStatusUrl(), UUID_PLACEHOLDER_LOWER);
        if (request == null) {
            return;
        }
        request.addParameter("cluster", "app.android");
        execute(request, AppReviewUserInfoStatus.class, null, info -> {
            if (info.getStatus() != null && info.getStatus().getStatusCode() == 0) {
                GBAppConfig.setUserAppReviewInfo(String.valueOf(info.getAppReviewUserInfoStatus()));
            }
        }, null);
    }

    // ---------------------------------------------------------------- survey

    /**
     * GET survey.monkey.info; the running survey experiment and form version are stored.
     */
    public static void fetchSurveyMonkeyInfo() {
        String url = GBEndpointConfig.getsmInfoUrl();
        if (url == null) {
            return;
        }
        execute(new GBNetworkRequest(url), SmInfo.class, null, smInfo -> {
            if (smInfo.getStatus() == null || smInfo.getStatus().getStatusCode() != 0
                    || smInfo.getConfig() == null || smInfo.getConfig().getConfiguration() == null
                    || smInfo.getConfig().getConfiguration().getRN_ANDROID() == null) {
                return;
            }
            try {
                SmInfo.Config.Configuration.RN_ANDROID settings = smInfo.getConfig().getConfiguration().getRN_ANDROID();
                GBAppConfig.setSurveyMonkeyCurrentExperimentName(settings.getExperimentName());
                GBAppConfig.setFormVersion(settings.getFormVersion());
            } catch (org.json.JSONException e) {
                LOG.debug("fetchSurveyMonkeyInfo() bad settings: " + e.getMessage());
            }
        }, null);
    }
}
