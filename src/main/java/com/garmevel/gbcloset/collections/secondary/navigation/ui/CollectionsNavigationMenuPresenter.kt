package com.garmevel.gbcloset.collections.secondary.navigation.ui

import android.content.Context

import com.garmevel.gbcloset.collections.secondary.navigation.`object`.CollectionsNavigationMenuResponse
import com.garmevel.gbcloset.collections.secondary.navigation.`object`.SecondaryNavigationDataModel
import com.garmevel.gbcloset.collections.ui.CollectionsActivity
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics

/**
 * Presenter class that takes response to API call and updates the view with data
 * Captures user actions from the UI and send actions to model and view
 */
class CollectionsNavigationMenuPresenter(private val view: ICollectionsNavigationMenuContract.View, // Holds the view(UI) instance
                                         private val model: SecondaryNavigationDataModel // Holds the model instance
) : ICollectionsNavigationMenuContract.Presenter {

    /**
     * Load side menu data from API
     */
    override fun loadCollectionsNavigationData() {
        model.fetchSecondaryNavigationData { code, responseObject ->
            val secondaryNavigation = responseObject as? CollectionsNavigationMenuResponse
            if (code === GBDownloaderStatusCodes.SUCCESS) {
                val collectionsNavigation = secondaryNavigation?.collectionsNavigationMenu
                // A null or empty menu list leaves the view untouched and does not close the menu.
                if (collectionsNavigation != null && collectionsNavigation.size > 0) {
                    view.populateCollectionsNavigationMenuData(collectionsNavigation)
                }
            } else {
                // Close the menu when the API call has failure
                view.closeMenu()
                // Analytics event
                GBGoogleAnalytics.pushCustomEventNonInteractive("GBInternalSystem", "SecondaryNavigationAPIFailure", "SecondaryNavigationAPIFailure", "", "", null)
            }
        }
    }

    /**
     * Menu header section click listener action
     * @param context : context of the activity
     * @param categoryPosition : click action position used to get desired data from the data source
     */
    override fun onMenuItemExpanded(context: Context, categoryPosition: Int) {
        // Expand and click both read the response kept by the model, so they do nothing until a
        // load has succeeded. Positions must be valid indexes into that list.
        val menuResponse = model.collectionNavigationMenuResponse
        if (menuResponse != null) {
            val menuDisplayLabelForGA = menuResponse.collectionsNavigationMenu[categoryPosition].title
            val navigationMenu = menuResponse.collectionsNavigationMenu[categoryPosition]

            // Open the collection directly when it has no sub-collections
            if (navigationMenu.collectionNavigationSubMenu == null || navigationMenu.collectionNavigationSubMenu.size == 0) {
                (context as CollectionsActivity).onCollectionHandleSelected(navigationMenu.url)
                GBGoogleAnalytics.pushCustomEvent("Collection Navigation", "Collection Navigation", "TapOnCollection", "Collection name = $menuDisplayLabelForGA")
                // The menu closes only after opening a category with no sub-items. A category with
                // sub-items stays open and is only logged.
                onCloseMenu()
            } else {
                GBGoogleAnalytics.pushCustomEvent("Collection Navigation", "Collection Navigation", "TapCollectionCategory", "Collection category = $menuDisplayLabelForGA")
            }
        }
    }

    /**
     * Sub Menu Item click listener action
     * @param context : context of the activity
     * @param childPosition : click action position used to get desired data from the data source
     * @param categoryPosition : click action position used to get desired data from the data source
     */
    override fun onMenuItemClicked(context: Context, childPosition: Int, categoryPosition: Int) {
        val menuResponse = model.collectionNavigationMenuResponse
        if (menuResponse != null) {
            // childPosition indexes the sub-menu of the category at categoryPosition. The context
            // must be a CollectionsActivity.
            val subMenuItem = menuResponse.collectionsNavigationMenu[categoryPosition].collectionNavigationSubMenu[childPosition]

            (context as CollectionsActivity).onCollectionHandleSelected(subMenuItem.url)
            // The logged name is the title of the tapped sub-item, not of its category.
            GBGoogleAnalytics.pushCustomEvent("Collection Navigation", "Collection Navigation", "TapOnCollection", "Collection name = " + menuResponse.collectionsNavigationMenu[categoryPosition].collectionNavigationSubMenu[childPosition].title)
        }
    }

    /**
     * Close the side menu using the view interface
     */
    override fun onCloseMenu() {
        view.closeMenu()
    }
}
