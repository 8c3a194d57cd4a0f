/*
 * Maps a recommendations response from JSON into a list of garments, each a plain data holder
 * whose private fields Gson fills from the keys named in @SerializedName. Callers read the list
 * through getGarmentList and then each garment's getters; title, brand and product ID also serve
 * the IProductNavigable contract. The only state that changes after parsing is the per-garment
 * added-to-closet flag, which the app sets itself.
 */
package com.garmevel.gbcloset.recommendations.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.objects.response.ProductInfluencerBadgeDetails;

import java.io.Serializable;
import java.util.List;

/**
 * Extends the shared GBResponse base and adds only the garment list read from the "garments" key.
 */
public class Recommendation extends GBResponse {

    /**
     * Left null when the payload has no "garments" key; getGarmentList returns this same list
     * instance, so any change a caller makes to it is shared.
     */
    @SerializedName("garments")
    private List<Garment> mGarmentList;

    /**
     * @return the garmentList
     */
    public List<Garment> getGarmentList() {
        return mGarmentList;
    }

    /**
     * A non-static inner class, so each Garment keeps a reference to the Recommendation that
     * encloses it. Field names differ from JSON keys; for example, the "vendor" key lands in
     * mBrand and is exposed through getBrand.
     */
    public class Garment implements IProductNavigable, Serializable {

        @SerializedName("title")
        private String mTitle;

        @SerializedName("vendor")
        private String mBrand;

        @SerializedName("img")
        private String mImage;

        @SerializedName("imgLarge")
        private String mImageLarge;

        @SerializedName("imgMedium")
        private String mImageMedium;

        /**
         * Availability and launch date stay as the raw JSON strings; no parsing or date conversion
         * happens here.
         */
        @SerializedName("available")
        private String mAvailable;

        @SerializedName("launchDate")
        private String mLaunchDate;

        @SerializedName("url")
        private String mUrl;

        /**
         * A primitive long, so a missing "productId" key leaves it at 0 rather than null.
         */
        @SerializedName("productId")
        private long mProductId;

        @SerializedName("variantTitle")
        private String mVariantTitle;

        @SerializedName("productType")
        private String mProductType;

        @SerializedName("productHandle")
        private String mProductHandle;

        @SerializedName("sku")
        private String mSku;

        @SerializedName("recommendationType")
        private String mRecommendationType;

        /**
         * Null when the response has no "badges" key; getProductInfluencerBadgesList hands back
         * this list directly.
         */
        @SerializedName("badges")
        private List<ProductInfluencerBadgeDetails> badges;

        /**
         * Read from the "recAlgoName" key and returned by getRecommendationAlgorithmType.
         */
        @SerializedName("recAlgoName")
        private String recommendationAlgorithmName;

        private boolean addedToClosetStatus;

        /**
         * @return the imageMedium
         */
        public String getImageMedium() {
            return mImageMedium;
        }

        /**
         * @return the imageLarge
         */
        public String getImageLarge() {
            return mImageLarge;
        }

        /**
         * @return the title
         */
        @Override
        public String getTitle() {
            return mTitle;
        }

        /**
         * @return the brand
         */
        @Override
        public String getBrand() {
            return mBrand;
        }

        /**
         * @return the image
         */
        public String getImage() {
            return mImage;
        }

        /**
         * @return the available
         */
        public String getAvailable() {
            return mAvailable;
        }

        /**
         * @return the launchDate
         */
        public String getLaunchDate() {
            return mLaunchDate;
        }

        /**
         * @return the url
         */
        public String getUrl() {
            return mUrl;
        }

        /**
         * @return the variantTitle
         */
        public String getVariantTitle() {
            return mVariantTitle;
        }

        /**
         * @return the productId
         */
        @Override
        public long getProductId() {
            return mProductId;
        }

        /**
         * @return the productType
         */
        public String getProductType() {
            return mProductType;
        }

        /**
         * @return the productHandle
         */
        public String getProductHandle() {
            return mProductHandle;
        }

        /**
         * @return the sku
         */
        public String getSku() {
            return mSku;
        }

        /**
         * @return the RecommendationType
         */
        public String getRecommendationType() {
            return mRecommendationType;
        }

        /**
         * @return the ProductInfluencerBadgeDetails
         */
        public List<ProductInfluencerBadgeDetails> getProductInfluencerBadgesList() {
            return badges;
        }

        @Override
        public String toString() {
            // Renders the garment as a JSON string through GBUtils instead of listing fields by
            // hand.
            return GBUtils.getJSONString(this);
        }

        public String getRecommendationAlgorithmType() {
            return recommendationAlgorithmName;
        }

        public boolean isAddedToClosetStatus() {
            return addedToClosetStatus;
        }

        public void setAddedToClosetStatus(boolean addedToClosetStatus) {
            this.addedToClosetStatus = addedToClosetStatus;
        }
    }
}
