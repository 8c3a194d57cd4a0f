package platform.nordatix.com.businessentity.collection.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the collections navigation menu: its title and the entries nested under it.
 */
public class CollectionNavigationMenuItem implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("subMenu")
    private List<CollectionNavigationMenuItem> collectionNavigationSubMenu;

    public String getTitle() {
        return title;
    }

    public List<CollectionNavigationMenuItem> getCollectionNavigationSubMenu() {
        return collectionNavigationSubMenu;
    }
}
