/*
 * Shows the collection's product states in a RecyclerView list, diffed by NBCItemDiffCallback.
 * Each row loads its product image and toggles selection through the view model when tapped. Each
 * row also redraws itself whenever that product's updateState LiveData delivers an event naming
 * its SKU. Redrawing follows the state's selected, loading, prioritized, selectable and available
 * flags. Many of these changes are posted with delays of 400 to 3000 ms. The selection paths also
 * call back into the view model: deselection calls isStep, and a pending animation calls
 * isAnimation.
 */
package com.nordatix.components.nextboxcollectionplugin.adapter

import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.NordatixViewModelEvent
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCCollectionViewModel

/**
 * The lifecycle owner is passed to every holder so row observers are tied to that owner's
 * lifecycle.
 */
class NBCCollectionListAdapter(val nbcCollectionViewModel: NBCCollectionViewModel,private val lifecycleOwneer: LifecycleOwner) :
        ListAdapter<NBCCollectionViewModel.NBCProductState, NBCCollectionListAdapter.ProductCollectionsItemViewHolder>(NBCItemDiffCallback()) {
    override fun onBindViewHolder(holder: ProductCollectionsItemViewHolder, position: Int) {
        holder.onBindView(position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductCollectionsItemViewHolder {
        return ProductCollectionsItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.nbc_collection_item,
                        parent,
                        false),lifecycleOwneer,nbcCollectionViewModel)
    }

    /**
     * Keeps the product it last showed and that product's observer, so a rebind can detach the old
     * observer before attaching a new one.
     */
    class ProductCollectionsItemViewHolder(itemView: View,val lifecycleOwner: LifecycleOwner,private val nbcCollectionViewModel: NBCCollectionViewModel) : RecyclerView.ViewHolder(itemView) {
        private var boundItem: NBCCollectionViewModel.NBCProductState? = null
        private var stateObserver: Observer<NordatixViewModelEvent<String>>? = null
        fun onBindView(position: Int,
                       collectionItem: NBCCollectionViewModel.NBCProductState) {
            // A product without productInfo loads no image, so the image view keeps its previous
            // content.
            if (collectionItem.nbcProduct.productInfo != null) {
                NBCObjectsFactory.INSTANCE.getImageLoader(itemView.context).setImage(itemView.findViewById(R.id.product_image_view),
                        collectionItem.nbcProduct.productInfo!!.getImageUrlForType(1, "LARGE"),
                        itemView.context)
            }

            (itemView.findViewById(R.id.product_card_item) as RelativeLayout).setOnClickListener {
                // The click reads the selected flag when tapped, so each tap toggles based on the
                // current state rather than the state at bind time.
                if (collectionItem.selected){
                    nbcCollectionViewModel.onGarmentDeselected(collectionItem)
                }else {
                    nbcCollectionViewModel.onGarmentSelected(collectionItem)
                }
            }
            updateState(collectionItem)
            // A recycled holder first drops its observer on the item it showed before, so that
            // item's later changes do not rewrite this row.
            stateObserver?.let { boundItem?.updateState?.removeObserver(it) }
            boundItem = collectionItem
            // Clears every observer registered on this product's LiveData under the same lifecycle
            // owner, not just this holder's. This stops observers from several holders bound to
            // the same product from piling up.
            collectionItem.updateState.removeObservers(lifecycleOwner)
            stateObserver = Observer {
                // Reading contentIfNotHandled marks the event as handled even when the SKU does
                // not match. So an event is acted on only if the first observer to read it belongs
                // to that SKU.
                if (it.contentIfNotHandled==collectionItem.nbcProduct.sku){
                   updateState(collectionItem)
                }
            }
            collectionItem.updateState.observe(lifecycleOwner,stateObserver!!)
        }
        /**
         * Applies every visual flag of the state to the row; it runs once on bind and again for
         * each matching update event.
         */
        private fun updateState(productState: NBCCollectionViewModel.NBCProductState){
            if (productState.selected) {
                // For a selected item, the check button appears after 500 ms. 400 ms later (900 ms
                // in total), a pending animation flag is cleared and reported once to the view
                // model through isAnimation.
                Handler().postDelayed({
                    (itemView.findViewById(R.id.select_garment_button) as ImageView).visibility = View.VISIBLE
                    Handler().postDelayed({ if (productState.isAnimate){
                        productState.isAnimate = false
                        nbcCollectionViewModel.isAnimation()
                    } }, 400)
                }, 500)
            } else {
                // A deselected item hides the button after 500 ms and then notifies the view model
                // through isStep.
                Handler().postDelayed({
                    (itemView.findViewById(R.id.select_garment_button) as ImageView).visibility = View.GONE
                    nbcCollectionViewModel.isStep()

                }, 500)
            }
            // While loading, the card is dimmed to 0.1 and the three-dot view plays the raw
            // loading image. Once loading ends, both are restored after 500 ms.
            if (productState.loading){
                (itemView.findViewById(R.id.product_image_view_card_item) as RelativeLayout).alpha = 0.1F
                (itemView.findViewById(R.id.threedot_image) as ImageView).visibility = View.VISIBLE
                Glide.with(itemView.context).load(R.raw.image_loading)
                        .into((itemView.findViewById(R.id.threedot_image) as ImageView))
            }else{
                Handler().postDelayed({
                    (itemView.findViewById(R.id.threedot_image) as ImageView).visibility = View.GONE
                   (itemView.findViewById(R.id.product_image_view_card_item) as RelativeLayout).alpha = 1F
                }, 500)
                // AnimatedVectorDrawable exists only from API 23, so older devices skip stopping
                // the progress animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val progressBar = (itemView.findViewById(R.id.product_item_progress_bar) as ImageView).drawable as AnimatedVectorDrawable?
                    progressBar?.stop()
                }
            }
            // A null prioritized value is treated like false, so the badge is hidden in both
            // cases.
            if (productState.nbcProduct.prioritized!=null) {
                if (productState.nbcProduct.prioritized!!){
                (itemView.findViewById(R.id.collections_my_priorities_badge) as RelativeLayout).visibility = View.VISIBLE
                }else{
                    (itemView.findViewById(R.id.collections_my_priorities_badge) as RelativeLayout).visibility = View.GONE
                }
            }else{
                (itemView.findViewById(R.id.collections_my_priorities_badge) as RelativeLayout).visibility = View.GONE
            }
            if (productState.nbcProduct.productInfo!=null){
                // The size shown is the one on the productInfo SKU entry matching this product's
                // sku, prefixed by the localized size label.
                val index = productState.nbcProduct.productInfo!!.getIndexOfSku(productState.nbcProduct.sku)
                (itemView.findViewById(R.id.product_item_size_text_view) as TextView)
                        .text = itemView.resources.getString(R.string.next_box_collection_item_size_value)+" " + productState.nbcProduct.productInfo!!.skus[index].size
            }
            // A non-selectable item shows the unselect message. That message hides itself after
            // 3000 ms, even if the item is still not selectable.
            if(productState.selectable){
                (itemView.findViewById(R.id.collections_unselect_styles_layout) as RelativeLayout).visibility = View.GONE
            }else{
                (itemView.findViewById(R.id.collections_unselect_styles_layout) as RelativeLayout).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.collections_unselect_styles_layout).apply {
                    postDelayed({
                        visibility = View.GONE
                    } , 3000)
                }
            }


            // This runs after the size label is set, so for an unavailable item it replaces that
            // text.
            if (!productState.available) {
                (itemView.findViewById(R.id.product_image_view) as ImageView).alpha = 0.1F
                (itemView.findViewById(R.id.product_item_size_text_view) as TextView).text =
                        itemView.resources.getString(R.string.expedite_collection_item_unavailable_text)
            }else{
                (itemView.findViewById(R.id.product_image_view) as ImageView).alpha = 1F
            }
        }
    }
}
