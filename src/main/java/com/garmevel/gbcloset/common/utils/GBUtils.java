/*
 * Static helpers shared across the app, with a private constructor so no instance is made. Most
 * methods are pure conversions: product lists of several server shapes into ProductNavigable
 * lists, promotion tags pulled from tag strings, query strings, image URLs, date strings and quiz
 * versions. Others read device or app state, checking installed share targets, cookie expiry from
 * Preference, window insets and user status from GBAppConfig. logOut ties the shared state
 * together, wiping preferences, cache, cookies and service state before restarting at the splash
 * screen. The only mutable fields are the static relogin flag and an unassigned API client
 * reference.
 */
package com.garmevel.gbcloset.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.webkit.CookieManager;

import com.nordatix.components.nextboxcollectionplugin.util.CustomTabHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.leonardo.objects.LeonardoNextBoxTileGarments;
import com.garmevel.gbcloset.login.ui.SplashPageActivity;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.objects.ProductNavigable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.caastle.com.caastleinfa.NordatixServices;

public class GBUtils {

  private static final GBLogger LOG = new GBLogger(GBUtils.class);

  /**
   * Group 1 captures one tag that is bounded by a comma, a bracket or the string ends. Either form
   * is accepted: a two- or three-digit number not starting with 0 followed by "df", or digits, one
   * of "dfor", "cr" or "off", then more digits. Either form may end with an optional "p" suffix
   * and an optional "to" suffix, each taking one or two digits not starting with 0. For example,
   * "25df" and "30off100p5to10" match, while "5df" needs one more digit.
   */
  private static final Pattern PROMOTIONS = Pattern
    .compile(
        "(?:,|^|\\[)([1-9]\\d{1,2}df(?:p[1-9][0-9]?)?(?:to[1-9][0-9]?)?|\\d+(dfor|cr|off)\\d+(?:p[1-9][0-9]?)?(?:to[1-9][0-9]?)?)(?:,|$|\\])");

  private static GoogleApiClient googleApiClient;

  /**
   * Process-wide flag written and read through the two reLoggingViaFb overloads; false until set.
   */
  private static boolean reloginFb = false;

  private GBUtils() {
  }

  public static ArrayList<ProductNavigable> stripProductList(
    final ArrayList<Object> productsInCollection) {
    // Input order is kept, so index i of the result refers to the same product as index i of the
    // input.
    ArrayList<ProductNavigable> productsNavigableInCollection = new ArrayList<ProductNavigable>();
    for (Object obj : productsInCollection) {
      // IProductNavigable is common
      // interface for GarmentPreviewVO (Closet),
      // GarmentMetadata (Leonardo), Garment (Elastic Search)
      IProductNavigable serverProduct = (IProductNavigable) obj;
      if (obj != null) {
        ProductNavigable product = new ProductNavigable(serverProduct.getTitle(),
            serverProduct.getBrand(), serverProduct.getProductId());
        productsNavigableInCollection.add(product);
      } else {
        // A null placeholder keeps positions aligned with the source list rather than shortening
        // it.
        productsNavigableInCollection.add(null);
      }
    }
    return productsNavigableInCollection;
  }

  public static ArrayList<ProductNavigable> stripProductListForCloset(
      final ArrayList<ClosetResponseData.ClosetProductState> productsInCollection) {
    ArrayList<ProductNavigable> productsNavigableInCollection = new ArrayList<ProductNavigable>();
    for (ClosetResponseData.ClosetProductState state : productsInCollection) {
      // A state without product info becomes a null entry, again so positions match the closet
      // list.
      IProductNavigable serverProduct = state.getProductInfo();
      if (serverProduct != null) {
        ProductNavigable product = new ProductNavigable(serverProduct.getTitle(),
            serverProduct.getBrand(), serverProduct.getProductId());
        productsNavigableInCollection.add(product);
      } else {
        productsNavigableInCollection.add(null);
      }
    }
    return productsNavigableInCollection;
  }

  public static ArrayList<ProductNavigable> stripProductListForNextBoxShipments(
    final ArrayList<LeonardoNextBoxTileGarments> productsInCollection) {
    ArrayList<ProductNavigable> productsNavigableInCollection = new ArrayList<ProductNavigable>();
    for (LeonardoNextBoxTileGarments nextBoxTileGarment : productsInCollection) {
      // Unlike the other strip methods there is no null check, so every tile yields a product
      // built from its title, vendor and id.
      ProductNavigable product = new ProductNavigable(
        nextBoxTileGarment.getLeonardoNextBoxTileProductTitle(),
        nextBoxTileGarment.getLeonardoNextBoxTileProductVendor(),
        nextBoxTileGarment.getLeonardoNextBoxTileProductId());
      productsNavigableInCollection.add(product);
    }
    return productsNavigableInCollection;
  }

  public static ArrayList<ProductNavigable> stripPFHProductListForCloset(
      final ArrayList<ReturnedFavoriteGarment> productsInCollection) {
    ArrayList<ProductNavigable> productsNavigableInCollection = new ArrayList<ProductNavigable>();
    for (ReturnedFavoriteGarment garment : productsInCollection) {
      IProductNavigable serverProduct = garment.getProductInfo();
      if (serverProduct != null) {
        // This overload also carries the feedback rating id, sku and source, so getFeedback() must
        // be non-null whenever product info is present.
        ProductNavigable product = new ProductNavigable(serverProduct.getTitle(),
            serverProduct.getBrand(), serverProduct.getProductId(),
            garment.getFeedback().getRating_id(), garment.getSku(), garment.getSource());
        productsNavigableInCollection.add(product);
      } else {
        productsNavigableInCollection.add(null);
      }
    }
    return productsNavigableInCollection;
  }

  public static boolean isSubscriber(String subscriptionTenure) {
    // Comparison ignores case and a null tenure gives false.
    return "SUBSCRIBER".equalsIgnoreCase(subscriptionTenure);
  }

  public static boolean isCurrentUserSubscriber() {
    return isSubscriber(GBAppConfig.getUserStatus());
  }

  /**
   * Search for promotion from product tag.
   *
   * @param productTags Product Tag
   * @return Promotion string
   */
  public static String getPromotionTag(String productTags) {
    if (productTags == null) {
      productTags = "";
    }
    // Only the first match is returned. For "new,25df,sale", find() starts at the comma before
    // 25df, group 1 is "25df", and the trailing comma satisfies the closing boundary.
    Matcher m = PROMOTIONS.matcher(productTags);
    if (m.find()) {
      return m.group(1);
    } else {
      return "";
    }
  }

  public static boolean isStringNullOrEmpty(String string) {
    // Whitespace-only strings such as " " are not treated as empty.
    if (string == null || "".equals(string)) {
      return true;
    }
    return false;
  }

  public static String getDefaultStringIfNullOrEmpty(String string, String defaultString) {
    if (isStringNullOrEmpty(string)) {
      return defaultString;
    }
    return string;
  }

  public static boolean isFbAppInstalled(Context context, String packagename) {
    PackageManager pm = context.getPackageManager();
    try {
      // getApplicationInfo throws NameNotFoundException when the package is not installed, which
      // becomes false. The enabled state is not checked here.
      pm.getApplicationInfo(packagename, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static boolean isMessengerAppInstalled(Context context, String packagename) {
    PackageManager pm = context.getPackageManager();
    try {
      pm.getApplicationInfo(packagename, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static boolean isAppEnabled(Context context, String packageName) {
    // Get the Application Info from Application Manager
    ApplicationInfo applicationInfo;
    try {
      // A missing package prints the stack trace and falls through to false, so "not installed"
      // and "disabled" look the same to callers.
      applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
      // Return whether the app is enabled or not
      return applicationInfo.enabled;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Returns the share targets for the given platform (1: Facebook / Facebook Lite, 2: Messenger).
   * Falls back to a fixed set of common sharing apps when the platform app is missing or disabled.
   */
  public static List<ResolveInfo> getSocialPlatformsForShare(Context context, Intent innerIntent,
                                                             int platformId) {
    // Only activities that can handle innerIntent are considered, so the result is always a subset
    // of these resolved targets.
    List<ResolveInfo> resInfos = context.getPackageManager()
        .queryIntentActivities(innerIntent, 0);
    List<ResolveInfo> socialPlatformList = new ArrayList<>();
    for (ResolveInfo info : resInfos) {
      if (platformId == 1) {
        if (info.activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")) {
          socialPlatformList.add(info);
        }
        if (info.activityInfo.packageName.equalsIgnoreCase("com.facebook.lite")) {
          socialPlatformList.add(info);
        }
      }
      if (platformId == 2) {
        if (info.activityInfo.packageName.equalsIgnoreCase("com.facebook.orca")) {
          socialPlatformList.add(info);
        }
      }
    }
    // For platform 1, when both the full and the Lite app are found, the Lite entry is removed so
    // only the full app remains.
    if (socialPlatformList.size() == 2) {
      for (Iterator<ResolveInfo> iterator = socialPlatformList.iterator(); iterator.hasNext(); ) {
        ResolveInfo info = iterator.next();
        if (platformId == 1) {
          if (info.activityInfo.packageName.equalsIgnoreCase("com.facebook.lite")) {
            iterator.remove();
          }
        }
      }
    }

    // Only the first kept entry is checked; if its app is disabled the platform list is emptied
    // and the fallback below runs. Any platformId other than 1 or 2 always reaches the fallback.
    if (socialPlatformList.size() > 0 && !GBUtils
        .isAppEnabled(context, socialPlatformList.get(0).activityInfo.packageName.toLowerCase())) {
      socialPlatformList.clear();
    }
    if (socialPlatformList.size() <= 0) {
      // Fallback keeps any resolved target from a fixed set of common sharing apps, plus whatever
      // package the system reports as the default SMS app.
      for (ResolveInfo info : resInfos) {
        if (info.activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")
            || info.activityInfo.packageName.equalsIgnoreCase("com.whatsapp")
            || info.activityInfo.packageName.equalsIgnoreCase("com.instagram.android")
            || info.activityInfo.packageName.equalsIgnoreCase("com.tumblr")
            || info.activityInfo.packageName.equalsIgnoreCase("com.pinterest")
            || info.activityInfo.packageName.equalsIgnoreCase("com.twitter.android")
            || info.activityInfo.packageName.equalsIgnoreCase("com.google.android.gm")
            || info.activityInfo.packageName.equalsIgnoreCase("com.google.android.talk")
            || info.activityInfo.packageName
                .equalsIgnoreCase(Telephony.Sms.getDefaultSmsPackage(context))
            || info.activityInfo.packageName.equalsIgnoreCase("com.telegram")
            || info.activityInfo.packageName.equalsIgnoreCase("com.skype.raider")
            || info.activityInfo.packageName.equalsIgnoreCase("com.facebook.orca")) {
          socialPlatformList.add(info);
        }
      }
    }
    return socialPlatformList;
  }

  /**
   * Return the JSON String for the Object send as param.
   */
  public static String getJSONString(Object object) {
    // A fresh Gson with default settings is used on every call, so null fields are omitted from
    // the output.
    return new Gson().toJson(object);
  }

  /**
   * Check if user can imperceptibly login for an update, using the persistent cookie.
   * <p/>
   * Returns true if user needs to login again, OR if unsure.
   * <p/>
   * Returns false otherwise.
   *
   * @return boolean
   */
  public static boolean needToLoginForPersistentCookie(Context context) {
    String cookieExpiryLimit = Preference.getInstance(context).getPersistentCookieExpiry();

    if (isStringNullOrEmpty(cookieExpiryLimit)) {
      return true;
    } else {
      try {
        Calendar now = Calendar.getInstance();
        // Moving "now" one day ahead means an expiry less than 24 hours away already counts as
        // expired. For example, an expiry 23 hours from now falls before now+1 day, so the method
        // returns true.
        now.add(Calendar.DATE, 1); // allow for a buffer of 1 day.

        Calendar expiryLimit = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Locale(
            "en", "US"));
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The stored expiry must be an ISO-8601 UTC timestamp with milliseconds and a literal Z;
        // any other shape throws and is caught below.
        expiryLimit.setTime(sdf.parse(cookieExpiryLimit));
        return expiryLimit.before(now);
      } catch (Exception e) {
        return true; // In case of exceptions, we will log in the user again.
      }
    }
  }

  public static Bundle getBundleForDeepLink(String deepLinkUrl) {
    Bundle bundle = new Bundle();
    Bundle referralBundle = new Bundle();
    // The deep link is appended to the query as given, without URL encoding, then nested inside
    // the referral bundle under the app-invite keys.
    referralBundle.putString("com.google.android.gms.appinvite.DEEP_LINK",
        "https://closet.fashion.example/?deep-link=" + deepLinkUrl);
    bundle.putBundle("com.google.android.gms.appinvite.REFERRAL_BUNDLE", referralBundle);
    return bundle;
  }

  /**
   * @param strDateInUTC in yyyy-MM-dd hh:mm:ss format.
   * @return formatted as "MMMM d 'at' hh:mm a ET", or "" if the date cannot be parsed
   */
  public static String getDateInEST(String strDateInUTC) {
    String timeInEST;
    try {
      SimpleDateFormat sdf_from_UTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en",
        "US"));
      sdf_from_UTC.setTimeZone(TimeZone.getTimeZone("UTC"));
      // Replacing "T" lets an ISO-style timestamp parse with the space-separated pattern.
      // parse(String) ignores trailing text, so a value ending in ".000Z" still parses to the
      // second.
      Date d = sdf_from_UTC.parse(strDateInUTC.replace("T", " "));
      Date tempDate = new Date(d.getTime());
      // No Locale is passed here, so month names and the AM/PM marker follow the device default
      // locale. The America/New_York zone switches between standard and daylight time by itself,
      // while the suffix always reads "ET".
      SimpleDateFormat sdf_toDisplay = new SimpleDateFormat("MMMM d 'at' hh:mm a' ET'");
      sdf_toDisplay.setTimeZone(TimeZone.getTimeZone("America/New_York"));
      timeInEST = sdf_toDisplay.format(tempDate);
      LOG.debug("ClosetFragment >> getDateInEST() output date in EST is " + timeInEST);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return timeInEST;
  }

  public static int getNavigationDrawerHeight(Context context) {
    if (context instanceof Activity) {
      Rect rectangle = new Rect();
      ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
      // The result is the part of the decor view below the visible frame, for example a decor
      // height of 1920 with a visible bottom of 1794 gives 126. Non-Activity contexts return 0.
      return ((Activity) context).getWindow().getDecorView().getHeight() - rectangle.bottom;
    }
    return 0;
  }

  public static boolean isShopFeatureVisibleToUser() {
    // A null user state passes every check. Only DELINQUENT and PAUSED are compared ignoring case;
    // the other three states must match exactly in upper case.
    return
      // user should not have cancelled
      !"CANCELLED".equals(GBAppConfig.getUserState()) &&
        // user should not be a guest
        !"GUEST".equals(GBAppConfig.getUserState()) &&
        // user should not be in past due state
        !"PAID PAST DUE".equals(GBAppConfig.getUserState()) &&
        // user should not be in delinquent state
        !"DELINQUENT".equalsIgnoreCase(GBAppConfig.getUserState()) &&
        // user should not be with paused plan
        !(GBAppConfig.getUserPlanState() != null &&
          "PAUSED".equalsIgnoreCase(GBAppConfig.getUserPlanState()));
  }

  /**
   * Logout
   */
  public static void logOut(Context context) {

    // Config flags are reset before the preferences are cleared, so the next launch treats the app
    // as freshly opened with tenure month "0".
    GBAppConfig.setIsAppOpenedForFirstTime(true);
    GBAppConfig.setUserCurrentTenureMonth("0");

    Preference.getInstance(context).removeUser();
    Preference.getInstance(context).setInHouseReviewsEnhancementActiveExperimentVariation(null);

    // delete the saved filters.
    // NOTE WARN: the key is hard coded over here.
    CustomLruCache lru = CustomLruCache.createInstance(context);
    // The filters are removed only when the memory cache currently holds them.
    if (lru.getObjectFromMemCache("user_applied_filters") != null) {
      lru.removeObjectFromCache("user_applied_filters");
    }

    //Clear StoredPreferences while logout.
    Preference.getInstance(context).clearEverything();

    // Runs after clearEverything, so GBAppConfig is refilled from the now emptied preferences.
    GBAppConfig.setFields();

    // removeAllCookies exists from API 21 onward; older devices use the earlier removeAllCookie
    // call. Passing null means no completion callback is wanted.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      CookieManager.getInstance().removeAllCookies(null);
    } else {
      CookieManager.getInstance().removeAllCookie();
    }

    NordatixServices.notificationService.reset();
    NordatixServices.dataManagementService.reset();
    // The emptied user config gets the signed-out values (uuid "0") the next screens read.
    Preference.getInstance(context).bugFixAuthenticationProblem();
    GBServices.Companion.getNotificationCenter().onLogout();

    // Pending downloads are cancelled so no request finishes under the logged-out session.
    NetworkService.getDownloader().cancelAll();
    Intent intent = new Intent(context, SplashPageActivity.class);
    // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK drops the existing back
    // stack so the user cannot navigate back into signed-in screens.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    context.startActivity(intent);
  }

  public static String updateQueryParam(String url, java.util.Map<String, String> paramMap)
    throws UnsupportedEncodingException {

    HashMap<String, String> mergedParams = new HashMap<>();
    // If the URL contains more than one '?', split gives more than two parts and the existing
    // query is ignored entirely.
    String[] split = url.split("\\?");
    String mainUrl = split[0];
    if (split.length == 2) {
      String[] params = split[1].split("&");
      for (int i = 0; i < params.length; i++) {
        // Pairs that do not split into exactly two parts, such as a bare "flag" or a value
        // containing '=', are dropped. Values are decoded here and encoded again below, but keys
        // are copied unchanged.
        String[] p = params[i].split("=");
        if (p.length == 2) {
          mergedParams.put(p[0], URLDecoder.decode(p[1], "UTF-8"));
        }
      }
    }

    // Entries from paramMap override existing ones with the same key.
    for (String key : paramMap.keySet()) {
      mergedParams.put(key, paramMap.get(key));
    }

    StringBuilder updatedURL = new StringBuilder(mainUrl);
    // "?" is always appended, so a URL with no parameters at all comes back ending in "?".
    updatedURL.append("?");
    boolean first = true;
    // Parameter order follows HashMap iteration, not the original URL. For example, "a?x=1&y=2"
    // with {y: "3 4"} yields x=1 and y=3+4 in some order, since URLEncoder writes spaces as '+'.
    for (String key : mergedParams.keySet()) {
      if (first) {
        updatedURL.append(key).append("=")
          .append(URLEncoder.encode(mergedParams.get(key), "UTF-8"));
        first = false;
      } else {
        updatedURL.append("&").append(key).append("=")
          .append(URLEncoder.encode(mergedParams.get(key), "UTF-8"));
      }
    }

    return updatedURL.toString();
  }

  /**
   * Return the medium-size variant of a .jpeg / .jpg image URL, or null for other URLs.
   */
  public static String getCompactURL(String imageUrl) {
    LOG.debug("CollectionLisDataAdapter >> getCompactURL() for image url " + imageUrl);
    String compactUrl = "";
    String extension = ".jpeg";
    String[] urlParts = null;
    // ".jpeg" is tested first and wins if both extensions appear in the URL.
    if (imageUrl.contains(".jpeg")) {
      urlParts = imageUrl.split("\\.jpeg");
    } else if (imageUrl.contains(".jpg")) {
      urlParts = imageUrl.split("\\.jpg");
      extension = ".jpg";
    } else {
      return null;
    }
    // split drops a trailing empty part, so "img.jpeg" gives one part and becomes
    // "img_medium.jpeg". "img.jpg?w=1" gives two parts and becomes "img_medium.jpg?w=1". Parts
    // after the second are not copied.
    if (urlParts.length > 1) {
      compactUrl = urlParts[0] + "_medium" + extension + urlParts[1];
    } else {
      compactUrl = urlParts[0] + "_medium" + extension;
    }
    return compactUrl;
  }

  public static void reLoggingViaFb(boolean relogin) {
    reloginFb = relogin;
  }

  public static boolean reLoggingViaFb() {
    return reloginFb;
  }

  /**
   * A method to help in mapping the persona quiz version from the response to get the appropriate
   * styles and background.
   *
   * @param frontendPersonaQuizVersion "v1", "v2" etc.
   * @return "v1.1", "v1.2", etc.
   */
  public static String getPersonaQuizVersion(String frontendPersonaQuizVersion) {
    // Any value other than "v1" or "v2", including later versions, falls through to "v1.3".
    switch (frontendPersonaQuizVersion) {
      case "v1":
        return "v1.1";
      case "v2":
        return "v1.2";
    }

    return "v1.3";
  }

  /**
   * A helper method to launch Custom Tab.
   *
   * @param context should be activity context only
   * @param url url that has to be launched in browser
   */
  public static void launchPrivacyAndTermCustomTab(Context context, String url) {
    // A new helper is created for every call and is not reused.
    CustomTabHelper helper = new CustomTabHelper();
    helper.openCustomTab(context, url, false);
  }
}
