/*
 * Models one analytics event as an object serialized to JSON, with keys taken from the
 * SerializedName annotations. The constructor fixes the id, screen, type and user agent.
 * setEventBase, setEventFamily and setSizeAdvisory then fill groups of fields, and addSkuInfo or
 * setSkuInfoList attach SKU detail objects. toString renders the whole object through
 * GBUtils.getJSONString. Several fields are typed Object so that a missing Boolean can be stored
 * as the text "null" in its place.
 */
package com.garmevel.gbcloset.events.objects.request;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GBEvent {

    @SerializedName("developersFields")
    private String mDevelopersFields;

    @SerializedName("rawUserAgent")
    private String mRawUserAgent;

    @SerializedName("skuInfo")
    private List<ISkuInfo> mSkuInfoList;

    @SerializedName("eventId")
    private String mEventId;

    @SerializedName("screen")
    private String mScreen;

    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("sourceEventId")
    private String mSourceEventId;

    @SerializedName("baseEventId")
    private String mBaseEventId;

    @SerializedName("baseEventTs")
    private String mBaseEventTs;

    @SerializedName("baseEventType")
    private String mBaseEventType;

    // event family
    @SerializedName("eventTs")
    private String mEvents;

    @SerializedName("cluster")
    private String mCluster;

    @SerializedName("eventFamily")
    private String mEventFamily;

    @SerializedName("nameSpaceId")
    private String mNameSpaceId;

    @SerializedName("saAlgorithm")
    private String mSaAlgorithm;

    @SerializedName("debug")
    private Object mDebug;

    @SerializedName("statusMsg")
    private String mStatusMsg;

    // sizeAdvisor

    @SerializedName("sizeAdvisorProvisioned")
    private Object mSizeAdvisorProvisioned;

    @SerializedName("advisedSize")
    private String mAdvisedSize;

    @SerializedName("styleColor")
    private String mStyleColor;

    @SerializedName("advisedSizeAvailableInInventoryInCirculation")
    private Object mAdvisedSizeAvailableInInventoryInCirculation;

    @SerializedName("advisedSizeAvailableForClosetingNow")
    private Object mAdvisedSizeAvailableForClosetingNow;

    /**
     * This is a primitive, so it stays 0 until setSizeAdvisory supplies a value.
     */
    @SerializedName("bucketId")
    private int mBucketId;

    // platform

    @SerializedName("osType")
    private String mOsType;

    @SerializedName("osVersion")
    private String mOsVersion;

    @SerializedName("deviceType")
    private String mDeviceType;

    @SerializedName("deviceResolution")
    private String mDeviceResolution;

    public GBEvent(String eventId, String screen, String eventType) {
        // The user agent is read once at construction, so later changes to the app's user agent do
        // not reach events that already exist.
        this.mRawUserAgent = GBAppConfig.getUAInApp();
        this.mEventId = eventId;
        this.mScreen = screen;
        this.mEventType = eventType;

    }

    public String getEventId() {
        return mEventId;
    }

    public String getEventType() {
        return mEventType;
    }

    /**
     * All four base fields are overwritten, and a null argument clears its field.
     */
    public void setEventBase(String sourceEventId, String baseEventId, String baseEventTs, String baseEventType) {
        this.mSourceEventId = sourceEventId;
        this.mBaseEventId = baseEventId;
        this.mBaseEventTs = baseEventTs;
        this.mBaseEventType = baseEventType;
    }

    public void setEventBase(EventInformation eventInformation) {
        // A null EventInformation leaves any base fields set earlier untouched rather than
        // clearing them.
        if (eventInformation == null) {
            return;
        }
        this.mSourceEventId = eventInformation.getSourceEventId();
        this.mBaseEventId = eventInformation.getBaseEventId();
        this.mBaseEventTs = eventInformation.getBaseEventTs();
        this.mBaseEventType = eventInformation.getBaseEventType();
    }


    public void addSkuInfo(ISkuInfo skuInfo) {
        // The list is created lazily, so an event that never receives a SKU keeps skuInfo as null.
        if (this.mSkuInfoList == null) {
            this.mSkuInfoList = new ArrayList<ISkuInfo>();
        }
        this.mSkuInfoList.add(skuInfo);
    }

    /**
     * The caller's list object itself is stored, so a later addSkuInfo appends to that same list.
     */
    public void setSkuInfoList(List<ISkuInfo> skuInfoList) {
        this.mSkuInfoList = skuInfoList;
    }

    @Override
    public String toString() {
        // Serialization goes through GBUtils.getJSONString, so its settings decide how null fields
        // and nested ISkuInfo objects are written.
        return GBUtils.getJSONString(this);
    }

    /**
     * A marker type with no methods: ClosetAddSkuInfo, PriceTTBSkuInfo, RecommendationSkuInfo and
     * SizeAdvisorSkuInfo implement it, so any of them can go in the skuInfo list.
     */
    public interface ISkuInfo extends Serializable {

    }

    /**
     * The first argument is stored under the eventTs key, and the parameter order differs from the
     * field order, so positional mix-ups are easy.
     */
    public void setEventFamily(String events, String cluster, String eventFamily,
                    String developersFields, String statusMsg, String nameSpaceId, String saAlgorithm) {
        this.mEvents = events;
        this.mCluster = cluster;
        this.mEventFamily = eventFamily;
        this.mNameSpaceId = nameSpaceId;
        this.mDevelopersFields = developersFields;
        this.mStatusMsg = statusMsg;
        // A null algorithm becomes the four-letter text "null" rather than staying null.
        if (saAlgorithm == null) {
            this.mSaAlgorithm = "null";
        } else {
            this.mSaAlgorithm = saAlgorithm;
        }
    }

    /**
     * Each of the three Boolean arguments is stored as is when present and as the text "null" when
     * absent. For example, setSizeAdvisory(null, "c", "M", true, null, 3) gives
     * sizeAdvisorProvisioned "null", a circulation flag of true, a closeting flag of "null" and a
     * bucketId of 3.
     */
    public void setSizeAdvisory(Boolean sizeAdvisorProvisioned, String styleColor, String advisedSize, Boolean advisedSizeAvailableInInventoryInCirculation,
                    Boolean advisedSizeAvailableForClosetingNow, int bucketId) {
        if (sizeAdvisorProvisioned == null) {
            this.mSizeAdvisorProvisioned = "null";
        } else {
            this.mSizeAdvisorProvisioned = sizeAdvisorProvisioned;
        }
        this.mStyleColor = styleColor;
        this.mAdvisedSize = advisedSize;
        if (advisedSizeAvailableInInventoryInCirculation == null) {
            this.mAdvisedSizeAvailableInInventoryInCirculation = "null";
        } else {
            this.mAdvisedSizeAvailableInInventoryInCirculation = advisedSizeAvailableInInventoryInCirculation;
        }
        if (advisedSizeAvailableForClosetingNow == null) {
            this.mAdvisedSizeAvailableForClosetingNow = "null";
        } else {
            this.mAdvisedSizeAvailableForClosetingNow = advisedSizeAvailableForClosetingNow;
        }
        this.mBucketId = bucketId;
    }

    public void setPlatformInfo(String osType, String osVersion, String deviceType, String deviceResolution) {

    }

}
