package com.garmevel.gbcloset.product.sort.product.reviews.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for the body type, occasion and fit distributions. The JSON keys are capitalized
 * ("BodyType", "Occasion", "OverallFit") while the fields are not, so a field can be renamed
 * freely but each SerializedName value must match the incoming key exactly.
 */
public class ContextDataDistribution implements Serializable {

    @SerializedName("BodyType")
    private BodyType bodyType;

    @SerializedName("Occasion")
    private Occasion occasion;

    @SerializedName("OverallFit")
    private OverallFit overallFit;

    /**
     * @return the occasion
     */
    public Occasion getOccasion() {
        return occasion;
    }

    /**
     * @param occasion
     *            the occasion to set
     */
    public void setOccasion(Occasion occasion) {
        this.occasion = occasion;
    }

    /**
     * @return the overallFit
     */
    public OverallFit getOverallFit() {
        return overallFit;
    }

    /**
     * @param overallFit
     *            the overallFit to set
     */
    public void setOverallFit(OverallFit overallFit) {
        this.overallFit = overallFit;
    }

    /**
     * @return the bodyType
     */
    public BodyType getBodyType() {
        return bodyType;
    }

    /**
     * @param bodyType
     *            the bodyType to set
     */
    public void setBodyType(BodyType bodyType) {
        this.bodyType = bodyType;
    }

}
