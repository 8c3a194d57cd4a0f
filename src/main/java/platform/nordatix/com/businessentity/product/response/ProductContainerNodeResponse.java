/*
 * Extends GBResponse with a product, its review summary and a list of influencer badges.
 */
package platform.nordatix.com.businessentity.product.response;

import java.util.List;

import platform.nordatix.com.businessentity.common.GBResponse;

public class ProductContainerNodeResponse extends GBResponse {

    private ProductInfo product;
    private ProductReviewsSummary reviews;
    private List<ProductInfluencerBadgeDetails> badges;

    /**
     * Getter names differ from the fields product, reviews and badges; any field-based JSON
     * mapping uses the field names.
     */
    public ProductInfo getProductInfo() {
        return product;
    }

    public ProductReviewsSummary getReviewInfo() {
        return reviews;
    }

    public List<ProductInfluencerBadgeDetails> getProductBadgesList() {
        return badges;
    }
}
