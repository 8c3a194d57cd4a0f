/*
 * Holds campaign attribution values for analytics as plain mutable fields with getters and
 * setters, and fills most of them in one step from a referrer string. setCampaignFromReferrer
 * decodes the referrer, turns a bare query into a parseable URL, and reads the utm and gclid
 * parameters into the campaign fields through their setters. The document referrer and display ads
 * ID change only through their own setters. Instances share no state, and the class does no
 * locking.
 */
package platform.caastle.com.caastleinfa.analytics;

import android.net.Uri;
import android.net.UrlQuerySanitizer;

import platform.caastle.com.caastleinfa.debug.CaastleLogger;

/**
 * Campaign Attributes.
 */
public class CampaignAttributes {

    /**
     * Class-scoped logger that records each raw referrer passed to setCampaignFromReferrer.
     */
    private static final CaastleLogger LOG = new CaastleLogger(CampaignAttributes.class);

    /**
     * Query parameter names read by setCampaignFromReferrer; the term, content, id and gclid names
     * are written as literals in that method instead.
     */
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_CAMPAIGN = "utm_campaign";
    public static final String UTM_MEDIUM_SOCIAL_MEDIA = "social";
    public static final String UTM_SOURCE_FACEBOOK = "facebook";
    public static final String UTM_SOURCE_TWITTER = "twitter";
    public static final String UTM_SOURCE_MESSENGER = "messenger";
    public static final String DEFAULT_UTM_SOURCE = "app.android";
    public static final String DEFAULT_UTM_MEDIUM = "mobile_app";
    public static final String DEFAULT_UTM_CAMPAIGN = "mobile_app";
    public static final String CATALYST_PROJECT_NAME_TTB = "catalyst_android_ttb";
    public static final String CATALYST_PROJECT_NAME_RN = "catalyst_android_rn";
    public static final String REFER_A_FRIEND_SHARE = "raf_android";


    /**
     * Set only through setDocumentReferrer; setCampaignFromReferrer leaves it untouched.
     */
    private String mDocumentReferrer;

    /*Campaign Attributes*/
    private String mCampaignName;
    private String mCampaignSource;
    private String mCampaignMedium;
    private String mCampaignKeyword;
    private String mCampaignContent;
    private String mCampaignID;
    private String mGoogleAdWordsID;
    /**
     * Not filled by setCampaignFromReferrer, so it keeps whatever setGoogleDisplayAdsID stored.
     */
    private String mGoogleDisplayAdsID;

    /*Document Referrer*/
    public String getDocumentReferrer() {
        return mDocumentReferrer;
    }

    public void setDocumentReferrer(String documentReferrer) {
        this.mDocumentReferrer = documentReferrer;
    }

    /*Campaign Name*/
    public String getCampaignName() {
        return mCampaignName;
    }

    public void setCampaignName(String campaignName) {
        this.mCampaignName = campaignName;
    }

    /*Campaign Source*/
    public String getCampaignSource() {
        return mCampaignSource;
    }

    public void setCampaignSource(String campaignSource) {
        this.mCampaignSource = campaignSource;
    }

    /*Campaign Medium*/
    public String getCampaignMedium() {
        return mCampaignMedium;
    }

    public void setCampaignMedium(String campaignMedium) {
        this.mCampaignMedium = campaignMedium;
    }


    /*Campaign Keyword*/
    public String getCampaignKeyword() {
        return mCampaignKeyword;
    }

    public void setCampaignKeyword(String campaignKeyword) {
        this.mCampaignKeyword = campaignKeyword;
    }

    /*Campaign Content*/
    public String getCampaignContent() {
        return mCampaignContent;
    }

    public void setCampaignContent(String campaignContent) {
        this.mCampaignContent = campaignContent;
    }

    /*Campaign ID*/
    public String getCampaignID() {
        return mCampaignID;
    }

    public void setCampaignID(String campaignID) {
        this.mCampaignID = campaignID;
    }

    /*GoogleAdWords ID*/
    public String getGoogleAdWordsID() {
        return mGoogleAdWordsID;
    }

    public void setGoogleAdWordsID(String googleAdWordsID) {
        this.mGoogleAdWordsID = googleAdWordsID;
    }

    /*Google Display ID*/
    public String getGoogleDisplayAdsID() {
        return mGoogleDisplayAdsID;
    }

    public void setGoogleDisplayAdsID(String googleDisplayAdsID) {
        this.mGoogleDisplayAdsID = googleDisplayAdsID;
    }

    /*Parse utm Referrer from url query with parameters*/
    public void setCampaignFromReferrer(String referrer) {
        LOG.info("referrer parameter is " + referrer);
        // Decoding first lets a percent-encoded query be split on its real '=' and '&' characters.
        String decodedReferrer = Uri.decode(referrer);
        if (decodedReferrer != null && !decodedReferrer.contains("http")) {
            decodedReferrer = "https://www.google.com/" + "?" + decodedReferrer;
        }
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(decodedReferrer);
        sanitizer.registerParameter(UTM_SOURCE, UrlQuerySanitizer.getUrlLegal());
        sanitizer.registerParameter(UTM_MEDIUM, UrlQuerySanitizer.getUrlLegal());
        sanitizer.registerParameter(UTM_CAMPAIGN, UrlQuerySanitizer.getUrlLegal());
        sanitizer.registerParameter("utm_term", UrlQuerySanitizer.getUrlLegal());
        sanitizer.registerParameter("utm_content", UrlQuerySanitizer.getUrlLegal());
        sanitizer.registerParameter("utm_id", UrlQuerySanitizer.getUrlLegal());
        sanitizer.registerParameter("gclid", UrlQuerySanitizer.getUrlLegal());

        // getValue gives null for a parameter absent from the query, and that null is stored.
        setCampaignName(sanitizer.getValue(UTM_CAMPAIGN));
        setCampaignSource(sanitizer.getValue(UTM_SOURCE));
        setCampaignMedium(sanitizer.getValue(UTM_MEDIUM));
        setCampaignKeyword(sanitizer.getValue("utm_term"));
        setCampaignContent(sanitizer.getValue("utm_content"));
        setCampaignID(sanitizer.getValue("utm_id"));
        setGoogleAdWordsID(sanitizer.getValue("gclid"));
    }




}
