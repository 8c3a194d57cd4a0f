/*
 * Holds three event-bus message types for the size editor. OpenSizeGuideEvent asks for the size
 * guide for a product, naming the screen the request came from. SizeGuideRecommendedSizeEvent
 * carries the SKU the guide recommends. UpdateSizeNotificationEvent reports an updated size with
 * the product image URL and brand for display. Each passes null to the EventBusEvents constructor
 * and only exposes getters.
 */
package com.garmevel.gbcloset.common.ui.sizeeditor;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

public class SizeEditorEvents {

    public static class OpenSizeGuideEvent extends EventBusEvents {
        private ProductInfo mProductInfo;
        private String source;

        public OpenSizeGuideEvent(ProductInfo productInfo, String source) {
            super(null);
            mProductInfo = productInfo;
            this.source = source;
        }

        public String getSource() {
            return this.source;
        }

        public ProductInfo getProductInfo() {
            return mProductInfo;
        }
    }

    public static class SizeGuideRecommendedSizeEvent extends EventBusEvents {

        private ProductInfo.SKU mAdvisedSku;

        public SizeGuideRecommendedSizeEvent(ProductInfo.SKU advisedSku) {
            super(null);
            mAdvisedSku = advisedSku;
        }

        public ProductInfo.SKU getAdvisedSku() {
            return mAdvisedSku;
        }
    }

    public static class UpdateSizeNotificationEvent extends EventBusEvents {

        private String mProductBrand;
        private String mUpdatedSize;
        private String mProductImageUrl;

        /**
         * Arguments come in the order image URL, brand, then size, which differs from the field
         * order above, so callers must follow this order.
         */
        public UpdateSizeNotificationEvent(String imageUrl, String productBrand, String size) {
            super(null);
            mProductBrand = productBrand;
            mProductImageUrl = imageUrl;
            mUpdatedSize = size;
        }

        public String getProductBrand() {
            return mProductBrand;
        }

        public String getUpdatedSize() {
            return mUpdatedSize;
        }

        public String getProductImageUrl() {
            return mProductImageUrl;
        }
    }
}
