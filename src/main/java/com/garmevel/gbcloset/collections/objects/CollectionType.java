/*
 * Describes one collection entry. Gson fills the annotated fields, and the class is Serializable
 * so it can be passed whole between components. The image and link getters add a scheme to
 * addresses that lack one and keep the prefixed value, so later calls return it unchanged.
 */
package com.garmevel.gbcloset.collections.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectionType implements Serializable {

    @SerializedName("position")
    private int       position;

    @SerializedName("name")
    private String    name;

    @SerializedName("isCustomBlock")
    private boolean   isCustomBlock;

    @SerializedName("version")
    private String version;

    private String    title;

    private String    img;

    private String    url;

    private String    handle;

    public String getCollectionImageURL() {
        if (img != null) {
            if (!(img.contains("http") || img.contains("https"))) {
                img = "https:" + img;
            }
        }
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getHandle() {
        return handle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCollectionImageUrl(String imgUrl) {
        this.img = imgUrl;
    }



    public void setHandle(String handle) {
        this.handle = handle;
    }

    public boolean isCustomBlock() {
        return isCustomBlock;
    }

    public String getUrl() {
        if (url != null) {
            // Uses the same prefixing as the image getter and stores the result back into url.
            if (!(url.contains("http") || url.contains("https"))) {
                url = "https:" + url;
            }
        }
        return url;
    }
}
