/*
 * Serializable Gson model of a SKU lookup reply: a status plus a map from SKU to whether it sits
 * in the active closet, with a null-tolerant query and a setter that builds the map on demand.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.Status;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SkusInCloset implements Serializable {
    private Status status;

    @SerializedName(value = "exist_active_closet")
    private Map<String, Boolean> exist_active_closet;


    /**
     * Returns false when the map is null or has no entry for the SKU, otherwise the stored flag;
     * for example a map {"A": false} gives false for both "A" and "B".
     */
    public boolean isInCloset(String sku) {

        Boolean isInCloset = false;
        if (exist_active_closet != null) {
            Boolean status = exist_active_closet.get(sku);
            if (status != null) {
                isInCloset = status;
            }
        }
        return isInCloset;
    }

    public Status getStatus() {
        return status;
    }


    /**
     * Creates a HashMap on first use and overwrites any earlier flag stored for the same SKU.
     */
    public void putSkuStatus(String sku, boolean isInCloset) {
        if(exist_active_closet ==null)
        {
            exist_active_closet = new HashMap<String, Boolean>();
        }
        exist_active_closet.put(sku, isInCloset);
    }

    /**
     * Map should contain this format:
     * "exist_active_closet": {
     "GB88": true,
     "GB89": true,
     "GB90": true,
     "GB90-a": false,
     "GB90-b": false,
     "GB90-c1": false,
     "GB90-c": false
     }

     * @return map of SKU to whether it is in the active closet
     */
    public Map<String, Boolean> getExist_active_closet() {
        return exist_active_closet;
    }

    public void setExist_active_closet(Map<String, Boolean> exist_active_closet) {
        this.exist_active_closet = exist_active_closet;
    }

    @Override
    public String toString() {
        return "SkusInCloset{"
                + "status=" + status
                + ", exist_active_closet=" + exist_active_closet
                + '}';
    }
}
