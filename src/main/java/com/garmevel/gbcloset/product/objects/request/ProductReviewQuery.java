/*
 * Holds the settings for fetching one product's reviews page by page: product id, a Paginate
 * window, sort field and direction, and lists of rating and body-type filters. Filters change
 * through set (replace with one value), add, remove or reset. getFilterQueryParameters turns the
 * lists into a filter string, which errorUiVisible suppresses. clone returns a query whose lists
 * and paging are separate from this one's, so changing the copy leaves the original as it was.
 */
package com.garmevel.gbcloset.product.objects.request;

import com.garmevel.gbcloset.collections.objects.Paginate;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductReviewQuery implements Cloneable, Serializable {
    /**
     * Each query owns its Paginate, starting at index 0 with PAGE_LIMIT (5) entries; setPageLimits
     * changes both values.
     */
    private Paginate pages = new Paginate(0, PAGE_LIMIT);
    private long mProductId;

    /**
     * Fixed text with no setter; only getIncludeFields reads it.
     */
    private String includeFields = "contextDataDistribution";
    /**
     * Null until a set or add call creates it; null and empty both mean no rating filter.
     */
    private ArrayList<Integer> includeRatingFilter;
    private ArrayList<String> includeBodyTypeFilter;
    private String orderBy;
    private String order;
    /**
     * when set, no filter query parameters are built
     */
    private boolean errorUiVisible = false;

    public static final int PAGE_LIMIT = 5;
    public static final String ORDERY_BY_REVIEW_DATE = "reviewDate";
    public static final String ORDER_BY_RATING = "reviewRating";
    public static final String ORDER_BY_IMAGE = "image";
    public static final String ORDER_ASCENDING = "ascending";
    public static final String ORDER_DESCENDING = "descending";
    public static final String BODY_TYPE_PETITE = "Petite";
    public static final String BODY_TYPE_OVAL = "Oval";
    public static final String BODY_TYPE_COLUMN = "Column";
    public static final String BODY_TYPE_HOURGLASS = "Hourglass";
    public static final String BODY_TYPE_INVERTED_TRIANGLE = "InvertedTriangle";
    public static final String BODY_TYPE_TRIANGLE = "Triangle";
    public static final String BODY_TYPE_TALL = "Tall";
    public static final String BODY_TYPE_OTHER = "Other";

    public ProductReviewQuery(long productId) {
        this.mProductId = productId;
    }

    public Paginate getPages() {
        return pages;
    }

    public long getmProductId() {
        return mProductId;
    }

    public void setProductId(long productId) {
        mProductId = productId;
    }

    /**
     * Writes into this query's Paginate with no bounds check on either value.
     */
    public void setPageLimits(int startIndex, int limit) {
        pages.setStartIndex(startIndex);
        pages.setLimit(limit);
    }

    /**
     * Builds the filter query parameter from the rating and body type filters
     * 
     * @return String
     */
    public String getFilterQueryParameters() {
        String filterQueryString = "";

        if (isErrorUiVisible()) {
            return filterQueryString;
        }

        // Example: ratings [4, 5] and body types [Petite] give rating~eq~4,5:bodyType~eq~Petite;
        // ratings alone give rating~eq~4,5; if neither list has entries, the result is the empty
        // string.
        StringBuilder queryBuilder = new StringBuilder();
        if (includeRatingFilter != null && includeRatingFilter.size() > 0) {
            queryBuilder.append("rating~eq~");

            int len = includeRatingFilter.size();
            int i;
            for (i = 0; i < len; i++) {
                queryBuilder.append(includeRatingFilter.get(i));
                if (i < len - 1) {
                    queryBuilder.append(",");
                }
            }
            // The colon separator goes in only when a body-type section will follow, so a lone
            // rating section has no trailing colon.
            if (includeBodyTypeFilter != null && includeBodyTypeFilter.size() > 0) {
                queryBuilder.append(":");
            }
        }
        if (includeBodyTypeFilter != null && includeBodyTypeFilter.size() > 0) {
            queryBuilder.append("bodyType~eq~");
            int len = includeBodyTypeFilter.size();
            int i;
            for (i = 0; i < len; i++) {
                queryBuilder.append(includeBodyTypeFilter.get(i));
                if (i < len - 1) {
                    queryBuilder.append(",");
                }
            }
        }
        return queryBuilder.toString();
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Sets both filters to null; paging, ordering and errorUiVisible stay as they are.
     */
    public void reset() {
        includeBodyTypeFilter = null;
        includeRatingFilter = null;
    }

    /**
     * Replaces all earlier ratings with this one but reuses the same list, so a list already
     * returned by getIncludeRatingFilter sees the change.
     */
    public void setRating(int rating) {
        if (includeRatingFilter == null) {
            includeRatingFilter = new ArrayList<Integer>();
        }
        includeRatingFilter.clear();
        includeRatingFilter.add(rating);
    }

    public void setBodyType(String bodyType) {
        if (includeBodyTypeFilter == null) {
            includeBodyTypeFilter = new ArrayList<String>();
        }
        includeBodyTypeFilter.clear();
        includeBodyTypeFilter.add(bodyType);
    }

    /**
     * Add rating to rating filter list
     * 
     * @param intValue
     */
    public void addRating(int intValue) {
        // No duplicate check: adding 4 twice yields rating~eq~4,4.
        if (includeRatingFilter == null) {
            includeRatingFilter = new ArrayList<Integer>();
        }
        includeRatingFilter.add(intValue);
    }

    public void removeRating(int intValue) {
        if (includeRatingFilter != null) {
            // Integer.valueOf selects remove(Object), deleting the first equal value; a bare int
            // would pick remove(int) and delete by position.
            includeRatingFilter.remove(Integer.valueOf(intValue));
        }
    }

    /**
     * Add body type
     * 
     * @param bodyType
     */
    public void addBodyType(String bodyType) {
        if (includeBodyTypeFilter == null) {
            includeBodyTypeFilter = new ArrayList<String>();
        }
        includeBodyTypeFilter.add(bodyType);
    }

    /**
     * remove body type
     * 
     * @param bodyType
     */
    public void removeBodyType(String bodyType) {
        if (includeBodyTypeFilter != null) {
            // Removes only the first equal entry; an absent value leaves the list unchanged.
            includeBodyTypeFilter.remove(bodyType);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this query.
     */
    public ArrayList<String> getIncludeBodyTypeFilter() {
        return includeBodyTypeFilter;
    }

    public void setIncludeBodyTypeFilter(ArrayList<String> includeBodyTypeFilter) {
        this.includeBodyTypeFilter = includeBodyTypeFilter;
    }

    public ArrayList<Integer> getIncludeRatingFilter() {
        return includeRatingFilter;
    }

    public void setIncludeRatingFilter(ArrayList<Integer> includeRatingFilter) {
        this.includeRatingFilter = includeRatingFilter;
    }

    public String getIncludeFields() {
        return includeFields;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        // Builds a fresh query instead of calling super.clone, so CloneNotSupportedException is
        // never thrown; includeFields comes from its initializer.
        ProductReviewQuery productReviewQuery = new ProductReviewQuery(mProductId);

        productReviewQuery.setOrder(order);
        productReviewQuery.setOrderBy(orderBy);
        productReviewQuery.setErrorUiVisible(errorUiVisible);

        ArrayList<String> filterByBodyType = new ArrayList<String>();
        // A null source yields an empty list, which getFilterQueryParameters treats the same as
        // null.
        for (int i = 0; includeBodyTypeFilter != null && i < includeBodyTypeFilter.size(); i++) {
            filterByBodyType.add(includeBodyTypeFilter.get(i));
        }

        productReviewQuery.setIncludeBodyTypeFilter(filterByBodyType);

        ArrayList<Integer> filterByRating = new ArrayList<Integer>();
        for (int i = 0; includeRatingFilter != null && i < includeRatingFilter.size(); i++) {
            filterByRating.add(includeRatingFilter.get(i));
        }

        productReviewQuery.setIncludeRatingFilter(filterByRating);

        // Copies the numbers into the clone's own Paginate, so paging the clone leaves this
        // query's window unchanged.
        productReviewQuery.setPageLimits(pages.getStartIndex(), pages.getLimit());
        return productReviewQuery;
    }

    public boolean isErrorUiVisible() {
        return errorUiVisible;
    }

    public void setErrorUiVisible(boolean errorUiVisible) {
        this.errorUiVisible = errorUiVisible;
    }

}
