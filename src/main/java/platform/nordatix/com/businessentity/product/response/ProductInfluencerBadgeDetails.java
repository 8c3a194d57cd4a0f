/*
 * Serializable badge holding badge, label and color strings, read through getters only;
 * @SerializedName fixes each JSON key, so renaming a field keeps the wire format.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductInfluencerBadgeDetails implements Serializable {

    @SerializedName("badge")
    private String badge;

    @SerializedName("label")
    private String label;

    @SerializedName("color")
    private String color;

    public String getBadge() {
        return badge;
    }

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }
}
