/*
 * Shows the colors in the view model's current query as grid cells, each with a swatch, a label
 * and a check mark. The color names are read from queryBuilder's value at construction and on each
 * update call, which then refreshes the grid. For each cell, getView looks the name up in
 * FilterMap, whose entry supplies the label, the swatch drawable and the check tint. A tap sends
 * the same name to onColorSelected with false.
 */
package com.nordatix.components.nextboxcollectionplugin.filterDbc.applied

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.data.FilterMap
import com.nordatix.components.nextboxcollectionplugin.data.QueryBuilder
import com.nordatix.components.nextboxcollectionplugin.filterDbc.FilterCollectionDbcViewModel

class AppliedFiltersColorGridDbcAdapter(
    ctx: Context,
    private val filterCollectionViewModel: FilterCollectionDbcViewModel,
) : BaseAdapter() {
    private var mContext: Context? = null
    private var mColorAppliedFilters: List<String>? = null

    init {
        updateAppliedFiltersColorGridAdapter(ctx)
    }
    fun updateAppliedFiltersColorGridAdapter(ctx: Context) {
        mContext = ctx
        mColorAppliedFilters =
            (filterCollectionViewModel.queryBuilder.value!! as QueryBuilder).query!!.includeColors

        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mColorAppliedFilters!!.size
    }

    override fun getItem(position: Int): Any? {
       return null
    }

    override fun getItemId(position: Int): Long {
       return 0
    }

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View {
        // The name and its FilterMap entry are fixed here when the cell is bound. The click
        // listener below therefore keeps reporting this name even if the list is later replaced.
        val filterNameApplied = mColorAppliedFilters!![pos]
        val filterColor = FilterMap.getFilterColor(filterNameApplied)
        var convertView = convertView
        if (convertView == null) {
            convertView =
                LayoutInflater.from(mContext).inflate(R.layout.filter_color_item_dbc, parent, false)
        }
        val view = convertView!!
        val colorTextView = view.findViewById<TextView>(R.id.filter_label)
        val checkView = convertView.findViewById<ImageView>(R.id.iv_check)
        colorTextView.text = if (mColorAppliedFilters != null) {
            if (mColorAppliedFilters!!.size > pos) {
                FilterMap.getFilterColor(mColorAppliedFilters!![pos])!!.label
            } else {
                ""
            }
        } else {
            ""
        }
        val imageView = convertView.findViewById<ImageView>(R.id.color_block)
        // A name with no FilterMap entry throws here, as it does in the label lookup above.
        imageView.setImageDrawable(ContextCompat.getDrawable(mContext!!, filterColor!!.drawable))
        colorTextView.setTextColor(ContextCompat.getColor(mContext!!, R.color.color1))
        checkView.visibility = View.VISIBLE
        // SRC_IN replaces the check icon's colors with the entry's check color but keeps the
        // icon's shape, so each swatch gets a check in its own tint.
        checkView.setColorFilter(ContextCompat.getColor(mContext!!, filterColor.checkColor), PorterDuff.Mode.SRC_IN)
        convertView.setOnClickListener { filterCollectionViewModel.onColorSelected(filterNameApplied, false) }
        return convertView
    }


}
