/*
 * Gson model of one returned favorite garment, adding vendor, variant, badge and source details on
 * top of the closet product state it extends. The date stays as raw JSON text and is parsed on
 * each getDate call. Equality and hashing build on the parent's and add the badge, source, size,
 * style and color.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory.objects;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.common.utils.DateFormatUtils;

import java.util.Date;

/**
 * Returned Favorite POJO extends ClosetProductState.
 */
public class ReturnedFavoriteGarment extends ClosetResponseData.ClosetProductState {

    /*
     * Added 1 extra field to represent the date in string.
     */

    @SerializedName("dateSkuAddedtoPfhBucket")
    private String mDate;

    /**
     * Parses the stored text through DateFormatUtils on every call instead of caching a parsed
     * value.
     */
    public Date getDate() {
        return DateFormatUtils.getDateObject(mDate);
    }

    @SerializedName("vendor")
    private String mVendor;

    public String getVendor() {
        return this.mVendor;
    }

    @SerializedName("size")
    private String mSize;

    public String getSize() {
        return this.mSize;
    }

    @SerializedName("style")
    private String mStyle;

    public String getStyle() {
        return this.mStyle;
    }

    @SerializedName("color")
    private String mColor;

    public String getColor() {
        return this.mColor;
    }

    @SerializedName("highlightBadge")
    private boolean mHighlightBadge;

    public boolean isHighlightBadge() {
        return this.mHighlightBadge;
    }

    @SerializedName("source")
    private String mSource;

    public String getSource() {
        return this.mSource;
    }

    /**
     * Source and size are the only settable fields, and both take part in equals and hashCode, so
     * changing them while the object sits in a hash-based collection leaves it filed under its old
     * hash.
     */
    public void setSource(String src) {
        this.mSource = src;
    }

    public void setSize(String size) {
        this.mSize = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The instanceof test lets subclasses compare equal when the parent's equals and these
        // fields agree; vendor and the date are never compared.
        if (!(o instanceof ReturnedFavoriteGarment))
            return false;
        if (!super.equals(o))
            return false;

        ReturnedFavoriteGarment that = (ReturnedFavoriteGarment) o;

        if (mHighlightBadge != that.mHighlightBadge)
            return false;
        if (mSource != null ? !mSource.equals(that.mSource) : that.mSource != null)
            return false;
        if (mSize != null ? !mSize.equals(that.mSize) : that.mSize != null)
            return false;
        if (mStyle != null ? !mStyle.equals(that.mStyle) : that.mStyle != null)
            return false;
        return mColor != null ? mColor.equals(that.mColor) : that.mColor == null;

    }

    /**
     * Folds the parent hash together with the same five fields that equals compares, using a
     * multiplier of 31 and counting null as 0, so objects that are equal hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mHighlightBadge ? 1 : 0);
        result = 31 * result + (mSource != null ? mSource.hashCode() : 0);
        result = 31 * result + (mSize != null ? mSize.hashCode() : 0);
        result = 31 * result + (mStyle != null ? mStyle.hashCode() : 0);
        result = 31 * result + (mColor != null ? mColor.hashCode() : 0);
        return result;
    }
}
