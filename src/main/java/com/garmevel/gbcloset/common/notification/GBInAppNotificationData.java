/*
 * Mutable holder for what one in-app notification shows: heading and progress text, an optional
 * pop-up message, the call-to-action label and link, and an icon given either as a resource id or
 * an image URL. LoyaltyInAppNotificationTemplate fills it from a group notification, and
 * InAppNotification.NotificationFactory reads it to fill the inflated layout.
 */
package com.garmevel.gbcloset.common.notification;

public class GBInAppNotificationData {

    /**
     * Used only when mImageUrl is null; it stays 0 if never set.
     */
    private int mIconResId;

    private String mStatusText;
    private String mProgressText;

    private String mNotificationType;

    private String mCTAText;

    private String mCTALink;

    /**
     * When non-null, this takes priority over mIconResId and is loaded through the image loader.
     */
    private String mImageUrl;

    /**
     * Shown as a separate pop-up message line; null or empty hides that line.
     */
    private String mProgressTextMsg;

    public String getStatusText() {
        return mStatusText;
    }

    public void setStatusText(String statusText) {
        this.mStatusText = statusText;
    }

    public String getProgressText() {
        return mProgressText;
    }

    public void setProgressText(String progressText) {
        this.mProgressText = progressText;
    }

    public String getNotificationType() {
        return mNotificationType;
    }

    public void setNotificationType(String notificationType) {
        mNotificationType = notificationType;
    }

    public String getCTAText() {
        return mCTAText;
    }

    public void setCTAText(String text) {
        mCTAText = text;
    }

    public String getCTALink() {
        return mCTALink;
    }

    public void setCTALink(String CTALink) {
        this.mCTALink = CTALink;
    }

    public void setIconResId(int resId) {
        mIconResId = resId;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getProgressTextMsg() {
        return mProgressTextMsg;
    }

    public void setProgressTextMsg(String mProgressTextMsg) {
        this.mProgressTextMsg = mProgressTextMsg;
    }
}
