/*
 * Exposes the action to the expedite collection screen as NavDirections with no arguments, unlike
 * the bundle navigateToCollection supplies.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.nordatix.components.nextboxcollectionplugin.R

class NBCLandingFragmentDirections private constructor() {
    companion object {
        fun launchExpediteCollection(): NavDirections =
            ActionOnlyNavDirections(R.id.launchExpediteCollection)
    }
}
