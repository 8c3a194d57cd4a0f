package com.nordatix.components.nextboxcollectionplugin.product

import androidx.recyclerview.widget.DiffUtil
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCCollectionViewModel

/**
 * Diffs the beyond-closet grid: an item is the same style when its style colours are the same,
 * and its contents are the same when the states are equal.
 */
class DBCItemDiffCallback : DiffUtil.ItemCallback<NBCCollectionViewModel.DBCProductState>() {

    override fun areItemsTheSame(oldItem: NBCCollectionViewModel.DBCProductState,
                                 newItem: NBCCollectionViewModel.DBCProductState): Boolean {
        return oldItem.dbcProduct.styleColors == newItem.dbcProduct.styleColors
    }

    override fun areContentsTheSame(oldItem: NBCCollectionViewModel.DBCProductState,
                                    newItem: NBCCollectionViewModel.DBCProductState): Boolean {
        return oldItem == newItem
    }
}
