/*
 * Holds the parsed navigation-menu payload: Gson fills the list from the JSON key "menu", and the
 * getter returns that list.
 */
package com.garmevel.gbcloset.collections.secondary.navigation.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CollectionsNavigationMenuResponse {

    /**
     * Starts null, so it stays null when the response has no "menu" key.
     */
    @SerializedName("menu")
    @Expose
    private ArrayList<CollectionsNavigationMenu> collectionsNavigationMenu = null;

    public ArrayList<CollectionsNavigationMenu> getCollectionsNavigationMenu() {
        return collectionsNavigationMenu;
    }

    public void setCollectionsNavigationMenu(ArrayList<CollectionsNavigationMenu> collectionsNavigationMenu) {
        this.collectionsNavigationMenu = collectionsNavigationMenu;
    }
}
