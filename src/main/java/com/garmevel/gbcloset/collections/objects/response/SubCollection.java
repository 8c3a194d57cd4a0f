/*
 * Gson model for one entry of a response's "subCollections" array, holding its title, description,
 * image address, link and handle. Only the image getter does more than return its field.
 */
package com.garmevel.gbcloset.collections.objects.response;

import com.google.gson.annotations.SerializedName;

/**
 * Sub collection object
 */
public class SubCollection {
  @SerializedName("imgUrl")
    private String mImageUrl;

    @SerializedName("collectionHref")
    private String mCollectionHref;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("handle")
    private String mHandle;

    @SerializedName("title")
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * A protocol-relative value such as one beginning with "//" gets "https:" prepended, and the
     * field itself is overwritten, so later calls and serialization see the prefixed value. A
     * value already containing "http" anywhere is returned unchanged, and null stays null.
     */
    public String getImageUrl() {
        if (mImageUrl != null) {
            // If protocol is missing
            if ((!mImageUrl.contains("http")) && (!mImageUrl.contains("https"))) {
                mImageUrl = "https:" + mImageUrl;
            }
        }
        return mImageUrl;
    }

    public String getCollectionHref() {
        return mCollectionHref;
    }

    public String getHandle() {
        return mHandle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setHandle(String mHandle) {
        this.mHandle = mHandle;
    }
}
