/*
 * Gson-mapped response whose list of navigation menu items comes from the "menu" JSON key. Status
 * and event details are inherited from GBResponse.
 */
package platform.nordatix.com.businessentity.collection.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import platform.nordatix.com.businessentity.common.GBResponse;

public class CollectionNavigationMenuResponse extends GBResponse {

    @SerializedName("menu")
    @Expose
    private ArrayList<CollectionNavigationMenuItem> collectionsNavigationMenu = null;

    public List<CollectionNavigationMenuItem> getCollectionsNavigationMenu() {
        return collectionsNavigationMenu;
    }
}
