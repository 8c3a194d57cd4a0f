/*
 * Holds the review statistics' context data distribution, filled by Gson from the JSON key
 * contextDataDistribution, and Serializable so it can be put into a Bundle.
 */
package com.garmevel.gbcloset.product.sort.product.reviews.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReviewStatistics implements Serializable {

    /**
     * Null until set or until Gson finds the key, so callers of the getter must handle null.
     */
    @SerializedName("contextDataDistribution")
    private ContextDataDistribution contextDataDistribution;

    /**
     * @return the contextDataDistribution
     */
    public ContextDataDistribution getContextDataDistribution() {
        return contextDataDistribution;
    }

    /**
     * @param contextDataDistribution
     *            the contextDataDistribution to set
     */
    public void setContextDataDistribution(ContextDataDistribution contextDataDistribution) {
        this.contextDataDistribution = contextDataDistribution;
    }

}
