/*
 * Holds the filter, sort and identity values for a collection request, and supports copying,
 * comparing and resetting them. Sizes are kept twice: includeSizes is a separate list built by the
 * setter, while internalIncludeSizes is the list the caller passed in, and getIncludeSizes returns
 * that one. addSize and removeSize update both lists, while brands, colors and ratings keep the
 * caller's list directly. equals and hashCode cover the handle, the four filter lists and
 * sortOrder, so two objects that differ only in user UUID or personal order are equal.
 */
package com.garmevel.gbcloset.collections.objects;

import com.google.gson.annotations.Expose;
import com.garmevel.gbcloset.common.utils.GBAppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Object which is responsible for storing All Different values to get collection from API Provides Persistance Support for these values
 */
public class QueryParameters implements Serializable {

    private String               collectionHandle;

    private String[]             productTypes;

    private List<String>         includeSizes;

    /**
     * Holds the very list passed to setIncludeSizes, so edits the caller makes to that list show
     * up here and through getIncludeSizes.
     */
    @Expose(serialize = false, deserialize = false)
    private List<String>         internalIncludeSizes; // Saving the size as they selected them

    private List<String>         includeBrands;

    private List<String>         includeColors;

    private List<Integer>        includeRatings;

    private String               usePreDefinedColorOrder;

    /**
     * These are sort keys for setSortOrder, though the field itself accepts any string.
     */
    public static final String SORT_CREATED_DESC = "created-desc";
    public static final String SORT_CREATED_ASC = "created-asc";
    public static final String SORT_BRAND_ASC = "brand-asc";
    public static final String SORT_COLOR_ASC = "color-asc";
    public static final String SORT_RATING_DESC = "rating-desc";

    private String               personalOrderInCollection;

    private String               userUuid;

    private String               sortOrder;

    /**
     * Constructor used to construct an Object of Query Parameters
     *
     * @param collectionHandle to be Loaded
     */
    public QueryParameters(String collectionHandle) {
        // Each filter starts as a new empty list, so a new object never needs the null branches in
        // the add and remove methods. The user UUID is read from app config at construction time.
        this.collectionHandle = collectionHandle;

        // Default Handlers
        setIncludeSizes(new ArrayList<String>());
        setIncludeBrands(new ArrayList<String>());
        setIncludeColors(new ArrayList<String>());
        setIncludeRatings(new ArrayList<Integer>());

        userUuid = GBAppConfig.getUUID();
    }

    /**
     * Constructor to be used to inherit query parameters from previous collection
     *
     * @param collectionHandle to be loaded
     * @param oldParams parameters whose filters are inherited
     */
    public QueryParameters(String collectionHandle, QueryParameters oldParams) {
        // Brands, colors, ratings and internal sizes become the same list objects as in oldParams,
        // so later add, remove or reset calls on either object change both. Only includeSizes gets
        // its own copy, and oldParams must not be null.
        this.collectionHandle = collectionHandle;

        setIncludeSizes(oldParams.getIncludeSizes());
        setIncludeBrands(oldParams.getIncludeBrands());
        setIncludeColors(oldParams.getIncludeColors());
        setIncludeRatings(oldParams.getIncludeRatings());

        userUuid = GBAppConfig.getUUID();
    }

    /**
     * reset Function to reset filters for new collection
     */
    public void reset(){
        // Clears the lists in place rather than replacing them, so any object sharing them through
        // the inheriting constructor is cleared too. It throws NullPointerException if any list
        // was set to null.
        includeBrands.clear();
        includeColors.clear();
        includeRatings.clear();
        includeSizes.clear();
        internalIncludeSizes.clear();
    }

    public List<String> getIncludeSizes() {
        // Returns internalIncludeSizes, not includeSizes. equals, hashCode and the inheriting
        // constructor all read sizes through this getter.
        return internalIncludeSizes;
    }

    /**
     * Sets the Include sizes Filter
     * @param internalIncludeSizes size list
     */
    public void setIncludeSizes(List<String> internalIncludeSizes) {
        // Copies the entries into a new includeSizes so that list stops sharing the caller's list,
        // then stores the argument itself as internalIncludeSizes. A null argument throws at
        // addAll.
        this.includeSizes = new ArrayList<String>();
        this.includeSizes.addAll(internalIncludeSizes);
        this.internalIncludeSizes = internalIncludeSizes;
    }

    public List<String> getIncludeBrands() {
        return includeBrands;
    }

    public void setIncludeBrands(List<String> includeBrands) {
        this.includeBrands = includeBrands;
    }

    public List<String> getIncludeColors() {
        return includeColors;
    }

    public String getCollectionHandle() {
        return collectionHandle;
    }

    public void setCollectionHandle(String collectionHandle) {
        this.collectionHandle = collectionHandle;
    }

    public void setIncludeColors(List<String> includeColors) {
        this.includeColors = includeColors;
    }

    public List<Integer> getIncludeRatings() {
        return includeRatings;
    }

    public void setIncludeRatings(List<Integer> includeRatings) {
        this.includeRatings = includeRatings;
    }

    public void addSize(String size){
        // Both lists are created on demand if they are null. Duplicates are not checked, so adding
        // "M" twice stores it twice in each list.
        if(internalIncludeSizes == null) {
            internalIncludeSizes =  new ArrayList<String>();
        }
        if(includeSizes == null) {
            includeSizes = new ArrayList<String>();
        }

        internalIncludeSizes.add(size);
        includeSizes.add(size);
    }

    public void removeSize(String size) {
        // List.remove(Object) drops only the first match, so a size added twice needs two
        // removals.
        if (internalIncludeSizes != null) {
            internalIncludeSizes.remove(size);
        }
        if (includeSizes != null) {
            includeSizes.remove(size);
        }
    }

    public void addBrand(String brand) {
        if (includeBrands == null) {
            includeBrands = new ArrayList<String>();
        }
        includeBrands.add(brand);
    }

    public void removeBrand(String brand) {
        if (includeBrands != null) {
            includeBrands.remove(brand);
        }
    }

    /**
     * Function to Remove all the sizes from the filter
     */
    public void removeAllSizes() {
        // Clears only when both lists exist; if either one is null, neither is cleared.
        if (includeSizes != null && internalIncludeSizes != null) {
            includeSizes.clear();
            internalIncludeSizes.clear();
        }
    }

    /**
     * Function to Remove all the Colors from the filter
     */
    public void removeAllColors() {
        if (includeColors != null) {
            includeColors.clear();
        }
    }

    /**
     * Function to Remove all the Brands from the filters
     */
    public void removeAllBrands() {
        if (includeBrands != null) {
            includeBrands.clear();
        }
    }

    public void addColor(String color) {
        if (includeColors == null) {
            includeColors = new ArrayList<String>();
        }
        includeColors.add(color);
    }

    public void removeColor(String color) {
        if (includeColors != null) {
            includeColors.remove(color);
        }
    }

    public void replaceRatings(int ratingCount) {
        // Always builds a new list, which drops any earlier rating and ends sharing with an
        // inherited list. A count of zero or less leaves the list empty, so replaceRatings(4)
        // gives [4] and replaceRatings(0) gives [].
        includeRatings = new ArrayList<Integer>();
        if (ratingCount > 0) {
            includeRatings.add(ratingCount);
        }
    }

    public void setUserUuid(String uuid) {
        this.userUuid = uuid;
    }

    public void setPersonalOrderInCollection(String order) {
        this.personalOrderInCollection = order;
    }

    /**
     * Function to set the sort order
     * @param sortOrder sort order of the collection
     */
    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSortOrder() {
        return this.sortOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QueryParameters that = (QueryParameters) o;

        // Throws NullPointerException if this object's handle is null. Sizes are compared through
        // getIncludeSizes, and list equality depends on order, so ["S","M"] differs from
        // ["M","S"].
        if (!getCollectionHandle().equals(that.getCollectionHandle())) {
            return false;
        }
        if (getIncludeSizes() != null ? !getIncludeSizes().equals(that.getIncludeSizes()) : that.getIncludeSizes() != null) {
            return false;
        }
        if (getIncludeBrands() != null ? !getIncludeBrands().equals(that.getIncludeBrands()) : that.getIncludeBrands() != null) {
            return false;
        }
        if (getIncludeColors() != null ? !getIncludeColors().equals(that.getIncludeColors()) : that.getIncludeColors() != null) {
            return false;
        }
        if (getIncludeRatings() != null ? !getIncludeRatings().equals(that.getIncludeRatings()) : that.getIncludeRatings() != null) {
            return false;
        }
        return !(sortOrder != null ? !sortOrder.equals(that.sortOrder) : that.sortOrder != null);

    }

    /**
     * Copy function to copy this to another param
     * @return query parames with different instance
     */
    public QueryParameters copy() {
        // The constructor reads userUuid from app config again instead of copying it, and
        // personalOrderInCollection is not carried over. Each non-null list is copied, so editing
        // the copy leaves this object unchanged.
        QueryParameters params = new QueryParameters(this.getCollectionHandle());
        params.includeSizes = includeSizes != null ? new ArrayList<>(includeSizes) : null;
        params.includeColors = includeColors != null ? new ArrayList<>(getIncludeColors()) : null;
        params.includeBrands = includeBrands != null ? new ArrayList<>(getIncludeBrands()) : null;
        params.includeRatings = includeRatings != null ? new ArrayList<>(getIncludeRatings()) : null;
        params.internalIncludeSizes = internalIncludeSizes != null ? new ArrayList<>(internalIncludeSizes) : null;
        params.sortOrder = sortOrder;
        return params;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the usual multiplier of 31, so equal
        // objects get equal hashes. A null handle throws NullPointerException.
        int result = getCollectionHandle().hashCode();
        result = 31 * result + (getIncludeSizes() != null ? getIncludeSizes().hashCode() : 0);
        result = 31 * result + (getIncludeBrands() != null ? getIncludeBrands().hashCode() : 0);
        result = 31 * result + (getIncludeColors() != null ? getIncludeColors().hashCode() : 0);
        result = 31 * result + (getIncludeRatings() != null ? getIncludeRatings().hashCode() : 0);
        result = 31 * result + (sortOrder != null ? sortOrder.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "QueryParameters{" +
                "collectionHandle='" + collectionHandle + '\'' +
                ", productTypes=" + Arrays.toString(productTypes) +
                ", includeSizes=" + includeSizes +
                ", internalIncludeSizes=" + internalIncludeSizes +
                ", includeBrands=" + includeBrands +
                ", includeColors=" + includeColors +
                ", includeRatings=" + includeRatings +
                ", userUuid='" + userUuid + '\'' +
                ", personalOrderInCollection='" + personalOrderInCollection + '\'' +
                ", usePreDefinedColorOrder='" + usePreDefinedColorOrder + '\'' +
                ", sortOrder='" + sortOrder + '\'' +
                '}';
    }

    /**
     * Function to tell whether the filter was applied or not
     * @return {@code true} filter applied, {@code false} filter not applied
     */
    public boolean isFilterApplied() {
        // True when any of the four lists is null or non-empty, and it reads includeSizes rather
        // than the list getIncludeSizes returns. With all lists empty it gives false; a single
        // brand, or replaceRatings(3), gives true.
        return includeBrands == null ||
                includeBrands.size() != 0 ||
                includeColors == null ||
                includeColors.size() != 0 ||
                includeRatings == null ||
                includeRatings.size() != 0 ||
                includeSizes == null ||
                includeSizes.size() != 0;
    }
}
