/*
 * Binds color filter items from a view model. The full color list and the available subset come
 * from collectionNodeResponse, and the current selection comes from the query builder's
 * includeColors. Each item shows a label and a swatch, is greyed out when the color is unavailable
 * or has no FilterMap entry, and shows a tinted check when selected. A tap toggles the item's
 * selected state on the view and reports the new state through onColorSelected.
 */
package com.nordatix.components.nextboxcollectionplugin.filterDbc.color

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.data.FilterMap
import com.nordatix.components.nextboxcollectionplugin.filterDbc.FilterCollectionDbcViewModel

class ColorFilterDbcAdapter(
    private val filterCollectionViewModel: FilterCollectionDbcViewModel
) : RecyclerView.Adapter<ColorFilterDbcAdapter.ColorFilterViewHolder>() {
    inner class ColorFilterViewHolder(
        itemView: View,
        private val filterCollectionViewModel: FilterCollectionDbcViewModel
    ) : RecyclerView.ViewHolder(itemView) {
        fun bindItem(position: Int) {
            // Requires collectionNodeResponse to hold a value with both allColors and
            // availableColors; position indexes allColors, matching getItemCount.
            val colorId = (filterCollectionViewModel.collectionNodeResponse.value!!).allColors!![position]
            val availabilitiesColor = (filterCollectionViewModel.collectionNodeResponse.value!!).availableColors!!.contains(colorId)
            // A color id with no FilterMap entry leaves the label null and the item disabled.
            val filterColor = FilterMap.getFilterColor(colorId!!)
            itemView.findViewById<TextView>(R.id.filter_label).text = filterColor?.label

            // A disabled view does not fire its click listener on touch, so unavailable colors
            // cannot be toggled.
            if (availabilitiesColor && filterColor != null) {
                itemView.findViewById<ImageView>(R.id.color_block).setImageDrawable(ContextCompat.getDrawable(itemView.context, filterColor.drawable))
                itemView.isEnabled = true
            } else {
                itemView.findViewById<ImageView>(R.id.color_block).setImageResource(R.drawable.buttonstyle4_background_disabled)
                itemView.isEnabled = false
            }

            // selected is null when there is no query or include list, which counts as not
            // selected.
            val selected = filterCollectionViewModel.queryBuilder.value?.query?.includeColors?.contains(colorId)
            if (selected == true) {
                itemView.findViewById<ImageView>(R.id.iv_check).visibility = View.VISIBLE
                itemView.isSelected = true
            } else {
                itemView.findViewById<ImageView>(R.id.iv_check).visibility = View.GONE
                itemView.isSelected = false
            }

            val checkView = itemView.findViewById<ImageView>(R.id.iv_check)
            // The check is tinted with the color's checkColor only when the item is selected;
            // hidden checks are left untouched.
            if (itemView.isSelected)
                checkView.setColorFilter(
                    ContextCompat.getColor(itemView.context, filterColor!!.checkColor),
                    PorterDuff.Mode.SRC_IN
                )

            // The listener flips the view's own selected flag first and then passes the new state
            // to the view model; a later rebind sets the flag again from the query.
            itemView.setOnClickListener {
                itemView.isSelected = !itemView.isSelected
                filterCollectionViewModel.onColorSelected(colorId, itemView.isSelected)

                checkView.visibility = if (itemView.isSelected) View.VISIBLE else View.GONE
                // The filter is cleared and reapplied on every tap, even when the check ends up
                // hidden.
                checkView.clearColorFilter()
                checkView.setColorFilter(ContextCompat.getColor(itemView.context, filterColor!!.checkColor), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorFilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_color_item_dbc, parent, false)
        return ColorFilterViewHolder(view, filterCollectionViewModel)
    }

    override fun getItemCount(): Int {
        // Zero items until the response and its allColors list exist.
        return (filterCollectionViewModel.collectionNodeResponse.value)?.allColors?.size ?: 0
    }

    override fun onBindViewHolder(holder: ColorFilterViewHolder, position: Int) {
        holder.bindItem(position)
    }
}
