/*
 * Boots the app process. On creation it loads two asset property files into static Properties
 * objects and builds the app and endpoint configs from them. It then fills the shared
 * NordatixServices and NordatixConfig statics that other code reads, and writes saved login
 * cookies into the WebView cookie store. Next, register() starts the Marketing Cloud push SDK. Its
 * notification builder gives each push a tap target from getNotificationPendingIntent and a
 * dismissal broadcast that NotificationDismissedReceiver reports to analytics. Order matters:
 * configs must exist before their getters are copied, and the SDK reads its IDs from GBAppConfig,
 * so it starts after the configs are built.
 */
package com.garmevel.gbcloset;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.nordatix.components.contracts.ComponentManager;
import com.nordatix.components.nextboxcollectionplugin.NextBoxInitializer;
import com.nordatix.components.productclosetplugin.ProductClosetInitializer;
import com.nordatix.components.productreviews.ReviewLauncher;
import com.nordatix.platform.core.datamanagement.DataManager;
import com.nordatix.walletplugin.StripeWalletLauncher;
import com.nordatix.walletplugin.WalletLauncher;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.common.GoogleApiAvailability;
import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.network.ConnectivityInfo;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBPushBroadcastReceiver;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.login.ui.SplashPageActivity;
import com.garmevel.gbcloset.menu.notifications.ui.InboxActivityMarketingCloud;
import com.iovation.mobile.android.FraudForceManager;
import com.optimizely.ab.android.sdk.OptimizelyManager;
import com.salesforce.marketingcloud.InitializationStatus;
import com.salesforce.marketingcloud.MCLogListener;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import platform.caastle.com.caastleinfa.NordatixServices;
import platform.nordatix.com.caastleinfa.analytics.NordatixAnalyticsService;
import platform.nordatix.com.caastleinfa.analytics.NordatixPerformanceService;
import platform.caastle.com.caastleinfa.analytics.triggers.EngineeringAnalyticsEventACGTrigger;
import platform.caastle.com.caastleinfa.analytics.triggers.EngineeringAnalyticsEventKafkaTrigger;
import platform.caastle.com.caastleinfa.analytics.triggers.FirebaseBusinessAnalyticsEventTrigger;
import platform.nordatix.com.caastleinfa.config.AppConfig;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.config.EndpointConfig;
import platform.nordatix.com.caastleinfa.config.TenantConfig;
import platform.nordatix.com.caastleinfa.config.UserConfig;
import platform.nordatix.com.caastleinfa.data.manager.DataManagementService;
import platform.nordatix.com.caastleinfa.data.manager.TemporaryDataManager;
import platform.caastle.com.caastleinfa.debug.CrashlyticsService;
import platform.caastle.com.caastleinfa.notification.SalesforceNotificationService;
import platform.nordatix.com.caastleinfa.recaptcha.GoogleReCaptcha;

/**
 * Application class for GB closet.
 *
 */
public class GBClosetApplication extends MultiDexApplication implements MarketingCloudSdk.WhenReadyListener, PushMessageManager.SilentPushListener {
    /**
     * Set once in onCreate from the application context, so it outlives any activity and can be
     * shared statically.
     */
    private static AssetManager sAssetManager = null;
    /**
     * Holds the keys read from endpoints.properties. It feeds both GBEndpointConfig and
     * EndpointConfig.
     */
    private static Properties sEndpointProps = new Properties();
    /**
     * Holds the keys read from closet.properties. It is passed to GBAppConfig together with the
     * application context.
     */
    private static Properties sConfigProps = new Properties();
    private static GBLogger LOG = new GBLogger(GBClosetApplication.class);

    public static String TAG = "GBClosetApplication";

    public static final String FROM_ALERT = "from_alert";

    /**
     * Guards the lazily filled iconId cache in getIconId, so concurrent callers see one consistent
     * value.
     */
    private final static Object iconIdLock = new Object();
    private final static Object lock = new Object();

    private OptimizelyManager optimizelyManager;
    /**
     * Written by NotificationDismissedReceiver with the request code of the last dismissed push,
     * which is that message's hashCode. It is static, so the value is shared process-wide.
     */
    public static int notificationId;

    @Override
    public void onCreate() {
        // The base Application and MultiDexApplication setup must run before any service below
        // touches the context.
        super.onCreate();

        // properties file parsing
        try {

            // Runs before the property loading, so crash reporting is already in place for the
            // rest of startup.
            GBServices.Companion.getCrashlyticsService().init(this);

            GBClosetApplication.sAssetManager = this.getApplicationContext().getAssets();
            // persist the Endpoints into property
            GBClosetApplication.sEndpointProps.load(GBClosetApplication.sAssetManager.open("endpoints.properties"));
            // A missing or unreadable asset throws IOException here. Control then jumps to the
            // empty catch and skips every later step in this block, including config, cookie,
            // analytics and network-cache setup.
            GBClosetApplication.sConfigProps.load(GBClosetApplication.sAssetManager.open("closet.properties"));

            // load the endpoint and app configs from the properties
            new GBEndpointConfig(sEndpointProps);
            // GBAppConfig and GBEndpointConfig must be built before NordatixConfig is filled below,
            // because the values copied into it come from their getters.
            new GBAppConfig(sConfigProps, getApplicationContext());

            // Built from the same endpoint properties as GBEndpointConfig. The cookie block below
            // reads its domain URL as the cookie target.
            new EndpointConfig(GBClosetApplication.sEndpointProps);

            // This first instance only supplies the shared-preference data manager for UserConfig
            // on the next lines. It is replaced further down.
            NordatixServices.dataManagementService = new DataManagementService(getApplicationContext());
            NordatixServices.reCaptchaService = new GoogleReCaptcha(getApplicationContext());

            // UserConfig keeps the data manager from the first DataManagementService, so replacing
            // NordatixServices.dataManagementService later does not change where user settings are
            // stored.
            NordatixConfig.userConfig = new UserConfig(NordatixServices.dataManagementService.getDataManager(DataManagementService.StorageType.SHARED_PREFRENCE));
            NordatixConfig.appConfig = new AppConfig();
            NordatixConfig.tenantConfig = new TenantConfig();
            //initialize all configs
            NordatixConfig.appConfig.applicationContext = getApplicationContext();
            // Each value is copied from a GBAppConfig or GBEndpointConfig getter. Those classes
            // must already have been constructed from the property files, or these fields get
            // whatever the getters return before loading.
            NordatixConfig.appConfig.userAgent = GBAppConfig.getUserAgent();
            NordatixConfig.appConfig.flavor = GBAppConfig.getBuildType();
            NordatixConfig.appConfig.namespaceId = GBAppConfig.getNameSpaceId();
            NordatixConfig.appConfig.userAgentForInAppWebPage = GBAppConfig.getUAInApp();
            NordatixConfig.appConfig.cookieDomainName = GBEndpointConfig.getDomainURL();
            NordatixConfig.userConfig.apiAuthHeaderKey = GBAppConfig.getAuthHeaderKey();
            NordatixConfig.appConfig.reCaptchaSiteKey = GBAppConfig.getsReCaptchSiteKey();

            // One analytics service fans each event out to three registered triggers, then it is
            // published as the shared analyticsService.
            NordatixAnalyticsService nordatixAnalyticsService = new NordatixAnalyticsService();
            nordatixAnalyticsService.registerTrigger(new FirebaseBusinessAnalyticsEventTrigger(getApplicationContext()));
            nordatixAnalyticsService.registerTrigger(new EngineeringAnalyticsEventACGTrigger());
            nordatixAnalyticsService.registerTrigger(new EngineeringAnalyticsEventKafkaTrigger());
            NordatixServices.analyticsService = nordatixAnalyticsService;
            NordatixServices.notificationService = new SalesforceNotificationService(getApplicationContext());
            // crash logs from the platform are dropped
            NordatixServices.crashlyticsService = new CrashlyticsService() {
                @Override
                public void log(String message) {
                }
            };
            // Replaces the instance set earlier with a subclass that answers remote-config
            // requests locally. Every other storage type falls through to the normal manager.
            NordatixServices.dataManagementService = new DataManagementService(getApplicationContext()) {
                @Override
                public DataManager getDataManager(DataManagementService.StorageType storageType) {
                    // Each REMOTE_CONFIG request builds a fresh in-memory TemporaryDataManager
                    // holding one preset flag under "Dart". Values written to it are therefore not
                    // kept between calls.
                    if (storageType == DataManagementService.StorageType.REMOTE_CONFIG) {
                        TemporaryDataManager manager = new TemporaryDataManager();
                        manager.of("Dart").putBoolean("toShowEntryPointWhenCollectionNotAvailable", true);
                        return manager;
                    } else {
                        return super.getDataManager(storageType);
                    }
                }
            };
            NordatixServices.nordatixPerformanceService = new NordatixPerformanceService();

            // Cookies are seeded only when a saved cookie value exists. The check calls isEmpty on
            // the result, so it expects a non-null string.
            if(!NordatixConfig.userConfig.getCookieValue().isEmpty()) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                String nordatixDomainURLString = EndpointConfig.getDomainURL();
                String domainURLString = GBEndpointConfig.getDomainURL();
                // The cookie is set on the EndpointConfig URL, but its domain attribute comes from
                // GBEndpointConfig. For name "sid" and value "abc" the string is
                // "sid=abc;domain=<GB domain>;path=/", and path=/ makes WebView send it for every
                // path.
                cookieManager.setCookie(nordatixDomainURLString, NordatixConfig.userConfig.getCookieName() + "=" + NordatixConfig.userConfig.getCookieValue() + ";domain=" + domainURLString + ";path=/");
                // A second cookie carries the access token under the auth header key name, so web
                // pages get the same credentials the API calls use.
                cookieManager.setCookie(nordatixDomainURLString, NordatixConfig.userConfig.apiAuthHeaderKey + "=" + NordatixConfig.userConfig.getApiAccessToken() + ";domain=" + domainURLString + ";path=/");
            }

            // initialize Google analytics
            GBGoogleAnalytics.initialize(this.getApplicationContext());

            // Caching the url request/response
            NetworkService.setResponseCache(CustomLruCache.createInstance(this));

            // Initialize FB SDK
            FacebookSdk.sdkInitialize(getApplicationContext());

            // Runs after FacebookSdk.sdkInitialize, so the SDK is set up before the analytics
            // wrapper uses it.
            GBServices.Companion.getFacebookAnalyticsService().init(this);

            // Optimizely initialization
            startOptimizely();
            // Set Connectivity Info
            NetworkService.setConnectivityInfo(new ConnectivityInfo(getApplicationContext()));

            Preference.getInstance(this).bugFixAuthenticationProblem();
        } catch (IOException e) {
        }
        // Called outside the try, so the push SDK is started even if an asset failed to load. In
        // that case it uses whatever the GBAppConfig getters return at that point.
        register();

        //Check to see whether your app has been upgraded
        GBServices.Companion.getNotificationCenter().checkVersion(this.getApplicationContext());
        //Make the call to UserStatus to get the updated user info
        if (TextUtils.isEmpty(GBAppConfig.getUserEmail()) ||
                TextUtils.isEmpty(GBAppConfig.getUUID()) ||
                GBAppConfig.getUUID().equals("0")) {
            GlobalDataFetcher.getUserStatus();
        }

        // These notification-center calls run after register() has started SDK initialization. The
        // upgrade check just above runs first.
        GBServices.Companion.getNotificationCenter().onLaunch(getApplicationContext());
        GBServices.Companion.getNotificationCenter().registrationEvent();
        // update the push notification badge count
        GBServices.Companion.getNotificationCenter().updateNotificationBadgeCount(this.getApplicationContext());

        // register the notification display listener
        GBServices.Companion.getNotificationCenter().registerNotificationDisplayListener(this.getApplicationContext());

        FraudForceManager.getInstance().initialize(this);

        ComponentManager.INSTANCE.registerNextBoxCollectionComponent(new NextBoxInitializer());
        ComponentManager.INSTANCE.registerProductClosetComponent(new ProductClosetInitializer());
        // Two wallet launchers are registered: the default one without a type, and the Stripe
        // launcher under WALLET_TYPE_STRIPE.
        ComponentManager.INSTANCE.registerWalletComponent(new WalletLauncher());
        ComponentManager.INSTANCE.registerWalletComponent(new StripeWalletLauncher(), ComponentManager.INSTANCE.getWALLET_TYPE_STRIPE());
        ComponentManager.INSTANCE.registerReviewComponent(new ReviewLauncher(getApplicationContext()));
    }

    private void register() {
        // The log level and listener are set before init, so messages logged during initialization
        // already go through them.
        MarketingCloudSdk.setLogLevel(Log.ERROR);
        MarketingCloudSdk.setLogListener(new MCLogListener.AndroidLogListener());
        // Initialization is asynchronous. The listener passed as the second argument gets the
        // resulting status later, while onCreate keeps running. The IDs, token, server URL, MID
        // and sender id all come from GBAppConfig.
        MarketingCloudSdk.init(this, MarketingCloudConfig.builder().setApplicationId(GBAppConfig.getSalesForcePushApplicationId())
                .setAccessToken(GBAppConfig.getSalesForcePushAccessToken())
                .setMarketingCloudServerUrl(GBAppConfig.getsSalesForceCloudServerURL())
                .setMid(GBAppConfig.getsSalesForceMId())
                .setAnalyticsEnabled(true)
                .setPiAnalyticsEnabled(true)
                .setSenderId(GBAppConfig.getSalesForceFCMSenderId())
                .setInboxEnabled(true)
                .setNotificationCustomizationOptions(NotificationCustomizationOptions.create(new NotificationManager.NotificationBuilder() {
                    @Override
                    public NotificationCompat.Builder setupNotificationBuilder(Context context, NotificationMessage message) {
                        // Starts from the SDK's default builder on the
                        // GARMEVEL_NOTIFICATIONS_CHANNEL channel, with the small icon chosen by
                        // API level in getSmallIconId.
                        NotificationCompat.Builder builder = NotificationManager.getDefaultNotificationBuilder(context, message, GARMEVEL_NOTIFICATIONS_CHANNEL, getSmallIconId(GBClosetApplication.this));
                        builder.setLargeIcon(null);
                        // Auto-cancel removes the notification once tapped. Dismissal by swipe is
                        // reported separately through the delete intent.
                        builder.setAutoCancel(true);
                        builder.setColor(ContextCompat.getColor(context, R.color.purple));
                        // The delete intent's request code is the message's own, as for the tap
                        // intent, so each notification reports its own UTM data when dismissed.
                        builder.setDeleteIntent(createOnDismissedIntent(context, message.hashCode(), message));
                        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        synchronized(nm) {
                            nm.notify();
                        }

                        // The tap target from getNotificationPendingIntent is wrapped by the SDK's
                        // analytics redirect, so the open is recorded by the SDK and the chosen
                        // activity is then launched.
                        builder.setContentIntent(NotificationManager.redirectIntentForAnalytics(context,getNotificationPendingIntent(GBClosetApplication.this,message), message, true));
                        return builder;
                    }
                })).build(this), new MarketingCloudSdk.InitializationListener() {
                    @Override
                    public void complete(InitializationStatus status) {
                        // isUsable covers both full success and completion with degraded
                        // functionality. Any other status takes the fallback branch and is logged
                        // with its details.
                        if (status.isUsable()) {
                            //Your app can use MarketingCloudSDK

                            if (status.status() == InitializationStatus.Status.COMPLETED_WITH_DEGRADED_FUNCTIONALITY) {
                                // When the Play services problem is one the user can fix, a system
                                // notification lets the user resolve it. Otherwise only the SSL
                                // provider error is read.
                                if (GoogleApiAvailability.getInstance().isUserResolvableError(status.playServicesStatus())) {
                                    //Be sure to log this scenario
                                    GBGoogleAnalytics.sendCustomErrorLogs("GBClosetApplication", "Google play services encountered a recoverable error");
                                    // let the user resolve the play services error
                                    GoogleApiAvailability.getInstance().showErrorNotification(GBClosetApplication.this, status.playServicesStatus());
                                } else {
                                    // not recoverable by the user
                                    status.sslProviderEnablementError();
                                }

                                // Logged for every degraded status, after either branch above has
                                // run.
                                GBGoogleAnalytics.sendCustomErrorLogs("GBClosetApplication","Google Play Services attempted to update your SSL providers but failed. It should be assumed that\n" + " all network communications will fallback to TLS1.0.");
                            }

                        } else {
                            //Fallback
                            GBGoogleAnalytics.sendCustomErrorLogs("GBClosetApplication", "Marketing cloud sdk configuration failed with error:"+status);
                        }
                    }
                });
    }

    /**
     * Channel name passed to the default notification builder for every Marketing Cloud push.
     */
    public static final String GARMEVEL_NOTIFICATIONS_CHANNEL = "Garmevel Notifications Channel";
    protected int getSmallIconId(Context context) {
        // From API 21 (Lollipop) the bundled notification drawable is used. Older devices take the
        // icon from metadata or fall back to the launcher icon.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.notification_icon;
        } else {
            // fall back to the icon from the manifest metadata or the app icon
            return getLegacySmallIconId(context);
        }

    }

    protected int getLegacySmallIconId(Context context) {

        // A value of 0 means "no icon found yet" and triggers the next fallback.
        int smallIconId = 0;
        Bundle metaData = GBPushBroadcastReceiver.getApplicationMetadata(context);
        if(metaData != null) {
            // Reads the icon id from the application's manifest metadata, defaulting to 0 when the
            // key is absent.
            smallIconId = metaData.getInt("com.parse.push.notification_icon", 0);
        }

        // With no metadata icon, the application's own icon id is used instead.
        if(smallIconId == 0) {
            smallIconId = getIconId(context);
        }

        return smallIconId;

    }

    private static int iconId = 0;
    /**
     * Caches the application icon id on first success. If the context is null, or the app has no
     * icon (id 0), it returns 0 and tries again on the next call. For example, a first call with
     * null returns 0, and a later call with a context stores and returns the real id.
     */
    public static int getIconId(Context context) {
        synchronized(iconIdLock) {
            if(iconId == 0 && context != null && context.getApplicationInfo() != null) {
                iconId = context.getApplicationInfo().icon;
            }
        }
        return iconId;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here loads the secondary dex files before onCreate. Classes outside
        // the main dex would otherwise fail to load on older Android versions.
        MultiDex.install(this);
    }

    public OptimizelyManager getOptimizelyManager() {
        // Returns the manager held by the A/B testing service that startOptimizely initialized.
        return GBServices.Companion.getAbTestingService().getOptimizelyManager();
    }

    private void startOptimizely() {
        GBServices.Companion.getAbTestingService().initialize(getApplicationContext());
    }

    @Override
    public void silentPushReceived(Map<String, String> data) {

        // Logs the silent push payload at verbose level. The data map is expected to be non-null.
        Log.v("silent Push Received", data.toString());

    }

    public PendingIntent getNotificationPendingIntent(Context context,NotificationMessage message) {
        if(!TextUtils.isEmpty(message.customKeys().get("landing-path"))) {
            Intent i = new Intent(this, SplashPageActivity.class);
            i.putExtra("push_notification_landing_path", message.customKeys().get("landing-path"));
            i.putExtra("utm_campaign", message.customKeys().get("UTM_Campaign"));
            i.putExtra("utm_medium", message.customKeys().get("UTM_Medium"));
            if(!TextUtils.isEmpty(message.customKeys().get("UTM_Source"))) {
                i.putExtra("utm_source", message.customKeys().get("UTM_Source"));
            }else{
                i.putExtra("utm_source", "Mobile");
            }
            // All three routes use the message's own request code with FLAG_UPDATE_CURRENT, so a
            // newer notification for the same activity leaves an earlier one's extras alone.
            return PendingIntent.getActivity(context, message.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        }else if (!TextUtils.isEmpty(message.url())){ // messages with a URL open in the inbox view
            // The URL is passed under the "_x" extra, so the inbox activity must read that key.
            Intent i = new Intent(this, InboxActivityMarketingCloud.class);
            i.putExtra("_x", message.url());
            i.putExtra("utm_campaign", message.customKeys().get("UTM_Campaign"));
            i.putExtra("utm_medium", message.customKeys().get("UTM_Medium"));
            if(!TextUtils.isEmpty(message.customKeys().get("UTM_Source"))) {
                i.putExtra("utm_source", message.customKeys().get("UTM_Source"));
            }else{
                i.putExtra("utm_source", "Mobile");
            }
            i.putExtra("from_alert", true);
            return PendingIntent.getActivity(context, message.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else{
            Intent i = new Intent(this, SplashPageActivity.class);
            // The landing path depends on the login state at the moment the notification is built,
            // not when it is tapped.
            if(GBAppConfig.isUserLoggedIn()) {
                i.putExtra("push_notification_landing_path", "/home");
            } else {
                i.putExtra("push_notification_landing_path", "/guest-relogin");
            }
            i.putExtra("utm_campaign", message.customKeys().get("UTM_Campaign"));
            i.putExtra("utm_medium", message.customKeys().get("UTM_Medium"));
            if(!TextUtils.isEmpty(message.customKeys().get("UTM_Source"))) {
                i.putExtra("utm_source", message.customKeys().get("UTM_Source"));
            }else{
                i.putExtra("utm_source", "Mobile");
            }
            return PendingIntent.getActivity(context, message.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Builds the broadcast fired when a notification is swiped away. It uses the same message-hash
     * request code as the tap intent. With flags 0, a still-live PendingIntent with the same
     * request code and target is returned as it was, keeping its earlier extras.
     */
    private PendingIntent createOnDismissedIntent(Context context, int notificationId,NotificationMessage message) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        // The id stored here is the message hashCode passed in by the builder.
        // NotificationDismissedReceiver reads it back under this same key.
        intent.putExtra("com.my.app.notificationId", notificationId);
        intent.putExtra("utm_campaign", message.customKeys().get("UTM_Campaign"));
        intent.putExtra("utm_medium", message.customKeys().get("UTM_Medium"));
        if(!TextUtils.isEmpty(message.customKeys().get("UTM_Source"))) {
            intent.putExtra("utm_source", message.customKeys().get("UTM_Source"));
        }else{
            intent.putExtra("utm_source", "Mobile");
        }
        return PendingIntent.getBroadcast(context.getApplicationContext(),notificationId, intent, 0);
    }

    /**
     * Reports a dismissed push to Google Analytics as "campaign : ..., Medium : ..., Source :
     * ...". It also stores the received id in notificationId. Extras are read without a null
     * check, so this expects intents built by createOnDismissedIntent.
     */
    public static class NotificationDismissedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds the event label from the three UTM extras. For campaign "spring", medium
            // "push" and no source it yields "campaign : spring, Medium : push, Source : Mobile".
            String customEvent = "campaign : " +
                    intent.getExtras().getString("utm_campaign") +
                    ", Medium : " +
                    intent.getExtras().getString("utm_medium") +
                    ", Source : " +
                    intent.getExtras().getString("utm_source");
            GBClosetApplication.notificationId = intent.getExtras().getInt("com.my.app.notificationId");
            // The category and action are the same fixed string, and the label is the built UTM
            // text, so dismissals can be grouped per campaign.
            GBGoogleAnalytics.pushCustomEvent("Invocation - Push Notification","Invocation - Push Notification","DismissedPushNotification",customEvent);
        }
    }

    private static class CompletionHandler implements AppLinkData.CompletionHandler {
        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

        }
    }

    @Override
    public void ready(MarketingCloudSdk marketingCloudSdk) {
        // Called by the Marketing Cloud SDK once it is ready. SDK-dependent calls belong here
        // rather than in onCreate, where init may still be running.
        Log.v("MarketingCloud", "Calling onReadyForPush");

        //Now that the SDK is ready, we can safely make our API calls.
        GBServices.Companion.getNotificationCenter().trackSDKReadyForPush();
        // Runs after the ready-for-push tracking call, so the package-name tag is applied to an
        // SDK that is already usable.
        GBServices.Companion.getNotificationCenter().setPackageNameAsTag();
    }
}
