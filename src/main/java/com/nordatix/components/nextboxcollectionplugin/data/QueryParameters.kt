/*
 * Holds the filter and sort state for one product collection query: size, brand, color and rating
 * lists plus a sort key, with the user id read from config when the object is built. Callers add
 * or remove values one at a time, and each add creates its list if it is null. equals and hashCode
 * look only at the handle, the four lists and sortOrder, so objects that differ only in user id or
 * ordering fields compare equal. copy() gives independent lists, while clone() and the copying
 * constructor leave some lists shared with the source.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import android.util.Log

import com.google.gson.annotations.Expose

import java.io.Serializable
import java.util.Arrays

import platform.nordatix.com.caastleinfa.config.NordatixConfig

class QueryParameters : Serializable, Cloneable{

    /**
     * Object.clone is shallow: the clone points at the same filter lists, so editing one object's
     * lists changes the other's; use copy() for separate lists.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    var collectionHandle: String? = null

    /**
     * Also read and replaced through getIncludeSizes and setIncludeSizes; the setter always swaps
     * in a new ArrayList rather than the caller's list.
     */
    @JvmField var includeSizes: MutableList<String>? = null
    private var productTypes: Array<String>? = null
    /**
     * Gson honours this only when built with excludeFieldsWithoutExposeAnnotation; in that mode
     * this field is neither written nor read.
     */
    @Expose(serialize = false, deserialize = false)
    var includeBrands: MutableList<String>? = null
    var includeColors: MutableList<String>? = null
    var includeRatings: MutableList<Int>? = null
    private var userUuid: String? = null
    private var personalOrderInCollection: String? = null
    private var usePreDefinedColorOrder: String? = null
    var sortOrder: String? = null

    constructor(collectionHandle: String) {
        this.collectionHandle = collectionHandle
        includeSizes = ArrayList()
        includeBrands = ArrayList()
        includeColors = ArrayList()
        includeRatings = ArrayList()
        // The id is read once, here; later config changes reach this object only through
        // setUserUuid.
        userUuid = NordatixConfig.userConfig.getUuid()
    }


    constructor(collectionHandle: String, queryParameters: QueryParameters) {
        this.collectionHandle = collectionHandle
        // Sizes get a fresh list, but this throws if the source's includeSizes is null, because
        // setIncludeSizes uses !!.
        setIncludeSizes(queryParameters.getIncludeSizes())
        // Brands, colors and ratings are the same list objects as in the source, so later edits on
        // either object show in both.
        includeBrands = queryParameters.includeBrands
        includeColors = queryParameters.includeColors
        includeRatings = queryParameters.includeRatings
        userUuid = NordatixConfig.userConfig.getUuid()
    }

    // A missing filter list counts as an applied filter.
    fun isFilterApplied() = !(includeBrands?.size == 0 && includeColors?.size == 0 && includeRatings?.size == 0 && includeSizes?.size == 0)

    /**
     * Requires all four lists to be non-null; a null list throws a NullPointerException, unlike
     * the null-checked removeAll methods.
     */
    fun reset() {
        includeBrands!!.clear()
        includeColors!!.clear()
        includeRatings!!.clear()
        includeSizes!!.clear()
    }

    /**
     * No duplicate check: adding "M" twice stores it twice, and removeSize then needs two calls,
     * since remove drops only the first match.
     */
    fun addSize(size: String) {
        if (includeSizes == null) {
            includeSizes = ArrayList()
        }
        includeSizes!!.add(size)
    }

    fun removeSize(size: String) {
        if (includeSizes != null) {
            includeSizes!!.remove(size)
        }
    }

    fun addBrand(brand: String) {
        if (includeBrands == null) {
            includeBrands = ArrayList()
        }
        includeBrands!!.add(brand)
    }

    fun removeBrand(brand: String) {
        if (includeBrands != null) {
            includeBrands!!.remove(brand)
        }
    }

    fun removeAllSizes() {
        if (includeSizes != null) {
            includeSizes!!.clear()
        }
    }

    fun removeAllColors() {
        if (includeColors != null) {
            includeColors!!.clear()
        }
    }

    fun removeAllBrands() {
        if (includeBrands != null) {
            includeBrands!!.clear()
        }
    }

    fun addColor(color: String) {
        Log.d("QueryParameters >>>", "Adding this color:" + color)
        if (includeColors == null) {
            includeColors = ArrayList()
        }
        includeColors!!.add(color)
    }

    fun removeColor(color: String) {
        if (includeColors != null) {
            includeColors!!.remove(color)
        }
    }

    fun getIncludeSizes(): List<String>? {
        return includeSizes
    }

    // Stores a copy of the given sizes.
    fun setIncludeSizes(includeSizes: List<String>?) {
        // Passing null throws at the !! below, after includeSizes has already been set to an empty
        // list.
        this.includeSizes = ArrayList()
        this.includeSizes!!.addAll(includeSizes!!)
    }

    /**
     * Keeps at most one rating: replaceRatings(4) gives [4], and replaceRatings(0) or a negative
     * value gives an empty list.
     */
    fun replaceRatings(ratings: Int) {
        this.includeRatings = ArrayList()
        if (ratings > 0) {
            includeRatings!!.add(ratings)
        }
    }

    fun setUserUuid(uuid: String) {
        this.userUuid = uuid
    }

    fun setPersonalOrderInCollection(personalOrderInCollection: String) {
        this.personalOrderInCollection = personalOrderInCollection
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other == null || javaClass != other.javaClass) {
            return false
        }

        // The class check above ensures that this cast succeeds.
        val that = other as QueryParameters?

        if (collectionHandle != that!!.collectionHandle) {
            return false
        }
        if (includeSizes != that.includeSizes) {
            return false
        }
        if (includeBrands != that.includeBrands) {
            return false
        }
        if (includeColors != that.includeColors) {
            return false
        }
        if (includeRatings != that.includeRatings) {
            return false
        }
        return sortOrder == that.sortOrder
    }

    override fun hashCode(): Int {
        // Throws if collectionHandle is null; the 31 multiplier mixes in the same fields that
        // equals compares, so equal objects hash alike.
        var result = collectionHandle!!.hashCode()
        result = 31 * result + (includeSizes?.hashCode() ?: 0)
        result = 31 * result + (includeBrands?.hashCode() ?: 0)
        result = 31 * result + (includeColors?.hashCode() ?: 0)
        result = 31 * result + (includeRatings?.hashCode() ?: 0)
        result = 31 * result + (sortOrder?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Unlike equals, this prints every field, including the private ones.
        return "QueryParameters{" +
                "collectionHandle='" + collectionHandle + '\''.toString() +
                ", productTypes=" + Arrays.toString(productTypes) +
                ", includeSizes=" + includeSizes +
                ", includeBrands=" + includeBrands +
                ", includeColors=" + includeColors +
                ", includeRatings=" + includeRatings +
                ", userUuid='" + userUuid + '\''.toString() +
                ", personalOrderInCollection='" + personalOrderInCollection + '\''.toString() +
                ", usePreDefinedColorOrder='" + usePreDefinedColorOrder + '\''.toString() +
                ", sortOrder='" + sortOrder + '\''.toString() +
                '}'.toString()
    }

    fun copy(): QueryParameters {
        // Built through the first constructor, so userUuid is reread from config, and
        // personalOrderInCollection, productTypes and usePreDefinedColorOrder are left unset.
        val queryParameters = QueryParameters(this.collectionHandle!!)
        // Each list becomes a new ArrayList with the same elements, and a null list stays null.
        queryParameters.includeSizes = this.includeSizes?.let { ArrayList(it) }
        queryParameters.includeColors = this.includeColors?.let { ArrayList(it) }
        queryParameters.includeBrands = this.includeBrands?.let { ArrayList(it) }
        queryParameters.includeRatings = this.includeRatings?.let { ArrayList(it) }
        queryParameters.sortOrder = this.sortOrder
        return queryParameters
    }

    companion object {
        val SORT_CREATED_ASC = "created-asc"
        val SORT_CREATED_DESC = "created-desc"
        val SORT_BRAND_ASC = "brand-asc"
        val SORT_RATING_DESC = "rating-desc"
        val SORT_COLOR_ASC = "color-asc"
        val SORT_CLEAR = "sort-clear"
    }
}
