/*
 * Pairs a presenter that loads garments, given a nullable sort key and a recommendations limit
 * passed as a string, with the view calls it drives. Those calls cover loading and error feedback,
 * the empty-list text, enabling or disabling sort, filling the list, and opening the confirmation,
 * product, sort and menu screens.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory

import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment

import java.util.ArrayList

interface IPurchaseFromHistoryCollectionContract {
    interface Presenter {
        fun loadData(sortingType: String?, recosLimit: String)
    }

    interface View {
        fun showLoading()
        fun hideLoading()
        fun showErrorToast()
        fun goBack(): Unit?
        fun openPFHConfirmation(returnedFavoriteGarment: ReturnedFavoriteGarment)
        fun openProductPFH(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>, position: Int)
        fun populateData(returnFavoriteGarments: ArrayList<ReturnedFavoriteGarment>)
        fun openSortFragment()
        fun disableSort()
        fun enableSort()
        fun showNoProductText()
        fun hideNoProductText()
        fun openMenuFragment()
    }

}
