package com.nordatix.components.productreviews.objects.request;

import platform.nordatix.com.businessentity.collection.Paginate;

/**
 * Query for one product's reviews plus its paging. Pages start at index 1 with PAGE_LIMIT (5)
 * entries until setPageLimits changes them.
 */
public class ProductReviewQuery {

    public static final int PAGE_LIMIT = 5;

    /**
     * Created once per query. setPageLimits mutates this same instance, so a Paginate obtained
     * earlier from getPages sees the new values.
     */
    private Paginate pages = new Paginate(1, PAGE_LIMIT);

    private long mProductId;

    public ProductReviewQuery(long productID) {
        mProductId = productID;
    }

    public Paginate getPages() {
        return pages;
    }

    public long getmProductId() {
        return mProductId;
    }

    public void setProductId(long productId) {
        this.mProductId = productId;
    }

    public void setPageLimits(int startIndex, int limit) {
        pages.setStartIndex(startIndex);
        pages.setLimit(limit);
    }
}
