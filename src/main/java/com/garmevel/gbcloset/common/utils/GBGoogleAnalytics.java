/*
 * Static analytics facade for Firebase and the Facebook app events logger. Most public push
 * methods build a HashMap of event parameters keyed by "event" plus category, action, label and
 * extra values, then hand it to the current IAnalyticsEventHandler. The default handler, while
 * isGAEnabled is true, passes the map to pushGAEvent. That method adds user, device and tenant
 * values and the screen name, registers Firebase user properties, converts the map to a Bundle and
 * logs it when NordatixConfig.userConfig.isLogAccess() allows. Purchase, campaign and raw Firebase
 * events go to Firebase directly, and the size-advisor methods send engineering events and
 * GBEvents. initialize has to run before any call that reaches Firebase, because the static
 * loggers are used without null checks.
 */
package com.garmevel.gbcloset.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garmevel.gbcloset.closet.objects.response.ClosetCount;
import com.garmevel.gbcloset.closet.utils.ClosetUtils;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.objects.GBCampaignAttributes;
import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.events.objects.GAMetricTypes;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.events.objects.request.GBEvent;
import com.garmevel.gbcloset.events.objects.request.ecommerce.GBEventPurchase;
import com.garmevel.gbcloset.product.objects.ProductSizeChartInfo;
import com.garmevel.gbcloset.product.objects.TargetSizeCharts;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import platform.caastle.com.caastleinfa.NordatixServices;
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EngineeringEventKafkaBuilder;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;

/**
 * Holds only static state and static methods; the private constructor keeps callers from creating
 * instances, so every caller shares the same handler, loggers, campaign attributes and enabled
 * flag.
 */
public class GBGoogleAnalytics {
    /**
     * Used both as the "event" map value and as the Firebase event name, because the third handler
     * argument becomes the logged event name in pushGAEvent.
     */
    private static final String VAL_BUSINESS_EVENT_TYPE_SCREEN_VIEW = "openScreen";
    private static final String VAL_BUSINESS_EVENT_TYPE_CUSTOM_EVENT = "customEvent";

    /**
     * Event type for pushCustomMetric; like the others it is both the "event" value and the
     * Firebase event name.
     */
    private static final String EVENT_TYPE_CUSTOM_METRIC = "customMetric";
    /**
     * Key that carries the event type inside the parameter map; pushGAEvent excludes it from the
     * Firebase bundle because the type is already the event name.
     */
    private static final String EVENT = "event";
    private static final String CUSTOM_EVENT_CATEGORY = "customEventCategory";
    private static final String CUSTOM_EVENT_ACTION = "customEventAction";
    private static final String CUSTOM_EVENT_LABEL = "customEventLabel";
    private static final String CUSTOM_EVENT_SCREEN = "screenName";
    /**
     * Boolean flag stored with each custom event; getEventParameters copies it into the Bundle
     * with putBoolean.
     */
    private static final String VAL_KEY_IS_NON_INTERACTIVE = "isNonInteractive";
    /**
     * Key used for the userId user property, which registerUserProperties also passes to
     * setUserId, and for the userId string put into every pushFirebaseEvent bundle.
     */
    private static final String USER_PROPERTY_USER_ID = "userId";
    /**
     * Placeholder that getUUID and getPromoTag return for logged-out users, and that getPromoTag
     * also returns when no promotion tag is found.
     */
    private static final String NOT_SET = "Not Set";
    private static final String VAL_CURRENCY_US_DOLLAR = "USD";
    /**
     * Optional value key; callers pass it as a String, so getEventParameters stores it with
     * putString rather than as a number.
     */
    private static final String CUSTOM_EVENT_VALUE = "customEventValue";

    /**
     * Callback that receives the screen name, the mutable parameter map and the event type;
     * installing a custom implementation replaces the default routing into pushGAEvent.
     */
    public interface IAnalyticsEventHandler {
        void onAnalyticsEventOccurred(String screenName, HashMap<String, Object> events, String eventCategory);
    }

    /**
     * Created lazily by getAnalyticsEventHandler; while it is null the next event rebuilds the
     * default handler.
     */
    private static IAnalyticsEventHandler sGoogleAnalyticsEventHandler;

    private GBGoogleAnalytics() {
    }

    // When false, the default handler drops all analytics events
    private static boolean isGAEnabled = true;

    /**
     * Returns the installed handler or creates the default. The isGAEnabled check lives only
     * inside the default, so a handler installed through the setter receives events even after
     * setGAEnabled(false).
     */
    private static IAnalyticsEventHandler getAnalyticsEventHandler() {
        if (sGoogleAnalyticsEventHandler == null) {
            sGoogleAnalyticsEventHandler = new IAnalyticsEventHandler() {
                @Override
                public void onAnalyticsEventOccurred(String screenName, HashMap<String, Object> events,
                                                     String eventCategory) {
                    // The flag is read when each event fires, not when the handler is built, so
                    // setGAEnabled takes effect for the very next event.
                    if (isGAEnabled) { pushGAEvent(screenName, events, eventCategory); }
                }
            };
        }
        return sGoogleAnalyticsEventHandler;
    }

    /**
     * Replaces the shared handler for all callers; passing null makes the next event recreate the
     * default handler.
     */
    public static void setsGoogleAnalyticsEventHandler(IAnalyticsEventHandler googleAnalyticsEventHandler) {
        sGoogleAnalyticsEventHandler = googleAnalyticsEventHandler;
    }

    private static final GBLogger gbLogger = new GBLogger(GBGoogleAnalytics.class);

    /**
     * The first setCampaignAttributes call stores the caller's object itself; later calls change
     * its fields in place, and getCampaignAttributes hands out that same object.
     */
    private static GBCampaignAttributes sGBCampaignParams;
    /**
     * Assigned by initialize and null before it; pushGAEvent, pushEcommerceEvent and the
     * user-property methods dereference it directly.
     */
    private static FirebaseAnalytics sFirebaseAnalytics;
    private static AppEventsLogger sFBLogger;

    /**
     * Exceptions are logged and not rethrown, so a failure leaves one or both loggers null. If the
     * Firebase call succeeds and the Facebook call throws, only sFBLogger stays null.
     */
    public static void initialize(Context context) {
        try {
            sFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            sFBLogger = AppEventsLogger.newLogger(context);
        } catch (Exception ex) {
            gbLogger.error("Failed to initialize the tracking loggers - " + ex.getMessage());
        }
    }

    /**
     * Sends only the event type; pushGAEvent adds the screen name and the user and device values
     * later.
     */
    public static void pushOpenScreenEvent(String screenName) {

        HashMap<String, Object> eventParameters = new HashMap<String, Object>();
        eventParameters.put(EVENT, VAL_BUSINESS_EVENT_TYPE_SCREEN_VIEW);

        getAnalyticsEventHandler().onAnalyticsEventOccurred(screenName, eventParameters, VAL_BUSINESS_EVENT_TYPE_SCREEN_VIEW);

    }

    /**
     * Routes through pushCustomEventWithBelowClosetMinimumDimension with no dimension and no
     * value. Category, action and label are put into the map even when null, unlike the overload
     * that takes a dimension map.
     */
    public static void pushCustomEvent(String screenName, String category, String action, String label) {
        pushCustomEventWithData(screenName, category, action, label);
    }

    /**
     * Uses the screen name as the category and an empty action, and always marks the event
     * non-interactive through pushCustomEventNonInteractive.
     */
    public static void sendCustomErrorLogs(String screenName, String customEventLabel) {
        pushCustomEventNonInteractive(screenName, screenName, "", customEventLabel, null, null);

    }

    private static void pushCustomEventWithData(String screenName, String category, String action, String label) {
        pushCustomEventWithBelowClosetMinimumDimension(screenName, category, action, label, null, null);
    }

    /**
     * When a purchase is given, the Firebase purchase event is logged first. If it throws, for
     * example on an unparsable price, the exception propagates and the custom event carrying the
     * value string is not sent.
     */
    public static void pushCustomEventWithValueData(String screenName, String category, String action, String label
            , GBEventPurchase gbEventPurchase, String value) {
        if (gbEventPurchase != null) {
            pushEcommerceEvent(gbEventPurchase, screenName);
        }
        pushCustomEventWithBelowClosetMinimumDimension(screenName, category, action, label, null, value);
    }

    /**
     * Sends a custom event with one extra key, dimensionKey mapped to username. Nothing is sent
     * when either of them is null.
     */
    public static void setCustomDimension(String screenName, String dimensionKey, String username) {
        HashMap<String, Object> eventParameters = new HashMap<>();

        if ((dimensionKey != null) && (username != null)) {
            eventParameters.put(EVENT, VAL_BUSINESS_EVENT_TYPE_CUSTOM_EVENT);
            eventParameters.put(dimensionKey, username);

            getAnalyticsEventHandler().onAnalyticsEventOccurred(screenName, eventParameters, VAL_BUSINESS_EVENT_TYPE_CUSTOM_EVENT);
        }
    }

    /**
     * Push Custom Event with additional custom dimensions
     */
    public static void pushCustomEvent(String screenName, String category, String action, String label, Map<String, String> customDimension) {
        // Category, action and label are added only when non-null, so absent fields produce no
        // keys at all.
        HashMap<String, Object> eventParameters = new HashMap<>();
        eventParameters.put(EVENT, VAL_BUSINESS_EVENT_TYPE_CUSTOM_EVENT);

        if (category != null) {
            eventParameters.put(CUSTOM_EVENT_CATEGORY, category);
        }

        if (action != null) {
            eventParameters.put(CUSTOM_EVENT_ACTION, action);
            // Only the BcmNotificationReceived action is flagged non-interactive. When action is
            // null the isNonInteractive key is left out entirely.
            if ("BcmNotificationReceived".equals(action)) {
                eventParameters.put(VAL_KEY_IS_NON_INTERACTIVE, true);
            } else {
                eventParameters.put(VAL_KEY_IS_NON_INTERACTIVE, false);
            }
        }

        if (label != null) {
            eventParameters.put(CUSTOM_EVENT_LABEL, label);
        }

        // Dimension entries with a null key or value are skipped. They are added after the
        // standard keys, so a dimension named customEventLabel replaces the label, and
        // pushGAEvent's later putAll of user values overwrites dimensions with the same keys.
        if (customDimension != null) {
            for (java.util.Map.Entry<String, String> entry : customDimension.entrySet()) {
                String value = entry.getValue();
                String key = entry.getKey();

                if (key != null && value != null) {
                    eventParameters.put(key, value);
                }
            }
        }

        getAnalyticsEventHandler().onAnalyticsEventOccurred(screenName, eventParameters, VAL_BUSINESS_EVENT_TYPE_CUSTOM_EVENT);

    }

    /**
     * Unlike the other custom-event builders, this one marks every event non-interactive whatever
     * the action. Null arguments are left out of the map.
     */
    public static void pushCustomEventNonInteractive(String screenName, String category, String action,
                                                     String label, String customEventValue, HashMap<String, String> customDimensions) {
        HashMap<String, Object> eventParameters = new HashMap<>();
        eventParameters.put(EVENT, VAL_BUSINESS_EVENT_TYPE_CUSTOM_EVENT);

        if (category != null) {
            eventParameters.put(CUSTOM_EVENT_CATEGORY, category);
        }

        if (action != null) {
            eventParameters.put(CUSTOM_EVENT_ACTION, action);
        }
        eventParameters.put(VAL_KEY_IS_NON_INTERACTIVE, true);

        if (customEventValue != null) {
            eventParameters.put(CUSTOM_EVENT_VALUE, customEventValue);
        }
        if (label != null) {
            eventParameters.put(CUSTOM_EVENT_LABEL, label);
        }
        // Same rule as the other overload: entries with a null key or value are dropped, and
        // dimensions are put last, so they overwrite earlier keys with the same name.
        if (customDimensions != null) {
            for (java.util.Map.Entry<String, String> entry : customDimensions.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                if (key != null && value != null) {
                    eventParameters.put(key, value);
                }
            }
        }

        getAnalyticsEventHandler().onAnalyticsEventOccurred(screenName, eventParameters, VAL_BUSINESS_EVENT_TYPE_CUSTOM_EVENT);

    }

    /**
     * Category, action and label go in unconditionally, so null values can sit in the map.
     * getEventParameters later drops null values because they match none of its type checks.
     */
    private static void pushCustomEventWithBelowClosetMinimumDimension(String screenName, String category,
                                                                       String action, String label,
                                                                       String belowClosetMinimumDimension,
                                                                       String customEventValue) {
        HashMap<String, Object> eventParameters = new HashMap<>();
        eventParameters.put(EVENT, VAL_BUSINESS_EVENT_TYPE_CUSTOM_EVENT);
        eventParameters.put(CUSTOM_EVENT_CATEGORY, category);
        eventParameters.put(CUSTOM_EVENT_ACTION, action);
        eventParameters.put(CUSTOM_EVENT_LABEL, label);

        // The dimension is written as a Firebase user property right away, outside the handler. It
        // is therefore set even when isGAEnabled is false or log access is off.
        if (belowClosetMinimumDimension != null) {
            sendUserPropertiesFirebase("isUserBelowClosetMinimum", belowClosetMinimumDimension);
        }

        if (customEventValue != null) {
            eventParameters.put(CUSTOM_EVENT_VALUE, customEventValue);
        }

        // Same non-interactive rule as the dimension-map overload, but here the flag is always
        // written, with false also when action is null.
        if ("BcmNotificationReceived".equals(action)) {
            eventParameters.put(VAL_KEY_IS_NON_INTERACTIVE, true);
        } else {
            eventParameters.put(VAL_KEY_IS_NON_INTERACTIVE, false);
        }

        getAnalyticsEventHandler().onAnalyticsEventOccurred(screenName, eventParameters, VAL_BUSINESS_EVENT_TYPE_CUSTOM_EVENT);

    }

    /**
     * The caller picks the event type, which becomes both the "event" value and the Firebase event
     * name. All three text fields are stored even when null.
     */
    public static void pushStartNewSessionData(String screenName, String businessEventType, String category,
                                               String action, String label) {

        HashMap<String, Object> eventParameters = new HashMap<>();
        eventParameters.put(EVENT, businessEventType);
        eventParameters.put(CUSTOM_EVENT_CATEGORY, category);
        eventParameters.put(CUSTOM_EVENT_ACTION, action);
        eventParameters.put(CUSTOM_EVENT_LABEL, label);

        getAnalyticsEventHandler().onAnalyticsEventOccurred(screenName, eventParameters, businessEventType);
    }

    /**
     * Sends one value for every metric type so that all labels appear on each event. With types A,
     * B and C, metricKey B and value 5, the map holds A=0, B=5 and C=0. A null metricKey throws at
     * ordinal().
     */
    public static void pushCustomMetric(String screenName, GAMetricTypes metricKey, int metricValue) {

        HashMap<String, Object> eventParameters = new HashMap<String, Object>();
        eventParameters.put(EVENT, EVENT_TYPE_CUSTOM_METRIC);
        for (int i = 0; i < GAMetricTypes.values().length; i++) {
            if (GAMetricTypes.values()[i].ordinal() == metricKey.ordinal()) {

                eventParameters.put(metricKey.getMetricLabel(), metricValue);
            } else {
                eventParameters.put(GAMetricTypes.values()[i].getMetricLabel(), 0);
            }
        }
        getAnalyticsEventHandler().onAnalyticsEventOccurred(screenName, eventParameters, EVENT_TYPE_CUSTOM_METRIC);

    }

    /**
     * Changes the caller's map in place. User and device values are merged after the caller's keys
     * and overwrite any with the same name, and screenName is written last. Building these values
     * also sets Firebase user properties, which happens before the log-access check.
     */
    private static void pushGAEvent(String screenName, HashMap<String, Object> events, String businessEventType) {
        events.putAll(addUserAndDeviceProperties());
        events.put(CUSTOM_EVENT_SCREEN, screenName);

        gbLogger.info("GA >> pushing " + businessEventType + " for " + events.toString());
        // Only the "event" key is excluded from the bundle; every other entry, including
        // isNonInteractive, goes to Firebase.
        ArrayList<String> exclusionList = new ArrayList<>();
        exclusionList.add(EVENT);

        // Collection is switched on or off on every event according to the user's log-access
        // setting. The sign-up and subscribe tracking in pushTrackingEvent runs only when access
        // is on.
        if (NordatixConfig.userConfig.isLogAccess()) {
            sFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            sFirebaseAnalytics.logEvent(businessEventType, getEventParameters(exclusionList, events));
            pushTrackingEvent(events);
        } else {
            sFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
        }


    }

    /**
     * Builds a fresh map on each call. The tenant long name falls back to an empty string when
     * tenant config or its response data is missing. Each call also re-registers the Firebase user
     * properties as a side effect.
     */
    private static HashMap<String, Object> addUserAndDeviceProperties() {
        HashMap<String, Object> analyticsParams = new HashMap<String, Object>();

        analyticsParams.put("optimizelyVariants", GBAppConfig.getActiveExperimentWithVariation());
        analyticsParams.put("GBUserState", GBAppConfig.getUserState());
        // Stored as the text LoggedIn or LoggedOut here, while registerUserProperties stores the
        // same state as a Boolean that becomes "true" or "false".
        analyticsParams.put("GBLoggedInStatus", GBAppConfig.isUserLoggedIn() ? "LoggedIn" : "LoggedOut");
        analyticsParams.put("GBUserPromoState", getPromoTag());
        analyticsParams.put("GBTrafficType", "external");
        analyticsParams.put("GBRentalChannel", "subscription");
        analyticsParams.put("GBSiteType", "subscription");
        analyticsParams.put("GBTenantServiceNameEventScoped", NordatixConfig.tenantConfig != null && NordatixConfig.tenantConfig.getTenantConfigResponseData() != null ? NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant().getTenantLongName() : "");
        analyticsParams.put("GBInventoryReceivingType", "Pre-positioned");

        // Runs for every GA event, purchase and campaign update, so user properties are re-sent
        // each time.
        registerUserProperties();

        return analyticsParams;
    }

    /**
     * Both userId and GBUserUUID come from getUUID, so logged-out users get "Not Set". The tenant
     * namespace id defaults to 0 and the tenant names to an empty string when tenant config is
     * absent.
     */
    private static void registerUserProperties() {
        HashMap<String, Object> userProperties = new HashMap<>();
        userProperties.put(USER_PROPERTY_USER_ID, getUUID());
        userProperties.put("userState", GBAppConfig.getUserState());
        userProperties.put("userLoggedInStatus", GBAppConfig.isUserLoggedIn());
        userProperties.put("userPromoState", getPromoTag());
        userProperties.put("GBUserUUID", getUUID());
        String tenantName = "";
        int tenantId = 0;
        if (NordatixConfig.tenantConfig != null && NordatixConfig.tenantConfig.getTenantConfigResponseData() != null) {
            tenantName = NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant().getTenantLongName();
            tenantId = NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant().getNamespaceId();
        }
        userProperties.put("GBTenantNamespaceId", tenantId);
        userProperties.put("GBTenantServiceName", tenantName);
        userProperties.put("GBTenantLongName", tenantName);

        for (Map.Entry<String, Object> entry : userProperties.entrySet()) {
            String keyName = entry.getKey();
            Object value = entry.getValue();

            if (keyName.equals(EVENT)) {
                continue;
            }

            // Every value goes through toString, so the Boolean logged-in flag is sent as "true"
            // or "false" and the namespace id 0 as "0".
            sendUserPropertiesFirebase(keyName, value);

            // Firebase's user id is set to the same string as the userId property, which is "Not
            // Set" while logged out.
            if (keyName.equals(USER_PROPERTY_USER_ID)) {
                sFirebaseAnalytics.setUserId(Objects.requireNonNull(value).toString());
            }
        }

    }

    /**
     * The key is cut to 40 characters and the value is sent as its toString. A null value throws
     * NullPointerException from requireNonNull.
     */
    private static void sendUserPropertiesFirebase(String keyName, Object value) {
        sFirebaseAnalytics.setUserProperty(trimEventParameterKeyIfRequired(keyName), Objects.requireNonNull(trimEventParameterValueIfRequired(Objects.requireNonNull(value).toString())));
    }

    /**
     * Sends directly to Firebase, skipping the handler and isGAEnabled. A null bundle is replaced,
     * and userId is always written into it. Spaces become underscores, so "add to bag" is logged
     * as "add_to_bag". Any exception is caught and logged at debug level.
     */
    public static void pushFirebaseEvent(String firebaseEventName, Bundle params, boolean isDebug) {
        try {
            if (params == null) {
                params = new Bundle();
            }

            params.putString(USER_PROPERTY_USER_ID, getUUID());
            if (!TextUtils.isEmpty(firebaseEventName) && firebaseEventName.contains(" ")) {
                firebaseEventName = firebaseEventName.replace(" ", "_");
            }

            // Debug events are logged as "debug_" plus the name without checking log access and
            // without changing the collection setting.
            if (isDebug) {
                sFirebaseAnalytics.logEvent("debug_" + firebaseEventName, params);
            } else {
                if (NordatixConfig.userConfig.isLogAccess()) {
                    sFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    sFirebaseAnalytics.logEvent(firebaseEventName, params);
                } else {
                    sFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
                }

            }

        } catch (Exception e) {
            gbLogger.debug("Exception occurred while processing firebase event", e);
        }
    }

    /**
     * Adds only the campaign fields that are non-empty, under the keys campaign, source, medium
     * and campaign_content; it does nothing when no attributes are stored.
     */
    private static void appendCampaignAttributes(HashMap<String, Object> events) {
        if (sGBCampaignParams == null) {
            return;
        }

        if (!GBUtils.isStringNullOrEmpty(sGBCampaignParams.getCampaignName())) {
            events.put("campaign", sGBCampaignParams.getCampaignName());
        }
        if (!GBUtils.isStringNullOrEmpty(sGBCampaignParams.getCampaignSource())) {
            events.put("source", sGBCampaignParams.getCampaignSource());
        }
        if (!GBUtils.isStringNullOrEmpty(sGBCampaignParams.getCampaignMedium())) {
            events.put("medium", sGBCampaignParams.getCampaignMedium());
        }
        if (!GBUtils.isStringNullOrEmpty(sGBCampaignParams.getCampaignContent())) {
            events.put("campaign_content", sGBCampaignParams.getCampaignContent());
        }
    }

    /**
     * The first call only stores the object and logs nothing. Later calls replace source, medium
     * and name when they are non-null, including with an empty string, but replace content only
     * when it is non-empty. They then log campaign_details. After the first call, params must be
     * non-null.
     */
    public static void setCampaignAttributes(GBCampaignAttributes params) {
        if (sGBCampaignParams == null) {
            sGBCampaignParams = params;
        } else {
            if (params.getCampaignSource() != null) {
                sGBCampaignParams.setCampaignSource(params.getCampaignSource());
            }
            if (params.getCampaignMedium() != null) {
                sGBCampaignParams.setCampaignMedium(params.getCampaignMedium());
            }
            if (params.getCampaignName() != null) {
                sGBCampaignParams.setCampaignName(params.getCampaignName());
            }

            if (!GBUtils.isStringNullOrEmpty(params.getCampaignContent()))
             {
                sGBCampaignParams.setCampaignContent(params.getCampaignContent());
            }

            // Copies the user and device values into a new map so the campaign keys can be added.
            // Nothing is excluded because this map has no "event" key.
            HashMap<String, Object> eventsParams = new HashMap<>(addUserAndDeviceProperties());
            appendCampaignAttributes(eventsParams);

            if (NordatixConfig.userConfig.isLogAccess()) {
                sFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                sFirebaseAnalytics.logEvent("campaign_details", getEventParameters(new ArrayList<String>(), eventsParams));
            } else {
                sFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
            }

        }
    }

    /**
     * Returns the shared stored instance, or null if none has been set yet; changes made by the
     * caller affect later merges.
     */
    public static GBCampaignAttributes getCampaignAttributes() {
        return sGBCampaignParams;
    }

    /**
     * Method used to fire transaction event to google analytics
     */
    private static void pushEcommerceEvent(GBEventPurchase gbevent, String screenName) {

        // Only the first product in the list is reported. Its price, and the order amount and tax,
        // are parsed with Double.parseDouble, so "49.99" becomes 49.99 while a non-numeric or null
        // string throws. An empty product list throws as well. Currency is always USD.
        Bundle product = new Bundle();

        product.putString(FirebaseAnalytics.Param.ITEM_ID, gbevent.getProductList().get(0).getSku());
        product.putString(FirebaseAnalytics.Param.ITEM_NAME, gbevent.getProductList().get(0).getName());
        product.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, gbevent.getProductList().get(0).getCategory());
        product.putString(FirebaseAnalytics.Param.ITEM_BRAND, gbevent.getProductList().get(0).getBrand());
        product.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(gbevent.getProductList().get(0).getPrice()));
        product.putString(FirebaseAnalytics.Param.CURRENCY, VAL_CURRENCY_US_DOLLAR);
        product.putLong(FirebaseAnalytics.Param.QUANTITY, gbevent.getProductList().get(0).getQty());

        ArrayList<Bundle> products = new ArrayList<>();
        products.add(product);

        Bundle params = new Bundle();
        // Purchases get the same user and device values as handler events, turned into typed
        // bundle entries; this call also re-registers the user properties.
        params.putAll(getEventParameters(new ArrayList<String>(), addUserAndDeviceProperties()));
        params.putString(CUSTOM_EVENT_SCREEN, screenName);
        params.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, products);
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, gbevent.getTransId());
        params.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(gbevent.getAmount()));

        // Tax is added only when present and non-empty; an empty tax string would otherwise make
        // parseDouble throw.
        if (!GBUtils.isStringNullOrEmpty(gbevent.getTax())) {
            params.putDouble(FirebaseAnalytics.Param.TAX, Double.parseDouble(gbevent.getTax()));
        }

        params.putString(FirebaseAnalytics.Param.CURRENCY, VAL_CURRENCY_US_DOLLAR);

        // Bypasses the handler, so isGAEnabled does not stop purchase events; only log access
        // decides whether they are sent.
        if (NordatixConfig.userConfig.isLogAccess()) {
            sFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            sFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
        } else {
            sFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
        }


    }

    /**
     * Reached only from pushGAEvent after log access was confirmed. For any action other than
     * SignupSuccess or SubscribeSuccess, the early return leaves the whole method, so neither
     * block sends anything.
     */
    private static void pushTrackingEvent(HashMap<String, Object> eventsParam) {
        try {
            // only sign up and subscription success are tracked
            String action = String.valueOf(eventsParam.get(CUSTOM_EVENT_ACTION));
            if (!"SignupSuccess".equals(action) && !"SubscribeSuccess".equals(action)) {
                return;
            }

            // Every entry except the action becomes a string through String.valueOf, so booleans
            // become "true" or "false" and null values become "null".
            Bundle fParams = new Bundle();

            Iterator<Map.Entry<String, Object>> it = eventsParam.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = it.next();
                String entryKey = (String) pair.getKey();
                String entryValue;

                if (CUSTOM_EVENT_ACTION.equals(entryKey)) {
                    continue; // to get rid off checks; event name is being used
                }
                entryValue = String.valueOf(pair.getValue());
                fParams.putString(entryKey, entryValue);
            }

            // The action text itself is the event name for both Firebase and the Facebook logger;
            // a null sFBLogger throws here and is caught below.
            sFirebaseAnalytics.logEvent(action, fParams);
            sFBLogger.logEvent(action, fParams);
            gbLogger.info("Tracking - pushing track events for " + eventsParam.toString());
        } catch (Exception ex) {
            gbLogger.error("Failed to send the tracking event - " + ex.getMessage());
        }

        // send events to Facebook
        try {
            // Recomputed because the first block's locals are out of scope. A missing label
            // becomes the string "null". This block runs even if the first block threw.
            String action = String.valueOf(eventsParam.get(CUSTOM_EVENT_ACTION));
            String label = String.valueOf(eventsParam.get(CUSTOM_EVENT_LABEL));

            if ("SignupSuccess".equals(action)) {
                logFirebaseEventSignUpSuccess(label);
            }

            if ("SubscribeSuccess".equals(action)) {
                logFirebaseEventSubscriptionSuccess();
            }
        } catch (Exception ex) {
            gbLogger.error("Failed to send the Facebook tracking event - " + ex.getMessage());
        }
    }

    /**
     * Logs a Facebook purchase of exactly 1 USD with fixed content type, id and item count, and
     * flushes it at once. It then logs a Firebase PURCHASE event carrying only the coupon value,
     * without toggling collection.
     */
    private static void logFirebaseEventSubscriptionSuccess() {
        int qty = 1;

        Bundle extraParams = new Bundle();
        extraParams.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, qty);
        extraParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "subscription");
        extraParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "plan");
        extraParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, VAL_CURRENCY_US_DOLLAR);

        BigDecimal fbPurchase = BigDecimal.ONE;
        Currency fbCurrency = Currency.getInstance(VAL_CURRENCY_US_DOLLAR);
        sFBLogger.logPurchase(fbPurchase, fbCurrency, extraParams);
        sFBLogger.flush();
        gbLogger.info("FBTracking - sent purchase event for subscription success.");

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.COUPON, "subscription");
        sFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
        gbLogger.info("Firebase Tracking - sent E-COMMERCE_PURCHASE event for subscription success.");
    }

    private static void logFirebaseEventSignUpSuccess(String label) {
        // generating registration method

        Bundle extraParams = new Bundle();
        Bundle params = new Bundle();

        // The registration method is the text after the last ", " in the label: "home, email"
        // gives "email", "a, b, c" gives "c", and a label without ", " is used whole.
        String registrationMethod = label.lastIndexOf(", ") < 0 ? label : label.substring(label.lastIndexOf(", ") + 2);
        extraParams.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        sFBLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, extraParams);
        sFBLogger.flush();
        gbLogger.info("FBTracking - sent sign up success event for " + registrationMethod);

        params.putString(FirebaseAnalytics.Param.METHOD, registrationMethod);
        sFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
        gbLogger.info("Firebase Tracking - sent sign up success event for " + registrationMethod);
    }

    /**
     * Logged-out users always get the "Not Set" placeholder instead of their stored UUID.
     */
    private static String getUUID() {
        if (!GBAppConfig.isUserLoggedIn()) {
            return NOT_SET;
        }

        return GBAppConfig.getUUID();
    }

    /**
     * Returns "Not Set" for logged-out users and when the user's tags yield no promotion tag.
     */
    private static String getPromoTag() {
        if (!GBAppConfig.isUserLoggedIn()) {
            return NOT_SET;
        }

        String promoTag = GBUtils
                .getPromotionTag(GBAppConfig.getUserTags());
        if (GBUtils.isStringNullOrEmpty(promoTag)) {
            promoTag = NOT_SET;
        }

        return promoTag;
    }

    /**
     * Registers a listener keyed by clazz. On a successful download with non-null data, the data
     * is read as a ClosetCount and sent, then the listener is removed. Null data, non-success
     * codes and exceptions leave the listener attached, and exceptions are swallowed.
     */
    public static void attachCountListenerForBelowClosetMinimum(final Class<?> clazz, final String screenName,
                                                                final String category, final String action,
                                                                final String label) {
        GlobalDataFetcher.attachCountListener(clazz, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object data) {
                if (data == null) {
                    return;
                }
                try {
                    if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                        GBGoogleAnalytics.sendGAEventForBelowClosetMinimum((ClosetCount) data, screenName,
                                category, action, label);
                        //Unregister the listener if the request is successfully sent.
                        GlobalDataFetcher.detachCountListener(clazz);
                    }
                } catch (Exception ex) {
                    // ignored
                }
            }
        });
    }

        /**
         * Inverts the flag: a user above the closet minimum is sent as "NO" and one below as
         * "YES". The value becomes the isUserBelowClosetMinimum user property alongside the custom
         * event.
         */
        public static void sendGAEventForBelowClosetMinimum (ClosetCount data, String screenName, String category,
                String action, String label){
            pushCustomEventWithBelowClosetMinimumDimension(screenName, category, action, label,
                    data.getIsUserAboveClosetMin() ? "NO" : "YES", null);
        }

    /**
     * Affects only the default handler; a handler installed through the setter, and the direct
     * Firebase paths such as pushFirebaseEvent and purchases, ignore this flag.
     */
    public static void setGAEnabled(boolean isGAEnabled) {
        GBGoogleAnalytics.isGAEnabled = isGAEnabled;
    }

    /**
     * Logged under the fixed event name socialEvent. Null fields stay in the map and are dropped
     * when the bundle is built.
     */
    public static void pushSocialEvent(String screenName, String socialNetwork, String socialAction,
                                       String socialTarget) {
        HashMap<String, Object> eventParameters = new HashMap<String, Object>();
        eventParameters.put(EVENT, "socialEvent");
        eventParameters.put("socialNetwork", socialNetwork);
        eventParameters.put("socialAction", socialAction);
        eventParameters.put("socialTarget", socialTarget);

        getAnalyticsEventHandler().onAnalyticsEventOccurred(screenName, eventParameters, "socialEvent");
    }

    /**
     * Get event parameters based on exclusion list
     *
     * @param exclusions list of parameters that needs to be excluded
     * @param events     list of parameters
     */
    private static Bundle getEventParameters(ArrayList<String> exclusions, HashMap<String, Object> events) {
        // Copies each non-excluded entry into a typed Bundle field; values of any other type, and
        // null values, are left out. Keys are cut to 40 characters, so two keys sharing their
        // first 40 characters collide, and which one survives depends on HashMap iteration order.
        Bundle params = new Bundle();
        for (Map.Entry<String, Object> entry : events.entrySet()) {
            String key = entry.getKey();
            if (exclusions.contains(key)) // excluded as event event is being
                // used.
            {
                continue;
            }

            String trimmedKey = trimEventParameterKeyIfRequired(key);

            Object value = events.get(key);
            if (value instanceof Boolean) {
                params.putBoolean(trimmedKey, (Boolean) value);
            } else if (value instanceof String) {
                String str = trimEventParameterValueIfRequired(value.toString());
                params.putString(trimmedKey, str);
            } else if (value instanceof Float) {
                params.putFloat(trimmedKey, (Float) value);
            } else if (value instanceof Double) {
                params.putDouble(trimmedKey, (Double) value);
            } else if (value instanceof Integer) {
                params.putInt(trimmedKey, (Integer) value);
            } else if (value instanceof Long) {
                params.putLong(trimmedKey, (Long) value);
            }
        }

        // A non-empty label is also expanded into extra string params. Key=value pairs go in
        // first, then 100-character chunks, so a chunk key wins over a pair with the same name.
        // Both can overwrite earlier keys, and neither kind of key is cut to 40 characters.
        if (events.get(CUSTOM_EVENT_LABEL) != null && !events.get(CUSTOM_EVENT_LABEL).toString().isEmpty()) {
            HashMap<String, String> customEventLabelMap = GBGoogleAnalytics.getCustomLabelSplit(events.get(CUSTOM_EVENT_LABEL).toString());
            HashMap<String, String> customEventLabelMapKV = GBGoogleAnalytics.addKeyValuePairsCustomEventLabel(events.get(CUSTOM_EVENT_LABEL).toString());
            if (customEventLabelMapKV.size() > 0) {
                for (Map.Entry<String, String> k : customEventLabelMapKV.entrySet()) {
                    params.putString(k.getKey().trim(), customEventLabelMapKV.get(k.getKey()).trim());
                }
            }
            for (Map.Entry<String, String> k : customEventLabelMap.entrySet()) {
                params.putString(k.getKey().trim(), customEventLabelMap.get(k.getKey()).trim());
            }
        }

        return params;
    }

    /**
     * Splits on commas; a token containing "=" starts a new pair from its first two parts, so
     * "a=b=c" gives a→b. Tokens without "=" are appended to the previous pair's value:
     * "tags=red,blue,size=M" gives tags="red,blue" and size="M".
     */
    private static HashMap<String, String> addKeyValuePairsCustomEventLabel(String customEventLabel) {
        HashMap<String, String> customEventLabelKeyValueMap = new HashMap<>();
        String key = "";
        if (customEventLabel.contains(",")) {
            List<String> stringArray = Arrays.asList(customEventLabel.split(","));
            for (int i = 0; i <= stringArray.size() - 1; i++) {
                if (isValidTokenPair(stringArray.get(i))) {
                    List<String> stringArrayResult = Arrays.asList(stringArray.get(i).trim().split("="));
                    if (stringArrayResult.size() > 1) {
                        customEventLabelKeyValueMap.put(stringArrayResult.get(0), stringArrayResult.get(1));
                    }
                    key = stringArrayResult.get(0);
                } else {
                    customEventLabelKeyValueMap.put(key, customEventLabelKeyValueMap.get(key) + "," + stringArray.get(i));
                }
            }
        } else if (customEventLabel.contains("=")) {
            List<String> stringArrayResult = Arrays.asList(customEventLabel.trim().split("="));
            if (stringArrayResult.size() > 1) {
                customEventLabelKeyValueMap.put(stringArrayResult.get(0), stringArrayResult.get(1));
            }
        }
        return customEventLabelKeyValueMap;
    }

    /**
     * A token counts as a pair whenever it contains "=", even with nothing before or after it.
     */
    private static Boolean isValidTokenPair(String s) {
        if (s.contains("=")) {
            return true;
        }
        return false;
    }

    // Splits the label into chunks of 100 characters
    private static HashMap<String, String> getCustomLabelSplit(String name) {
        // A 250-character label gives customEventLabel1 for characters 0–99, customEventLabel2 for
        // 100–199 and customEventLabel3 for 200–249; an empty label gives an empty map.
        HashMap<String, String> customEventLabelArray = new HashMap<>();
        for (int i = 0, n = 1; i < name.length(); i += 100, n++) {
            customEventLabelArray.put("customEventLabel" + n, name.substring(i, Math.min(name.length(), i + 100)));
        }
        return customEventLabelArray;
    }

    /**
     * A 45-character key keeps only its first 40 characters; shorter keys are returned unchanged.
     */
    private static String trimEventParameterKeyIfRequired(String key) {
        // Keys are limited to 40 characters
        if (key.length() > 40) {
            key = key.substring(0, 40);
        }
        return key;
    }

    private static String trimEventParameterValueIfRequired(String value) {
        // Values are passed through unchanged
        return value;
    }

    /**
     * All three size-advisor helpers use the screen name as the category and a fixed action, and
     * travel the normal handler path.
     */
    public static void sendCustomEventWhenSysSizeAdvisorProvisioned(String customEventLabel, String screenName) {
        pushCustomEvent(screenName, screenName, "SysSizeAdvisorProvisioned", customEventLabel);
    }

    public static void sendCustomEventWhenSysSizeAdvisedAvailable(String customEventLabel, String screenName) {
        pushCustomEvent(screenName, screenName, "SysSizeAdvisedAvailable", customEventLabel);
    }

    public static void sendCustomEventWhenSysSizeAdviseGenerated(String customEventLabel, String screenName) {
        pushCustomEvent(screenName, screenName, "SysSizeAdviseGenerated", customEventLabel);
    }

    /**
     * Retired SKUs get both flags false. For subscribers the flags come from the SKU, and
     * closetable is forced false when inventory is missing, so inventory false with closetable
     * true gives false and false. Non-subscribers keep both flags true. Neither isGAEnabled nor
     * log access is checked.
     */
    public static void sizeAdvisorySuccessEngineeringEvent(ProductSizeChartInfo response,
                                                           TargetSizeCharts targetSizeCharts, ProductInfo.SKU sku,
                                                           String pageSource, GBActivity context) {
        int namespaceId = 0;

        boolean inventoryAvailable = true;
        boolean skuClosetable = true;

        if (sku.isRetired()) {
            inventoryAvailable = false;
            skuClosetable = false;
        } else {
            if (GBAppConfig.getUserStatus().equals("SUBSCRIBER")) {
                inventoryAvailable = sku.isInventoryAvailable();
                skuClosetable = sku.isInventoryAvailable() ? sku.isClosetable() : false;
            }
        }

        // A new random id is made on each call, so repeated calls never share an engineering event
        // id.
        String eventId = UUID.randomUUID().toString();
        String eventTimestamp = ClosetUtils.currentGBEventTimeStamp();

        String page = GBEventTypes.PRODUCT_PAGE.getEventType();
        String srcEventId = NordatixConfig.appConfig.currentSourceEventId;

        if (NordatixConfig.tenantConfig != null && NordatixConfig.tenantConfig.getTenantConfigResponseData() != null) {
            namespaceId = NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant().getNamespaceId();
        }

        // The engineering event's base id falls back to the current source event id when the app
        // config has no event id.
        String baseEventId = NordatixConfig.appConfig.eventId != null ? NordatixConfig.appConfig.eventId : srcEventId;

        NordatixServices.analyticsService.send(
                new EngineeringEventKafkaBuilder()
                        .setEngineeringEvent(eventId, "app.android", null, namespaceId, "rec", page, eventTimestamp)
                        .setTxInfo("", baseEventId, "")
                        .setEventInfoSizeAdvisor(targetSizeCharts.size, inventoryAvailable, response.saAlgorithm,
                                NordatixConfig.userConfig.getUuid(), response.status.getMessage(),
                                skuClosetable, pageSource,
                                response.sizeAdvisorProvisioned, Integer.toString(response.bucketId), response.style)
                        .setDevelopersField()
                        .setVersionInfo()
                        .build()
        );

        // The GBEvent copies its base fields from the response's event information and is handed
        // to the activity to send.
        GBEvent e = new GBEvent(GBAppConfig.getSourceEventId(), pageSource,
                GBEventTypes.PRODUCT_PAGE.getEventType());
        e.setEventFamily(response.eventInformation.baseEventTs, "app.android", "rec", "{}",
                response.status.getMessage(), "0", response.saAlgorithm);
        e.setSizeAdvisory(response.sizeAdvisorProvisioned, response.style,
                targetSizeCharts.size, inventoryAvailable, skuClosetable, response.bucketId);
        e.setEventBase(response.eventInformation);
        context.pushGBEvent(e);
    }

    /**
     * Used when no size advice exists, so there is no SKU or target size. The GBEvent gets the
     * text "null" for size and null availability flags, and the engineering event gets nulls in
     * the same places.
     */
    public static void sizeAdvisoryFailureEngineeringEvent(ProductSizeChartInfo response, String pageSource,
                                                           GBActivity context) {

        GBEvent e = new GBEvent(GBAppConfig.getSourceEventId(), pageSource,
                GBEventTypes.PRODUCT_PAGE.getEventType());
        e.setEventFamily("", "app.android", "rec", "{}",
                response.status.getMessage(), "0", response.saAlgorithm);
        e.setSizeAdvisory(response.sizeAdvisorProvisioned, response.style,
                "null", null, null, response.bucketId);

        // engineering Event section

        String eventId = UUID.randomUUID().toString();
        String eventTimestamp = ClosetUtils.currentGBEventTimeStamp();
        String page = GBEventTypes.PRODUCT_PAGE.getEventType();
        String srcEventId = NordatixConfig.appConfig.currentSourceEventId;
        int namespaceId = 0;

        if (NordatixConfig.tenantConfig != null && NordatixConfig.tenantConfig.getTenantConfigResponseData() != null) {
            namespaceId = NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant().getNamespaceId();
        }

        String baseEventId = NordatixConfig.appConfig.eventId != null ? NordatixConfig.appConfig.eventId : srcEventId;

        NordatixServices.analyticsService.send(
                new EngineeringEventKafkaBuilder()
                        .setEngineeringEvent(eventId, "app.android", null, namespaceId, "rec", page, eventTimestamp)
                        .setTxInfo("", baseEventId, "")
                        .setEventInfoSizeAdvisor(null, null, response.saAlgorithm, NordatixConfig.userConfig.getUuid(),
                                response.status.getMessage(), null, pageSource,
                                response.sizeAdvisorProvisioned, Integer.toString(response.bucketId), response.style)
                        .setDevelopersField()
                        .setVersionInfo()
                        .build()
        );


        // end engineering
        EventInformation info = new EventInformation();
        // The response's event information is not used here; a new one is built with empty base
        // ids and the current source event id.
        info.baseEventId = "";
        info.baseEventTs = "";
        info.baseEventTs = "";
        info.sourceEventId = GBAppConfig.getSourceEventId();
        e.setEventBase(info);
        context.pushGBEvent(e);
    }

    /**
     * pageSource is passed as the screen name, and the helper methods also use it as the category.
     */
    public static void SizeAdvisoryGAEvent(ProductSizeChartInfo response, String pageSource) {
        // Sends two events: provisioned carries the response flag as text, such as
        // "SysSizeAdvisorProvisioned=true", and generated is true only when the target size chart
        // list is non-null and non-empty.
        sendCustomEventWhenSysSizeAdvisorProvisioned(
                "SysSizeAdvisorProvisioned=" + response.sizeAdvisorProvisioned, pageSource);

        sendCustomEventWhenSysSizeAdviseGenerated(response.getTargetSizeChart() != null &&
                !response.getTargetSizeChart().isEmpty() ? "SysSizeAdviseGenerated= true"
                : "SysSizeAdviseGenerated= false", pageSource);
    }

    /**
     * The reason is picked in order: retired first, then missing inventory, then not closetable,
     * else empty. A retired SKU without inventory reports "retired", giving the label
     * "SysSizeAdvisedAvailable=false,reason=retired", which becomes two bundle params.
     */
    public static void SysSizeAdviseGeneratedFailedEvent(ProductInfo.SKU sku, String pageSource) {
        String action;
        if (sku.isRetired()) {
            action = "retired";
        } else if (!sku.isInventoryAvailable()) {
            action = "Inventory is not available";
        } else if (!sku.isClosetable()) {
            action = "Not closetable";
        } else {
            action = "";
        }

        sendCustomEventWhenSysSizeAdvisedAvailable("SysSizeAdvisedAvailable=false,reason=" + action, pageSource);
    }

    /**
     * The success label is a single pair, so getEventParameters sends SysSizeAdvisedAvailable as
     * "true" plus customEventLabel1 holding the whole label.
     */
    public static void SysSizeAdviseGeneratedSuccessEvent(String pageSource) {
        sendCustomEventWhenSysSizeAdvisedAvailable("SysSizeAdvisedAvailable= true", pageSource);
    }


}
