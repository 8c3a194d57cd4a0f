/*
 * Pairs the navigation menu view with its presenter. The view receives menu data to show and
 * requests to close. The presenter receives load, expand, child-tap and close events, with a
 * Context where it needs one.
 */
package com.garmevel.gbcloset.collections.secondary.navigation.ui;

import android.content.Context;

import com.garmevel.gbcloset.collections.secondary.navigation.object.CollectionsNavigationMenu;

import java.util.ArrayList;

public interface ICollectionsNavigationMenuContract {
    interface View {

        void populateCollectionsNavigationMenuData(
                ArrayList<CollectionsNavigationMenu> collectionsNavigationMenuList);

        void closeMenu();

    }

    interface Presenter {

        void loadCollectionsNavigationData();

        void onMenuItemExpanded(Context context, int position);

        void onMenuItemClicked(Context context, int childPosition, int groupPosition);

        void onCloseMenu();
    }

}
