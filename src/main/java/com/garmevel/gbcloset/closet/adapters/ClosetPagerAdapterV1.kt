/*
 * Builds the closet's three-page swipe adapter, where each page title is looked up in the string
 * resources and then mapped to a section name that decides which fragment the page shows. The
 * pager asks for count, titles and fragments, and this adapter answers all of them from one
 * ordered title list. It also keeps a position-to-fragment cache that is filled and emptied by the
 * pager's own instantiate and destroy callbacks.
 */
package com.garmevel.gbcloset.closet.adapters

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.LiveData
import androidx.viewpager.widget.PagerAdapter

import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.closet.raphael.ui.ClosetAssistantView
import com.garmevel.gbcloset.closet.ui.ClosetFragment
import com.garmevel.gbcloset.common.utils.GBLogger

class ClosetPagerAdapterV1(
    // Context
    val mContext: Context,
    private val fragmentManager: FragmentManager,
    private val toShowEntryPoint: LiveData<Boolean>?) : FragmentStatePagerAdapter(fragmentManager) {

    // Closet sections
    private val mClosetSections: MutableList<String> = arrayListOf()

    // GB Logger
    private val gbLogger = GBLogger(ClosetPagerAdapter::class.java)

    /**
     * Holds only the pages that are currently alive: an entry is added in instantiateItem and
     * removed in destroyItem, so getRegisteredFragment can reach only pages the pager has not
     * destroyed.
     */
    private val registeredFragments = SparseArray<Fragment>()

    /**
     * The order of these additions fixes the page positions (0 assistant, 1 at home, 2 on hold),
     * and getCount, getItem and getPageTitle all index this list.
     */
    init {
        mClosetSections.add(mContext.resources.getString(R.string.closet_assistant))
        mClosetSections.add(mContext.resources.getString(R.string.at_home))
        mClosetSections.add(mContext.resources.getString(R.string.on_hold))
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass either returns the fragment it already holds for this position or calls
        // getItem, and both kinds of result are cached.
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    fun getRegisteredFragment(position: Int): Fragment {
        return registeredFragments.get(position)
    }

    /**
     * Return a new fragment by position
     */
    override fun getItem(position: Int): Fragment {
        return when {
            // Example: position 0 has the closet_assistant title, which maps to
            // assistant_section_text, so the page is the assistant view; position 1 maps to
            // closet_at_home_text and becomes ClosetFragment.newInstance(1, that text).
            getClosetSectionName(mClosetSections[position]) != null
                    && getClosetSectionName(mClosetSections[position]) ==
                    mContext.resources.getString(R.string.assistant_section_text) -> ClosetAssistantView(toShowEntryPoint)
            else ->
                ClosetFragment.newInstance(position, getClosetSectionName(mClosetSections[position]))
        }
    }

    /**
     * Return the number of pages
     */
    override fun getCount(): Int {
        return mClosetSections.size
    }

    /**
     * Return the title of the page at the given position
     */
    override fun getPageTitle(position: Int): CharSequence {
        // Builds a two-line tab label: the section title, a newline, then the count placeholder
        // string.
        val pageTitle = mClosetSections[position] +
                "\n" + mContext.resources.getString(R.string.closet_tab_count_dummy_text)

        return pageTitle
    }

    private fun getClosetSectionName(closetSectionName: String): String? {
        // Branches are compared in order against resource strings, and a title that matches none
        // of them returns null.
        when (closetSectionName) {
            mContext.resources.getString(R.string.closet_assistant) ->
                return mContext.resources.getString(R.string.assistant_section_text)

            mContext.resources.getString(R.string.at_home) ->
                return mContext.resources.getString(R.string.closet_at_home_text)

            mContext.resources.getString(R.string.on_hold) ->
                return mContext.resources.getString(R.string.closet_on_rack_text)
        }
        return null
    }


    /**
     * Always reports the item as changed, so every page is recreated on data set changes.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
