/*
 * Shows each size from the view model's collection response as a toggle button in a RecyclerView.
 * A size missing from the available list is disabled and covered by an overlay. A button's
 * selection follows the query's includeSizes, and each click sends the new state back through
 * onSizeSelected.
 */
package com.nordatix.components.nextboxcollectionplugin.filterDbc.size

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.filterDbc.FilterCollectionDbcViewModel

class SizeFilterDbcAdapter(private val filterCollectionViewModel: FilterCollectionDbcViewModel) :
        RecyclerView.Adapter<SizeFilterDbcAdapter.SizeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeViewHolder {
        return SizeViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.filter_size_item, parent, false),filterCollectionViewModel)
    }

    override fun getItemCount(): Int {
        // Reads the list size on every call, so the count is zero when either the response or its
        // allCsSizes is null; rows exist only while that list does.
        return filterCollectionViewModel.collectionNodeResponse.value?.allCsSizes?.size ?: 0
    }

    override fun onBindViewHolder(holder: SizeViewHolder, position: Int) {
        holder.bindItem(position)
    }

    inner class SizeViewHolder(itemView:View,val filterCollectionViewModel: FilterCollectionDbcViewModel) : RecyclerView.ViewHolder(itemView) {
        fun bindItem(position: Int) {
            val sizeBtn=itemView.findViewById<Button>(R.id.individual_filter)
            val disabledBackground=itemView.findViewById<View>(R.id.disable_state_background)
            // These !! assertions depend on getItemCount having found a non-null response and size
            // list that covers this position.
            val size=filterCollectionViewModel.collectionNodeResponse.value!!.allCsSizes!![position]
            val availabilitySizes=filterCollectionViewModel.collectionNodeResponse.value!!.availableCSSizes
            sizeBtn.text=size
            // A size is available only if the available list contains it, so a null available list
            // disables every button.
            sizeBtn.isEnabled=availabilitySizes?.contains(size)?:false
            if (sizeBtn.isEnabled){
                disabledBackground.visibility=View.GONE                                        //show background when it is disabled
            } else {
                disabledBackground.visibility=View.VISIBLE
            }
            // A disabled size is never shown as selected, even when the current query includes it.
            sizeBtn.isSelected= sizeBtn.isEnabled && filterCollectionViewModel.queryBuilder.value?.query?.includeSizes?.contains(size) ?: false
            if (sizeBtn.isSelected){
                sizeBtn.setTextColor(itemView.context.resources.getColor(R.color.color4))
            }else{
                sizeBtn.setTextColor(itemView.context.resources.getColor(R.color.color1))
            }
            sizeBtn.setOnClickListener {
                // The view state is toggled first, so the text colour and the value passed to
                // onSizeSelected both reflect the new selection.
                sizeBtn.isSelected = !sizeBtn.isSelected
                if (sizeBtn.isSelected){
                    sizeBtn.setTextColor(itemView.context.resources.getColor(R.color.color4))
                }else{
                    sizeBtn.setTextColor(itemView.context.resources.getColor(R.color.color1))
                }
                filterCollectionViewModel.onSizeSelected(size,sizeBtn.isSelected)
            }
        }
    }
}
