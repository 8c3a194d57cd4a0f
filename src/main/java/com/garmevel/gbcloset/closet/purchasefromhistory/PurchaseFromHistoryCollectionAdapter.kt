/*
 * Binds returned favorite garments to RecyclerView rows, each showing an image, brand, price with
 * discount, size text, rating and badges. The adapter keeps the list by reference, and updateData
 * replaces it wholesale and redraws every row. Row taps, buy taps and attach events all go to the
 * presenter. A buy tap is checked here first, so a garment without a quote total only shows a
 * toast.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.common.ui.GBImageLoader
import com.garmevel.gbcloset.common.ui.inflate
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.product.ui.ProductRatingBar

import java.util.ArrayList

/**
 * updateData assigns the list without copying it, so a position handed to the presenter indexes
 * whichever list is current.
 */
class PurchaseFromHistoryCollectionAdapter(
    private val context: Context,
    private var list: ArrayList<ReturnedFavoriteGarment>,
    private val purchaseFromHistoryCollectionPresenter: PurchaseFromHistoryCollectionPresenter
) : RecyclerView.Adapter<PurchaseFromHistoryCollectionAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(list[position], context, position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = parent.inflate(R.layout.purchase_from_history_fragment_collection_item, false)
        return ViewHolder(inflate)
    }

    /**
     * This swaps the list reference and triggers a full rebind, because no per-item diff is
     * computed.
     */
    fun updateData(list: ArrayList<ReturnedFavoriteGarment>) {
        this.list = list
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each visibility and text is set in both branches, so a recycled row never keeps the
         * previous garment's state.
         */
        fun bindItems(returnedFavoriteGarment: ReturnedFavoriteGarment, context: Context, position: Int) {
            GBImageLoader.get(context).setImage(itemView.findViewById<ImageView>(R.id.pfhImageView)
                    , returnedFavoriteGarment.productInfo.getImageUrl(1, "MEDIUM"), context)
            // A garment without a ttbQuote shows no price or discount text.
            val priceAndDiscount = if (returnedFavoriteGarment.ttbQuote == null) "" else "<font color=\"#000000\"> $" +
                    returnedFavoriteGarment.ttbQuote?.total +
                    "</font> <font color=\"#B2B2B2\"> (" +
                    returnedFavoriteGarment.ttbQuote?.percentDiscountOverRetail +
                    "% off retail)</font>"
            // Html.fromHtml with a mode flag exists only from API 24 (N), so older releases use
            // the one-argument form. For example, a total of "45.00" with 30 percent renders "
            // $45.00" in black and " (30% off retail)" in grey.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                itemView.findViewById<TextView>(R.id.pfhPriceAndDiscount).text =
                        Html.fromHtml(priceAndDiscount, Html.FROM_HTML_MODE_LEGACY)
            } else {
                itemView.findViewById<TextView>(R.id.pfhPriceAndDiscount).text = Html.fromHtml(priceAndDiscount)
            }
            // Only a source exactly equal to "history" shows the rented size, the badge frame and
            // a feedback rating. Any other source, including null, shows the suggested size,
            // removes the badge (GONE) and hides the rating bar while keeping its space
            // (INVISIBLE).
            if ("history" == returnedFavoriteGarment.source) {
                itemView.findViewById<TextView>(R.id.rentedSuggestedSizeText).text =
                        context.getString(R.string.rented_size_x, returnedFavoriteGarment.size)
                itemView.findViewById<FrameLayout>(R.id.influencerBadgePFH).visibility = View.VISIBLE
                itemView.findViewById<ProductRatingBar>(R.id.pfhRatingBar).visibility = View.VISIBLE
                // The whole-number rating is shown as stars, so 4 becomes 4.0.
                itemView.findViewById<ProductRatingBar>(R.id.pfhRatingBar).rating = returnedFavoriteGarment.feedback.ratingInteger.toFloat()
            } else {
                itemView.findViewById<TextView>(R.id.rentedSuggestedSizeText).text =
                        context.getString(R.string.suggested_size_x, returnedFavoriteGarment.size)
                itemView.findViewById<FrameLayout>(R.id.influencerBadgePFH).visibility = View.GONE
                itemView.findViewById<ProductRatingBar>(R.id.pfhRatingBar).visibility = View.INVISIBLE
            }

            if (returnedFavoriteGarment.isHighlightBadge) {
                itemView.findViewById<ImageView>(R.id.influencerBadgePFHJustAdded).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.influencerBadgePFHJustAdded).visibility = View.GONE
            }

            // Kotlin's uppercase() ignores the device locale, so brand names convert the same
            // everywhere.
            itemView.findViewById<TextView>(R.id.pfhBrandName).text = returnedFavoriteGarment.productInfo.brand.uppercase()

            itemView.findViewById<TextView>(R.id.pfhBuyText).setOnClickListener {
                // The quote is checked at tap time because only a usable total may reach the
                // presenter. A null quote, or a total that GBUtils.isStringNullOrEmpty flags,
                // shows the not-available toast instead.
                if (null == returnedFavoriteGarment.ttbQuote || GBUtils.isStringNullOrEmpty(returnedFavoriteGarment.ttbQuote?.total)) {
                    Toast.makeText(context, context.getString(R.string.pfh_garment_not_available_to_buy), Toast.LENGTH_SHORT).show()
                } else {
                    purchaseFromHistoryCollectionPresenter.clickBuyButton(returnedFavoriteGarment)
                }
            }
            // The list is read from the adapter when the row is tapped, while position is the
            // value captured at binding.
            itemView.setOnClickListener {
                purchaseFromHistoryCollectionPresenter.clickCollectionItem(list, position)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The event is sent each time a row is attached, so scrolling a row back into view sends
        // it again.
        purchaseFromHistoryCollectionPresenter.sendGbViewEvents(list[holder.adapterPosition])
    }
}
