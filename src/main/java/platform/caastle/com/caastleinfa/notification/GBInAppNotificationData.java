/*
 * Plain mutable holder for the values an in-app notification is built from: status text, progress
 * text and a separate progress message, a type string, call-to-action text and link, an icon
 * resource id and an image URL. It has no logic, so any field never set reads back as null, or as
 * 0 for the icon id.
 */
package platform.caastle.com.caastleinfa.notification;

public class GBInAppNotificationData
{
    /**
     * Independent of mProgressText; each has its own accessor pair and neither value is derived
     * from the other.
     */
    private String mProgressTextMsg;

    public String getStatusText()
    {
        return mStatusText;
    }

    public void setStatusText(String mStatusText)
    {
        this.mStatusText = mStatusText;
    }

    public String getProgressText()
    {
        return mProgressText;
    }

    public void setProgressText(String mProgressText)
    {
        this.mProgressText = mProgressText;
    }

    public String getNotificationType()
    {
        return mNotificationType;
    }

    public void setNotificationType(String mNotificationType)
    {
        this.mNotificationType = mNotificationType;
    }

    public String getCTAText()
    {
        return mCTAText;
    }

    public void setCTAText(String mCTAText)
    {
        this.mCTAText = mCTAText;
    }

    public String getCTALink()
    {
        return mCTALink;
    }

    public void setCTALink(String mCTALink)
    {
        this.mCTALink = mCTALink;
    }

    /**
     * Backing fields for the accessors above; placing them after the methods does not change
     * behaviour.
     */
    private String mStatusText;

    private String mProgressText;
    private String mNotificationType;

    private String mCTAText;
    private String mCTALink;
    /**
     * Stays 0 when setIconResId is never called.
     */
    private int mIconResId;
    private String mImageUrl;

    public void setIconResId(int resId)
    {
        this.mIconResId = resId;
    }

    public int getIconResId()
    {
        return this.mIconResId;
    }

    public void setImageUrl(String imageUrl)
    {
        this.mImageUrl = imageUrl;
    }

    public String getImageUrl()
    {
        return this.mImageUrl;
    }

    public String getProgressTextMsg()
    {
        return mProgressTextMsg;
    }

    public void setProgressTextMsg(String mProgressTextMsg)
    {
        this.mProgressTextMsg = mProgressTextMsg;
    }
}
