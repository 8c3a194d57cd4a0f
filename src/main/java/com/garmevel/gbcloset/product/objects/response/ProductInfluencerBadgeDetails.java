/*
 * Describes one influencer badge by its badge, label and color strings, readable only through
 * getters.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductInfluencerBadgeDetails implements Serializable {

    /**
     * These SerializedName values equal the field names, so a field can be renamed without
     * changing its JSON key.
     */
    @SerializedName("badge")
    private String badge;
    @SerializedName("label")
    private String label;
    @SerializedName("color")
    private String color;

    public String getBadge() {
        return this.badge;
    }

    public String getLabel() {
        return this.label;
    }

    public String getColor() {
        return this.color;
    }
}
