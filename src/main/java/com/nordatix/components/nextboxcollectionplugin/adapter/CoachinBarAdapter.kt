/*
 * Adapts a row of slot placeholder cards, one per slot. The first itemsToSelect cards are drawn at
 * full opacity, and updateData changes that count and redraws the row.
 */
package com.nordatix.components.nextboxcollectionplugin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import androidx.cardview.widget.CardView

import com.nordatix.components.nextboxcollectionplugin.R

class CoachinBarAdapter(val slot: Int, var itemsToSelect: Int) : BaseAdapter() {

    override fun getCount(): Int {
        return slot
    }

    override fun getItem(position: Int): Any? {
        return 0
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = LayoutInflater.from(parent?.context)
                .inflate(R.layout.coachin_bar_item, null)
        // With slot 5 and itemsToSelect 2, positions 0 and 1 get alpha 1. Positions 2 to 4 keep
        // whatever alpha the inflated layout gives them.
        if (position < itemsToSelect) {
            item.findViewById<CardView>(R.id.coachinBarItem).alpha = 1f
        }
        return item
    }

    fun updateData(itemsToSelect: Int) {
        this.itemsToSelect = itemsToSelect
        notifyDataSetChanged()
    }
}
