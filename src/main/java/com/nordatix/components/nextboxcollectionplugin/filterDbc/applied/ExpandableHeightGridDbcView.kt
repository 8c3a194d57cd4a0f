package com.nordatix.components.nextboxcollectionplugin.filterDbc.applied

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * A GridView that is as tall as all of its rows, so the applied-filter grids can sit one under the
 * other inside a scroll view without scrolling on their own.
 */
class ExpandableHeightGridDbcView : GridView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The largest size an AT_MOST spec can carry lets the grid measure every row.
        val expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
        layoutParams?.height = measuredHeight
    }
}
