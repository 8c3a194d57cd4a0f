/*
 * Shows a list of closet product states as rows, each with a large product image and a size label.
 * The adapter inflates one row layout per view holder and passes the item at each position to
 * ImageViewHolder.bind. bind loads the image through the image loader that NBCObjectsFactory
 * supplies, then fills the size text from the product info and sku.
 */
package com.nordatix.components.nextboxcollectionplugin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.R

import platform.nordatix.com.businessentity.closet.ClosetResponseData.ClosetProductState
import platform.nordatix.com.businessentity.product.response.ProductInfo

class NBCIneligibleImageAdapter(private val imageList: List<ClosetProductState>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated with a null parent and attachToRoot false, so the root's layout
        // parameters are not resolved against the RecyclerView.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.nbc_expedite_error_returned_product_item, null, false)
        return ImageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ImageViewHolder; the adapter
     * uses a single view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ImageViewHolder).also {
            it.bind(imageList.get(position))
        }
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(closetProductState: ClosetProductState) {
            try {
                // Holders are recycled, so visibility is reset first; otherwise a row hidden by an
                // earlier failed load would stay invisible for a new item.
                itemView.findViewById<View>(R.id.productImage).visibility = View.VISIBLE
                NBCObjectsFactory.INSTANCE.getImageLoader(itemView.context).also {
                    it.setImage(
                        itemView.findViewById(R.id.productImage),
                        getImageUrl(closetProductState),
                        itemView.context
                    )
                }
            } catch (e: Exception) {
                // On image loading failure the previous image is hidden; the size text is still shown.
                itemView.findViewById<View>(R.id.productImage).visibility = View.INVISIBLE
            }
            itemView.findViewById<TextView>(R.id.product_size_text).text = getProductSize(closetProductState)
        }

        /**
         * Asks the product info for the image URL of type 1 in the LARGE size; anything this
         * throws is caught in bind.
         */
        private fun getImageUrl(garmentInfo: ClosetProductState) =
            garmentInfo.productInfo.getImageUrlForType(1, "LARGE")

        /**
         * Builds "Size " plus the variant size for the item's sku, so a variant size of M gives
         * "Size M". It returns an empty string when productInfo or that size is null, so a
         * recycled row never keeps an earlier item's size.
         */
        private fun getProductSize(garmentInfo: ClosetProductState): String {
            return if (garmentInfo.productInfo != null && ProductInfo.getVariantSize(
                    garmentInfo.productInfo,
                    garmentInfo.sku
                ) != null
            ) {
                "Size ${ProductInfo.getVariantSize(garmentInfo.productInfo, garmentInfo.sku)}"
            } else ""
        }

    }

}
