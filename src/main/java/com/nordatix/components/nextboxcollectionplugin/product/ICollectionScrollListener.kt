/*
 * Callbacks a host implements to scroll the collection list, show a snackbar, and show or hide the
 * applied-filter view.
 */
package com.nordatix.components.nextboxcollectionplugin.product

import android.graphics.drawable.Drawable
import android.view.View

interface ICollectionScrollListener {
    fun scrollToTop(position:Int)
    fun openSnackBar(imageUrl : Drawable? , message:String)
    fun showAppliedFilter(toShow:Boolean)
    fun scrollToCenter(item:View)

    fun scrollToCenter(itemPosition: Int)
}
