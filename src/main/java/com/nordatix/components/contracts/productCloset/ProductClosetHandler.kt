/*
 * Product-click callback that carries a launchReview flag.
 */
package com.nordatix.components.contracts.productCloset

interface ProductClosetHandler {

    fun onProductClick(launchReview: Boolean)
}
