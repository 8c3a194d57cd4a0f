/*
 * Gson model of a user profile data reply: a list of AppData key and value entries, read from
 * either appData or appDataList and searched by key through getValue.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import platform.nordatix.com.businessentity.common.AppData;

import platform.nordatix.com.businessentity.common.GBResponse;

public class UpsGetData extends GBResponse {

    public static final String FAVORITE_BRAND_KEY = "favourite_brand_size_per_collection_category";

    /**
     * alternate lets Gson accept either JSON name, so both reply shapes fill the same list.
     */
    @SerializedName(value = "appData", alternate = "appDataList")
    private List<AppData> appDataList;

    public List<AppData> getAppDataList() {
        return appDataList;
    }

    public void setAppDataList(List<AppData> appDataList) {
        this.appDataList = appDataList;
    }

    @Override
    public String toString() {
        return "UpsGetData{" +
                "status=" + getStatus() +
                ", appDataList=" + appDataList +
                '}';
    }

    /**
     * Returns the value of the first entry whose key equals the given one exactly. A null or empty
     * list, a null key or no match all give the empty string, so these cases cannot be told apart
     * from a stored empty value.
     */
    public String getValue(String key) {
        if (appDataList == null || appDataList.size() == 0) {
            return "";
        }
        if (key != null) {
            for (int i = 0; i < appDataList.size(); i++) {
                AppData appData = appDataList.get(i);
                if (key.equals(appData.getKey())) {
                    return appData.getValue();
                }
            }

        }
        return "";
    }
}
