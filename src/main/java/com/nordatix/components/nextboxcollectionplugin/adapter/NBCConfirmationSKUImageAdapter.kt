/*
 * Shows confirmed SKUs as a simple list of product images with size labels. It binds each
 * ConfirmedSkuList entry by position and uses its url and size directly. It uses a single view
 * type, so every holder is an ImageViewHolder. The list is fixed at construction and the adapter
 * has no update method.
 */
package com.nordatix.components.nextboxcollectionplugin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.data.ConfirmedSkuList

import platform.nordatix.com.businessentity.product.response.ProductInfo

class NBCConfirmationSKUImageAdapter(private val productInfo: List<ConfirmedSkuList>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every row uses the same returned-product item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.nbc_expedite_error_returned_product_item, null, false)
        return ImageViewHolder(layout)
    }

    override fun getItemCount(): Int = productInfo.size

    /**
     * The cast holds because onCreateViewHolder creates only ImageViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val productState = productInfo[position]
        (holder as ImageViewHolder).bind(productState)
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The image comes from the entry's url through the factory's image loader. The size text
         * is the localized size label, a space, then the entry's size.
         */
        fun bind(nbcProduct: ConfirmedSkuList) {
            NBCObjectsFactory.INSTANCE.getImageLoader(itemView.context).setImage(
                itemView.findViewById(R.id.productImage),
                nbcProduct.url,
                itemView.context
            )
            (itemView.findViewById(R.id.product_size_text) as TextView).text =
                itemView.resources.getString(R.string.next_box_collection_item_size_value) + " " + nbcProduct.size
        }
        private fun getImageUrl(productInfo: ProductInfo): String {
            return productInfo.getImageUrlForType(
                1,
                "LARGE"
            )
        }
    }
}
