/*
 * Holds the UTM campaign fields (source, medium, campaign name, content) plus a campaign id and
 * document referrer as plain get/set properties. setCampaignFromReferrer fills the four UTM fields
 * by parsing a URL-encoded referrer query string with Android's UrlQuerySanitizer. The id and
 * document referrer are left for callers to set. Constants give the parameter names, default
 * values and share-source labels.
 */
package com.garmevel.gbcloset.common.objects;

import android.net.Uri;
import android.net.UrlQuerySanitizer;

import com.garmevel.gbcloset.common.utils.GBLogger;

/**
 * GBCampaignAttributes represent campaign related info e.g: utm_source, utm_content, utm_medium, etc
 */

public class GBCampaignAttributes {

    private static final GBLogger LOG = new GBLogger(GBCampaignAttributes.class);

    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_CAMPAIGN = "utm_campaign";

    public static final String DEFAULT_UTM_SOURCE = "app.android";
    public static final String DEFAULT_UTM_MEDIUM = "mobile_app";
    public static final String DEFAULT_UTM_CAMPAIGN = "mobile_app";

    public static final String CATALYST_PROJECT_NAME_RN = "catalyst_android_rn";
    public static final String CATALYST_PROJECT_NAME_TTB = "catalyst_android_ttb";

    public static final String UTM_SOURCE_MESSENGER = "messenger";
    public static final String UTM_SOURCE_FACEBOOK = "facebook";
    public static final String UTM_SOURCE_TWITTER = "twitter";
    public static final String UTM_MEDIUM_SOCIAL_MEDIA = "social";

    public static final String REFER_A_FRIEND_SHARE = "raf_android";

    private String mCampaignID;
    private String mCampaignContent;
    private String mCampaignMedium;
    private String mCampaignSource;
    private String mCampaignName;
    private String mDocumentReferrer;

    public String getDocumentReferrer() {
        return mDocumentReferrer;
    }

    public void setDocumentReferrer(String documentReferrer) {
        this.mDocumentReferrer = documentReferrer;
    }

    public String getCampaignName() {
        return mCampaignName;
    }

    public void setCampaignName(String campaignName) {
        this.mCampaignName = campaignName;
    }

    public String getCampaignSource() {
        return mCampaignSource;
    }

    public void setCampaignSource(String campaignSource) {
        this.mCampaignSource = campaignSource;
    }

    public String getCampaignMedium() {
        return mCampaignMedium;
    }

    public void setCampaignMedium(String campaignMedium) {
        this.mCampaignMedium = campaignMedium;
    }

    public String getCampaignID() {
        return mCampaignID;
    }

    public String getCampaignContent() {
        return mCampaignContent;
    }

    public void setCampaignContent(String mCampaignContent) {
        this.mCampaignContent = mCampaignContent;

    }

    public void setCampaignID(String campaignID) {
        this.mCampaignID = campaignID;
    }

    /**
     * Decodes the referrer. When it contains no "http", it is treated as a bare query string and a
     * fixed absolute URL is prefixed so the sanitizer can parse it. Example:
     * "utm_source%3Dmessenger%26utm_medium%3Dsocial" decodes to
     * "utm_source=messenger&utm_medium=social", giving source "messenger", medium "social", and
     * null campaign name and content, since getValue returns null for a parameter not present.
     * Each call overwrites all four fields.
     */
    public void setCampaignFromReferrer(String referrer) {
        referrer =  Uri.decode(referrer);
        String utmUrl = referrer;
        if (referrer != null && !referrer.contains("http")) {
            utmUrl = "https://www.google.com/?" + referrer;
        }

        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(utmUrl);
        // Only registered parameters are read, and each value is filtered by the URL-legal
        // character sanitizer.
        sanitizer.registerParameter(UTM_SOURCE, UrlQuerySanitizer.getUrlLegal());
        sanitizer.registerParameter(UTM_MEDIUM, UrlQuerySanitizer.getUrlLegal());
        sanitizer.registerParameter("utm_content", UrlQuerySanitizer.getUrlLegal());
        sanitizer.registerParameter(UTM_CAMPAIGN, UrlQuerySanitizer.getUrlLegal());
        this.setCampaignName(sanitizer.getValue(UTM_CAMPAIGN));
        this.setCampaignSource(sanitizer.getValue(UTM_SOURCE));
        this.setCampaignContent(sanitizer.getValue("utm_content"));
        this.setCampaignMedium(sanitizer.getValue(UTM_MEDIUM));
    }
}
