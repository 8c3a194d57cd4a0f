package com.nordatix.components.nextboxcollectionplugin.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import com.nordatix.components.contracts.ComponentManager
import com.nordatix.components.contracts.productCloset.AddClosetHandler
import com.nordatix.components.contracts.productCloset.ProductClosetHandler
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.util.Navigation
import kotlin.jvm.internal.Ref
import platform.nordatix.com.businessentity.collection.MatchedProductsItem

/**
 * ProductClickHandler
 *
 * This class handles the click events on products within the context of a collection fragment.
 * It implements the ProductClosetHandler interface to define behavior for product click events.
 *
 * - **Product Click:**
 *   - Handles product click events, including actions for closet buttons and navigation to product details screen.
 *
 * @property fragment The collection fragment associated with this handler.
 * @property productList The reference holding the details of the clicked product.
 */
class ProductClickHandler(
    private val fragment: NBCCollectionFragment,
    private val productList: Ref.ObjectRef<MatchedProductsItem>):
    ProductClosetHandler {

    /**
     * Handles product click events, including actions for closet buttons and navigation to the product details screen.
     *
     * @param launchReview A boolean indicating whether the reviews should be opened.
     */
    override fun onProductClick(launchReview: Boolean) {
        // The !! throws if no product closet component is available. The handler passed here is
        // called when the closet button is pressed on the details screen.
        val productClosetFragment =
            ComponentManager.productClosetComponent!!
                .getProductDetailsFragment(object : AddClosetHandler {
            override fun onClosetButtonClick(
                sku: String,
                isProductDetail: Boolean
            ): LiveData<String> {
                // An empty SKU restores the list header: the filter button is shown, the back text
                // reads cancel, and no reservation is made.
                if(sku == ""){
                    val filterButton: ImageView =
                        fragment.requireView().findViewById<ImageView>(R.id.filter)
                    filterButton.visibility =  View.VISIBLE
                    val backButton =
                        fragment.requireView().findViewById<TextView>(R.id.tv_closet_back)
                    backButton.text =  fragment.resources.getString(R.string.next_box_collection_expedited_shipping_main_header_cancel)
                }
                else {
                    // The status is cleared synchronously first. The fragment's stored status is
                    // then posted, and postValue delivers it later on the main thread, so
                    // observers see "" before that.
                    fragment.nbcCollectionViewModel?.statusCode?.value = ""
                    NBCCollectionFragment.isDBC = true
                    fragment.dbcCollection.dbcProduct.reservedSku = sku
                    fragment.nbcCollectionViewModel?.reservation(
                        sku
                    )
                    fragment.nbcCollectionViewModel?.statusCode?.postValue(NBCCollectionFragment.status)
                }
                // Both branches return the same LiveData. The !! throws when the view model is
                // null.
                return  fragment.nbcCollectionViewModel!!.statusCode
            }
        })
        // The details screen is placed in filterFragment, so that frame is shown while the DBC
        // filter and filter button are hidden and the header reads back.
        val filterLayout =
            fragment.requireView().findViewById<FrameLayout>(R.id.filterFragment)
        filterLayout.visibility = View.VISIBLE
        val filterLayoutDBC = fragment.requireView().findViewById<FrameLayout>(R.id.filter_fl_dbc)
        filterLayoutDBC.visibility = View.GONE
        val filterButton =
            fragment.requireView().findViewById<ImageView>(R.id.filter)
        filterButton.visibility = View.GONE
        val backButton =
            fragment.requireView().findViewById<TextView>(R.id.tv_closet_back)
        backButton.text =
            fragment.resources.getString(R.string.next_box_collection_expedited_shipping_main_header_back)
        val b = Bundle()
        // For reviews, product_handle becomes the product id followed by "/reviews"; for example,
        // 123 gives "123/reviews".
        if (launchReview) {
            b.putString("product_handle", productList.element!!.productId.toString() + "/reviews")
        }
        // element!! and productId!! throw if no product or no id is set. The same handle is stored
        // under both the product and collection keys.
        b.putLong("ARG_PRODUCT_ID", productList.element!!.productId!!)
        b.putString("ARG_PRODUCT_HANDLE", productList.element!!.handle)
        b.putString("COLLECTION_HANDLE", productList.element!!.handle)
        b.putSerializable("product", productList.element)
        // Arguments must be set before the fragment is added.
        productClosetFragment?.arguments = b
        with(Navigation) { fragment.addChildFragment(productClosetFragment, R.id.filterFragment, "product") }
    }
}
