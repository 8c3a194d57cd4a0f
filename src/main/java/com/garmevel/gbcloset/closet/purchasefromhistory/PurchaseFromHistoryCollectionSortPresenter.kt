/*
 * Builds a newly sorted ArrayList for each sort option, passes it to the view, and then logs the
 * option to analytics. A null list does nothing at all: no sort, no analytics event and no
 * closing. Clearing skips both sorting and analytics.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory

import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics

class PurchaseFromHistoryCollectionSortPresenter(private val view: IPurchaseFromHistoryCollectionSortContract.View) {
    fun onClearSortClick() {
        view.clearSort()
    }

    fun onPriceSortClick(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>?) {
        returnedFavoriteGarments?.let {
            // Equal keys fall back to date, newest first.
            view.sortByPrice(returnedFavoriteGarments.sortedWith { o1, o2 ->
                compareValues(o1.ttbQuote?.total?.toFloat(), o2.ttbQuote?.total?.toFloat()).let { if (it == 0) compareValues(o2.date, o1.date) else it }
            }.toCollection(ArrayList()))
            sendGA("price")
        }
    }

    fun onColorSortClick(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>?) {
        returnedFavoriteGarments?.let {
            // Ascending by the natural order of color, with null colors first.
            view.sortByColor(returnedFavoriteGarments.sortedWith { o1, o2 ->
                compareValues(o1.color, o2.color).let { if (it == 0) compareValues(o2.date, o1.date) else it }
            }.toCollection(ArrayList()))
            sendGA("color")
        }
    }

    fun onBrandSortClick(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>?) {
        returnedFavoriteGarments?.let {
            // Brand sorting orders by vendor, ascending, with null vendors first.
            view.sortByBrand(returnedFavoriteGarments.sortedWith { o1, o2 ->
                compareValues(o1.vendor, o2.vendor).let { if (it == 0) compareValues(o2.date, o1.date) else it }
            }.toCollection(ArrayList()))
            sendGA("brand")
        }
    }

    fun onFeedbackRatingClick(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>?) {
        returnedFavoriteGarments?.let {
            view.sortByFeedbackRating(returnedFavoriteGarments.sortedWith { o1, o2 ->
                compareValues(o2.feedback?.rating_id?.toFloat(), o1.feedback?.rating_id?.toFloat()).let { if (it == 0) compareValues(o2.date, o1.date) else it }
            }.toCollection(ArrayList()))
            sendGA("history rating")
        }
    }

    /**
     * Sends one custom event per successful sort, whose last value reads, for example, "sorting
     * variable = price".
     */
    private fun sendGA(parameters: String) {
        GBGoogleAnalytics.pushCustomEvent("RF Collection",
                "RF Collection",
                "SelectSortOption", "sorting variable = $parameters")
    }

    fun onTransparentScreenClick() = view.goBack()
}
