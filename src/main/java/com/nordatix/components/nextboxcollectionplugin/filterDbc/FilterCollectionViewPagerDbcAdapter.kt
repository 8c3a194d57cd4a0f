/*
 * Supplies the filter pager's pages. Each page's view and title come from FilterViewDbcProvider by
 * position, and the page count depends on whether the brand filter is shown.
 */
package com.nordatix.components.nextboxcollectionplugin.filterDbc

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter

class FilterCollectionViewPagerDbcAdapter(
    val lifecycleOwner: LifecycleOwner,
    val filterCollectionViewModel: FilterCollectionDbcViewModel,
    val showBrandFilter: Boolean
) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The view returned by instantiateItem serves as the page's key, so a page matches only
        // its own view.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return FilterViewDbcProvider.getView(
            position,
            container,
            lifecycleOwner,
            filterCollectionViewModel
        )
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * With showBrandFilter false, only positions 0 to 2 are requested, so FilterViewDbcProvider
     * never gets position 3.
     */
    override fun getCount() = if (showBrandFilter) 4 else 3

    override fun getPageTitle(position: Int): CharSequence? {
        return FilterViewDbcProvider.getTitle(position)
    }
}
