/*
 * Shows a sheet of sort options for a list of returned favorite garments and sends the chosen
 * ordering back to whatever screen opened it. onCreateView reads the current sort key and the
 * garment list from the arguments. onViewCreated then wires each option row to the presenter and
 * highlights the active option. The presenter hands a sorted copy back through the View callbacks.
 * Each callback posts a sticky PfhCollectionSortingEvent on the default EventBus and then presses
 * back, so every completed choice also closes the sheet.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.garmevel.gbcloset.EventBusEvents
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.ui.inflate

import org.greenrobot.eventbus.EventBus

class PurchaseFromHistoryCollectionSortFragment : GBFragment(), IPurchaseFromHistoryCollectionSortContract.View {
    /**
     * The presenter calls back into this fragment through the contract, so a sort click goes out
     * to the presenter and returns here as one of the sortBy/clearSort calls.
     */
    private val mPurchaseFromHistoryCollectionSortPresenter = PurchaseFromHistoryCollectionSortPresenter(this)
    private var sortBy: String? = null
    private var mReturnedFavouriteGarments: ArrayList<ReturnedFavoriteGarment>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        sortBy = this.arguments?.getString("sort_argument")
        // The safe cast gives null when the argument is missing or not an ArrayList. With a null
        // list the presenter skips sorting, so tapping a sort row then posts nothing and does not
        // close.
        mReturnedFavouriteGarments = this.arguments?.getSerializable("list_returned_garments") as? ArrayList<ReturnedFavoriteGarment>
        // With a null container no view is inflated, and the listeners below are never set.
        return container?.inflate(R.layout.pfh_sort_collection_fragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ConstraintLayout>(R.id.clearCl).setOnClickListener {
            mPurchaseFromHistoryCollectionSortPresenter.onClearSortClick()
        }
        view.findViewById<ConstraintLayout>(R.id.brandCl).setOnClickListener {
            mPurchaseFromHistoryCollectionSortPresenter.onBrandSortClick(mReturnedFavouriteGarments)
        }
        view.findViewById<ConstraintLayout>(R.id.colorCl).setOnClickListener {
            mPurchaseFromHistoryCollectionSortPresenter.onColorSortClick(mReturnedFavouriteGarments)
        }
        view.findViewById<ConstraintLayout>(R.id.priceCl).setOnClickListener {
            mPurchaseFromHistoryCollectionSortPresenter.onPriceSortClick(mReturnedFavouriteGarments)
        }
        view.findViewById<ConstraintLayout>(R.id.ratingCl).setOnClickListener {
            mPurchaseFromHistoryCollectionSortPresenter.onFeedbackRatingClick(mReturnedFavouriteGarments)
        }
        // Tapping outside the options closes the sheet without posting an event, so the caller
        // keeps its current ordering.
        view.findViewById<View>(R.id.transparentView).setOnClickListener {
            mPurchaseFromHistoryCollectionSortPresenter.onTransparentScreenClick()
        }
        // Runs after the listeners are set and relies on sortBy, which onCreateView has already
        // read.
        setSortByText()
    }

    override fun clearSort() {
        // A null option together with a null list tells the subscriber to drop sorting.
        sortMessagePassing(null, null)
    }

    override fun sortByColor(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>) {
        sortMessagePassing("color", returnedFavoriteGarments)
    }

    override fun sortByPrice(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>) {
        sortMessagePassing("price", returnedFavoriteGarments)
    }

    override fun sortByBrand(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>) {
        sortMessagePassing("brand", returnedFavoriteGarments)
    }

    override fun sortByFeedbackRating(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>) {
        sortMessagePassing("feedbackRating", returnedFavoriteGarments)
    }

    override fun goBack() = activity?.onBackPressed()

    /**
     * Highlights the row whose label matches getProperString's result. A value that matches none
     * of the four labels leaves every row in its default color.
     */
    private fun setSortByText() {
        val properString = getProperString(sortBy)
        when (properString) {
            "Color" -> {
                context?.let {
                    val color = ContextCompat.getColor(it, R.color.PUR)
                    view?.findViewById<TextView>(R.id.colorTextView)?.setTextColor(color)
                }
            }
            "Brand" -> {
                context?.let {
                    val color = ContextCompat.getColor(it, R.color.PUR)
                    view?.findViewById<TextView>(R.id.brandTextView)?.setTextColor(color)
                }
            }
            "Price" -> {
                context?.let {
                    val color = ContextCompat.getColor(it, R.color.PUR)
                    view?.findViewById<TextView>(R.id.priceTextView)?.setTextColor(color)
                }
            }
            "History Rating" -> {
                context?.let {
                    val color = ContextCompat.getColor(it, R.color.PUR)
                    view?.findViewById<TextView>(R.id.historyRatingTextView)?.setTextColor(color)
                }
            }
        }
        // When no sort is active, the button shows sort_by_filter formatted with an empty string
        // and keeps its color. Otherwise it shows clear_sorting and is tinted like the active row.
        view?.findViewById<TextView>(R.id.clearButton)?.text = if (properString == null)
            context?.getString(R.string.sort_by_filter, "") ?: "" else context?.getString(R.string.clear_sorting) ?: ""
        if (properString != null) context?.let {
            val color = ContextCompat.getColor(it, R.color.PUR)
            view?.findViewById<TextView>(R.id.clearButton)?.setTextColor(color)
        }
    }

    private fun sortMessagePassing(sortingOption: String?, returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>?) {
        // postSticky keeps the last event of this type, so a subscriber that registers after the
        // sheet closes still receives the choice.
        EventBus.getDefault().postSticky(EventBusEvents.PfhCollectionSortingEvent("", sortingOption, returnedFavoriteGarments))
        // Posting happens before closing, so the event already exists when the previous screen
        // resumes.
        activity?.onBackPressed()
    }
}
