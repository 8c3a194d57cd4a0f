/*
 * Picks and opens the app's first screen. onCreate sets up a full-screen window, checks Google
 * Play services and any pending app invite, and schedules a daily repeating broadcast only when
 * none is registered yet. Every route then reaches bindDataBeforeNextActivity, which starts the
 * user-data sync and background fetches and calls invokeNextActivity. invokeNextActivity either
 * shows the what's-new layout or calls startActivity, which picks home or login. The inner
 * TenantConfigDataLoader fetches tenant config, stores it in NordatixConfig.tenantConfig and
 * passes the result to each attached listener once, and startActivity dispatches only from that
 * listener.
 */
package com.garmevel.gbcloset.login.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.content.pm.PackageManager;
import java.util.Calendar;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.garmevel.gbcloset.GBClosetApplication;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.objects.PersonaDataLoader;
import com.garmevel.gbcloset.collections.objects.response.Persona;
import com.garmevel.gbcloset.common.debug.DebugConfigurationEnvironmentSetup;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBAppFeaturesParser;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBPushBroadcastReceiver;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import platform.caastle.com.caastleinfa.network.IUserSyncListener;
import com.garmevel.gbcloset.common.utils.ScreenDispatcher;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.login.LoginConstants;
import com.garmevel.gbcloset.menu.notifications.objects.NotificationCountSummary;
import com.garmevel.gbcloset.one.click.reactivation.ReactivationObjectsFactory;
import com.optimizely.ab.android.sdk.OptimizelyClient;
import com.optimizely.ab.android.sdk.OptimizelyManager;
import com.optimizely.ab.config.Experiment;
import com.optimizely.ab.config.Variation;

import java.util.ArrayList;
import java.util.List;

import platform.nordatix.com.businessentity.tenant.TenantConfigResponseData;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.config.EndpointConfig;
import platform.nordatix.com.caastleinfa.config.TenantConfig;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class SplashPageActivity extends GBActivity implements GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = "SplashPageActivity";

    /**
     * Set at the very start of onCreate, before super.onCreate; bindDataBeforeNextActivity and
     * setOptimizelyVariantToStorage still check it for null before use.
     */
    private Preference preference;

    /**
     * PendingIntent for the daily "Attendance" broadcast; onCreate first looks it up with
     * FLAG_NO_CREATE and creates it only when that lookup returns null.
     */
    private PendingIntent alarmIntent;
    /**
     * Assigned only on the launch that first registers the alarm.
     */
    private AlarmManager alarmMgr;

    /**
     * Found only in splash_activity; on the non-root path it stays null, which makes
     * invokeNextActivity skip the what's-new screen and go straight to startActivity.
     */
    private RelativeLayout mWhatsNewScreenLayout;
    private Button mGotItButton;

    private Variation mVariation;
    /**
     * Compared with the app version stored in Preference to decide whether the what's-new screen
     * is due, and passed to GBAppFeaturesParser to get that version's feature list.
     */
    int versionCode = 30405;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The load-time trace starts before any setup and is stopped in startActivity, so it
        // measures the time until the next screen is chosen.
        GBServices.Companion.getGbPerformanceService().startPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));

        // Check debug configuration environment code.
        DebugConfigurationEnvironmentSetup.setUp(getIntent());

        preference = Preference.getInstance(getApplicationContext());
        // requestWindowFeature has to run before any content view is set, so the window flags come
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // When this activity is not the root of its task, it shows a bare layout and dispatches at
        // once. It skips the splash views, the Play services check, the remote config init and the
        // alarm setup.
        if (!isTaskRoot()) {
            // Check whether launch flags are correct, if not then just dispatch screen to present screen
            setContentView(R.layout.activity_handle_dynamic_link);

            // Dispatch to next screen
            bindDataBeforeNextActivity(true);

            return;
        }

        setContentView(R.layout.splash_activity);

        mWhatsNewScreenLayout = findViewById(R.id.whats_new_screen_layout);
        mGotItButton = findViewById(R.id.ok_got_it_button);

        GBClosetApplication gbClosetApplication = ((GBClosetApplication) getApplication());

        // Check if Google play service api available or not
        int playServiceStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        // With Play services available, dispatch waits for the app-invite lookup in
        // checkDynamicLinks; otherwise it goes ahead at once.
        if (playServiceStatus == com.google.android.gms.common.ConnectionResult.SUCCESS) {
            checkDynamicLinks();
        } else {
            // It means Google Play Service is either no installed or out of date or invalid
            bindDataBeforeNextActivity(true);
        }

        // This fetch runs in the background and does not hold back dispatch.
        if (GBAppConfig.isUserLoggedIn()) { // If user is logged in user then
                                            // fetch Survey Monkey info
            GlobalDataFetcher.fetchSurveyMonkeyInfo();
        }

        FirebaseRemoteConfigWrapper.init();


        Intent intent = new Intent(this, GBPushBroadcastReceiver.class);
        intent.setAction("Attendance");
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // Both getBroadcast calls use request code 0 and the same "Attendance" action, so they
        // describe the same PendingIntent. The first only looks it up, so the alarm and receiver
        // setup runs once, while no alarm is set yet.
        if (alarmIntent == null) {
            alarmMgr = (AlarmManager) getApplication().getBaseContext().getSystemService(Context.ALARM_SERVICE);
            alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // The first trigger is today at 12:00 local time, with seconds and milliseconds kept
            // from now. A launch at 09:30:15 gives 12:00:15 today. If noon has already passed, the
            // trigger time is in the past, and AlarmManager delivers such an alarm as soon as it
            // can.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 00);
            calendar.set(Calendar.AM_PM, Calendar.PM);


            ComponentName receiver = new ComponentName(this, GBPushBroadcastReceiver.class);
            PackageManager pm = getApplication().getBaseContext().getPackageManager();

            // The receiver component is enabled so the scheduled broadcast can reach it;
            // DONT_KILL_APP keeps the running process alive while the state changes.
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            // AlarmManager.RTC does not wake the device, and the inexact repeat lets the system
            // batch the daily delivery with other alarms.
            alarmMgr.setInexactRepeating(AlarmManager.RTC,  calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, alarmIntent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /*
     Check the dynamic links as soon as possible as these need to override any last session.
     */
    private void checkDynamicLinks() {
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends connection failures to onConnectionFailed, which also dispatches.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(AppInvite.API).build();

        // Passing false means the library does not launch the deep link itself; a success and a
        // failure both end in the same blocking dispatch.
        AppInvite.AppInviteApi.getInvitation(googleApiClient, this, false).setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
            @Override
            public void onResult(AppInviteInvitationResult result) {
                if (result.getStatus().isSuccess()) {
                    // Extract deep link from Intent
                    AppInviteReferral.getDeepLink(result.getInvitationIntent());
                    bindDataBeforeNextActivity(true);
                } else {
                    // This means either no app invite is associated or no deep link
                    bindDataBeforeNextActivity(true);
                }
            }
        });
    }


    /*
     * This method is used to bind all the required data of user, before launching next activity. As we need to execute
     * this method, before opening login or home activity, from now all login/home activity dispatching would be from
     * this method only.
     */
    private void bindDataBeforeNextActivity(boolean blockScreenUntillUserDataFetched) {
        // If user already logged in this app then update user profile data.
        if (GBAppConfig.isUserLoggedIn() && !GBUtils.needToLoginForPersistentCookie(getApplicationContext())) {

            // Sync user data
            GlobalDataFetcher.fetchUserData(new IUserSyncListener() {
                // Every caller in this class passes true, so for a logged-in user
                // invokeNextActivity runs only after this sync callback. With false, dispatch
                // would happen right away and this callback would do nothing.
                @Override
                public void onUserDataSynced(Object... data) {
                    if (blockScreenUntillUserDataFetched) {
                        invokeNextActivity(); // User data sync finished
                    }
                }
            }, false);

            if (!blockScreenUntillUserDataFetched) {
                invokeNextActivity();
            }
            // Offline, a toast is shown instead of the reactivation status fetch; the review,
            // referral and notification fetches below still run.
            if (!NetworkService.getConnectivityInfo().isConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();
            } else {
                ReactivationObjectsFactory.Companion.getINSTANCE().fetchUserAccountStatusDataReactivation();
            }
            GlobalDataFetcher.fetchUserAppReviewInfo();
            // The referral id is fetched only when none is stored yet.
            if (preference != null && TextUtils.isEmpty(preference.getUserReferralId())) {
                GlobalDataFetcher.fetchUserReferralId();
            }

            // Notification counts are refreshed in both branches, whether or not a user is signed
            // in.
            setNotificationCenterCount();
        } else {
            // Not logged in, or the persistent cookie needs a fresh login: nothing has to be
            // synced first, so dispatch happens at once.
            invokeNextActivity(); // It means user is not logged in
            GlobalDataFetcher.fetchUserAppReviewInfo();
            setNotificationCenterCount();
        }
    }

    /**
     * Uses the same login test as bindDataBeforeNextActivity to pick home or login, then forces a
     * tenant config sync. Its listener dispatches through ScreenDispatcher and finishes this
     * activity whether the sync succeeds or fails, so a failed config request still moves the user
     * on.
     */
    public void startActivity() {
        GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));

        final boolean needToLoginForPersistentCookie = GBUtils.needToLoginForPersistentCookie(getApplicationContext());
        if (GBAppConfig.isUserLoggedIn() && !needToLoginForPersistentCookie) {
            // Launch home activity.
            final Intent intent = new Intent(this, HomeActivityV1.class);
            // NEW_TASK is set because ScreenDispatcher receives both the original and the new
            // intent and may start the target from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            TenantConfigDataLoader tenantConfigDataLoader = new TenantConfigDataLoader();
            tenantConfigDataLoader.attachListener(new IDownloadCompletedListener() {
                @Override
                public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                    TenantConfigResponseData tenantConfigResponseData = (TenantConfigResponseData) data;
                    if (status == GBDownloaderStatusCodes.SUCCESS && tenantConfigResponseData != null
                            && tenantConfigResponseData.getStatus().getStatusCode() == 0) {
                        ScreenDispatcher.startActivity(SplashPageActivity.this, getIntent(), intent, SplashPageActivity.this, false);
                        finish();
                    } else {
                        ScreenDispatcher.startActivity(SplashPageActivity.this, getIntent(), intent, SplashPageActivity.this, false);
                        finish();
                    }
                }
            });
            tenantConfigDataLoader.syncTenantConfigData(true);

            // The persona sync runs alongside the tenant config sync and does not gate navigation;
            // it only sets an analytics dimension.
            PersonaDataLoader personaDataLoader = new PersonaDataLoader();
            personaDataLoader.attachListener(new IDownloadCompletedListener() {
                @Override
                public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                    Persona personaData = (Persona) data;
                    if (status == GBDownloaderStatusCodes.SUCCESS && personaData != null && personaData.getStatus() != null
                            && personaData.getStatus().getStatusCode() == 0) {
                        // Set the dimension only if the persona response has full allocation info
                        if (personaData.getSettings().getAllocationInfo() != null
                                && personaData.getSettings().getAllocationInfo().getSegmentAllocation() != null
                                && personaData.getSettings().getAllocationInfo().getExperimentVersion() != null) {

                            // Uses the quiz major version when the response has one, or else
                            // derives it from the full quiz version. For example, segment "A" with
                            // version "2" gives the dimension value "A_2".
                            String quizVersion = personaData.getQuizMajorVersion() != null ? personaData.getQuizMajorVersion()
                                    :
                                    GBUtils.getPersonaQuizVersion(personaData.getQuizVersion());
                            GBGoogleAnalytics.setCustomDimension("Splash", "GBExpSavileRow",
                                    personaData.getSettings().getAllocationInfo().getSegmentAllocation() + "_" +
                                            quizVersion);
                        }
                    }
                }
            });
            personaDataLoader.syncPersonaData(true, false);


        } else {
            // It means either user is not logged in or persistent cookie
            final Intent intent = new Intent(this, LoginActivityV1.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Extras and data from the launching intent are copied so that whatever the launch
            // carried reaches the login screen.
            Bundle extraBundle = getIntent().getExtras();
            Uri data = getIntent().getData();
            if (extraBundle != null) {
                intent.putExtras(extraBundle);
            }
            if (data != null) {
                intent.setData(data);
            }
            // Reaching this branch while logged in means only the persistent cookie needs a new
            // login, so true here marks a returning session.
            intent.putExtra("gb_auto_login", GBAppConfig.isUserLoggedIn());

            // These flags are read from the new intent, which holds the copied extras; without
            // extras they become false and null. They are static fields, so they stay for the rest
            // of the process.
            LoginConstants.ISTEST_MODE = intent.getBooleanExtra("testMode", false);
            LoginConstants.VERIFY_TOKEN = intent.getStringExtra("verifyToken");

            TenantConfigDataLoader tenantConfigDataLoader = new TenantConfigDataLoader();
            tenantConfigDataLoader.attachListener(new IDownloadCompletedListener() {
                @Override
                public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                    TenantConfigResponseData tenantConfigResponseData = (TenantConfigResponseData) data;
                    if (status == GBDownloaderStatusCodes.SUCCESS && tenantConfigResponseData != null
                            && tenantConfigResponseData.getStatus().getStatusCode() == 0) {
                        ScreenDispatcher.startActivity(SplashPageActivity.this, getIntent(), intent, SplashPageActivity.this, false);
                        finish();
                    } else {
                        ScreenDispatcher.startActivity(SplashPageActivity.this, getIntent(), intent, SplashPageActivity.this, false);
                        finish();
                    }
                }
            });
            tenantConfigDataLoader.syncTenantConfigData(true);
        }

    }

    /**
     * The what's-new screen appears only when the stored app version differs from versionCode, the
     * feature list for that version contains the loyalty entry, and the layout exists. Otherwise
     * startActivity runs directly.
     */
    public void invokeNextActivity() {
        Preference prefs = Preference.getInstance(getApplicationContext());
        prefs.setLeonardoActivityStatus(false);

        if (versionCode == 10101) {
            versionCode = 10100;
        }

        if (prefs.getAppVersion(getPackageName()) != versionCode) {
            ArrayList<String> featureList = GBAppFeaturesParser.getFeaturesForVersion(getApplicationContext(), versionCode);
            // A feature list without the loyalty entry, or a launch without the what's-new
            // layout, goes straight on to the next screen.
            if (featureList != null && featureList.contains("GB LOYALTY FEATURE") && mWhatsNewScreenLayout != null) {
                for (int i = 0; i < featureList.size(); i++) {
                    if (featureList.contains("GB LOYALTY FEATURE")) {
                        mWhatsNewScreenLayout.setVisibility(View.VISIBLE);
                        // The click stores versionCode before dispatching, so the stored version
                        // then matches and the screen is not shown again for this version.
                        mGotItButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                prefs.addAppVersion(getPackageName(), versionCode);
                                startActivity();
                            }
                        });
                    }
                }
            } else {
                startActivity();
            }
        } else {
            startActivity();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // findViewById returns null on the non-root layout, which has no such image; otherwise the
        // drawable is cleared so the view releases its image.
        ImageView imageView = findViewById(R.id.whats_new_screen_image);
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Called through enableAutoManage when the app-invite client cannot connect, so a failed
     * connection still leads to the next screen.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // when google api client not initialized successfully then move to next activity
        bindDataBeforeNextActivity(true);
    }

    /**
     * Builds "experimentKey:variationKey" pairs, joined by commas, for every active experiment
     * whose variation for the stored user UUID is not null. Two active experiments e1→v1 and e2→v2
     * give "e1:v1,e2:v2". It returns an empty string when there is no manager, no project config
     * or no match.
     */
    private String getOptimizelyVariants() {
        StringBuilder stringBuilder = null;
        if (getApplicationContext() != null) {

            OptimizelyManager optimizelyManager =
                    ((GBClosetApplication) getApplicationContext()).getOptimizelyManager();
            if (optimizelyManager != null) {
                OptimizelyClient optimizelyClient = optimizelyManager.getOptimizely();
                if (optimizelyClient.getProjectConfig() != null) {
                    List<Experiment> experiments = optimizelyClient.getProjectConfig().getExperiments();
                    for (int i = 0; i < experiments.size(); i++) {
                        if (experiments.get(i).isActive()) {
                            Variation variation = optimizelyClient.getVariation(experiments.get(i).getKey(),
                                    Preference.getInstance(getApplicationContext()).getUserUUID());

                            if (variation != null) {
                                // The first match starts the builder, so the result has no leading
                                // comma.
                                if (stringBuilder == null) {
                                    stringBuilder =
                                            new StringBuilder(experiments.get(i).getKey() + ":" + variation.getKey());
                                } else {
                                    stringBuilder.append(
                                            "," + experiments.get(i).getKey() + ":" + variation.getKey());
                                }
                            }
                        }
                    }
                }

            }
        }

        if (stringBuilder != null)
            return stringBuilder.toString();
        else
            return "";
    }

    /**
     * A GET with notificationClient set to "notificationCentre". On a transport success with
     * status code 0, the pending and total counts are stored separately, each only when not null.
     * A transport success with a non-zero code changes nothing, and other statuses only log an
     * analytics event.
     */
    private void setNotificationCenterCount() {

        GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getNotificationCountUrl());
        request.addParameter("notificationClient", "notificationCentre");
        request.setType(GBHttpClient.GBRequestType.GET);

        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                if (status == GBDownloaderStatusCodes.SUCCESS) {
                    NotificationCountSummary notificationCountSummary = (NotificationCountSummary) data;
                    if (notificationCountSummary != null && notificationCountSummary.getStatus() != null
                            && notificationCountSummary.getStatus().getStatusCode() == 0) {
                        if (notificationCountSummary.getSummary().getPendingGroupCount() != null) {
                            GBAppConfig.setNotificationCenterCount(
                                    notificationCountSummary.getSummary().getPendingGroupCount());
                        }
                        if (notificationCountSummary.getSummary().getTotalGroupCount() != null) {
                            GBAppConfig.setNotificationCenterTotalCount(
                                    notificationCountSummary.getSummary().getTotalGroupCount());
                        }
                    }
                } else {
                    // The event label is the endpoint URL with the status appended directly.
                    GBGoogleAnalytics.pushCustomEventNonInteractive(
                            "GBInternalSystem", "GBInternalSystem",
                            "Error Dialog: GB API",
                            "",
                            GBEndpointConfig.getNotificationCountUrl() + status, null);

                }
            }
        }, NotificationCountSummary.class);

    }

    /**
     * Stores the variant string only when the preference instance exists; otherwise the value is
     * dropped.
     */
    private void setOptimizelyVariantToStorage(String optimizelyVariant) {
        if (preference != null)
            preference.setActiveExperimentWithVariation(optimizelyVariant);
    }

    @Override
    public String getScreenTag() {
        return "Splash";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, finishAffinity also closes the activities below this
        // one in the task that share its affinity, so back from the splash leaves the app.
        finishAffinity();
    }

    /**
     * Loads tenant config data and notifies the attached listeners.
     *
     */
    private class TenantConfigDataLoader {
        /**
         * Created when the first listener is attached and cleared after each notification, so each
         * attached listener gets exactly one callback.
         */
        private ArrayList<IDownloadCompletedListener> sAttachedListeners;

        /**
         * When this is not null and forceSync is false, syncTenantConfigData reports it without a
         * request; every caller here passes true.
         */
        private TenantConfigResponseData tenantConfigResponseData;

        public void syncTenantConfigData(boolean forceSync) {
            if (tenantConfigResponseData != null && !forceSync) {
                notifySync(GBDownloaderStatusCodes.SUCCESS, tenantConfigResponseData);
                return;
            }

            final String finalURL = EndpointConfig.getConfigUrl();
            GBNetworkRequest request = new GBNetworkRequest(finalURL);

            request.setType(GBHttpClient.GBRequestType.GET);
            // The config request is sent without authentication, so it works before any login.
            request.disableAuthentication();
            request.setContentType("application/json");

            // Lists the config modules the server should return in one response.
            request.addParameter("moduleList", "RN_ANDROID,NBC,LOGIN,LOCALE");
            request.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);

            // The global tenant config is replaced with an empty TenantConfig before the request.
            // Readers see that empty object until a successful response fills it, and after a
            // failure it stays empty.
            NordatixConfig.tenantConfig = new TenantConfig();

            NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
                @Override
                public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                    final TenantConfigResponseData tenantConfigResponseData = (TenantConfigResponseData) data;

                    if (status == GBDownloaderStatusCodes.SUCCESS && tenantConfigResponseData != null
                            && tenantConfigResponseData.getStatus().getStatusCode() == 0) {

                        // The response is stored globally before listeners run, so a screen
                        // started from a listener can already read it.
                        NordatixConfig.tenantConfig.setTenantConfigResponseData(tenantConfigResponseData);

                        notifySync(status, tenantConfigResponseData);
                    } else {
                        GBGoogleAnalytics.pushCustomEventNonInteractive("GBInternalSystem",
                                "GBInternalSystem",
                                "Error Dialog: GB API",
                                "",
                                finalURL + status, null);

                        // On failure, listeners receive the failing status with null data.
                        notifySync(status, null);

                    }
                }
            }, TenantConfigResponseData.class);
        }

        /**
         * Attach the given listener to current object.
         *
         * @param listener - listener need to be attached.
         */
        public void attachListener(IDownloadCompletedListener listener) {
            // Lazy creation lets a loader be created and attached without setup, and again after
            // destroy set the list to null.
            if (sAttachedListeners == null) {
                sAttachedListeners = new ArrayList<IDownloadCompletedListener>();
            }

            sAttachedListeners.add(listener);
        }

        /**
         * Notify download is completed to the all listeners.
         *
         * @param status - status code of finished download.
         * @param data - data object returned from server.
         */
        public void notifySync(GBDownloaderStatusCodes status, TenantConfigResponseData data) {
            if (sAttachedListeners == null) {
                return;
            }

            // Listeners run in the order they were attached; clearing afterwards means a later
            // notifySync reaches only listeners attached since.
            for (int index = 0; index < sAttachedListeners.size(); index++) {
                sAttachedListeners.get(index).onDownloaded(status, data);
            }

            sAttachedListeners.clear();
        }

        /**
         * Destroy all the info stored in data loader class.
         */
        public void destroy() {
            // After this a cached response no longer short-circuits a sync, and the next
            // attachListener starts a new list.
            sAttachedListeners = null;
            tenantConfigResponseData = null;
        }
    }
}
