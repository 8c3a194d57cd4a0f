/*
 * Supplies navigation directions for the collection fragment. Each factory wraps one action id in
 * an ActionOnlyNavDirections, which carries no arguments.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.nordatix.components.nextboxcollectionplugin.R

/**
 * The constructor is private, so the companion's factory functions are the only way to get these
 * directions.
 */
class NBCCollectionFragmentDirections private constructor() {
  companion object {
    fun filterMenuClick(): NavDirections = ActionOnlyNavDirections(R.id.filter_menu_click)

    fun nbcActionConfirmSelection(): NavDirections = ActionOnlyNavDirections(R.id.nbc_action_confirm_selection)

    fun nbcCollectionActionClose(): NavDirections = ActionOnlyNavDirections(R.id.nbc_collection_action_close)
  }
}
