package com.nordatix.components.nextboxcollectionplugin.adapter

import androidx.recyclerview.widget.DiffUtil
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCCollectionViewModel

/**
 * Diffs the closet list: an item is the same garment when its SKU is the same, and its contents
 * are the same when the states are equal (selection, loading, availability, reservation).
 */
class NBCItemDiffCallback : DiffUtil.ItemCallback<NBCCollectionViewModel.NBCProductState>() {

    override fun areItemsTheSame(oldItem: NBCCollectionViewModel.NBCProductState,
                                 newItem: NBCCollectionViewModel.NBCProductState): Boolean {
        return oldItem.nbcProduct.sku == newItem.nbcProduct.sku
    }

    override fun areContentsTheSame(oldItem: NBCCollectionViewModel.NBCProductState,
                                    newItem: NBCCollectionViewModel.NBCProductState): Boolean {
        return oldItem == newItem
    }
}
