/*
 * Hands out activity-scoped ViewModelProvider objects through one shared, replaceable instance.
 */
package com.nordatix.components.productclosetplugin

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

internal open class ProductObjectsFactory {

    open fun getViewModelProvider(activity: FragmentActivity): ViewModelProvider {
        return ViewModelProviders.of(activity)
    }

    companion object {
        /**
         * Mutable, and the class is open, so assigning a subclass here changes what
         * getViewModelProvider returns for every caller using INSTANCE.
         */
        var INSTANCE: ProductObjectsFactory =
            ProductObjectsFactory()
    }
}
