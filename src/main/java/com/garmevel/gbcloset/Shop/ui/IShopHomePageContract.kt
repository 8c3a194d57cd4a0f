/*
 * Pairs the shop home page presenter, which loads collections and sends GA events, with the view
 * that shows them, a no-product message or an error toast.
 */
package com.garmevel.gbcloset.Shop.ui

import com.garmevel.gbcloset.collections.objects.CollectionType
import java.util.ArrayList

interface IShopHomePageContract {
    interface Presenter {
        fun loadData()

        fun sendGAEventCollectionClick(collections: ArrayList<CollectionType>, position: Int)

        fun sendGAEventCartClick()
    }

    interface View {
        fun hideNoProductText()

        fun showNoProductText()

        fun populateData(collections: ArrayList<CollectionType>)

        fun showErrorToast()
    }
}
