/*
 * Shows each brand in the view model's query includeBrands as a removable chip in a BaseAdapter
 * list. The brand list is read from queryBuilder when the adapter is built and again only when
 * updateBrandList is called, so callers refresh it before notifying the adapter of changes.
 */
package com.nordatix.components.nextboxcollectionplugin.filterDbc.brand

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.filterDbc.FilterCollectionDbcViewModel

class AppliedBrandDbcAdapter(
    private val mContext: Context,
    private val filterCollectionViewModel: FilterCollectionDbcViewModel
) : BaseAdapter() {

    private var mBrandAppliedFilters: List<String>? = null

    init {
        updateBrandList()
    }

    fun updateBrandList() {
        // Requires queryBuilder to hold a value with a non-null query, and getCount also needs
        // includeBrands to be non-null.
        mBrandAppliedFilters = filterCollectionViewModel.queryBuilder.value!!.run {
            query!!.includeBrands
        }
    }

    override fun getCount() = mBrandAppliedFilters!!.size
    override fun getItem(position: Int) = null
    override fun getItemId(position: Int) = 0L
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View =
            convertView ?: LayoutInflater.from(mContext).inflate(R.layout.activity_cross_chips, parent, false)

        if (mBrandAppliedFilters != null) {
            if (mBrandAppliedFilters!!.size > position) {
                view.findViewById<TextView>(R.id.text_chip).text = mBrandAppliedFilters!![position]
                view.findViewById<ImageView>(R.id.delete)
            }
        }
        // Tapping a chip removes the brand from the applied filters
        view.setOnClickListener {
            // The brand is looked up when the chip is tapped, not when it is bound, so the tap
            // uses whatever list updateBrandList last stored.
            filterCollectionViewModel.onBrandSelected(mBrandAppliedFilters!![position], false)
        }

        return view
    }
}
