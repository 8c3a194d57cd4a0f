package com.garmevel.gbcloset.product.sort.product.reviews.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The distribution of the fit answers (TrueToSize, Small, Large) over a product's reviews.
 */
public class OverallFit implements Serializable {

    @SerializedName("Values")
    private List<Values> values;

    public List<Values> getValues() {
        return values;
    }
}
