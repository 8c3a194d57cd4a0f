/*
 * Builds and holds the endpoint strings the program calls, using a Properties object that the
 * caller supplies. The public constructor stores that Properties in a static field and runs
 * setFields to fill every static URL field. Only then does it record the new object as the shared
 * instance, and the static getters simply return those fields. Most values are a base (app, api,
 * login, token or ACG) joined to a path key, while others are whole values read as they are. All
 * state is static, so the constructor must run before any getter returns a real value, and each
 * later construction overwrites every value for all callers.
 */
package platform.nordatix.com.caastleinfa.config;

import java.util.Properties;

/**
 * Class which provides API endpoints which will be loaded from a property file whose name will be known by
 * whoever creates it and sets it through the constructor.
 *
 */
public final class EndpointConfig {

  /**
   * Last object built by the public constructor. It stays null until the first construction
   * finishes and is replaced by each later one.
   */
  private static EndpointConfig sInstance;

  /** The properties object holding the endpoint paths, set through the constructor */
  private static Properties sProp;

  /**
   * App base, the prefix of most derived URLs below. setFields assigns it before any line that
   * joins a path onto it. Like every URL field here, it stays null until the public constructor
   * runs.
   */
  private static String sAppURL;
  /**
   * Api base, used for the fcm registration, subscription info, size advisor, review proxy,
   * multi-pair app-data, payment token and dfp URLs.
   */
  private static String sApiURL;
  /**
   * Token base, used only to build sVerifyToken.
   */
  private static String sTokenURL;
  /**
   * Login base for the create, submit, create-submit, refresh-token, password-recovery and shop
   * SSO URLs.
   */
  private static String sLoginURL;
  private static String sLoginCreateURL;
  private static String sLoginSubmitURL;
  private static String sLoginCreateSubmitURL;
  private static String sCollectionSummaryURL;
  private static String sCollectionSearchURL;
  /**
   * Read whole from properties with no base prepended.
   */
  private static String sOptimizelyProjectId;
  private static String sPasswordRecoveryURL;
  private static String sProductInfoURL;
  private static String sProductInfoHandleURL;
  private static String sSizeChartURL;
  private static String sRecommendationsSizeChartURL;
  private static String sTTBOrderRequestURL;
  private static String sTTBCreateOrderURL;
  private static String sClosetCountURL;
  private static String sInClosetURL;
  private static String sDeleteFromCloset;
  private static String sAddToClosetURL;
  private static String sGbFCMUrl;
  private static String sSMHashUrl;
  private static String sClosetUpdateOrderURL;
  private static String sPFHSizeAdvisorUrl;
  private static String sSizeAdvisorUrl;
  private static String sAppDataGetUrl;
  private static String sAppDataPostUrl;
  private static String sUpsUserGetUrl;
  private static String sUserSubscriptionInfoURL;
  private static String sClosetUrl;
  private static String inviteesUrl;
  private static String referralUrl;
  private static String sRecommendationsUrl;
  private static String sRecommendationStyleUrl;
  private static String sVerifyToken;
  private static String smInfoUrl;
  private static String sCrossSellingUrl;
  private static String sReturnNotifyV2;
  private static String sAppUpgradeInfoURL;
  private static String sMoveToHoldUrl;
  private static String sPluckApplicationServerUrl;
  private static String sCollectorUrl;

  /**
   * sSubscribeUrl through sCompleteSubscriptionUrl are each read whole from properties, with no
   * base prepended.
   */
  private static String sSubscribeUrl;
  private static String sTrackingShipmentBaseUrl;
  private static String sSubscribeQuizUrl;
  private static String sPrivacyUrl;
  /**
   * Public, unlike its neighbours, so other code can read or overwrite it directly as well as
   * through getsTermAndService. setFields resets it on every construction.
   */
  public static String sTermAndService;
  private static String sBlog;
  private static String sHowItWorks;
  private static String sCompanyUrl;
  private static String sContactUsUrl;
  private static String sUpgradeUrl;
  private static String sAccountUrl;
  private static String sBillingUrl;
  private static String sFaq;
  private static String sReferAFriend;
  private static String sReferalPolicyUrl;
  private static String sDomainUrl;
  private static String sSocialMediaUrl;
  private static String sCompleteSubscriptionUrl;
  /**
   * This field and sRecentActivityUrl are the only two with setters. A value set through those
   * setters lasts until the next construction reruns setFields.
   */
  private static String sPointSummaryUrl;
  private static String sRedemptionQuoteURL;
  private static String sRulesUrl;
  private static String sRecentActivityUrl;
  private static String sAboutGbRewardsUrl;
  private static String sGbShopUrl;
  private static String sGbShopCartUrl;
  private static String sRedeemUrl;
  private static String sCollectionHandle;
  private static String sSlotUpgradeGetPricingScheme;
  private static String sSlotPurchaseRequestUrl;
  private static String sAboutUs;

  private static String sUpdateTrackingNumberURL;
  private static String sTrackDefaultUrl;
  private static String sProxyFetchProductReviewRequestUrl;
  private static String sProxyDeleteProductReviewRequestUrl;
  private static String sProxyReportProductReviewRequestUrl;
  private static String sProxyUploadPhotoProductReviewRequestUrl;
  private static String sProxyFetchAuthorAttributesRequestUrl;
  private static String sProxyPostProductReviewUrl;
  /**
   * Read whole from web.endpoint.url. No derived URL in setFields is built on it.
   */
  private static String sWebURL;
  /**
   * ACG base. setFields reads it near the top so that sACGEventUrl can be built from it at the
   * end.
   */
  private static String sApiACGURL;
  private static String sPurchaseFromHistoryGarmentsUrl;
  /**
   * Built with Properties.get instead of getProperty; see the matching line in setFields.
   */
  private static String sDFPTagsInfo;
  private static String sGiftingUserState;
  private static String sGiftingSubscriptionUrl;
  private static String sGiftingQuoteUrl;
  private static String sGuestActivationFlowInitiationUrl;
  private static String ssAppDataPostUrlForMultipleKeyValuePairs;
  private static String sGiftingWishUrl;
  private static String sPreconditionUrl;
  private static String sUpdateSizeUrl;
  /**
   * Template whose literal {key} placeholders getUpsUrlForKey fills in on each call.
   */
  private static String sUpsDataForKeyUrl;
  private static String sRefreshAuthTokenUrl;

  private static String sAppReviewGetUserStatusUrl;
  private static String sAppReviewPostUserActivityUrl;
  private static String sStylePickUrl;
  private static String sNotificationCenterUrl;
  private static String sNotificationCountUrl;
  private static String sNotificationAcknowledgeUrl;
  private static String sUserTenureInfoUrl;
  private static String sPersonaUrl;
  private static String sSegmentQuizUrl;
  private static String sShopSSOUrl;
  private static String sLeonardoHomePageUrl;
  private static String sShopCollectionListUrl;
  private static String sShopNavigationListUrl;
  private static String sProductWebPageUrl;
  private static String sClosetAssistantUrl;
  /**
   * Built from the same base and key as sCollectionsNavigationMenuUrl, so both getters return
   * equal strings.
   */
  private static String sCollectionsNavigationUrl;
  private static String sRAFDiscountDetailsUrl;
  private static String sCollectionsNavigationMenuUrl;
  private static String sConfigUrl;

  //NBC related endpoints
  private static String sNBCLandingInfoUrl;
  private static String sNBCCollectionFetchUrl;
  private static String sNBCReservationUrl;
  private static String sNBCQuoteDataUrl;
  private static String sNBCPlaceOrderUrl;
  private static String sNBCPostOptOutUrl;
  private static String sNBCDeleteReservationsUrl;
  private static String sNBCSingleDeleteReservationUrl;

  private static String sUserSubscriptionReactivationUrl;
  private static String sWalletClientKeyUrl;
  private static String sBillingUpdateUrl;
  private static String sSizeAdvisorNewUrl;
  //DBC related endpoints
  private static String sDBCCOllectionFetchUrl;
  /**
   * The only URL built on sApiACGURL.
   */
  private static String sACGEventUrl;

  /**
   * Name of the endpoints file. This class never opens it, so the caller must load it into the
   * Properties passed to the constructor.
   */
  public static final String PROPERTY_FILE_PATH = "endpoints.properties";

  /**
   * Private, so code outside the class can only build an instance through the Properties
   * constructor, which fills the fields.
   */
  private EndpointConfig() {
  }

  /**
   * Stores prop in the static field, fills every URL field from it, and only then publishes this
   * as sInstance. A non-null getsInstance therefore means setFields has completed at least once. A
   * null prop makes setFields throw NullPointerException on its first lookup, before sInstance
   * changes. Calling it again with different Properties replaces all values for every caller.
   */
  public EndpointConfig(Properties prop) {
    sProp = prop;
    setFields();
    sInstance = this;
  }

  /**
   * Built from the app base and closet.update.tracking.number. Returns null before the first
   * construction.
   */
  public static String getUpdateTrackingNumberURL() {
    return sUpdateTrackingNumberURL;
  }

  public static String getInviteesUrl() {
    return inviteesUrl;
  }

  public static String getReferralUrl() {
    return referralUrl;
  }

  public static String getReferralPolicyUrl() {
    return sReferalPolicyUrl;
  }

  /**
   * Returns the most recent instance, or null if the public constructor has not finished yet. All
   * getters are static, so this object is only a marker that setup has run.
   */
  public static EndpointConfig getsInstance() {
    return sInstance;
  }

  /**
   * method used to get url of About us Page
   *
   * @return About us URL
   */

  public static String getsAboutUs() {
    return sAboutUs;
  }

  public static String getsReferAFriend() {
    return sReferAFriend;
  }

  /**
   * method used to get url of Faq Page
   *
   * @return Faq page URL
   */
  public static String getsFaq() {
    return sFaq;
  }

  public static String getCrossSellingUrl() {
    return sCrossSellingUrl;
  }

  public static String getsmInfoUrl() {
    return smInfoUrl;

  }

  public static String getsizeAdvisorNewUrl() {
    return sSizeAdvisorNewUrl;

  }

  public static String getsVerifyToken() {
    return sVerifyToken;
  }

  /**
   * method which sets the paths to endpoints
   */

  private void setFields() {
    // Each value is either a plain getProperty lookup or a base joined to a path. A missing key
    // gives null, and string concatenation turns that into the text "null". For example, base "A"
    // with no path key yields "Anull", and a missing base with path "/b" yields "null/b". The app,
    // api, token and ACG bases, and then the login base, must be assigned before the lines that
    // join onto them.
    sAppURL = sProp.getProperty("app.endpoint.url");
    sApiURL = sProp.getProperty("api.endpoint.url");
    sTokenURL = sProp.getProperty("app.verify.token.url");
    sApiACGURL = sProp.getProperty("api.endpoint.acg.url");
    sOptimizelyProjectId = sProp.getProperty("optimizely.project.id");

    sLoginURL = sProp.getProperty("login.endpoint.url");
    sLoginCreateURL = sLoginURL + sProp.getProperty("login.create.endpoint");
    sLoginSubmitURL = sLoginURL + sProp.getProperty("login.submit.endpoint");
    sLoginCreateSubmitURL = sLoginURL + sProp.getProperty("login.create.submit.endpoint");
    sRefreshAuthTokenUrl = sLoginURL + sProp.getProperty("login.refreshtoken.endpoint");
    //Endpoint for verifying if the current token is a valid one
    sVerifyToken = sTokenURL + sProp.getProperty("verify.clienttoken.endpoint");
    sCollectionSummaryURL = sAppURL + sProp.getProperty("collection.summary.endpoint");
    sCollectionSearchURL = sAppURL + sProp.getProperty("collection.search.endpoint");
    sPasswordRecoveryURL =
        sLoginURL + sProp.getProperty("login.recover_password.endpoint");
    sProductInfoURL = sAppURL + sProp.getProperty("product.info.endpoint");
    sProductInfoHandleURL = sAppURL + sProp.getProperty("product.info.handle.endpoint");
    sSizeChartURL =
        sAppURL + sProp.getProperty("recommendation.sizechart.endpoint");
    sRecommendationsSizeChartURL =
        sAppURL + sProp.getProperty("pdp.sizechart.endpoint");
    // sTTBCreateOrderURL gets the bare app base, not a path. sTTBOrderRequestURL is that base plus
    // ttb.create_order.endpoint. Only the second one has a getter.
    sTTBCreateOrderURL = sProp.getProperty("app.endpoint.url");
    sTTBOrderRequestURL = sTTBCreateOrderURL + sProp.getProperty("ttb.create_order.endpoint");
    sClosetCountURL = sAppURL + sProp.getProperty("closet.count.endpoint");
    sInClosetURL = sAppURL + sProp.getProperty("closet.incloset.endpoint");
    sDeleteFromCloset = sAppURL + sProp.getProperty("closet.delete.endpoint");
    sTTBCreateOrderURL = sProp.getProperty("app.endpoint.url");
    sTTBOrderRequestURL = sTTBCreateOrderURL + sProp.getProperty("ttb.create_order.endpoint");
    sClosetCountURL = sAppURL + sProp.getProperty("closet.count.endpoint");
    sAddToClosetURL = sAppURL + sProp.getProperty("closet.active.endpoint");
    //Fcm/GCM Related Details
    sGbFCMUrl = sApiURL + sProp.getProperty("fcm.registration.endpoint");
    sSMHashUrl = sAppURL + sProp.getProperty("survey.monkey.hash.endpoint");
    // Reads app.endpoint.url again instead of using sAppURL. Both come from the same key, so the
    // result equals sAppURL plus the path; the closet section and v2 return URLs below are built
    // the same way.
    sClosetUpdateOrderURL = sProp.getProperty("app.endpoint.url") + sProp
        .getProperty("closet.update_order.endpoint");
    sSizeAdvisorUrl = sApiURL + sProp.getProperty("recommendation.sizeadvisor.endpoint");
    sPFHSizeAdvisorUrl =
        sApiURL + sProp.getProperty("recommendation.sizeadvisor.endpoint");
    sAppDataGetUrl = sAppURL + sProp.getProperty("ups.appdata.get.endpoint");
    sAppDataPostUrl = sAppURL + sProp.getProperty("ups.appdata.post.endpoint");
    sAppReviewGetUserStatusUrl = sAppURL + sProp.getProperty("app.rating.notification.get.status.endpoint");
    sAppReviewPostUserActivityUrl = sAppURL + sProp.getProperty("app.rating.notification.post.activity.endpoint");
    // The multi-pair app-data post URL uses the api base, while the single-pair post URL above
    // uses the app base.
    ssAppDataPostUrlForMultipleKeyValuePairs = sApiURL + sProp.getProperty("ups.postappdata.endpoint");
    sClosetUrl = sProp.getProperty("app.endpoint.url") + sProp.getProperty("closet.section.endpoint");
    sUpsUserGetUrl = sAppURL + sProp.getProperty("ups.userstatus.endpoint");
    inviteesUrl = sAppURL + sProp.getProperty("referral.section.endpoint");
    referralUrl = sAppURL + sProp.getProperty("ups.affiliatelink.endpoint");
    smInfoUrl = sAppURL + sProp.getProperty("survey.monkey.info");
    sReturnNotifyV2 = sProp.getProperty("app.endpoint.url") + sProp.getProperty("feedback.return.v2.endpoint");
    // Uses the same closet.active.endpoint key as sAddToClosetURL, so both fields hold equal
    // strings.
    sMoveToHoldUrl = sAppURL + sProp.getProperty("closet.active.endpoint");
    sPluckApplicationServerUrl = sProp.getProperty("pluck.endpoint.url");
    sRecommendationsUrl = sAppURL + sProp.getProperty("recommendation.fetch.endpoint");
    sRecommendationStyleUrl = sAppURL + sProp.getProperty("recommendation.sku.endpoint");
    // Fixed text, not read from prop, so getCollectorUrl returns the same string whatever
    // Properties were supplied.
    sCollectorUrl = "Url removed because the server is no longer existing";
    sSubscribeUrl = sProp.getProperty("webView.member.subscribe.url");
    sTrackingShipmentBaseUrl = sProp.getProperty("tracking.endpoint");
    sSubscribeQuizUrl = sProp.getProperty("webview.subscription.quiz.url");
    sAboutUs = sProp.getProperty("aboutUs.endpoint");
    sFaq = sProp.getProperty("faq.url.endpoint");
    sReferAFriend = sProp.getProperty("referafriend.endpoint");
    sReferalPolicyUrl = sProp.getProperty("referafriend.policy.url");
    sSocialMediaUrl = sProp.getProperty("socialmedia.endpoint");
    sPrivacyUrl = sProp.getProperty("privacypolicy.endpoint");
    sTermAndService = sProp.getProperty("termsofservice.endpoint");
    sBlog = sProp.getProperty("blog.endpoint");
    sHowItWorks = sProp.getProperty("howItWorks.endpoint");
    sCompanyUrl = sProp.getProperty("theCompany.endpoint");
    sContactUsUrl = sProp.getProperty("contactUs.endpoint");
    sUpgradeUrl = sProp.getProperty("planupgrade.endpoint");
    sAccountUrl = sProp.getProperty("account.endpoint");
    sBillingUrl = sProp.getProperty("account.billing");
    sDomainUrl = sProp.getProperty("garmevel.domain.endpoint");
    sCompleteSubscriptionUrl = sProp.getProperty("garmevel.successful.subscription.url");
    // The loyalty URLs from here to the rewards page are joined to the app base, unlike the plain
    // page URLs just above.
    sPointSummaryUrl = sAppURL + sProp.getProperty("loyalty.pointsummary.endpoint");
    sRedemptionQuoteURL = sAppURL + sProp.getProperty("loyalty.redemptionquote.endpoint");
    sRulesUrl = sAppURL + sProp.getProperty("loyalty.rules.endpoint");
    sRecentActivityUrl = sAppURL + sProp.getProperty("loyalty.recent.activities.endpoint");
    sAboutGbRewardsUrl = sAppURL + sProp.getProperty("aboutGbRewards.endpoint");
    //gb shop redirection url
    sGbShopUrl = sProp.getProperty("gb.shop.domain.endpoint");
    sGbShopCartUrl = sProp.getProperty("gb.shop.cart.endpoint");
    sRedeemUrl = sProp.getProperty("gift.redeem.url");
    sGiftingQuoteUrl = sAppURL + sProp.getProperty("gift.give.quote");
    sCollectionHandle = sProp.getProperty("collection.handle");
    sUpdateTrackingNumberURL = sAppURL + sProp.getProperty("closet.update.tracking.number");
    sUserSubscriptionInfoURL = sApiURL + sProp.getProperty("user.subscription.info.endpoint");
    sAppUpgradeInfoURL = sAppURL + sProp.getProperty("app.upgrade.info.endpoint");
    sSlotUpgradeGetPricingScheme =
        sAppURL + sProp.getProperty("slot_purchase.quote.endpoint");
    sSlotPurchaseRequestUrl =
        sAppURL + sProp.getProperty("slot_purchase.request.endpoint");
    // The review proxy URLs are all joined to the api base.
    sProxyFetchProductReviewRequestUrl = sApiURL + sProp.getProperty("proxy.get_product.review.endpoint");
    sProxyDeleteProductReviewRequestUrl = sApiURL + sProp.getProperty("proxy.delete_product.review.endpoint");
    sProxyReportProductReviewRequestUrl = sApiURL + sProp.getProperty("proxy.report_product.review.endpoint");
    sProxyUploadPhotoProductReviewRequestUrl = sApiURL + sProp.getProperty("proxy.upload_photo_product.review.endpoint");
    sProxyFetchAuthorAttributesRequestUrl = sApiURL + sProp.getProperty("proxy.get_author_attributes.review.endpoint");
    sProxyPostProductReviewUrl = sApiURL + sProp.getProperty("proxy.post_product.review.endpoint");
    sWebURL = sProp.getProperty("web.endpoint.url");
    sPurchaseFromHistoryGarmentsUrl = sAppURL + sProp.getProperty("purchasefromhistory.productlist.endpoint");
    sTrackDefaultUrl = sProp.getProperty("default.track.endpoint");
    // Uses Hashtable.get rather than getProperty. It ignores any defaults table held inside the
    // Properties and returns an Object, which concatenation turns into text, so a missing key
    // still gives a trailing "null".
    sDFPTagsInfo = sApiURL + sProp.get("dfp.dfptags");
    sGiftingUserState = sAppURL + sProp.getProperty("gift.user.state");
    sGiftingSubscriptionUrl = sAppURL + sProp.getProperty("gift.subscription.endpoint");
    sGuestActivationFlowInitiationUrl = sProp.getProperty("guest.activation.flow.start.url");
    sGiftingWishUrl = sAppURL + sProp.getProperty("wish.gift.endpoint");
    sPreconditionUrl = sProp.getProperty("get.test.user.url");
    sCrossSellingUrl = sAppURL + sProp.getProperty("cross.sell.endpoint");
    sUpdateSizeUrl = sAppURL + sProp.getProperty("updatesize.url");
    sUpsDataForKeyUrl = sAppURL + sProp.getProperty("ups.appdataforkey.endpoint");
    sStylePickUrl = sProp.getProperty("inapp.stylepick.url");
    sPersonaUrl = sAppURL + sProp.getProperty("persona.endpoint");
    sLeonardoHomePageUrl = sAppURL + sProp.getProperty("leonardo.homepage.endpoint");
    // Joined to the login base, unlike the other shop URLs, which use the app base.
    sShopSSOUrl = sLoginURL + sProp.getProperty("shop.login.sso");
    sShopCollectionListUrl = sAppURL + sProp.getProperty("shop.collections.url");
    sShopNavigationListUrl = sAppURL + sProp.getProperty("shop.navigation.url");
    sNotificationCenterUrl = sAppURL + sProp.getProperty("notifications.center.endpoint");
    sNotificationAcknowledgeUrl = sAppURL + sProp.getProperty("notification.acknowledge.endpoint");
    sNotificationCountUrl = sAppURL + sProp.getProperty("notification.center.count.summary");
    sUserTenureInfoUrl = sAppURL + sProp.getProperty("user.tenure.info.endpoint");
    sProductWebPageUrl = sProp.getProperty("product.web.page.url");
    sClosetAssistantUrl = sAppURL + sProp.getProperty("closet.assistant.fetch.data.url");
    sCollectionsNavigationUrl = sAppURL + sProp.getProperty("collections.menu.navigation.url");
    sCollectionsNavigationMenuUrl = sAppURL + sProp.getProperty("collections.menu.navigation.url");
    sSegmentQuizUrl = sProp.getProperty("segment.quiz.url");
    sNBCLandingInfoUrl = sAppURL + sProp.getProperty("nbc.landing.endpoint");
    sNBCCollectionFetchUrl = sAppURL + sProp.getProperty("nbc.collection.endpoint");
    sNBCReservationUrl = sAppURL + sProp.getProperty("nbc.reservation.endpoint");
    sNBCQuoteDataUrl = sAppURL + sProp.getProperty("nbc.quote.endpoint");
    sNBCPlaceOrderUrl = sAppURL + sProp.getProperty("nbc.order.endpoint");
    sNBCPostOptOutUrl = sAppURL + sProp.getProperty("nbc.optout.endpoint");
    sNBCDeleteReservationsUrl = sAppURL + sProp.getProperty("nbc.delete.reservations.endpoint");
    sUserSubscriptionReactivationUrl = sAppURL + sProp.getProperty("reactivation.user.subscription.endpoint");
    sRAFDiscountDetailsUrl = sAppURL + sProp.getProperty("raf.discount.details.endpoint");
    sConfigUrl = sAppURL + sProp.getProperty("config.endpoint");
    sNBCSingleDeleteReservationUrl = sAppURL + sProp.getProperty("nbc.delete.single.reservation.endpoint");
    // Joined to the api base. The billing update URL on the next line is read whole.
    sWalletClientKeyUrl = sApiURL + sProp.getProperty("client.payment.token.endpoint");
    sBillingUpdateUrl = sProp.getProperty("account.update.billing");
    sSizeAdvisorNewUrl = sAppURL + sProp.getProperty("sizeadvisor.endpoint");
    sDBCCOllectionFetchUrl = sAppURL + sProp.getProperty("dbc.collection.endpoint");
    // Relies on sApiACGURL having been assigned at the start of this method.
    sACGEventUrl = sApiACGURL + sProp.getProperty("acg.events.endpoint");
  }

  /**
   * Returns the same field as getShopNavigationListUrl.
   */
  public static String getsShopNavigationListUrl() {
    return sShopNavigationListUrl;
  }

  public static String getsCollectionsNavigationMenuUrl() {
    return sCollectionsNavigationMenuUrl;
  }

  /**
   * Returns the same field as getRefreshAuthTokenUrl.
   */
  public static String getsRefreshAuthTokenUrl() {
    return sRefreshAuthTokenUrl;
  }

  public static String getNotificationCountUrl() {
    return sNotificationCountUrl;
  }

  public static String getShopCollectionListUrl() {
    return sShopCollectionListUrl;
  }

  public static String getPreconditionUrl() {
    return sPreconditionUrl;
  }

  public static String getGiftingWishUrl() {
    return sGiftingWishUrl;
  }

  public static String getDeleteFromClosetUrl() {
    return sDeleteFromCloset;
  }

  public static String getGiftingSubscriptionUrl() {
    return sGiftingSubscriptionUrl;
  }

  public static String getGiftingQuoteUrl() {
    return sGiftingQuoteUrl;
  }

  public static String getAppUpgradeInfoURL() {
    return sAppUpgradeInfoURL;
  }

  public static String getUserSubscriptionInfoURL() {
    return sUserSubscriptionInfoURL;
  }

  public static String getsPointSummaryUrl() {
    return sPointSummaryUrl;
  }

  /**
   * Overrides the point summary URL for all callers until the next construction reruns setFields
   * and reloads it from properties.
   */
  public static void setsPointSummaryUrl(String sPointSummaryUrl) {
    EndpointConfig.sPointSummaryUrl = sPointSummaryUrl;
  }

  public static String getShopSSOUrl() {
    return sShopSSOUrl;
  }

  public static String getsRecentActivityUrl() {
    return sRecentActivityUrl;
  }

  /**
   * Like setsPointSummaryUrl, this override is lost on the next construction.
   */
  public static void setsRecentActivityUrl(String sRecentActivityUrl) {
    EndpointConfig.sRecentActivityUrl = sRecentActivityUrl;
  }

  public static String getsCompleteSubscriptionUrl() {
    return sCompleteSubscriptionUrl;
  }

  public static String getsSocialMediaUrl() {
    return sSocialMediaUrl;
  }

  public static String getsPrivacyUrl() {
    return sPrivacyUrl;
  }

  public static String getsTermAndService() {
    return sTermAndService;
  }

  public static String getsAccountUrl() {
    return sAccountUrl;
  }

  public static String getsUpgradeUrl() {
    return sUpgradeUrl;
  }

  public static String getsBlog() {
    return sBlog;
  }

  public static String getsHowItWorks() {
    return sHowItWorks;
  }

  public static String getsCompanyUrl() {
    return sCompanyUrl;
  }

  public static String getsContactUsUrl() {
    return sContactUsUrl;
  }

  public static String getsSubscribeUrl() {
    return sSubscribeUrl;
  }

  /**
   * Read whole from tracking.endpoint, with no base prepended.
   */
  public static String getTrackingShipmentBaseUrl() {
    return sTrackingShipmentBaseUrl;
  }

  public static String getsSubscribeQuizUrl() {
    return sSubscribeQuizUrl;
  }

  public static String getsMoveToHoldUrl() {
    return sMoveToHoldUrl;
  }

  public static String getLoginCreateURL() {
    return sLoginCreateURL;
  }

  public static String getLoginSubmitURL() {
    return sLoginSubmitURL;
  }

  /**
   * Returns the base plus the ttb.create_order.endpoint path, not the bare base held in
   * sTTBCreateOrderURL.
   */
  public static String getsTTBOrderRequestURL() {
    return sTTBOrderRequestURL;
  }

  public static String getsPasswordRecoveryURL() {
    return sPasswordRecoveryURL;
  }

  public static String getLoginCreateSubmitURL() {
    return sLoginCreateSubmitURL;
  }

  public static String getCollectionSummaryURL() {
    return sCollectionSummaryURL;
  }

  public static String getCollectionSearchURL() {
    return sCollectionSearchURL;
  }

  public static String getsCollectionsNavigationUrl() {
    return sCollectionsNavigationUrl;
  }

  public static String getProductInfoURL() {
    return sProductInfoURL;
  }

  public static String getProductInfoHandleURL() {
    return sProductInfoHandleURL;
  }

  public static String getClosetCountURL() {
    return sClosetCountURL;
  }

  public static String getAddToClosetURL() {
    return sAddToClosetURL;
  }

  public static String getInClosetURL() {
    return sInClosetURL;
  }

  /**
   * Both fields are built from recommendation.sizeadvisor.endpoint on the api base, so the flag
   * only selects which of two equal strings is read.
   */
  public static String getSizeAdvisorUrl(boolean pfh) {
    if (pfh) {
      return sPFHSizeAdvisorUrl;
    }

    return sSizeAdvisorUrl;
  }

  public static String getsSizeChartURL() {
    return sSizeChartURL;
  }

  public static String getsRecommendationsSizeChartURL() {
    return sRecommendationsSizeChartURL;
  }

  public static String getsAppDataGetUrl() {
    return sAppDataGetUrl;
  }

  public static String getsAppDataPostUrl() {
    return sAppDataPostUrl;
  }

  /**
   * Returns sUpsUserGetUrl, built from ups.userstatus.endpoint on the app base.
   */
  public static String getUpsUserStatus() {
    return sUpsUserGetUrl;
  }

  public static String getClosetUrl() {
    return sClosetUrl;
  }

  public static String getRecommendationsUrl() {
    return sRecommendationsUrl;
  }



  public static String getRecommendationStyleUrl() {
    return sRecommendationStyleUrl;
  }

  /**
   * Returns the v2 feedback-return URL, built on app.endpoint.url.
   */
  public static String getReturnNotify() {
    return sReturnNotifyV2;
  }

  public static String getUpdateOrderURL() {
    return sClosetUpdateOrderURL;
  }

  public static String getPluckApplicationServerUrl() {
    return sPluckApplicationServerUrl;
  }

  /**
   * The bare app base, with no path joined.
   */
  public static String getsAppURL() {
    return sAppURL;
  }

  public static String getsWebURL() {
    return sWebURL;
  }

  public static String getsApiURL() {
    return sApiURL;
  }

  public static String getsApiACGURL() {
    return sApiACGURL;
  }

  public static String getDomainURL() {
    return sDomainUrl;
  }

  public static String getRedemptionQuoteURL() {
    return sRedemptionQuoteURL;
  }

  public static String getsRulesUrl() {
    return sRulesUrl;
  }

  public static String getsAboutGbRewardsUrl() {
    return sAboutGbRewardsUrl;
  }



  public static String getsCollectionHandle() {
    return sCollectionHandle;
  }

  public static String getSlotUpgradePricingSchemeUrl() {
    return sSlotUpgradeGetPricingScheme;
  }

  public static String getSlotPurchaseRequestUrl() {
    return sSlotPurchaseRequestUrl;
  }

  public static String getsTrackDefaultUrl() {
    return sTrackDefaultUrl;
  }

  public static String getsGiftingUserState() {
    return sGiftingUserState;
  }

  public static String getGuestActivationFlowInitiationUrl() {
    return sGuestActivationFlowInitiationUrl;
  }

  public static String getGbFCMUrl() {
    return sGbFCMUrl;
  }

  public static String getCollectorUrl() {
    return sCollectorUrl;
  }

  public static String getAppDataPostUrlForMultipleKeyValuePairs() {
    return ssAppDataPostUrlForMultipleKeyValuePairs;
  }

  public static String getProxyFetchProductReviewRequestUrl() {
    return sProxyFetchProductReviewRequestUrl;
  }

  public static String getProxyDeleteProductReviewRequestUrl() {
    return sProxyDeleteProductReviewRequestUrl;
  }

  public static String getProxyReportProductReviewRequestUrl() {
    return sProxyReportProductReviewRequestUrl;
  }

  public static String getNotificationCenterUrl() {
    return sNotificationCenterUrl;
  }

  public static String getProxyUploadPhotoProductReviewRequestUrl() {
    return sProxyUploadPhotoProductReviewRequestUrl;
  }

  public static String getProxyFetchAuthorAttributesRequestUrl() {
    return sProxyFetchAuthorAttributesRequestUrl;
  }

  public static String getProxyPostProductReviewUrl() {
    return sProxyPostProductReviewUrl;
  }

  public static String getPurchaseFromHistoryGarmentsUrl() {
    return sPurchaseFromHistoryGarmentsUrl;
  }

  public static String getGbShopUrl() {
    return sGbShopUrl;
  }

  public static String getGbShopCartUrl() {
    return sGbShopCartUrl;
  }

  public static String getBillingUrl() {
    return sBillingUrl;
  }

  /**
   * Comes from the Properties.get lookup, so it can differ from a getProperty-based value when the
   * Properties relies on defaults.
   */
  public static String getDFPTagsInfoUrl() {
    return sDFPTagsInfo;
  }

  public static String getRedeemUrl() {
    return sRedeemUrl;
  }

  public static String getAppReviewGetUserStatusUrl() {
    return sAppReviewGetUserStatusUrl;
  }

  public static String getAppReviewPostUserActivityUrl() {
    return sAppReviewPostUserActivityUrl;
  }

  public static String getOptimizelyProjectId() {
    return sOptimizelyProjectId;
  }

  public static String getUpdateGarmentSizeUrl() {
    return sUpdateSizeUrl;
  }

  /**
   * Replaces every literal {key} in the template with key. For a template ending in /{key} and key
   * "size", the result ends in /size. A template without {key} comes back unchanged. A null key,
   * or a call before construction while the template is still null, throws NullPointerException.
   */
  public static String getUpsUrlForKey(String key) {
    return sUpsDataForKeyUrl.replace("{key}", key);
  }

  public static String getStylePickUrl() {
    return sStylePickUrl;
  }

  public static String getPersonaUrl() {
    return sPersonaUrl;
  }

  public static String getSegmentQuizUrl() {
    return sSegmentQuizUrl;
  }

  public static String getLeonardoHomePageUrl() {
    return sLeonardoHomePageUrl;
  }

  public static String getNotificationAcknowledgeUrl() {
    return sNotificationAcknowledgeUrl;
  }

  public static String getUserTenureInfoUrl() {
    return sUserTenureInfoUrl;
  }

  public static String getProductPageWebUrl() {
    return sProductWebPageUrl;
  }

  public static String getClosetAssistantDataUrl() {
    return sClosetAssistantUrl;
  }

  public static String getShopNavigationListUrl() {
    return sShopNavigationListUrl;
  }

  public static String getRefreshAuthTokenUrl() {
    return sRefreshAuthTokenUrl;
  }

  public static String getsSMHashUrl() {
    return sSMHashUrl;
  }

  public static String getNBCLandingInfoUrl() {
    return sNBCLandingInfoUrl;
  }

  public static String getNBCCollectionFetchUrl() {
    return sNBCCollectionFetchUrl;
  }

  public static String getNBCReservationURL() {
    return sNBCReservationUrl;
  }

  public static String getNBCQuoteDataUrl() {
    return sNBCQuoteDataUrl;
  }

  public static String getNBCPlaceOrderUrl() {
    return sNBCPlaceOrderUrl;
  }

  public static String getNBCPostOptOutUrl() {
    return sNBCPostOptOutUrl;
  }

  public static String getNBCDeleteReservationsUrl() {
    return sNBCDeleteReservationsUrl;
  }

  public static String getNBCSingleDeleteReservationUrl() {
    return sNBCSingleDeleteReservationUrl;
  }

  /**
   * Returns the reactivation URL, built from reactivation.user.subscription.endpoint on the app
   * base.
   */
  public static String getUserSubscriptionStatusURL() {
    return sUserSubscriptionReactivationUrl;
  }

  public static String getRAFDiscountDetailsUrl() {
    return sRAFDiscountDetailsUrl;
  }

  public static String getConfigUrl() {
    return sConfigUrl;
  }

  public static String getWalletClientKeyUrl() {
    return sWalletClientKeyUrl;
  }

  public static String getBillingUpdateUrl() {
    return sBillingUpdateUrl;
  }

  public static String getsDBCCOllectionFetchUrl() {
    return sDBCCOllectionFetchUrl;
  }

  public static String getACGEventUrl() {
    return sACGEventUrl;
  }

  /**
   * Returns the file-name constant, not anything read from prop. Callers can use it to find the
   * file to load before constructing EndpointConfig.
   */
  public static String getPropertyFilePath() {
    return PROPERTY_FILE_PATH;
  }

}
