/*
 * Connects the product-closet module to the host app. One method merges this module's navigation
 * graph into the host NavController and navigates into it with the product arguments. Two others
 * return new product-detail screens built around handlers the caller supplies.
 */
package com.nordatix.components.productclosetplugin

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

import com.nordatix.components.contracts.productCloset.AddClosetHandler
import com.nordatix.components.contracts.productCloset.IProductClosetComponent
import com.nordatix.components.contracts.productCloset.ProductClosetHandler
import com.nordatix.components.productclosetplugIn.R
import com.nordatix.components.productclosetplugin.ui.ProductDetailsQC
import com.nordatix.components.productclosetplugin.ui.ProductFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ProductClosetInitializer: IProductClosetComponent {
    /**
     * The nested graph must be added before navigate(), otherwise the destination id is not part
     * of the controller's graph.
     */
    override fun getProductClosetFragment(navController: NavController, productId: Long, productHandle: String, collectionHandle: String) {
        val nestedGraph =
            navController.navInflater.inflate(R.navigation.product_closet_navigation)
        // Merges the inflated graph's destinations into the host's current graph on every call.
        navController.graph.addAll(nestedGraph)
        val bundle = Bundle()
        // These literal keys are the only link to whatever reads the bundle at the destination, so
        // renaming one here breaks that read.
        bundle.putLong("ARG_PRODUCT_ID", productId)
        bundle.putString("ARG_PRODUCT_HANDLE", productHandle)
        bundle.putString("COLLECTION_HANDLE", collectionHandle)

        navController.navigate(R.id.blankFragmentTest, bundle)
    }

    override fun getProductDetails(productClosetHandler: ProductClosetHandler, addClosetHandler: AddClosetHandler): BottomSheetDialogFragment {
        // Returns a new bottom sheet on each call, built with both handlers. Showing it is left to
        // the caller.
        return ProductDetailsQC(productClosetHandler, addClosetHandler)
    }

    override fun getProductDetailsFragment(addClosetHandler: AddClosetHandler): Fragment {
        // Returns a new fragment on each call, built with the add-to-closet handler.
        return ProductFragment(addClosetHandler)
    }

    override fun getEntryPoint(navController: NavController, productId: Long, productHandle: String, collectionHandle: String): View {
        TODO("Not yet implemented")
    }
}
