/*
 * Turns an incoming intent into an app landing path, records campaign attributes and analytics
 * events along the way, and opens the matching screens. A path can come from a deep-link extra, a
 * link URI, a push payload or an app-invite bundle. startActivity is the entry point. It sends
 * logged-out users to login with the intent data copied over. Otherwise it maps the path to a
 * chain of activities rooted at HomeActivityV1, and either the current activity handles the path
 * itself or buildTaskStackAndLaunch starts the chain. Web links are rewritten into app paths by
 * getDeepLinkAndSendGAForDynamicLink, which also sets the static generic page URL that later
 * launch steps read.
 */
package com.garmevel.gbcloset.common.utils;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;

import com.garmevel.gbcloset.Shop.ui.GbShopActivity;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.common.objects.GBCampaignAttributes;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.login.ui.LoginActivityV1;
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity;
import com.garmevel.gbcloset.one.click.reactivation.ReactivationObjectsFactory;
import com.garmevel.gbcloset.product.ui.ProductActivity;
import com.garmevel.gbcloset.subscription.SubscriptionActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so state such as the generic page URL is shared by every call in the
 * process.
 */
public class ScreenDispatcher {
    private static GBLogger LOG = new GBLogger(ScreenDispatcher.class);

    /**
     * Base paths; getListOfActivitiesForTaskStack and isValidDeepLink match most of them with
     * contains, so they may appear anywhere in a landing path, e.g. "/x/faq" still counts as a faq
     * path.
     */
    public static final String BASE_URL_COLLECTION = "/collections";
    public static final String BASE_URL_CLOSET = "/closet";
    public static final String BASE_URL_TRACK = "/track";
    public static final String BASE_URL_PRODUCTS = "/products";
    public static final String PATH_RETURNED_FAVOURITES_SECTION = "/closet/returnedfavorites";

    /**
     * Sub-paths that follow a base path; isValidDeepLink accepts any path containing one of them.
     */
    public static final String PATH_PRODUCT_WRITE_REVIEW = "/write-review";
    public static final String PATH_PRODUCT_REVIEWS = "/reviews";
    public static final String PATH_CLOSET_ATHOME = "/athome";
    public static final String PATH_CLOSET_ATHOME_TRACK = "/track";
    public static final String PATH_CLOSET_ATHOME_RETURN = "/return";
    public static final String PATH_CLOSET_ATHOME_BUY = "/buy";
    public static final String PATH_CLOSET_ATHOME_REMOVED = "/removed";
    public static final String PATH_CLOSET_ONTHERACK = "/ontherack";
    public static final String PATH_CLOSET_ONHOLD = "/onhold";
    public static final String PATH_CLOSET_HISTORY = "/history";
    public static final String PATH_CLOSET_ASSISTANT = "/assistant";
    public static final String PATH_CLOSET_DART = "/dart";
    /**
     * Also the target that web "pages/change-plan" links are rewritten to, as closet base plus
     * this path.
     */
    public static final String PATH_CLOSET_UPGRADE = "/athome/slotupgrade";
    public static final String PATH_RETURNED_FAVOURITES_COLLECTION = "/returnedfavoritescollection";

    public static final String BASE_URL_LOYALTY = "/loyalty";
    public static final String BASE_URL_FAQ = "/faq";
    public static final String BASE_URL_HOWITWORKS = "/howitworks";
    public static final String BASE_URL_ABOUT_US = "/about-us";
    public static final String BASE_URL_SUBSCRIBE = "/subscribe";
    public static final String BASE_URL_ACCOUNT = "/account";
    public static final String BASE_URL_GENERIC_PAGE = "/generic";
    public static final String BASE_URL_REFER_A_FRIEND = "/refer-a-friend";
    public static final String BASE_URL_UPGRADE = "/upgrade";
    public static final String BASE_URL_NOTIFICATION_CENTER = "/notification-center/dashboard";

    /**
     * Loyalty sub-paths; the web link rewrite turns "#dashboard", "#activity", "#quotes" and
     * "#howtoearn" fragments into these, e.g. "/pages/rewards#quotes" becomes "/loyalty/rewards".
     */
    public static final String PATH_LOYALTY_MY_POINTS = "/mypoints";
    public static final String PATH_LOYALTY_MYPOINTS_ACTIVITIES = "/mypoints/activities";
    public static final String PATH_LOYALTY_MYPOINTS_REWARDS = "/rewards";
    public static final String PATH_LOYALTY_HOW_TO_EARN = "/howtoearn";
    public static final String PATH_LOYALTY_MYPOINTS_ABOUTREWARDS = "/mypoints/aboutrewards";

    public static final String PATH_LOYALTY_HOW_TO_EARN_CLOSET = "#closet";
    public static final String PATH_LOYALTY_HOW_TO_EARN_PURCHASE = "#purchase";
    public static final String PATH_LOYALTY_HOW_TO_EARN_CLOSET_SECTION = "/loyalty/howtoearn/closeting";
    public static final String PATH_LOYALTY_HOW_TO_EARN_PURCHASE_SECTION = "/loyalty/howtoearn/purchasing";
    /**
     * Each return and subscription section has a mixed-case and an all-lowercase constant, since
     * String comparisons are case-sensitive.
     */
    public static final String PATH_LOYALTY_HOW_TO_EARN_RETURN_SECTION_1 = "/loyalty/howtoearn/returnGarment";
    public static final String PATH_LOYALTY_HOW_TO_EARN_RETURN_SECTION = "/loyalty/howtoearn/returngarment";
    public static final String PATH_LOYALTY_HOW_TO_EARN_SUBSCRIPTION_SECTION_1 = "/loyalty/howtoearn/subscriptionRenewal";
    public static final String PATH_LOYALTY_HOW_TO_EARN_SUBSCRIPTION_SECTION = "/loyalty/howtoearn/subscriptionrenewal";

    /**
     * Paths starting with this are the only ones set as the login activity's action when the user
     * is logged out.
     */
    public static final String BASE_URL_USER_RELOGIN_SCREEN = "/guest-relogin";
    /**
     * Matched with startsWith, so only paths beginning with "/home" or "/generic" resolve to the
     * home activity alone.
     */
    public static final String BASE_URL_LEONARDO_PAGE = "/home";
    /**
     * Also matched with startsWith; the shop screen is added only under an A/B test variation.
     */
    public static final String BASE_URL_GB_SHOP = "/shop";

    // Give a gift
    public static final String DEEP_LINK_GIVE_A_GIFT = "/give-a-gift";

    // MARK: Redeem gif
    public static final String REDEEM_GIFT = "/redeem-gift";

    // OCR
    public static final String ONE_CLICK_REACTIVATION = "/subscription/unpause";

    /**
     * Query parameter of a web link whose value is taken as the app path as-is, skipping the URL
     * rewriting.
     */
    private static final String WEB_DEEP_LINK_PARAM_KEY = "deep-link";

    /**
     * Marks a generic-page link; the inner web address follows this parameter name.
     */
    private static final String WEB_DEEP_LINK_GENERIC_PAGE_QUERY_PARAM = "openurl";

    /**
     * Split pattern including "="; it is applied case-insensitively, so "OpenURL=" splits too.
     */
    private static final String WEB_DEEP_LINK_GENERIC_PAGE_QUERY_PARAM_KEY = WEB_DEEP_LINK_GENERIC_PAGE_QUERY_PARAM + "=";

    // Fcm referrer key from push notification data
    private static final String FCM_REFERRER_KEY = "referrer";

    // URL for firebase generic page if any
    private static String mDynamicLinkGenericPageUrlValue;

    // MARK: push notifications
    public static final String KEY_PUSH_NOTIFICATION_LANDING_PATH = "push_notification_landing_path";
    private static final String GA_LABEL_PUSH_NOTIFICATION_MESSAGE = "label";
    private static final String LANDING_PATH_KEY = "landing-path";

    // MARK: Deep link
    public static final String AT_HOME_DEEP_LINK_IDENTIFIER = "deep_link_identifier";
    /**
     * Key whose value is a query string such as "utm_source=a&utm_campaign=b", parsed by
     * fetchCampaignNameFromPushNotificationData.
     */
    private static final String LABEL_GA_TRACKING_EVENT_CAMPAIGN_PARAMS = "ga-tracking-event";
    /**
     * Key of the landing path inside push payloads; getDynamicLinkData writes the converted link
     * under it too, so the JSON read at the end of getLandingPath(Bundle) finds it for every
     * source.
     */
    private static final String LABEL_GA_LANDING_PATH = "landing-path";
    /**
     * Default campaign name and screen sent to analytics when a payload lacks them.
     */
    public static final String LABEL_VALUE_NOT_SET = "(not set)";
    /**
     * A bundle containing this key is treated as a cloud message and flattened by
     * getFirebaseMessageData.
     */
    public static final String FIREBASE_MESSAGE_IDENTIFIER = "google.message_id";

    /**
     * Android app invite identifier
     */
    public static final String APP_INVITE_IDENTIFIER = "com.google.android.gms.appinvite.REFERRAL_BUNDLE";
    /**
     * Key of the link URL inside the app-invite bundle; getDynamicLinkData replaces its value with
     * the converted app path.
     */
    public static final String APP_INVITE_DEEP_LINK_KEY = "com.google.android.gms.appinvite.DEEP_LINK";

    /**
     * menuIntent is the fallback started when no path or no known screen chain is found; if it is
     * null nothing is started. gbActivity must be non-null once a logged-in user has a screen
     * chain, because its class decides whether it handles the link itself.
     */
    public static void startActivity(Context context, Intent intent, Intent menuIntent, GBActivity gbActivity, boolean useTaskStack) {
        // Cleared first because getListOfActivitiesForTaskStack sets this flag only for the
        // unpause path; without the reset, a flag set by an earlier link would carry over to this
        // one.
        ReactivationObjectsFactory.Companion.getINSTANCE().setFromDeeplink(false);

        // Must run before any read of mDynamicLinkGenericPageUrlValue below, since extracting the
        // path from a web link is what sets that value; it also records campaign attributes as a
        // side effect.
        String landingPath = getLandingPath(intent, useTaskStack);
        if (!GBAppConfig.isUserLoggedIn()) {
            // Logged-out users go to login with the original extras and data URI copied over, so
            // the link is still present after signing in.
            Intent i = new Intent(context, LoginActivityV1.class);
            Bundle dataBundle = intent.getExtras();
            Uri dataURI = intent.getData();
            if (dataBundle != null) {
                i.putExtras(dataBundle);
            }
            if (dataURI != null) {
                i.setData(dataURI);
            }
            // Only relogin paths become the action; other paths travel inside the copied extras or
            // data.
            if (landingPath != null && landingPath.startsWith(BASE_URL_USER_RELOGIN_SCREEN)) {
                i.setAction(landingPath);
            }
            context.startActivity(i);
        } else {
            // No path found: open the menu intent, if any, and stop.
            if (landingPath == null) {
                // Set the menu intent
                if (menuIntent != null) {
                    context.startActivity(menuIntent);
                }
                return;
            }
            // For example "/products/123" yields HomeActivityV1, CollectionsActivity and
            // ProductActivity; an empty list means the path is unknown and the menu intent is used
            // instead.
            ArrayList<Class> listActivity = getListOfActivitiesForTaskStack(landingPath);
            if (listActivity.size() > 0) {
                // check if the last activity is same as current activity, if same don't create the list
                if (listActivity.get(listActivity.size() - 1).getSimpleName().equals(gbActivity.getClass().getSimpleName())) {
                    // Pop the menu fragment inclusively
                    gbActivity.getSupportFragmentManager().popBackStack("MenuFragment", 1);
                    // The current activity is already the last screen of the chain, so it receives
                    // the path and generic page URL instead of being started again, e.g. "/home"
                    // arriving while HomeActivityV1 is showing. The pop above uses flag 1, which
                    // removes the "MenuFragment" entry inclusively.
                    gbActivity.processDeepLinkingAction(landingPath, mDynamicLinkGenericPageUrlValue);
                } else {
                    // Any current activity other than HomeActivityV1 counts as a notification
                    // launch, which builds a fresh task; from HomeActivityV1 the chain is pushed
                    // onto the current task instead.
                    buildTaskStackAndLaunch(context, listActivity, landingPath, !(gbActivity instanceof HomeActivityV1));
                }
            } else {
                // Set the menu intent
                if (menuIntent != null) {
                    context.startActivity(menuIntent);
                }
            }
        }
    }

    /**
     * listActivity must hold at least one class, because index 0 is read first, and only its first
     * three entries are used; getListOfActivitiesForTaskStack never returns more than three. With
     * isFromNotificationLaunch, TaskStackBuilder starts the intents as a new task in place of the
     * current one. Otherwise Context.startActivities pushes them onto the current task.
     */
    private static void buildTaskStackAndLaunch(Context context, ArrayList<Class> listActivity, String landingPath, boolean isFromNotificationLaunch) {
        int activityCount = listActivity.size();
        Intent intent1 = new Intent(context, listActivity.get(0));
        // Depending on the size of the array build the intent stack.
        // Building the intent and putting to TaskStack.
        if (activityCount == 1) {
            // Single screen: the root itself gets the path as action and is the only intent given
            // the generic page URL extra.
            intent1.setAction(landingPath);
            // Set the firebase generic page URL
            intent1.putExtra("GenericPageUrl", mDynamicLinkGenericPageUrlValue);
            // Start the activities as per the task stack
            if (isFromNotificationLaunch) {
                TaskStackBuilder.create(context).addNextIntent(intent1).startActivities();
            } else {
                context.startActivity(intent1);
            }
        } else if (activityCount > 1) {
            // Multi-screen case: the root intent gets no action, so only the screens above it act
            // on the path. For example "/collections/dresses" starts HomeActivityV1 plain and
            // CollectionsActivity with the path.
            Intent intent2 = new Intent(context, listActivity.get(1));
            intent2.setAction(landingPath);

            // Build intent for size 3
            if (activityCount > 2) {
                // Three screens, e.g. "/products/123": CollectionsActivity and ProductActivity
                // both receive the same path as action.
                Intent intent3 = new Intent(context, listActivity.get(2));
                intent3.setAction(landingPath);
                if (isFromNotificationLaunch) {
                    TaskStackBuilder.create(context).addNextIntent(intent1).addNextIntent(intent2).addNextIntent(intent3).startActivities();
                } else {
                    context.startActivities(new Intent[] { intent1, intent2, intent3 });
                }
            } else {
                if (isFromNotificationLaunch) {
                    TaskStackBuilder.create(context).addNextIntent(intent1).addNextIntent(intent2).startActivities();
                } else {
                    context.startActivities(new Intent[] { intent1, intent2 });
                }
            }
        }
    }

    /**
     * Builds the screen chain for a path, always rooted at HomeActivityV1. Branch order matters
     * because the tests use startsWith or contains. "/loyalty/howtoearn/closeting" contains
     * "/closet" but is caught by the loyalty branch first. "/collections/dresses/products/x" stops
     * at the collections branch, giving HomeActivityV1 and CollectionsActivity only. Known paths
     * without their own screen keep just the home activity; any other path returns an empty list.
     */
    private static ArrayList<Class> getListOfActivitiesForTaskStack(String landingPath) {
        ArrayList<Class> listActivity = new ArrayList<Class>();
        listActivity.add(HomeActivityV1.class);
        if (landingPath.startsWith(BASE_URL_LEONARDO_PAGE) || landingPath.startsWith(BASE_URL_GENERIC_PAGE)) {
            // Only the home activity for home or generic page
        } else if (landingPath.startsWith(ONE_CLICK_REACTIVATION)) {
            // Side effect of the mapping: marks the reactivation flow as started by a link, while
            // the chain stays home only.
            ReactivationObjectsFactory.Companion.getINSTANCE().setFromDeeplink(true);
        } else if (landingPath.startsWith(BASE_URL_GB_SHOP)) {
            // The shop screen is stacked only when this bottom-menu test variation is active;
            // otherwise the path resolves to home alone.
            if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
                listActivity.add(GbShopActivity.class);
            }
        } else if (landingPath.contains(BASE_URL_COLLECTION)) {
            listActivity.add(CollectionsActivity.class);
        } else if (landingPath.contains(BASE_URL_PRODUCTS)) {
            // Products get a collections screen beneath them, giving the longest chain of three
            // screens.
            listActivity.add(CollectionsActivity.class);
            listActivity.add(ProductActivity.class);
        } else if (landingPath.contains(BASE_URL_LOYALTY)) {
            listActivity.add(GBLoyaltyActivity.class);
        } else if (landingPath.contains(BASE_URL_CLOSET) || landingPath.contains(BASE_URL_TRACK) || landingPath
                .toLowerCase().contains(PATH_RETURNED_FAVOURITES_COLLECTION)) {
            // The returned-favourites check runs on a lowercased copy, so
            // "/returnedFavoritesCollection" also lands here.
            listActivity.add(ClosetActivity.class);
        } else if (landingPath.contains(BASE_URL_SUBSCRIBE)) {
            // The subscription screen is stacked only under the test variation and for users whose
            // state is "GUEST" or "CANCELLED"; other users get home only.
            if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
                if ("GUEST".equals(GBAppConfig.getUserState()) || "CANCELLED"
                        .equals(GBAppConfig.getUserState())) {
                    listActivity.add(SubscriptionActivity.class);
                }
            }
        } else if (!(landingPath.contains(BASE_URL_FAQ) || landingPath.contains(BASE_URL_HOWITWORKS) || landingPath
                .contains(BASE_URL_UPGRADE) || landingPath.contains(BASE_URL_ACCOUNT) || landingPath
                .contains(BASE_URL_ABOUT_US) || landingPath.contains(BASE_URL_REFER_A_FRIEND) || landingPath
                .contains(BASE_URL_NOTIFICATION_CENTER) || landingPath.contains(DEEP_LINK_GIVE_A_GIFT) || landingPath
                .contains(REDEEM_GIFT))) {
            // Unknown path: no task stack
            listActivity.clear();
        }
        return listActivity;
    }

    /**
     * Retrieve the campaign attributes from the push notification and put it to the static class
     * and send GA update
     */
    private static String getLandingPathAndSetCampaignPushNotificationData(Intent intent) {
        // Holds the landing path from the push extra; when it is null the method returns null
        // without sending events or setting attributes.
        String referrer = intent.getStringExtra(KEY_PUSH_NOTIFICATION_LANDING_PATH);
        if (referrer != null) {
            String deepLinkUtmSource = intent.getStringExtra("utm_source");
            String deepLinkUtmCampaign = intent.getStringExtra("utm_campaign");
            String deepLinkUtmMedium = intent.getStringExtra("utm_medium");
            // Sends the open event with utm_campaign as campaign and the path as screen, then
            // stores the utm source, medium and name through
            // GBGoogleAnalytics.setCampaignAttributes.
            sendNotificationOpenGA(deepLinkUtmCampaign, referrer);

            GBCampaignAttributes lCampaignAttributes = new GBCampaignAttributes();
            lCampaignAttributes.setCampaignSource(deepLinkUtmSource);
            lCampaignAttributes.setCampaignMedium(deepLinkUtmMedium);
            lCampaignAttributes.setCampaignName(deepLinkUtmCampaign);
            GBGoogleAnalytics.setCampaignAttributes(lCampaignAttributes);
        }
        return referrer;
    }

    /**
     * Sources are tried in order: an in-app message (NotificationMessage present), a
     * "com.parse.Data" JSON string, flattened cloud message extras, then an app-invite bundle.
     * Apart from in-app messages, every source ends as a JSON string whose "landing-path" value is
     * returned. Null extras, no source, or a payload without that key give null.
     */
    private static String getLandingPath(Bundle extras) {
        if (extras == null) {
            return null;
        } else if (extras.getSerializable("NotificationMessage") != null) {
            // Case from In App Message display
            return extras.getString(ScreenDispatcher.AT_HOME_DEEP_LINK_IDENTIFIER);
        } else {
            String gbPushString = extras.getString("com.parse.Data", null);
            String message = null;
            if (gbPushString != null) {
                try {
                    // The payload is parsed here only for analytics and campaign attributes; the
                    // path is read again from the same string at the end. A malformed payload
                    // returns null at once.
                    JSONObject jsonObject = new JSONObject(gbPushString);

                    String campaignPushName = LABEL_VALUE_NOT_SET;
                    String campaignPushPath = LABEL_VALUE_NOT_SET;
                    if (jsonObject.has(LABEL_GA_TRACKING_EVENT_CAMPAIGN_PARAMS)) {
                        // For example "utm_source=push&utm_campaign=spring" gives "spring".
                        campaignPushName = fetchCampaignNameFromPushNotificationData(
                                jsonObject.optString(LABEL_GA_TRACKING_EVENT_CAMPAIGN_PARAMS));
                    }
                    if (jsonObject.has(LABEL_GA_LANDING_PATH)) {
                        String landingPath = jsonObject.optString(LABEL_GA_LANDING_PATH);
                        // Paths outside the known set are reported to analytics as "Home Screen",
                        // but the raw path is still what gets returned.
                        if (isValidDeepLink(landingPath)) {
                            campaignPushPath = jsonObject.optString(LABEL_GA_LANDING_PATH);
                        } else {
                            campaignPushPath = "Home Screen";
                        }
                    }

                    sendNotificationOpenGA(campaignPushName, campaignPushPath);
                    GBCampaignAttributes lCampaignAttributes = new GBCampaignAttributes();

                    if (jsonObject.has(FCM_REFERRER_KEY)) {
                        // Campaign attributes are replaced only when the payload carries a
                        // referrer entry.
                        lCampaignAttributes.setCampaignFromReferrer(jsonObject.getString(FCM_REFERRER_KEY));
                        GBGoogleAnalytics.setCampaignAttributes(lCampaignAttributes);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // Reached with null only when there was no "com.parse.Data" string.
            if (gbPushString == null) {
                gbPushString = getFirebaseMessageData(extras);
            }

            // An empty result from the cloud message step also falls through to the app-invite
            // bundle.
            if (GBUtils.isStringNullOrEmpty(gbPushString) && extras.containsKey(APP_INVITE_IDENTIFIER)) {
                gbPushString = getDynamicLinkData(extras.getBundle(APP_INVITE_IDENTIFIER));
            }

            if (gbPushString == null) {
                return null;
            }

            try {
                JSONObject jsonObject = new JSONObject(gbPushString);
                // getString throws when "landing-path" is missing; the catch then leaves message
                // null.
                message = jsonObject.getString(LABEL_GA_LANDING_PATH);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return message;
        }
    }

    /**
     * Returns the utm_campaign value from a query string, or "(not set)". With several
     * '&'-separated parts, the last part naming utm_campaign wins, e.g.
     * "utm_campaign=a&x=1&utm_campaign=b" gives "b". The value is the text between the first and
     * second '=' of that part.
     */
    private static String fetchCampaignNameFromPushNotificationData(String pushCampaignData) {
        String campaignPushName = LABEL_VALUE_NOT_SET;
        if (pushCampaignData.contains("&")) {
            String[] arr = pushCampaignData.split("&");
            for (String str : arr) {
                if (str.contains("utm_campaign") && str.contains("=")) {
                    campaignPushName = str.split("=")[1]; // utm_campaign key is in index [0]
                }
            }
        } else if (pushCampaignData.contains("utm_campaign") && pushCampaignData
                .contains("=")) {
            // Single part: the whole string is split, e.g. "utm_campaign=spring" gives "spring".
            campaignPushName = pushCampaignData.split("=")[1];
        }
        return campaignPushName;
    }

    /**
     * Fetch the deep link and set the campaign attributes
     *
     * @param intent
     * @param serviceRedirectionFlag not used
     * @return
     */
    public static String getLandingPath(Intent intent, boolean serviceRedirectionFlag) {
        // Sources are tried in order: the deep_link_identifier extra, with its query moved into
        // campaign attributes; then the intent's data URI, rewritten from a web link; then the
        // push notification landing-path extra. A data URI that converts to null also falls
        // through to the push extra.
        String landingPath;
        if ((landingPath = intent.getStringExtra(AT_HOME_DEEP_LINK_IDENTIFIER)) != null) {
            return setCampaignAttributesForDeepLinks(landingPath);
        } else if (intent.getData() != null) {
            Uri deepLinkUri = intent.getData();
            landingPath = getDeepLinkAndSendGAForDynamicLink(deepLinkUri.toString());
        }

        if (landingPath == null) {
            // Upon returning null we will by chance land back into the
            // HomeActivity
            return getLandingPathAndSetCampaignPushNotificationData(intent);
        }
        return landingPath;
    }

    /**
     * Splits a path from its query string and stores the query as campaign attributes. For example
     * "/closet/athome/?utm_source=mail" stores "utm_source=mail" and returns "/closet/athome",
     * since a "/?" separator is removed with its slash. For "/faq?" split drops the empty tail, so
     * no attributes are set and "/faq" is returned. Paths without "?" come back unchanged.
     */
    public static String setCampaignAttributesForDeepLinks(String deepLink) {
        if (deepLink.contains("?")) {
            String[] deepLinkNQuerySplitter = deepLink.contains("/?") ? deepLink.split("/\\?") : deepLink
                    .split("\\?");
            GBCampaignAttributes lCampaignAttributes = new GBCampaignAttributes();
            if (deepLinkNQuerySplitter.length > 1) {
                lCampaignAttributes.setCampaignFromReferrer(deepLinkNQuerySplitter[1]);
                GBGoogleAnalytics.setCampaignAttributes(lCampaignAttributes);
            }
            deepLink = deepLinkNQuerySplitter[0];
        }
        return deepLink;
    }

    /**
     * Runs only when the bundle carries the message-id key; otherwise it returns null. Every value
     * is turned into text with String.valueOf, so a null value becomes "null". A referrer extra
     * updates campaign attributes during the copy, and one open event is sent after it. Any
     * exception is swallowed and yields null.
     */
    private static String getFirebaseMessageData(Bundle extras) {
        String message = null;
        try {
            if (extras.containsKey(ScreenDispatcher.FIREBASE_MESSAGE_IDENTIFIER)) {
                Iterator<String> iterator = extras.keySet().iterator();
                HashMap<String, String> messageExtras = new HashMap<String, String>();

                GBCampaignAttributes lCampaignAttributes = new GBCampaignAttributes();

                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    String value = String.valueOf(extras.get(key));
                    messageExtras.put(key, value);

                    if (FCM_REFERRER_KEY.equals(key)) {
                        lCampaignAttributes.setCampaignFromReferrer(value);
                        GBGoogleAnalytics.setCampaignAttributes(lCampaignAttributes);
                    }

                }

                String campaignPushName = LABEL_VALUE_NOT_SET;
                String campaignPushPath = LABEL_VALUE_NOT_SET;

                if (messageExtras.containsKey(LABEL_GA_TRACKING_EVENT_CAMPAIGN_PARAMS)) {
                    campaignPushName = fetchCampaignNameFromPushNotificationData(
                            messageExtras.get(LABEL_GA_TRACKING_EVENT_CAMPAIGN_PARAMS));
                }
                if (messageExtras.containsKey(LABEL_GA_LANDING_PATH)) {
                    String landingPath = messageExtras.get(LABEL_GA_LANDING_PATH);
                    if (isValidDeepLink(landingPath)) {
                        campaignPushPath = messageExtras.get(LABEL_GA_LANDING_PATH);
                    } else {
                        // Same reporting rule as for "com.parse.Data": unknown paths are labelled
                        // "Home Screen" in the event only.
                        campaignPushPath = "Home Screen";
                    }
                }

                sendNotificationOpenGA(campaignPushName, campaignPushPath);
                // The JSON form lets getLandingPath(Bundle) read "landing-path" the same way as
                // for the other sources.
                message = GBUtils.getJSONString(messageExtras);
            }
        } catch (Exception e) {
        }
        return message;
    }

    /**
     * Copies an app-invite bundle into a JSON string, with the converted link stored under
     * "landing-path" instead of its own key so the caller's lookup finds it. A null bundle or any
     * other exception yields null.
     */
    private static String getDynamicLinkData(Bundle extras) {
        String message = null;
        try {
            Iterator<String> iterator = extras.keySet().iterator();
            HashMap<String, String> messageExtras = new HashMap<String, String>();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                if (ScreenDispatcher.APP_INVITE_DEEP_LINK_KEY.equals(key)) {
                    String value = extras.getString(ScreenDispatcher.APP_INVITE_DEEP_LINK_KEY, null);
                    // Here the web link becomes an app path; this also records campaign attributes
                    // and may set the generic page URL.
                    value = getDeepLinkAndSendGAForDynamicLink(value);
                    messageExtras.put(LABEL_GA_LANDING_PATH, value);
                } else {
                    String value = String.valueOf(extras.get(key));
                    messageExtras.put(key, value);

                }

            }

            message = GBUtils.getJSONString(messageExtras);
        } catch (Exception e) {
        }
        return message;
    }

    /**
     * Null or empty input returns null with no side effects. Otherwise the whole URL is stored as
     * campaign referrer and an analytics event with the result is sent. A generic-page link yields
     * "/generic" and stores its inner web address. A link with a "deep-link" query parameter
     * yields that value. Any other link is rewritten from site URL to app path.
     */
    private static String getDeepLinkAndSendGAForDynamicLink(String deepLinkStr) {
        String deepLink = null;
        if (!GBUtils.isStringNullOrEmpty(deepLinkStr)) {
            GBCampaignAttributes lCampaignAttributes = new GBCampaignAttributes();
            lCampaignAttributes.setCampaignFromReferrer(deepLinkStr);
            GBGoogleAnalytics.setCampaignAttributes(lCampaignAttributes);
            // Detection uses the lowercased, decoded copy, so "OpenURL" or an encoded "/generic"
            // still match. The rewrite below works on the lowercased undecoded string, so
            // rewritten paths come out lowercase.
            String lowerCaseDeepLink = deepLinkStr.toLowerCase();
            String newString = null;
            try {
                newString = URLDecoder.decode(lowerCaseDeepLink, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // Starts non-empty, so a generic-page link skips the rewrite and returns "/generic" as
            // the path.
            String genericPageURLValue = BASE_URL_GENERIC_PAGE;

            if (newString.contains(BASE_URL_GENERIC_PAGE) && newString.contains(WEB_DEEP_LINK_GENERIC_PAGE_QUERY_PARAM)) {
                try {
                    // Decodes the original rather than the lowercased copy, so the case of the
                    // inner address is kept.
                    newString = URLDecoder.decode(deepLinkStr, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // The part after the first "openurl=", matched in any case, is the inner address;
                // it is decoded once more, turning a double-encoded address into plain form.
                String[] deepLinkWebURL = newString.split("(?i)" + WEB_DEEP_LINK_GENERIC_PAGE_QUERY_PARAM_KEY);
                try {
                    newString = URLDecoder.decode(deepLinkWebURL[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Only a page of the app's own site is opened; any other address is dropped.
                mDynamicLinkGenericPageUrlValue = newString.startsWith(GBEndpointConfig.getDomainURL()) ? newString : null;
            } else {
                // The sanitizer returns the "deep-link" parameter value, or null when it is
                // absent, which sends the link into the rewrite below.
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(deepLinkStr);
                sanitizer.registerParameter(WEB_DEEP_LINK_PARAM_KEY, UrlQuerySanitizer.getUrlLegal());
                genericPageURLValue = sanitizer.getValue(WEB_DEEP_LINK_PARAM_KEY);
            }

            if (GBUtils.isStringNullOrEmpty(genericPageURLValue)) {
                // Map web URLs to app deep link paths
                deepLink = lowerCaseDeepLink.replace(GBEndpointConfig.getDomainURL(), "/");
                deepLink = deepLink.replaceAll("/?a/clothing/([^/]+)", BASE_URL_COLLECTION + "/$1");
                deepLink = deepLink.replaceAll("/?products/([^/]+)", BASE_URL_PRODUCTS + "/$1");
                deepLink = deepLink.replaceAll("/?a/closet/user/[0-9a-f-]+/?#?", BASE_URL_CLOSET + "/");
                deepLink = deepLink.replace("onrack", PATH_CLOSET_ONTHERACK
                        .replace("/", ""));
                deepLink = deepLink.replaceAll("/?pages/rewards/?", BASE_URL_LOYALTY);
                deepLink = deepLink.replace("#dashboard", PATH_LOYALTY_MY_POINTS);
                deepLink = deepLink.replace("#activity", PATH_LOYALTY_MYPOINTS_ACTIVITIES);
                deepLink = deepLink.replace("#quotes", PATH_LOYALTY_MYPOINTS_REWARDS);
                deepLink = deepLink.replace("#howtoearn", PATH_LOYALTY_HOW_TO_EARN);
                // "pages/change-plan" becomes "/closet/athome/slotupgrade".
                deepLink = deepLink.replaceAll("/?pages/change-plan", BASE_URL_CLOSET + PATH_CLOSET_UPGRADE);
            } else {
                deepLink = genericPageURLValue;
            }

            GBGoogleAnalytics.pushCustomEvent("Invocation - Dynamic Link",
                    "Invocation - Dynamic Link", "TapDynamicLinkInEmail", "deep link =" + deepLink);
        }
        return deepLink;
    }

    /**
     * Send push notification invocation GA
     */
    public static void sendNotificationOpenGA(String campaignName, String screenName) {
        // One open event per call; the label joins both values, e.g. "campaign : spring, Screen
        // Name : /faq".
        GBGoogleAnalytics.pushCustomEvent("Invocation - Push Notification",
                "Invocation - Push Notification", "OpenPushNotification", "campaign : " + campaignName + ", Screen Name : " + screenName);
    }

    /**
     * Only the last sample payload is put under "com.parse.Data"; its path contains
     * "/collections", so it maps to HomeActivityV1 followed by CollectionsActivity.
     */
    public static Intent getTestIntentResource() {
        Intent i = new Intent();
        String[] testArray = new String[] { "{\"landing-path\":\"/collections\"}", "{\"landing-path\":\"/collections/dresses\"}",
                "{\"landing-path\":\"/products/5665467333\"}", "{\"landing-path\":\"/products/5665467333/write-review\"}",
                "{\"landing-path\":\"/closet/athome\"}", "{\"landing-path\":\"/closet/ontherack\"}", "{\"landing-path\":\"/closet/onhold\"}",
                "{\"landing-path\":\"/closet/history?sort=name\"}", "{\"landing-path\":\"/faq\"}", "{\"landing-path\":\"/loyalty\"}",
                "{\"landing-path\":\"/upgrade\"}", "{\"landing-path\":\"/subscribe\"}", "{\"landing-path\":\"/howitworks\"}",
                "{\"landing-path\":\"/products/universal-standard-equator-sweater-in-dark-green\"}",
                "{\"landing-path\":\"/collections/dresses/products/universal-standard-equator-sweater-in-dark-green\"}" };
        i.putExtra("com.parse.Data", testArray[testArray.length - 1]);
        return i;
    }

    /**
     * Puts the path in the extra that getLandingPath(Intent) checks first; any query part is later
     * split off into campaign attributes.
     */
    public static Intent getIntentForLandingPath(String landingPath) {
        Intent i = new Intent();
        i.putExtra(ScreenDispatcher.AT_HOME_DEEP_LINK_IDENTIFIER, landingPath);
        return i;
    }

    /**
     * Substring test against the known paths, used to choose the screen name in push analytics
     * events. Because it uses contains, "/home" or "/track" anywhere in the string is enough, e.g.
     * "/x/home/y" is valid. The argument must not be null.
     */
    public static boolean isValidDeepLink(String landingPath) {
        return landingPath.contains(ScreenDispatcher.BASE_URL_COLLECTION) ||
                landingPath.contains(ScreenDispatcher.BASE_URL_PRODUCTS) ||
                landingPath.contains(ScreenDispatcher.BASE_URL_CLOSET) ||
                landingPath.contains(ScreenDispatcher.BASE_URL_TRACK) ||
                landingPath.contains(ScreenDispatcher.BASE_URL_LOYALTY) ||
                landingPath.contains(ScreenDispatcher.BASE_URL_FAQ) ||
                landingPath.contains(ScreenDispatcher.BASE_URL_ABOUT_US) ||
                landingPath.contains(ScreenDispatcher.BASE_URL_REFER_A_FRIEND) ||
                landingPath.contains(ScreenDispatcher.BASE_URL_HOWITWORKS) ||
                landingPath.contains(ScreenDispatcher.BASE_URL_UPGRADE) ||
                landingPath.contains(ScreenDispatcher.BASE_URL_SUBSCRIBE) ||
                landingPath.contains(ScreenDispatcher.BASE_URL_ACCOUNT) ||
                landingPath.contains(ScreenDispatcher.BASE_URL_GB_SHOP) ||
                landingPath.contains(PATH_CLOSET_ATHOME) ||
                landingPath.contains(PATH_CLOSET_ONTHERACK) ||
                landingPath.contains(PATH_CLOSET_UPGRADE) ||
                landingPath.contains(PATH_CLOSET_ONHOLD) ||
                landingPath.contains(PATH_CLOSET_HISTORY) ||
                landingPath.contains(PATH_CLOSET_ATHOME_BUY) ||
                landingPath.contains(PATH_CLOSET_ATHOME_RETURN) ||
                landingPath.contains(PATH_CLOSET_ATHOME_TRACK) ||
                landingPath.contains(PATH_CLOSET_ATHOME_REMOVED) ||
                landingPath.contains(PATH_PRODUCT_WRITE_REVIEW) ||
                landingPath.contains(PATH_PRODUCT_REVIEWS) ||
                landingPath.contains(PATH_LOYALTY_MY_POINTS) ||
                landingPath.contains(PATH_LOYALTY_MYPOINTS_ACTIVITIES) ||
                landingPath.contains(PATH_LOYALTY_MYPOINTS_ABOUTREWARDS) ||
                landingPath.contains(PATH_LOYALTY_HOW_TO_EARN) ||
                landingPath.contains(PATH_LOYALTY_MYPOINTS_REWARDS) ||
                landingPath.contains(BASE_URL_LEONARDO_PAGE) ||
                landingPath.contains(PATH_RETURNED_FAVOURITES_SECTION) ||
                landingPath.contains(PATH_RETURNED_FAVOURITES_COLLECTION) ||
                landingPath.contains(DEEP_LINK_GIVE_A_GIFT) ||
                landingPath.contains(REDEEM_GIFT) ||
                landingPath.contains(ONE_CLICK_REACTIVATION);
    }
}
