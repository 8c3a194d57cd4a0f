/*
 * Gson model of a reply that maps each SKU to whether it exists in the active closet. The map can
 * also be filled locally through putSkuStatus and queried one SKU at a time.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import platform.nordatix.com.businessentity.common.GBResponse;

public class SkusInCloset extends GBResponse {
    

    @SerializedName("exist")
    private Map<String,Boolean> exist_active_closet;

    public SkusInCloset(){}

    /**
     * Returns true only for a key mapped to Boolean.TRUE. A missing map, a missing key or a null
     * value all give false, so unboxing never throws.
     */
    public boolean isInCloset(String key) {
        boolean isInCloset = false;
        if(exist_active_closet != null) {
            Boolean found = exist_active_closet.get(key);
            if(found != null && found) {
                isInCloset = true;
            }
        }

        return  isInCloset;
    }

    /**
     * Creates the map on first use; a repeated SKU replaces its earlier status.
     */
    public void putSkuStatus(String sku, boolean exist) {
        if(exist_active_closet == null) {
            exist_active_closet = new HashMap<String,Boolean>();
        }
        exist_active_closet.put(sku, exist);
    }

    public Map<String, Boolean> getExist_active_closet() {
        return exist_active_closet;
    }

    public void setExist_active_closet(Map<String, Boolean> exist_active_closet) {
        this.exist_active_closet = exist_active_closet;
    }

    @Override
    public String toString() {
        return "SkusInCloset{" +
                "status=" + getStatus() +
                ", exist_active_closet=" + exist_active_closet +
                '}';
    }
}
