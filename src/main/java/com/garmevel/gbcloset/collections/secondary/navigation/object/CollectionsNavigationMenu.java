package com.garmevel.gbcloset.collections.secondary.navigation.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One entry of the collections side menu: a title, the collection link it opens and, for a
 * category, its sub-entries (of the same shape).
 */
public class CollectionsNavigationMenu {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("subMenu")
    @Expose
    private ArrayList<CollectionsNavigationMenu> collectionNavigationSubMenu = null;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<CollectionsNavigationMenu> getCollectionNavigationSubMenu() {
        return collectionNavigationSubMenu;
    }
}
