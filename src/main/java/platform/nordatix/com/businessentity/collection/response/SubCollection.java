/*
 * Gson-mapped summary of one child collection: title, handle, description, image URL and link.
 * Setters let callers build or adjust entries by hand. The image getter rewrites a scheme-less URL
 * in place.
 */
package platform.nordatix.com.businessentity.collection.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubCollection implements Serializable {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("handle")
    private String mHandle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("imgUrl")
    private String mImageUrl;



    @SerializedName("collectionHref")
    private String mCollectionHref;

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImageUrl() {
        // Scheme-less URLs get an https scheme prepended
        if(mImageUrl!=null&&(!mImageUrl.contains("http")&&!mImageUrl.contains("https"))){
            mImageUrl = "https:"+mImageUrl;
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
