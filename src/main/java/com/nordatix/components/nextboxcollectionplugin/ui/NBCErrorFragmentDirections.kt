/*
 * Provides this error screen's single navigation action, a plain action to nbc_error_close with no
 * arguments. The private constructor prevents instances.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.nordatix.components.nextboxcollectionplugin.R

class NBCErrorFragmentDirections private constructor() {
    companion object {
        fun nbcErrorClose(): NavDirections {
            return ActionOnlyNavDirections(R.id.nbc_error_close)
        }
    }
}
