/*
 * Exposes feature switches from Firebase Remote Config through static getters, each reading one
 * key with getBoolean or getString. Every getter goes through getRemoteConfig, which creates the
 * shared FirebaseRemoteConfig on first use by calling init. init sets a minimum fetch interval of
 * cacheExpiration seconds and starts an asynchronous fetch and activate. A getter called before
 * that finishes sees the values already active on the device, or the library defaults. The shop
 * navigation getter also consults a local debug lookup, and one getter returns a constant without
 * reading any key.
 */
package com.garmevel.gbcloset.common.remoteconfig;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.HashMap;

public class FirebaseRemoteConfigWrapper {

    /**
     * Stays null until init runs; getRemoteConfig triggers that on first access, and callers share
     * the instance afterwards.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig = null;

    private static final GBLogger LOG = new GBLogger(FirebaseRemoteConfigWrapper.class);

    // Remote Config Switch Keys
    private static final String SWITCH_LOG_FOR_WRONGUUID = "switch_log_wronguuid_v1_9";
    /**
     * The getters look up these exact strings, so editing one makes its getter read a different
     * remote parameter.
     */
    private static final String SWITCH_SHOW_NOTIFICATION_COUNT_BADGE_KEY = "switch_notification_count_badge_v1_8";
    private static final String SWITCH_NETWORK_PROFILER_KEY = "network_profiler_sampling_config_v1_14";
    private static final String SWITCH_SHOW_QUICK_CLOSETTING = "switch_quick_closet_icon_v1_17";
    private static final String SWITCH_ENABLE_REACTIVATION_ONE_CLICK_FEATURE = "switch_android_enable_reactivation_one_click_flow";
    private static final String SWITCH_DISABLE_PRODUCT_MVP_IMPLEMENTATION = "switch_disable_product_mvp_implementation_v1_17";

    private static final String SWITCH_ENABLE_SHOP_NAVIGATION_IMPLEMENTATION = "switch_enable_shop_navigation_implementation_v1_19";
    private static final String SWITCH_ENABLE_API_AUTHENTICATION = "switch_enable_api_authentication_v1_19";
    private static final String SWITCH_ENABLE_APP_INSTALL_TRACKING = "switch_android_enable_app_tack_install_v12300";
    private static final String SWITCH_SHOW_ENVELOPE = "switch_android_isEnvelopeVisible";

    /**
     * Passed to setMinimumFetchIntervalInSeconds, so fetches inside that window are served from
     * cached values instead of contacting the server.
     */
    private static long cacheExpiration = 3600; // 1 hour in seconds.
    private static HashMap<String, Boolean> debugConfig = new HashMap<>();

    public static void init() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Limit fetches from the server to at most one per cacheExpiration interval.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(cacheExpiration).build();
        // ensureInitialized returns a Task that completes once values stored in earlier sessions
        // are loaded; it is not awaited here.
        mFirebaseRemoteConfig.ensureInitialized();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Activated values reach the getters only when this Task completes, which may be after the
        // first getter calls.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                }
            }

        });
    }

    public static FirebaseRemoteConfig getRemoteConfig() {
        if (mFirebaseRemoteConfig == null) {
            // Double-checked: the inner null check stops a thread that waited on the lock from
            // running init a second time.
            synchronized (FirebaseRemoteConfigWrapper.class) {
                if (mFirebaseRemoteConfig != null) {
                    return mFirebaseRemoteConfig;
                }

                init();
            }
        }

        return mFirebaseRemoteConfig;
    }

    public static boolean isNotificationCountBadgeFeatureSupported() {
        return getRemoteConfig().getBoolean(SWITCH_SHOW_NOTIFICATION_COUNT_BADGE_KEY);
    }

    public static boolean isWrongUUIDLogEnabled() {
        return getRemoteConfig().getBoolean(SWITCH_LOG_FOR_WRONGUUID);
    }

    public static String getNetworkProfilerConfig() {
        // Returns the raw remote text; parsing the profiler sampling config is left to the caller.
        return getRemoteConfig().getString(SWITCH_NETWORK_PROFILER_KEY);
    }

    public static boolean isQuickClosettingEnabled() {
        return getRemoteConfig().getBoolean(SWITCH_SHOW_QUICK_CLOSETTING);

    }

    public static boolean isReactivationOneClickEnabled() {
        return getRemoteConfig().getBoolean(SWITCH_ENABLE_REACTIVATION_ONE_CLICK_FEATURE);
    }

    public static boolean disableMVPImplementationOfProductPage() {
        return getRemoteConfig().getBoolean(SWITCH_DISABLE_PRODUCT_MVP_IMPLEMENTATION);
    }

    public static boolean isShopNavigationMenuSwitchEnabled() {
        // The || short-circuits, so the debug lookup for the same key runs only when the remote
        // switch is false.
        return getRemoteConfig().getBoolean(SWITCH_ENABLE_SHOP_NAVIGATION_IMPLEMENTATION) || getDebugRemoteConfigValue
            (SWITCH_ENABLE_SHOP_NAVIGATION_IMPLEMENTATION);
    }

    public static void setDebugConfig(Intent intent) {
    }

    private static boolean getDebugRemoteConfigValue(String key) {
        return false;
    }

    public static boolean isApiAuthenticationEnabled() {
        return getRemoteConfig().getBoolean(SWITCH_ENABLE_API_AUTHENTICATION);
    }

    public static boolean isAppInstallTrackingEnabled() {
        return getRemoteConfig().getBoolean(SWITCH_ENABLE_APP_INSTALL_TRACKING);
    }

    public static boolean isSurveyMonkeyEnabled() {
        // Fixed to true; no remote key backs this switch.
        return true;
    }
    
    /**
     * getBoolean yields false when the key has neither an activated nor a default value, so this
     * and the other boolean switches stay off until they are set remotely.
     */
    public static boolean isEnvelopeVisible() { return getRemoteConfig().getBoolean(SWITCH_SHOW_ENVELOPE); }
}
