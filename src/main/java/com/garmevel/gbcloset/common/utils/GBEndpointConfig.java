/*
 * Holds the app's service and web addresses as static strings, filled once from a Properties
 * object. The first call to the public constructor stores that object and runs setFields, which
 * reads each address either as is or as a base URL (app, api, login or token) followed by a path
 * key. Later constructions change nothing. The static getters return the stored strings and give
 * null until that first construction, so setup must happen before any read. A few static setters
 * replace single values after setup.
 */
package com.garmevel.gbcloset.common.utils;

import java.util.Properties;

/**
 * This class contains all the external service endpoints
 */
public final class GBEndpointConfig {
    /**
     * Only marks that setup has run. It holds an object made by the private constructor, which
     * sets nothing; every endpoint lives in the static fields, not in this object.
     */
    private static GBEndpointConfig sInstance;
    /**
     * Base for most endpoints built in setFields, read from app.endpoint.url. Later assignments
     * concatenate onto it, so it must be set before them or they start with the text "null".
     */
    private static String sAppURL;
    /**
     * Second base, read from api.endpoint.url. Used for the size chart, in-closet, FCM
     * registration, size advisor, review proxy, subscription info, multi-pair app data and DFP
     * tags addresses.
     */
    private static String sApiURL;

    /**
     * Base only for sVerifyToken; no getter here exposes it directly.
     */
    private static String sTokenURL;
    /**
     * Base for the create, submit, create-submit, refresh-token, password-recovery and shop SSO
     * addresses.
     */
    private static String sLoginURL;
    private static String sLoginCreateURL;
    private static String sLoginSubmitURL;
    private static String sLoginCreateSubmitURL;
    private static String sRefreshAuthTokenUrl;
    private static String sCollectionSummaryURL;
    private static String sCollectionSearchURL;
    private static String sPasswordRecoveryURL;
    private static String sProductInfoURL;
    private static String sProductInfoHandleURL;
    private static String sSizeChartURL;
    private static String sTTBCreateOrderURL;
    private static String sTTBOrderRequestURL;
    private static String sClosetCountURL;
    private static String sAddToClosetURL;
    private static String sDeleteFromCloset;
    private static String sInClosetURL;
    private static String sClosetUpdateOrderURL;
    private static String sSizeAdvisorUrl;
    private static String sSizeAdvisorNewUrl;
    private static String sPFHSizeAdvisorUrl;
    private static String sAppDataGetUrl;
    private static String sAppDataPostUrl;
    private static String sClosetUrl;
    private static String sUpsUserGetUrl;
    /**
     * Both referral addresses sit on the app base and are returned by getInviteesUrl and
     * getReferralUrl.
     */
    private static String inviteesUrl;
    private static String referralUrl;
    private static String sVerifyToken;
    private static String sGbFCMUrl;
    private static String sSMHashUrl;
    private static String smInfoUrl;
    private static String sReturnNotifyV2;
    private static String sMoveToHoldUrl;
    private static String sPluckApplicationServerUrl;
    private static String sRecommendationsUrl;
    private static String sRecommendationStyleUrl;
    private static String sCollectorUrl;
    private static String sAboutUs;
    private static String sReferAFriend;
    private static String sFaq;
    private static String sSocialMediaUrl;
    private static String sPrivacyUrl;
    private static String sTermAndService;
    private static String sBlog;
    private static String sHowItWorks;
    private static String sCompanyUrl;
    private static String sContactUsUrl;
    private static String sSubscribeUrl;
    private static String sUpgradeUrl;
    private static String sAccountUrl;
    private static String sBillingUrl;
    private static String sDomainUrl;
    private static String sCompleteSubscriptionUrl;
    private static String sPointSummaryUrl;
    private static String sRulesUrl;
    private static String sAboutGbRewardsUrl;
    private static String sRedemptionQuoteURL;
    private static String sRecentActivityUrl;
    private static String sGbShopUrl;
    private static String sGbShopCartUrl;
    private static String sCollectionsQueryUrl;
    private static String sCollectionsNavigationUrl;
    private static String sRedeemUrl;
    private static String sCollectionHandle;
    private static String sUpdateTrackingNumberURL;
    private static String sSlotPurchaseRequestUrl;
    private static String sSlotUpgradeGetPricingScheme;
    private static String sUserSubscriptionInfoURL;
    private static String sAppUpgradeInfoURL;

    private static String sProxyFetchProductReviewRequestUrl;
    private static String sProxyDeleteProductReviewRequestUrl;
    private static String sProxyReportProductReviewRequestUrl;
    private static String sProxyUploadPhotoProductReviewRequestUrl;
    private static String sProxyFetchAuthorAttributesRequestUrl;
    private static String sProxyPostProductReviewUrl;

    private static String sWebURL;
    private static String sPurchaseFromHistoryGarmentsUrl;
    private static String sTrackDefaultUrl;
    private static String sDFPTagsInfo;

    private static String sGiftingUserState;
    private static String sGiftingSubscriptionUrl;
    private static String sGuestActivationFlowInitiationUrl;
    private static String sGiftingWishUrl;

    private static String sPreconditionUrl;
    private static String sCrossSellingUrl;
    private static String sUpdateSizeUrl;
    private static String sUpsDataForKeyUrl;
    private static String sStylePickUrl;

    private static String sPersonaUrl;
    private static String sLeonardoHomePageUrl;

    private static String sShopSSOUrl;
    private static String sShopCollectionListUrl;
    private static String sNotificationCenterUrl;
    private static String sNotificationAcknowledgeUrl;
    private static String sNotificationCountUrl;

    private static String sShopNavigationListUrl;
    private static String sAppReviewGetUserStatusUrl;
    private static String sAppReviewPostUserActivityUrl;
    private static String sOptimizelyProjectId;

    private static String sUserTenureInfoUrl;
    private static String sProductWebPageUrl;
    private static String sGiftingQuoteUrl;

    private static String sClosetAssistantUrl;


    private static String sSegmentQuizUrl;

    private static String sCollectionsNavigationMenuUrl;

    private static String sReactivationUserStatusUrl;

    private static String sUpdatePaymentURL;

    private static String sUpdatePaymentGiveAGiftURL;

    private static String sInhouseAbTestSegmentUrl;

    private static String sTransactionTaxInfoURL;


    /**
     * Built from the api base plus ups.postappdata.endpoint, while sAppDataPostUrl uses the app
     * base, so the two post addresses can point at different hosts.
     */
    private static String ssAppDataPostUrlForMultipleKeyValuePairs;
    /**
     * Kept from the first construction and read only by setFields. Every endpoint string is
     * computed once there, so later edits to this Properties object never change what the getters
     * return.
     */
    private static Properties sProp;
    /**
     * Used only to create the sInstance marker. It assigns nothing, so the static fields stay
     * unset.
     */
    private GBEndpointConfig() {

    }

    /**
     * Entry point for setup. Only the first call stores p and runs setFields; once sInstance is
     * set, any later call, even with different Properties, does nothing, so values cannot be
     * reloaded this way. The object returned by new is not the one kept in sInstance. A null p on
     * the first call makes setFields throw NullPointerException after sInstance is already set, so
     * later calls will not retry setup.
     */
    public GBEndpointConfig(Properties p) {
        if (sInstance == null) {
            sInstance = new GBEndpointConfig();
            sProp = p;
            setFields();
        }
    }

    public static String getUpdateTrackingNumberURL() {
        return sUpdateTrackingNumberURL;
    }

    public static String getInviteesUrl() {
        return inviteesUrl;
    }

    public static String getReferralUrl() {
        return referralUrl;
    }

    /**
     * Returns null until the public constructor has run once, and the same marker object after
     * that.
     */
    public static GBEndpointConfig getsInstance() {
        return sInstance;
    }

    public static String getsAboutUs() {
        return sAboutUs;
    }

    public static String getsReferAFriend() {
        return sReferAFriend;
    }

    public static String getsFaq() {
        return sFaq;
    }

    public static String getCrossSellingUrl() {
        return sCrossSellingUrl;
    }

    public static String getsmInfoUrl() {
        return smInfoUrl;
    }

    /**
     * Returns the account.update.billing value as read, with no base prefix.
     */
    public static String getUpdatePaymentUrl() {
        return sUpdatePaymentURL;
    }

    public static String getUpdatePaymentGiveAGiftURL() {
        return sUpdatePaymentGiveAGiftURL;
    }

    /**
     * Returns the constant file name. Nothing here opens that file; the Properties passed to the
     * constructor are the only source of values.
     */
    public static String getPropertyFilePath() {
        return PROPERTY_FILE_PATH;
    }

    public static String getsVerifyToken() {
        return sVerifyToken;
    }

    /**
     * Compile-time constant, so it can be read before setup and does not depend on sInstance.
     */
    public static final String PROPERTY_FILE_PATH = "endpoints.properties";
    /**
     * Runs only once, from the first public construction. Each address is either read as is with
     * getProperty or formed as base + path. Java string concatenation turns a missing key's null
     * into the text "null": with app.endpoint.url "X" and no closet.count.endpoint,
     * sClosetCountURL becomes "Xnull", not null. Nothing here checks keys or adds separators, so
     * the properties must carry any slash.
     */
    private void setFields() {
        sAppURL = sProp.getProperty("app.endpoint.url");
        sApiURL = sProp.getProperty("api.endpoint.url");
        // Read as is and returned by getOptimizelyProjectId. It is an identifier, not an address.
        sOptimizelyProjectId = sProp.getProperty("optimizely.project.id");

        sTokenURL = sProp.getProperty("app.verify.token.url");

        sLoginURL = sProp.getProperty("login.endpoint.url");
        sLoginCreateURL = sLoginURL + sProp.getProperty("login.create.endpoint");
        sLoginSubmitURL = sLoginURL + sProp.getProperty("login.submit.endpoint");
        sLoginCreateSubmitURL = sLoginURL + sProp.getProperty("login.create.submit.endpoint");
        sRefreshAuthTokenUrl = sLoginURL + sProp.getProperty("login.refreshtoken.endpoint");

        sCollectionSummaryURL = sAppURL + sProp.getProperty("collection.summary.endpoint");
        sCollectionSearchURL = sAppURL + sProp.getProperty("collection.search.endpoint");
        sPasswordRecoveryURL = sLoginURL + sProp.getProperty("login.recover_password.endpoint");

        sProductInfoURL = sAppURL + sProp.getProperty("product.info.endpoint");
        sProductInfoHandleURL = sAppURL + sProp.getProperty("product.info.handle.endpoint");
        sSizeChartURL = sApiURL + sProp.getProperty("pdp.sizechart.endpoint");
        sTTBCreateOrderURL = sProp.getProperty("app.endpoint.url");
        sTTBOrderRequestURL = sTTBCreateOrderURL + sProp.getProperty("ttb.order.endpoint");

        sClosetCountURL = sAppURL + sProp.getProperty("closet.count.endpoint");
        sInClosetURL =  sApiURL + sProp.getProperty("closet.incloset.endpoint");
        sDeleteFromCloset = sAppURL + sProp.getProperty("closet.delete.endpoint");
        sTTBCreateOrderURL = sProp.getProperty("app.endpoint.url");
        sClosetCountURL = sAppURL + sProp.getProperty("closet.count.endpoint");
        sAddToClosetURL = sAppURL + sProp.getProperty("closet.active.endpoint");
        sGbFCMUrl =  sApiURL + sProp.getProperty("fcm.registration.endpoint");

        sSMHashUrl = sAppURL + sProp.getProperty("survey.monkey.hash.endpoint");

        // Reads app.endpoint.url again instead of using sAppURL. Both come from the same
        // Properties in the same call, so the result equals sAppURL plus the update-order path.
        sClosetUpdateOrderURL = sProp.getProperty("app.endpoint.url") + sProp.getProperty("closet.update_order.endpoint");
        sSizeAdvisorUrl = sApiURL + sProp.getProperty("recommendation.sizeadvisor.endpoint");
        // Returned by getSizeAdvisorUrl when its flag is true.
        sPFHSizeAdvisorUrl = sApiURL + sProp.getProperty("recommendation.sizeadvisor.endpoint");
        sAppDataGetUrl = sAppURL + sProp.getProperty("ups.appdata.get.endpoint");
        sAppDataPostUrl = sAppURL + sProp.getProperty("ups.appdata.post.endpoint");
        sAppReviewGetUserStatusUrl =  sAppURL + sProp.getProperty("app.rating.notification.get.status.endpoint");
        sAppReviewPostUserActivityUrl =  sAppURL + sProp.getProperty("app.rating.notification.post.activity.endpoint");
        ssAppDataPostUrlForMultipleKeyValuePairs = sApiURL + sProp.getProperty("ups.postappdata.endpoint");
        sClosetUrl = sProp.getProperty("app.endpoint.url") + sProp.getProperty("closet.section.endpoint");
        sUpsUserGetUrl = sAppURL + sProp.getProperty("ups.userstatus.endpoint");
        inviteesUrl = sAppURL + sProp.getProperty("referral.section.endpoint");
        referralUrl = sAppURL + sProp.getProperty("ups.affiliatelink.endpoint");

        sVerifyToken = sTokenURL + sProp.getProperty("verify.clienttoken.endpoint");
        smInfoUrl = sAppURL + sProp.getProperty("survey.monkey.info");

        sReturnNotifyV2 =  sProp.getProperty("app.endpoint.url") + sProp.getProperty("feedback.return.v2.endpoint");

        sMoveToHoldUrl = sAppURL + sProp.getProperty("closet.active.endpoint");

        sPluckApplicationServerUrl = sProp.getProperty("pluck.endpoint.url");

        sRecommendationsUrl = sAppURL + sProp.getProperty("recommendation.fetch.endpoint");
        sRecommendationStyleUrl = sAppURL + sProp.getProperty("recommendation.sku.endpoint");

        // Fixed literal, not taken from the Properties, so getCollectorUrl returns the same text
        // whatever is configured.
        sCollectorUrl = "Url removed because the server is no longer existing";
        sSubscribeUrl = sProp.getProperty("webView.member.subscribe.url");
        sAboutUs = sProp.getProperty("aboutUs.endpoint");
        sFaq = sProp.getProperty("faq.url.endpoint");
        sReferAFriend = sProp.getProperty("referafriend.endpoint");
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
        sPointSummaryUrl = sAppURL + sProp.getProperty("loyalty.pointsummary.endpoint");
        sRedemptionQuoteURL = sAppURL + sProp.getProperty("loyalty.redemptionquote.endpoint");
        sRulesUrl = sAppURL + sProp.getProperty("loyalty.rules.endpoint");
        sRecentActivityUrl = sAppURL + sProp.getProperty("loyalty.recent.activities.endpoint");
        sAboutGbRewardsUrl = sAppURL + sProp.getProperty("aboutGbRewards.endpoint");
        sGbShopUrl = sProp.getProperty("gb.shop.domain.endpoint");
        sGbShopCartUrl = sProp.getProperty("gb.shop.cart.endpoint");
        sRedeemUrl = sProp.getProperty("gift.redeem.url");
        sGiftingQuoteUrl = sAppURL + sProp.getProperty("gift.give.quote");
        sCollectionHandle = sProp.getProperty("collection.handle");
        sUpdateTrackingNumberURL =  sAppURL + sProp.getProperty("closet.update.tracking.number");
        sUserSubscriptionInfoURL = sApiURL + sProp.getProperty("user.subscription.info.endpoint");
        sAppUpgradeInfoURL = sAppURL + sProp.getProperty("app.upgrade.info.endpoint");

        sSlotUpgradeGetPricingScheme = sAppURL + sProp.getProperty("slot_purchase.quote.endpoint");
        sSlotPurchaseRequestUrl = sAppURL + sProp.getProperty("slot_purchase.request.endpoint");

        sProxyFetchProductReviewRequestUrl = sApiURL + sProp.getProperty("proxy.get_product.review.endpoint");
        sProxyDeleteProductReviewRequestUrl = sApiURL + sProp.getProperty("proxy.delete_product.review.endpoint");
        sProxyReportProductReviewRequestUrl = sApiURL + sProp.getProperty("proxy.report_product.review.endpoint");
        sProxyUploadPhotoProductReviewRequestUrl = sApiURL + sProp.getProperty("proxy.upload_photo_product.review.endpoint");
        sProxyFetchAuthorAttributesRequestUrl = sApiURL + sProp.getProperty("proxy.get_author_attributes.review.endpoint");

        sProxyPostProductReviewUrl = sApiURL + sProp.getProperty("proxy.post_product.review.endpoint");

        sWebURL = sProp.getProperty("web.endpoint.url");
        sPurchaseFromHistoryGarmentsUrl = sAppURL + sProp.getProperty("purchasefromhistory.productlist.endpoint");

        sTrackDefaultUrl = sProp.getProperty("default.track.endpoint");

        // Uses Hashtable.get instead of getProperty, so it returns Object and ignores any defaults
        // chained into sProp. A missing key still becomes the text "null" through concatenation.
        sDFPTagsInfo = sApiURL + sProp.get("dfp.dfptags");

        sGiftingUserState = sAppURL + sProp.getProperty("gift.user.state");

        sGiftingSubscriptionUrl = sAppURL + sProp.getProperty("gift.subscription.endpoint");
        // Read as is, unlike the gifting addresses around it, which carry the app base.
        sGuestActivationFlowInitiationUrl = sProp.getProperty("guest.activation.flow.start.url");

        sGiftingWishUrl = sAppURL + sProp.getProperty("wish.gift.endpoint");

        sPreconditionUrl = sProp.getProperty("get.test.user.url");
        sCrossSellingUrl = sAppURL + sProp.getProperty("cross.sell.endpoint");
        sUpdateSizeUrl = sAppURL + sProp.getProperty("updatesize.url");
        sUpsDataForKeyUrl =  sAppURL + sProp.getProperty("ups.appdataforkey.endpoint");
        sStylePickUrl = sProp.getProperty("inapp.stylepick.url");
        sPersonaUrl = sAppURL + sProp.getProperty("persona.endpoint");
        sLeonardoHomePageUrl = sAppURL + sProp.getProperty("leonardo.homepage.endpoint");
        // Shop SSO sits on the login base, not the app base.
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
        sReactivationUserStatusUrl = sAppURL + sProp.getProperty("reactivation.user.status.url");
        sSegmentQuizUrl = sProp.getProperty("segment.quiz.url");
        sInhouseAbTestSegmentUrl =  sAppURL + sProp.getProperty("inhouse.ab.test.traffic.allocation.url");

        sTransactionTaxInfoURL = sAppURL + sProp.getProperty("transaction.tax.info.endpoint");

        // Both billing-update addresses are read as is, with no base.
        sUpdatePaymentURL = sProp.getProperty("account.update.billing");

        sUpdatePaymentGiveAGiftURL = sProp.getProperty("account.update.billing_give_a_gift");

        // Unlike sSizeAdvisorUrl, this uses the app base and the sizeadvisor.endpoint key, so it
        // can differ from both results of getSizeAdvisorUrl.
        sSizeAdvisorNewUrl = sAppURL + sProp.getProperty("sizeadvisor.endpoint");


    }

    public static String getsizeAdvisorNewUrl() {
        return sSizeAdvisorNewUrl;
    }

    /**
     * Reads the same field as getShopNavigationListUrl further down, so both getters give
     * identical text.
     */
    public static String getsShopNavigationListUrl() {
        return sShopNavigationListUrl;
    }

    public static String getsCollectionsNavigationMenuUrl() {
        return sCollectionsNavigationMenuUrl;
    }

    public static String getsReactivationStatusUrl() {
        return sReactivationUserStatusUrl;
    }

    /**
     * Reads the same field as getRefreshAuthTokenUrl: the login base plus
     * login.refreshtoken.endpoint.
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
        return  sUserSubscriptionInfoURL ;
    }

    public static String getTransactionTaxInfoURL() {
        return  sTransactionTaxInfoURL ;
    }

    public static String getsPointSummaryUrl() {
        return sPointSummaryUrl;
    }
    /**
     * Replaces the value built by setFields. Since setFields runs only once, a value set after
     * setup is never replaced by later constructions. A value set before setup is overwritten when
     * setFields runs.
     */
    public static void setsPointSummaryUrl(String sPointSummaryUrl) {
        GBEndpointConfig.sPointSummaryUrl = sPointSummaryUrl;
    }

    public static String getShopSSOUrl() {
        return sShopSSOUrl;
    }

    public static String getsRecentActivityUrl() {
        return sRecentActivityUrl;
    }
    /**
     * Follows the same rule as setsPointSummaryUrl: it lasts if set after setup and is overwritten
     * if set before it.
     */
    public static void setsRecentActivityUrl(String sRecentActivityUrl) {
        GBEndpointConfig.sRecentActivityUrl = sRecentActivityUrl;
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

    public static String getsMoveToHoldUrl() {
        return sMoveToHoldUrl;
    }

    public static String getLoginCreateURL() {
        return sLoginCreateURL;
    }

    public static String getLoginSubmitURL() {
        return sLoginSubmitURL;
    }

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
     * Picks between two fields that setFields fills from the same key
     * recommendation.sizeadvisor.endpoint on the api base, so with the shown setup both branches
     * return equal text. The newer app-base address comes from getsizeAdvisorNewUrl instead.
     */
    public static String getSizeAdvisorUrl(boolean isPFHStory) {
        if (isPFHStory) {
            return sPFHSizeAdvisorUrl;
        } else {
            return sSizeAdvisorUrl;
        }
    }
    public static String getsSizeChartURL() {
        return sSizeChartURL;
    }

    public static String getsAppDataGetUrl() {
        return sAppDataGetUrl;
    }

    public static String getsAppDataPostUrl() {
        return sAppDataPostUrl;
    }

    /**
     * Returns the address formed from ups.userstatus.endpoint on the app base. It is a URL, not a
     * status value.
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
     * Returns sReturnNotifyV2: app.endpoint.url plus feedback.return.v2.endpoint.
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
     * Raw app base, null before setup. Most other addresses start with this text.
     */
    public static String getsAppURL() {
        return sAppURL;
    }

    public static String getsWebURL() { return  sWebURL; }

    public static String getsApiURL() {
        return sApiURL;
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

    /**
     * Returns the fixed literal from setFields, or null before setup.
     */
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

    public static String getGbShopUrl() { return sGbShopUrl;  }

    public static String getGbShopCartUrl() { return sGbShopCartUrl;  }

    public static String getBillingUrl() { return sBillingUrl;  }

    public static String getDFPTagsInfoUrl() { return sDFPTagsInfo;  }

    public static String getRedeemUrl() { return sRedeemUrl;  }

    public static String getAppReviewGetUserStatusUrl() { return sAppReviewGetUserStatusUrl;  }

    public static String getAppReviewPostUserActivityUrl() { return sAppReviewPostUserActivityUrl;  }

    public static String getOptimizelyProjectId() {
        return sOptimizelyProjectId;
    }

    public static String getUpdateGarmentSizeUrl() {
        return sUpdateSizeUrl;
    }

    /**
     * Fills a template: each occurrence of the literal "{key}" in the stored address is replaced
     * by key, so "Apath/{key}" with key "size" gives "Apath/size". If the template has no
     * placeholder, the address comes back unchanged. key is inserted without URL encoding.
     * String.replace throws NullPointerException when key is null, and also before setup, when the
     * template is still null.
     */
    public static String getUpsUrlForKey (String key) {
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
    /**
     * Reads the same field as getsRefreshAuthTokenUrl.
     */
    public static String getRefreshAuthTokenUrl() {
        return sRefreshAuthTokenUrl;
    }

    public static String getsSMHashUrl() {
        return sSMHashUrl;
    }

    public static String getsInhouseAbTestSegmentUrl() {
        return sInhouseAbTestSegmentUrl;
    }
    /**
     * A value set after setup lasts, since setFields never runs again. A value set before setup is
     * overwritten by the first construction.
     */
    public static void setsInhouseAbTestSegmentUrl(String sInhouseAbTestSegmentUrl) {
        GBEndpointConfig.sInhouseAbTestSegmentUrl = sInhouseAbTestSegmentUrl;
    }
}
