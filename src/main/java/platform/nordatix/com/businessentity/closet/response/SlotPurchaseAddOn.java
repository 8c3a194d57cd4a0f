/*
 * Add-on record attached to a slot purchase transaction, mapped by @SerializedName from keys such
 * as id, planId, numItems and the dates. Some field declarations sit above the accessors and most
 * sit below; their position has no effect on Java or on Gson, which binds each field by its
 * annotation. Dates and timestamps stay raw strings. Every value changes only through its setter
 * or by deserialization.
 */
package platform.nordatix.com.businessentity.closet.response;

import com.google.gson.annotations.SerializedName;

/**
 * Pojo for slot purchase add on.
 *
 */
public class SlotPurchaseAddOn
{
    /**
     * id and planId are long, so they read 0 rather than null when the response omits them.
     */
    @SerializedName("id")
    private long mId;
    @SerializedName("name")
    private  String mName;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    @SerializedName("planId")
    private long planId;

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Returns mNumberOfItems, which Gson fills from the JSON key numItems, not numberOfItems.
     */
    public int getNumberOfItems() {
        return mNumberOfItems;
    }

    public void setNumberOfItems(int numberOfItems) {
        mNumberOfItems = numberOfItems;
    }

    public String getAddOnStartDate() {
        return mAddOnStartDate;
    }

    public void setAddOnStartDate(String addOnStartDate) {
        mAddOnStartDate = addOnStartDate;
    }

    public String getAddOnEndDate() {
        return mAddOnEndDate;
    }

    public void setAddOnEndDate(String addOnEndDate) {
        mAddOnEndDate = addOnEndDate;
    }

    /**
     * The JSON keys are createAt and updateAt, without a d, and the getters keep that spelling.
     */
    public String getCreateAt() {
        return mCreateAt;
    }

    public void setCreateAt(String createAt) {
        mCreateAt = createAt;
    }

    public String getUpdateAt() {
        return mUpdateAt;
    }

    public void setUpdateAt(String updateAt) {
        mUpdateAt = updateAt;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public String getChannelReference() {
        return mChannelReference;
    }

    public void setChannelReference(String channelReference) {
        mChannelReference = channelReference;
    }

    @SerializedName("numItems")
    private int mNumberOfItems;
    @SerializedName("addOnStartDate")
    private String mAddOnStartDate;
    @SerializedName("addOnEndDate")
    private String mAddOnEndDate;
    @SerializedName("createAt")
    private String mCreateAt;

    @SerializedName("updateAt")
    private String mUpdateAt;

    /**
     * Session, channel id and channel reference are kept as opaque strings; nothing here reads or
     * combines them.
     */
    @SerializedName("sessionId")
    private String mSessionId;

    @SerializedName("channelId")
    private String mChannelId;

    @SerializedName("channelReference")
    private String mChannelReference;
}
