/*
 * Reports closet-add activity on a product screen to two sinks: the app's own event stream through
 * a GBEventEmitter, and Google Analytics/Firebase events. The constructor fixes the screen tag,
 * source event id, launch origin and recommendation algorithm. ProductModel later sets the
 * EventInformation once product details load, and pushGBEvent prefers it over the bare source
 * event id. sendEventsForTappingAddToCloset separately works out a screen name, a metric category
 * and flags from the tap source, then records one custom event whose parameters are a flat
 * key=value string.
 */
package com.garmevel.gbcloset.product.objects;

import android.os.Bundle;

import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.events.objects.GAMetricTypes;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.events.objects.request.ClosetAddSkuInfo;
import com.garmevel.gbcloset.events.objects.request.GBEvent;
import com.garmevel.gbcloset.events.utils.GBEventEmitter;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

public class ProductEventsHandler {
    /**
     * Fallback event base, used only while no EventInformation has been set.
     */
    private String           mSourceEventId;

    /**
     * Taken from the product details response; when present it supplies the whole event base.
     */
    private EventInformation mEventInformation;

    private GBEventEmitter   mGBEventEmitter;

    private String           mScreenTag;

    /**
     * Picks the rec_ variant of the Firebase success event name in pushGBEvent.
     */
    private boolean          isLaunchedFromPFH;

    private String           mCollectionTitle;

    /**
     * Algorithm name reported in tap events; a null or empty value is sent as "none".
     */
    private String           mRecommendationAlgo;

    public ProductEventsHandler(String sourceEventId, GBEventEmitter gbEventEmitter, String screenTag, boolean isLaunchedFromPFH, String collectionTitle,
            String recAlgo) {
        mSourceEventId = sourceEventId;
        mGBEventEmitter = gbEventEmitter;
        mScreenTag = screenTag;
        this.isLaunchedFromPFH = isLaunchedFromPFH;
        mCollectionTitle = collectionTitle;
        mRecommendationAlgo = recAlgo;
    }

    public String getSourceEventId() {
        return mSourceEventId;
    }

    public void setSourceEventId(String sourceEventId) {
        this.mSourceEventId = sourceEventId;
    }

    public GBEventEmitter getGBEventEmitter() {
        return mGBEventEmitter;
    }

    public void setGBEventEmitter(GBEventEmitter gbEventEmitter) {
        this.mGBEventEmitter = gbEventEmitter;
    }

    public EventInformation getEventInformation() {
        return mEventInformation;
    }

    public void setEventInformation(EventInformation eventInformation) {
        this.mEventInformation = eventInformation;
    }

    /**
     * pushes the event to gb server.
     * @param sku string
     */
    public void pushGBEvent(String sku) {
        // Each push gets a freshly generated event id, tagged with the screen tag and the
        // CLOSET_ADD type.
        GBEvent closetEvent = new GBEvent(GBEventEmitter.generateUUID(), mScreenTag, GBEventTypes.CLOSET_ADD.getEventType());
        ClosetAddSkuInfo skuInfo = new ClosetAddSkuInfo(sku);
        closetEvent.addSkuInfo(skuInfo);
        // Without EventInformation only the source event id goes into the base; the other three
        // base values stay null.
        if (mEventInformation == null) {
            closetEvent.setEventBase(mSourceEventId, null, null, null);
        } else {
            closetEvent.setEventBase(mEventInformation);
        }
        // With no emitter the app event is skipped, but the Firebase event below is still sent.
        if (mGBEventEmitter != null) {
            mGBEventEmitter.pushGBEvent(closetEvent);
        }
        Bundle params = new Bundle();
        params.putString("sku", sku);
        if (isLaunchedFromPFH) {
            GBGoogleAnalytics.pushFirebaseEvent("Success rec_closet_add ", params, true);
        } else {
            GBGoogleAnalytics.pushFirebaseEvent("Success closet_add ", params, true);
        }
    }

    /**
     * pushes error event .
     * @param source string, may be null
     * @param sku string
     */
    public void pushErrorGBEvent(String source, String sku) {
        Bundle params = new Bundle();
        params.putString("sku", sku);
        // Unlike pushGBEvent, the rec_ variant is chosen here by a non-null source, not by the
        // launch flag.
        if (source != null) {
            GBGoogleAnalytics.pushFirebaseEvent("Error rec_closet_add ", params, true);
        } else {
            GBGoogleAnalytics.pushFirebaseEvent("Error closet_add ", params, true);
        }
    }

    /**
     * push ga events for tapping on add to closet button.
     * @param sizeSelected sku size selected.
     * @param sizeRecommended sku size recommended.
     * @param collectionHandle collection handle.
     * @param sucess sucess or failure.
     * @param brand brand name.
     * @param source page that launched this page
     * @param isSAUsed true if fetching fit advisor recommendations
     * @param productHandle given by server of particular product
     * @param isSegmentedCollection true if collectionhandle is segmented.
     */
    public void sendEventsForTappingAddToCloset(ProductInfo.SKU sizeSelected, ProductInfo.SKU sizeRecommended, String collectionHandle, boolean sucess, String brand,
            String source, boolean isSAUsed, String productHandle, boolean isSegmentedCollection) {
        // With no selected size nothing is recorded, not even a failure.
        if (sizeSelected == null) {
            return;
        }
        String sizeSelectedString = sizeSelected.getSku();
        String sizeNameSelectedString = sizeSelected.getSize();
        String recAlgoName = mRecommendationAlgo;
        if (GBUtils.isStringNullOrEmpty(recAlgoName)) {
            recAlgoName = "none";
        }
        String status = "failure";
        if (sucess) {
            status = "success";
        }
        boolean isQC = false;
        boolean fromRec = false;
        String recSourcePage = "none";
        String sizeNameRecommendedString = "none";
        if (sizeRecommended != null) {
            sizeNameRecommendedString = sizeRecommended.getSize();
        }
        // A recommendation counts as shown when a recommended SKU exists and its size name is not
        // the literal "none". Showing one forces saUsed to true in the report.
        boolean isRecDisplayed = !(sizeNameRecommendedString.equals("none"));
        if (isRecDisplayed) {
            isSAUsed = true;
        }
        // Case-insensitive match against the recommended size name, or against "none" when nothing
        // was recommended.
        boolean wasRecommendedSizeSelected = sizeNameSelectedString.equalsIgnoreCase(sizeNameRecommendedString);
        String screenEventScreenName = "Product";
        String recommendationCountMetricsCategory = "Collections";
        // The source sets the screen name, the flags and which count metric is bumped. null bumps
        // GBAddToRackCount under Product. "quick_closet" bumps it under Collections and sets isQC.
        // "quick_closet_recommendations" bumps GBRecAddToRackCount under Collections and sets isQC
        // and fromRec. "alternate_size" bumps nothing. Any other source bumps GBRecAddToRackCount
        // under Product and sets fromRec.
        if (source != null) {
            switch (source) {
                case "alternate_size":
                    screenEventScreenName = "Alternate Size";

                    break;
                case "quick_closet":
                    screenEventScreenName = "Collections";
                    isQC = true;
                    GBGoogleAnalytics.pushCustomMetric(recommendationCountMetricsCategory, GAMetricTypes.GBAddToRackCount, 1);
                    break;
                case "quick_closet_recommendations":
                    isQC = true;
                    fromRec = true;
                    screenEventScreenName = "Collections";
                    GBGoogleAnalytics.pushCustomMetric(recommendationCountMetricsCategory, GAMetricTypes.GBRecAddToRackCount, 1);
                    break;
                default:
                    fromRec = true;
                    GBGoogleAnalytics.pushCustomMetric(screenEventScreenName, GAMetricTypes.GBRecAddToRackCount, 1);
                    break;
            }
        } else {
            GBGoogleAnalytics.pushCustomMetric(screenEventScreenName, GAMetricTypes.GBAddToRackCount, 1);
            screenEventScreenName = "Product";
        }
        if (GBUtils.isStringNullOrEmpty(collectionHandle)) {
            collectionHandle = "none";
        }
        // Recommendation taps report the screen they came from; for example, an unlisted source
        // gives recSourcePage=Product. All other taps report "none".
        if (fromRec) {
            recSourcePage = screenEventScreenName;
        }
        // Quick-closet taps keep the Collections category; all others use the screen name, so
        // "alternate_size" gives the category Alternate Size.
        if (!isQC) {
            recommendationCountMetricsCategory = screenEventScreenName;
        }
        // The collection handle is sent under two keys with the same value, which is "none" when
        // the handle was null or empty.
        String params = "status=" + status + ", isQC=" + isQC + ", saUsed=" + isSAUsed + ", brand=" + brand + ", sku=" + sizeSelectedString + ", productHandle="
                + productHandle + ", collectionHandle=" + collectionHandle + ", GBCollectionHandle=" + collectionHandle + ", isSegmentedCollection="
                + isSegmentedCollection + ", recommendedSize=" + sizeNameRecommendedString + ", wasRecommendedSizeSelected=" + wasRecommendedSizeSelected
                + ", selectedSize=" + sizeNameSelectedString + ", fromRec=" + fromRec + ", recAlgoName=" + recAlgoName + ", recSourcePage=" + recSourcePage;
        // The derived category is passed as both of the first two arguments; the event name is
        // always TapAddToCloset.
        GBGoogleAnalytics.pushCustomEvent(recommendationCountMetricsCategory, recommendationCountMetricsCategory, "TapAddToCloset", params);
    }

    public void setRecommendationAlgo(String recommendationAlgo) {
        this.mRecommendationAlgo = recommendationAlgo;
    }

    public void setScreenTag(String screenTag) {
        this.mScreenTag = screenTag;
    }

    public void setLaunchedFromPFH(boolean isLaunchedFromPFH) {
        this.isLaunchedFromPFH = isLaunchedFromPFH;
    }

    public String getCollectionTitle() {
        return mCollectionTitle;
    }

    public void setCollectionTitle(String collectionTitle) {
        this.mCollectionTitle = collectionTitle;
    }
}
