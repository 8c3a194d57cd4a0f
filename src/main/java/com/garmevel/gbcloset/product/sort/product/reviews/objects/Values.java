package com.garmevel.gbcloset.product.sort.product.reviews.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One value of a review distribution (for example the "TrueToSize" answer of the overall fit),
 * with how many reviews gave it and their share in percent. The keys are capitalized like those of
 * ContextDataDistribution.
 */
public class Values implements Serializable {

    @SerializedName("Value")
    private String value;

    @SerializedName("Count")
    private int count;

    @SerializedName("Percentage")
    private float percentage;

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public float getPercentage() {
        return percentage;
    }
}
