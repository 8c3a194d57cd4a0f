/*
 * Contract for the product closet component. Its entry-point and closet screen are keyed by a
 * NavController, a product id, a product handle and a collection handle. Its detail screens are
 * keyed instead by handler callbacks and come back either as a plain Fragment or as a bottom
 * sheet.
 */
package com.nordatix.components.contracts.productCloset

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

interface IProductClosetComponent {

    /**
     * get Entry point view
     */
    fun getEntryPoint(
        navController: NavController, productId: Long,
        productHandle: String, collectionHandle: String
    ): View?

    /**
     * get ProductClosetFragment
     */
    fun getProductClosetFragment(
        navController: NavController,
        productId: Long, productHandle: String, collectionHandle: String
    )

    /**
     * Returns a plain Fragment, whereas getProductDetails returns a BottomSheetDialogFragment and
     * also takes a ProductClosetHandler.
     */
    fun getProductDetailsFragment(
        addClosetHandler: AddClosetHandler
    ): Fragment

    fun getProductDetails(
        productClosetHandler: ProductClosetHandler,
        addClosetHandler: AddClosetHandler
    ): BottomSheetDialogFragment
}
