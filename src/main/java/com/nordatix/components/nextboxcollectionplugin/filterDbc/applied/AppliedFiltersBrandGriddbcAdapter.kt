/*
 * Shows the brand names in the view model's current query as chips in a grid, one chip per brand.
 * The list is read from queryBuilder's value at construction and again on each call to the update
 * method, which then refreshes the grid. getView puts a name on each chip's text and sends a tap
 * back to onBrandSelected with false.
 */
package com.nordatix.components.nextboxcollectionplugin.filterDbc.applied

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.data.QueryBuilder
import com.nordatix.components.nextboxcollectionplugin.filterDbc.FilterCollectionDbcViewModel

class AppliedFiltersBrandGriddbcAdapter(
    ctx: Context,
    private val filterCollectionViewModel: FilterCollectionDbcViewModel,
) : BaseAdapter() {
    private var mContext: Context? = null
    private var mBrandAppliedFilters: List<String>? = null
    private var mBrandTextView: TextView? = null
    private var mCrossImageView: ImageView? = null
    init {
        updateAppliedFiltersBrandGridAdapter(ctx)
    }
    /**
     * Must run before getCount, which dereferences the list. It throws if queryBuilder has no
     * value or its query is null.
     */
    fun updateAppliedFiltersBrandGridAdapter(ctx: Context) {
        mContext = ctx
        mBrandAppliedFilters =
            (filterCollectionViewModel.queryBuilder.value!! as QueryBuilder).query!!.includeBrands

        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mBrandAppliedFilters!!.size
    }

    override fun getItem(position: Int): Any? {
       return null
    }

    override fun getItemId(position: Int): Long {
       return 0
    }

    /**
     * A recycled view is reused as it is. A new chip is inflated only when no view is given and a
     * context is set.
     */
    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            mContext?.let { context ->
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_cross_chips, parent, false)
            }
        }
        mBrandAppliedFilters?.let {
            if(it.size > pos) {
                mBrandTextView = convertView!!.findViewById(R.id.text_chip)
                mBrandTextView!!.text = it[pos]
                mCrossImageView = convertView!!.findViewById(R.id.delete)
            }
        }
        // The name is looked up when the chip is tapped, not when it is bound, so after an update
        // the same position maps to the new list's entry.
        convertView!!.setOnClickListener {
            filterCollectionViewModel.onBrandSelected(mBrandAppliedFilters!![pos], false)
        }
        return convertView!!
    }
}
