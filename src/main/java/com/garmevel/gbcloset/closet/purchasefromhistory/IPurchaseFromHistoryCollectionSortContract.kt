/*
 * View side of garment sorting, with one sortBy call per criterion (color, brand, price, feedback
 * rating), each receiving the garment list, plus calls to clear the sort and go back.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory

import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment

import java.util.ArrayList

interface IPurchaseFromHistoryCollectionSortContract {

    interface View{
        fun sortByColor(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>)
        fun sortByBrand(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>)
        fun sortByPrice(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>)
        fun sortByFeedbackRating(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>)
        fun goBack(): Unit?
        fun clearSort()
    }
}
