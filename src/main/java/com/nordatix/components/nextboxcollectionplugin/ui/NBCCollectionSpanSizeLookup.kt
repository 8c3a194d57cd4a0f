package com.nordatix.components.nextboxcollectionplugin.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

/**
 * This class handles the view at specific position within the RecyclerView
 * Returns [NBCCollectionFragment.SPAN_LINEAR] if it is a Linear View & [NBCCollectionFragment.SPAN_GRID] otherwise.
 *
 */
class NBCCollectionSpanSizeLookup(private val adapterRef: Ref.ObjectRef<RecyclerView.Adapter<*>>): GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // The adapter is read on each call, so it can be set after this lookup is built; while it
        // is null every position gets SPAN_GRID.
        return if (adapterRef.element?.getItemViewType(position) == NBCCollectionFragment.CASE_LINEAR) {
            NBCCollectionFragment.SPAN_LINEAR
        } else {
            NBCCollectionFragment.SPAN_GRID
        }
    }
}
