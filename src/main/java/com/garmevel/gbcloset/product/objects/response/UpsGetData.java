/*
 * Serializable Gson model of a status plus a list of AppData key/value entries, with a lookup that
 * returns the value stored for a given key.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.Status;

import java.io.Serializable;
import java.util.List;

public class UpsGetData implements Serializable {

    public static final String FAVORITE_BRAND_KEY = "favourite_brand_size_per_collection_category";
    public Status status;

    /**
     * Gson reads the list from either "appData" or "appDataList" and writes it back under
     * "appData".
     */
    @SerializedName(value ="appData",alternate = "appDataList")
    private List<AppData> appDataList;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public List<AppData> getAppDataList() {
        return appDataList;
    }

    public void setAppDataList(List<AppData> appDataList) {
        this.appDataList = appDataList;
    }


    /**
     * Linear scan returning the value of the first entry whose key equals the argument exactly, or
     * null if none does; a null list or a null key throws NullPointerException.
     */
    public String getValue(String key) {
        for (int count = 0; count < appDataList.size(); count++) {
            AppData appData = appDataList.get(count);
            if (key.equals(appData.getKey())) {
                return appData.getValue();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "UpsGetData{" +
                "status=" + status +
                ", appDataList=" + appDataList +
                '}';
    }
}
