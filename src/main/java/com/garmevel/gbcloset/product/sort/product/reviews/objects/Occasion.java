package com.garmevel.gbcloset.product.sort.product.reviews.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The distribution of the occasions the reviewers wore the product for over a product's reviews.
 */
public class Occasion implements Serializable {

    @SerializedName("Values")
    private List<Values> values;

    public List<Values> getValues() {
        return values;
    }
}
