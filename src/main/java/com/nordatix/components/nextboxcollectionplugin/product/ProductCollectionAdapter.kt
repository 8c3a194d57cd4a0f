/*
 * Shows product states from the view model as cards in a RecyclerView. Each card loads the larger
 * image variant and reflects the product's selected and loading flags. A parallel list of view
 * types, built from the view model's product list, sets the item count. Each holder reads product
 * data from the view model list, shifted by one after an expanded position, and observes the state
 * object from getItem for update events. Clicks go back to the view model, and the listener lets
 * callers refresh or remove the expanded row.
 */
package com.nordatix.components.nextboxcollectionplugin.product

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCCollectionViewModel

class ProductCollectionAdapter(
    private var productCollectionViewModel: NBCCollectionViewModel,
    val context: NBCCollectionFragment,
    private val lifecycleOwner: LifecycleOwner
) :
    ListAdapter<NBCCollectionViewModel.DBCProductState, ProductCollectionAdapter.ProductItemViewHolder>(
        DBCItemDiffCallback()
    ) {
    /**
     * Held image for the expanded row; the listener clears it to null when that row is removed.
     */
    var expandedProductImage: Drawable? = null
    var itemViewTypeList: ArrayList<Int> = ArrayList()
    /**
     * Index of the expanded row, or -1 for none; it sets the linear view type and the index shift
     * in onBindView.
     */
    var expandedPosition: Int = -1
    /**
     * Row refreshed by the listener callbacks; it is reset to -1 along with expandedPosition.
     */
    var positionExpanded: Int = -1

    init {
        // With a null product list the type list stays empty, so the adapter shows zero items
        // until updateAdapter runs.
        if (productCollectionViewModel.productListDBC.value != null) {
            initializeItemType()
        }
    }

    /**
     * Rebuilds one view type per product, so the list is cleared first to keep repeat calls from
     * growing it. For example, 4 products with expandedPosition 1 give [GRID, LINEAR, GRID, GRID].
     * The product list must be non-null.
     */
    private fun initializeItemType() {
        itemViewTypeList.clear()
        for (item in productCollectionViewModel.productListDBC.value!!.indices) {
            if (item == expandedPosition) {
                itemViewTypeList.add(item, NBCCollectionFragment.CASE_LINEAR)
            } else {
                itemViewTypeList.add(item, NBCCollectionFragment.CASE_GRID)
            }
        }
    }


    inner class ProductItemViewHolder(
        itemView: View,
        private val productCollectionViewModel: NBCCollectionViewModel,
        lifecycleOwner: LifecycleOwner
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Main-thread handler for the delayed hides in updateState; each updateState call clears
         * it first.
         */
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Last state this holder observed, kept so that rebinding can detach its observers.
         */
        private var boundItem: NBCCollectionViewModel.DBCProductState? = null
        fun onBindView(position: Int, collectionItem: NBCCollectionViewModel.DBCProductState) {
            var newPosition = position
            // Rows after the expanded row read one index back, so expandedPosition 2 and position
            // 5 read product 4. The expanded position itself is not shifted.
            if (position > expandedPosition && expandedPosition != -1) {
                newPosition -= 1
            }
            val item = productCollectionViewModel.productListDBC.value!![newPosition]
            val brandNameTextView =
                itemView.findViewById<TextView>(R.id.product_brand_name_text_view)
            brandNameTextView!!.text = item.brand
            val titleTextView = itemView.findViewById<TextView>(R.id.product_title_text_view)
            titleTextView.text = item.title
            val imgView = itemView.findViewById<ImageView>(R.id.product_image_view)
            // Clears the recycled image so the previous product's picture is not shown while Glide
            // loads.
            imgView.setImageDrawable(null)
            val url = getCompactUrl(item.imgUrl!!)
            Glide.with(itemView.context)
                .load(url)
                .into(imgView)
            updateState(collectionItem)
            // Removes this owner's observers from the old and new items before observing, so
            // rebinding does not stack observers.
            boundItem?.updateDBCState?.removeObservers(lifecycleOwner)
            boundItem = collectionItem
            collectionItem.updateDBCState.removeObservers(lifecycleOwner)
            collectionItem
                .updateDBCState
                .observe(
                    lifecycleOwner,
                    { event ->
                        if (event != null && !event.hasBeenHandled) {
                            val stringEvent = event.contentIfNotHandled as CharSequence
                            // Refreshes only when the event text contains this product's first
                            // style color.
                            if (stringEvent.contains(collectionItem.dbcProduct.styleColors!![0]!!)) {
                                updateState(collectionItem)
                            }
                        }
                    })
            // A selected card sets isDBC and then deselects. Otherwise the click and the analytics
            // both use the shifted index.
            itemView.setOnClickListener {
                if (collectionItem.selected) {
                    NBCCollectionFragment.isDBC = true
                    productCollectionViewModel.onGarmentDeselectedDBC(collectionItem)
                } else {
                    productCollectionViewModel.onProductItemClick(newPosition, collectionItem)
                    productCollectionViewModel.triggerProductClickGA(newPosition)
                }
            }
        }

        private fun updateState(productState: NBCCollectionViewModel.DBCProductState) {
            // Cancels the pending delayed hides from an earlier state so they cannot override the
            // state being applied now.
            handler.removeCallbacksAndMessages(null)
            // Selected state
            if (productState.selected) {

                itemView.findViewById<ImageView>(R.id.select_garment_button).visibility = View.VISIBLE
                if (productState.isAnimate) {
                    productState.isAnimate = false
                    productCollectionViewModel.isAnimation()
                }
                // The size is the third '-' segment of reservedSku, so "A-B-42" shows "Size 42".
                // An empty SKU leaves the brand and title as they are.
                if (productState.dbcProduct.reservedSku != "") {
                    itemView.findViewById<TextView>(R.id.product_size).text = "Size ${productState.dbcProduct.reservedSku!!.split("-")[2]}"
                    itemView.findViewById<TextView>(R.id.product_brand_name_text_view).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.product_title_text_view).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.product_size).visibility = View.VISIBLE

                }

            } else {
                // The select button hides and isStep runs after 500 ms, unless another updateState
                // call cancels it first.
                handler.postDelayed({
                    itemView.findViewById<ImageView>(R.id.select_garment_button).visibility = View.GONE
                    productCollectionViewModel.isStep()
                }, 500)

                itemView.findViewById<TextView>(R.id.product_size).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.product_brand_name_text_view).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.product_title_text_view).visibility = View.VISIBLE
            }

            // Loading State
            if (productState.loading) {
                // Loading dims the card to 0.1 alpha and plays the animated loader over it.
                itemView.findViewById<RelativeLayout>(R.id.product_card_item_dbc).alpha = 0.1f
                itemView.findViewById<ImageView>(R.id.threedot_image_loader).visibility = View.VISIBLE
                Glide.with(itemView.context).load(R.raw.image_loading).into(itemView.findViewById<ImageView>(R.id.threedot_image_loader))
            } else {
                // Full alpha and the hidden loader return after the same 500 ms delay.
                handler.postDelayed({
                    itemView.findViewById<ImageView>(R.id.threedot_image_loader).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.product_card_item_dbc).alpha = 1f
                }, 500)
            }

        }

        // Inserts "_large" before the image extension to request the larger variant
        private fun getCompactUrl(url: String): String? {
            // For "a/b.jpg?v=2", the tokens are "a/b" and "?v=2", giving "a/b_large.jpg?v=2". Only
            // the first two tokens are used. With neither extension, the result is null.
            val compactImgUrl = StringBuilder()
            var extention: String? = null
            var tokens: Array<String?>? = null
            var webImage: String? = null
            if (url.contains(".jpeg")) {
                extention = ".jpeg"
                tokens = url.split(Regex.fromLiteral(".jpeg")).dropLastWhile { it.isEmpty() }.toTypedArray()
            } else if (url.contains(".jpg")) extention = ".jpg".also {
                tokens = url.split(Regex.fromLiteral(".jpg")).dropLastWhile { it.isEmpty() }.toTypedArray()
            }
            if (extention != null)
                // A URL ending in the extension leaves a single token, because dropLastWhile
                // removes the trailing empty string.
                webImage = if (tokens!!.size > 1) {
                    compactImgUrl.append(
                        tokens!![0]
                    ).append("_large").append(extention).append(
                        tokens!![1]
                    ).toString()
                } else {
                    compactImgUrl.append(tokens!![0]).append("_large")
                        .append(extention).toString()
                }
            return webImage
        }
    }

    interface IProductCollectionAdapterListener {
        fun removeFromAdapter()
        fun insertInAdapter()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProductItemViewHolder {
        // Every view type inflates the same layout.
        val productView =
            LayoutInflater.from(parent.context).inflate(
                R.layout.product_item_qc, parent,
                false
            )
        return ProductItemViewHolder(
            productView,
            productCollectionViewModel,
            lifecycleOwner
        )
    }

    override fun getItemViewType(position: Int): Int {
        // The position must fall inside the type list, which also sets the count.
        return itemViewTypeList[position]
    }

    /**
     * Swaps in the view model, rebuilds the types from its list, and redraws every row; the list
     * must be non-null.
     */
    fun updateAdapter(productCollectionViewModel: NBCCollectionViewModel) {
        this.productCollectionViewModel = productCollectionViewModel
        initializeItemType()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemViewTypeList.size
    }

    override fun onBindViewHolder(
        holder: ProductItemViewHolder,
        position: Int
    ) {
        // The holder gets the ListAdapter's state for this position, but it reads product data
        // from the view model.
        holder.onBindView(position, getItem(position))
    }

    val listener: IProductCollectionAdapterListener = object : IProductCollectionAdapterListener {
        override fun insertInAdapter() {
            notifyItemChanged(positionExpanded)
        }

        // The expanded row's type entry is removed and notified before the markers are reset,
        // because removeAt needs the old expandedPosition.
        override fun removeFromAdapter() {
            notifyItemChanged(positionExpanded)
            context.showAppliedFilter(true)
            if (expandedPosition >= 0) {
                itemViewTypeList.removeAt(expandedPosition)
                notifyItemRemoved(expandedPosition)
            }
            expandedProductImage = null
            expandedPosition = -1
            positionExpanded = -1

        }
    }
}
