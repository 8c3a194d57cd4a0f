/*
 * Review query holding a product id and a Paginate built from 1 and PAGE_LIMIT (5).
 */
package platform.nordatix.com.businessentity.product.request;

import platform.nordatix.com.businessentity.collection.Paginate;

public class ProductReviewQuery {
    public static final int PAGE_LIMIT = 5 ;
    private long mProductId;
    private Paginate pages;
    public ProductReviewQuery ( long product_id ) {
        this.mProductId = product_id ;
        pages= new Paginate(1,PAGE_LIMIT);
    }
    public Paginate getPages() {
        return pages;
    }

    public long getmProductId() {
        return mProductId;
    }

    public void setProductId(long mProductId) {
        this.mProductId = mProductId;
    }

    /**
     * Overwrites start and limit on the existing Paginate rather than replacing it, so a reference
     * obtained earlier from getPages sees the new values.
     */
    public void setPageLimits(int aStart, int aLimit ) {
        this.pages.setStartIndex(aStart);
        this.pages.setLimit(aLimit);
    }
}
