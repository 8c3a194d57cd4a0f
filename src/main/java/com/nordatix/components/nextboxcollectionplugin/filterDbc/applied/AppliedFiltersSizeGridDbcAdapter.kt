/*
 * Shows the sizes in the view model's current query as selected labels in a grid. The list is read
 * from queryBuilder's value at construction and on each update call, which then refreshes the
 * grid. getView puts each size in upper case on its label and sends a tap on the label to
 * onSizeSelected with false.
 */
package com.nordatix.components.nextboxcollectionplugin.filterDbc.applied

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.data.QueryBuilder
import com.nordatix.components.nextboxcollectionplugin.filterDbc.FilterCollectionDbcViewModel

import java.util.Locale

class AppliedFiltersSizeGridDbcAdapter(
    ctx: Context,
    private val filterCollectionViewModel: FilterCollectionDbcViewModel,
) : BaseAdapter() {
    private var mSizeAppliedFilters: List<String>? = null
    private var mContext: Context? = null
    private var sizeFilterView: TextView? = null
    init {
        updateAppliedFiltersSizeGridAdapter(ctx)
    }
    fun updateAppliedFiltersSizeGridAdapter(ctx: Context) {
        mContext = ctx
        mSizeAppliedFilters =
            (filterCollectionViewModel.queryBuilder.value!! as QueryBuilder).query!!.includeSizes

        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mSizeAppliedFilters!!.size
    }

    override fun getItem(position: Int): Any? {
       return null
    }

    override fun getItemId(position: Int): Long {
       return 0
    }

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            mContext?.let { context ->
                convertView = LayoutInflater.from(context).inflate(R.layout.filter_size_item, parent, false)
            }
        }

        sizeFilterView = convertView!!.findViewById(R.id.individual_filter)
        // Sets the view's selected state, which state-keyed drawables respond to. Every cell gets
        // it.
        sizeFilterView!!.isSelected = true
        mSizeAppliedFilters?.let {
            if(it.size > pos) {
                // Upper case uses the device's default locale, so "xl" shows as "XL".
                sizeFilterView!!.text = it[pos].uppercase(Locale.getDefault())
            }
        }
        // Only the label takes the tap. The size is read from the list when the label is tapped,
        // not when it is bound.
        sizeFilterView!!.setOnClickListener {
            filterCollectionViewModel.onSizeSelected(mSizeAppliedFilters!![pos], false)
        }

        return convertView!!
    }
}
