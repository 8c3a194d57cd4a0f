/*
 * Models one analytics event, serialized to JSON with the names given in the SerializedName
 * annotations. The constructor fixes the event id, screen, type and raw user agent. setEventBase
 * links the event to a source and base event, and setPlatformInfo adds device and OS details.
 * addSkuInfo or setSkuInfoList attach the SKU detail objects. toString delegates to
 * GBObjectMapper.toJson, and GBEventPayload groups these events under a shared context.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import platform.nordatix.com.businessentity.common.EventInformation;
import platform.caastle.com.caastleinfa.utils.GBObjectMapper;

public class GBEvent {

    @SerializedName("eventId")
    private String mEventId;

    @SerializedName("sourceEventId")
    private String mSourceEventId;

    @SerializedName("baseEventId")
    private String mBaseEventId;


    @SerializedName("baseEventTs")
    private String mBaseEventTs;

    @SerializedName("baseEventType")
    private String mBaseEventType;


    @SerializedName("rawUserAgent")
    private String mRawUserAgent;

    @SerializedName("screen")
    private String mScreen;

    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("deviceType")
    private String mDeviceType;

    @SerializedName("deviceResolution")
    private String mDeviceResolution;

    @SerializedName("osType")
    private String mOsType;

    @SerializedName("osVersion")
    private String mOsVersion;

    /**
     * Holds any ISkuInfo implementation, so one event can mix SKU detail types. It stays null
     * until addSkuInfo or setSkuInfoList is called.
     */
    @SerializedName("skuInfo")
    private List<ISkuInfo> mSkuInfoList;

    @SerializedName("eventTs")
    private String mEventTs;

    @SerializedName("cluster")
    private String mCluster;

    @SerializedName("eventFamily")
    private String mEventFamily;

    @SerializedName("nameSpaceId")
    private String mNameSpaceId;

    @SerializedName("developersFields")
    private DevelopersFields mDevelopersFields;

    @SerializedName("debug")
    private Object mDebug;

    public GBEvent(String eventId, String screen, String eventType, String rawUserAgent) {

        mEventId = eventId;
        mScreen = screen;
        mEventType = eventType;
        mRawUserAgent = rawUserAgent;
    }

    public String getEventId() {
        return mEventId;
    }

    public String getEventType() {
        return mEventType;
    }

    /**
     * Overwrites all four base-event fields together, null arguments included.
     */
    public void setEventBase(String sourceEventId, String baseEventId, String baseEventTs, String baseEventType) {

        mSourceEventId = sourceEventId;
        mBaseEventId = baseEventId;
        mBaseEventTs = baseEventTs;
        mBaseEventType = baseEventType;


    }


    /**
     * Copies the same four fields from an EventInformation. A null argument returns early and
     * leaves any earlier base values in place.
     */
    public void setEventBase(EventInformation eventInformation) {
        if (eventInformation == null) {
            return;
        }
        mSourceEventId = eventInformation.getSourceEventId();
        mBaseEventId = eventInformation.getBaseEventId();
        mBaseEventTs = eventInformation.getBaseEventTs();
        mBaseEventType = eventInformation.getBaseEventType();


    }

    public void setPlatformInfo(String deviceType, String deviceResolution, String osType, String osVersion) {

        mDeviceType = deviceType;
        mDeviceResolution = deviceResolution;
        mOsType = osType;
        mOsVersion = osVersion;


    }

    /**
     * Creates the list on first use, so an event that never gets SKU info keeps the field null.
     */
    public void addSkuInfo(ISkuInfo skuInfo) {

        if (mSkuInfoList == null) {

            mSkuInfoList = new ArrayList<>();
        }


        mSkuInfoList.add(skuInfo);

    }

    /**
     * Replaces the list outright; a later addSkuInfo appends to this same list instance.
     */
    public void setSkuInfoList(List<ISkuInfo> skuInfoList) {

        mSkuInfoList = skuInfoList;

    }


    /**
     * Marker interface with no methods, implemented by every SKU detail class so it can be stored
     * in skuInfo.
     */
    public interface ISkuInfo extends Serializable {
    }

    @Override
    public String toString() {

        return GBObjectMapper.toJson(this);
    }

    public String getmEventTs() {
        return mEventTs;
    }

    public void setmEventTs(String mEventTs) {
        this.mEventTs = mEventTs;
    }

    public String getmCluster() {
        return mCluster;
    }

    public void setmCluster(String mCluster) {
        this.mCluster = mCluster;
    }

    public String getmEventFamily() {
        return mEventFamily;
    }

    public void setmEventFamily(String mEventFamily) {
        this.mEventFamily = mEventFamily;
    }

    public String getmNameSpaceId() {
        return mNameSpaceId;
    }

    public void setmNameSpaceId(String mNameSpaceId) {
        this.mNameSpaceId = mNameSpaceId;
    }

    public DevelopersFields getmDevelopersFields() {
        return mDevelopersFields;
    }

    public void setmDevelopersFields(DevelopersFields mDevelopersFields) {
        this.mDevelopersFields = mDevelopersFields;
    }

    /**
     * Declares no fields, so an instance serializes as an empty JSON object.
     */
    class DevelopersFields {

    }
}
