/*
 * Carries a product, its review summary and a list of influencer badges alongside the inherited
 * GBResponse data. It has no setters, and its getters are named differently from the fields
 * product, reviews and badges.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.garmevel.gbcloset.common.objects.response.GBResponse;

import java.util.List;

public class ProductContainerNodeResponse extends GBResponse {
    private ProductInfo product;

    private ProductReviewsSummary reviews;

    private List<ProductInfluencerBadgeDetails> badges;

    public ProductInfo getProductInfo() {
        return this.product;
    }

    public ProductReviewsSummary getReviewInfo() {
        return this.reviews;
    }

    public List<ProductInfluencerBadgeDetails> getProductBadgesList() {
        return this.badges;
    }

}
