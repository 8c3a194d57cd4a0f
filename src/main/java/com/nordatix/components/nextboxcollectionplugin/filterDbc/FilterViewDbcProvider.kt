/*
 * Builds the four pages of a filter pager (applied filters, size, color and brand) by position and
 * ties each one to the shared FilterCollectionDbcViewModel. Each page builder inflates its layout
 * without attaching it, sets up its adapters and layout managers, and registers LiveData observers
 * with the caller's lifecycle owner so the page redraws when the query or loaded data changes. It
 * then adds the view to the container itself and returns it. The applied and brand pages read
 * queryBuilder.value and its include lists with !!, so the view model must already hold a query
 * with non-null lists before those pages are built.
 */
package com.nordatix.components.nextboxcollectionplugin.filterDbc

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.data.QueryParameters
import com.nordatix.components.nextboxcollectionplugin.filterDbc.applied.AppliedFiltersBrandGriddbcAdapter
import com.nordatix.components.nextboxcollectionplugin.filterDbc.applied.AppliedFiltersColorGridDbcAdapter
import com.nordatix.components.nextboxcollectionplugin.filterDbc.applied.AppliedFiltersSizeGridDbcAdapter
import com.nordatix.components.nextboxcollectionplugin.filterDbc.applied.ExpandableHeightGridDbcView
import com.nordatix.components.nextboxcollectionplugin.filterDbc.brand.AppliedBrandDbcAdapter
import com.nordatix.components.nextboxcollectionplugin.filterDbc.brand.BrandFilterDbcAdapter
import com.nordatix.components.nextboxcollectionplugin.filterDbc.brand.SideSelectorDbc
import com.nordatix.components.nextboxcollectionplugin.filterDbc.color.ColorFilterDbcAdapter
import com.nordatix.components.nextboxcollectionplugin.filterDbc.size.SizeFilterDbcAdapter

import java.lang.reflect.InvocationTargetException

import kotlin.math.min

import platform.nordatix.com.caastleinfa.utils.PixelConverterUtils

/**
 * Keeps no fields. Every view it returns stays linked to the view model only through observers
 * scoped to the lifecycle owner passed in.
 */
object FilterViewDbcProvider {
    /**
     * Uses the same position numbering as getView, so a pager can use the two functions together
     * for tab titles and page content.
     */
    fun getTitle(position: Int): String {
        return when (position) {
            0 -> "Applied"
            1 -> "Size"
            2 -> "Color"
            3 -> "Brand"
            else -> "error"
        }
    }

    fun getView(position: Int,
                container: ViewGroup,
                lifeCycleOwner: LifecycleOwner,
                filterCollectionViewModel: FilterCollectionDbcViewModel): View {

        // Any position other than 0, 1 or 2 falls through to the brand page, so getView(7) builds
        // a brand page while getTitle(7) returns "error". Each call inflates a new view and adds a
        // new set of observers.
        return when (position) {

            0 -> getAppliedFilterView(container, lifeCycleOwner, filterCollectionViewModel)

            1 -> getSizeFilterView(container, lifeCycleOwner, filterCollectionViewModel)

            2 -> getColorFilterView(container, lifeCycleOwner, filterCollectionViewModel)
            else -> {
                return getBrandView(container, lifeCycleOwner, filterCollectionViewModel)
            }
        }

    }

    private fun getSizeFilterView(container: ViewGroup,
                                  lifeCycleOwner: LifecycleOwner,
                                  filterCollectionViewModel: FilterCollectionDbcViewModel): View {
        // The layout's root must be a RecyclerView, or the cast throws.
        val view: RecyclerView = LayoutInflater.from(container.context).inflate(R.layout.filter_size_layout, container, false) as RecyclerView
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        view.setHasFixedSize(true)
        // The adapter is given the whole view model and takes its rows from it. This function only
        // tells the adapter when to redraw.
        view.adapter = SizeFilterDbcAdapter(filterCollectionViewModel)


        val context = container.context
        val deviceSize = Point()
        (context as FragmentActivity).windowManager.defaultDisplay.getSize(deviceSize)

        val sizeOfItem = context.resources.getDimensionPixelSize(R.dimen.filter_size_item_diameter_size)

        // Fits as many item-diameter columns as the screen width allows, up to 6. For example,
        // 1080 px / 150 px gives 7, which is capped to 6, while 600 px / 150 px gives 4.
        val columns = min(deviceSize.x / sizeOfItem, 6)
        val linearLayoutManager = GridLayoutManager(context, columns)
        view.layoutManager = linearLayoutManager

        // A change to the selection (queryBuilder) or to the loaded collection
        // (collectionNodeResponse) triggers a full redraw, because either one can change how a
        // cell looks.
        filterCollectionViewModel.queryBuilder.observe(lifeCycleOwner, Observer {
            view.adapter?.notifyDataSetChanged()
        })

        filterCollectionViewModel.collectionNodeResponse.observe(lifeCycleOwner, Observer {
            view.adapter?.notifyDataSetChanged()
        })
        // Inflation used attachToRoot = false, so the view is attached here. Callers must not add
        // the returned view again, because Android throws IllegalStateException when a view that
        // already has a parent is added.
        container.addView(view)
        return view
    }
    /**
     * Reuses the size page's layout and item diameter, so the color grid has the same geometry.
     * Only the adapter is different.
     */
    private fun getColorFilterView(container: ViewGroup, lifeCycleOwner: LifecycleOwner, filterCollectionViewModel: FilterCollectionDbcViewModel): View {
        val view: RecyclerView = LayoutInflater.from(container.context).inflate(R.layout.filter_size_layout, container, false) as RecyclerView
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        view.setHasFixedSize(true)
        view.adapter = ColorFilterDbcAdapter(filterCollectionViewModel)

        val deviceSize = Point()
        (view.context as FragmentActivity).windowManager.defaultDisplay.getSize(deviceSize)

        val sizeOfItem = view.context.resources.getDimensionPixelSize(R.dimen.filter_size_item_diameter_size)
        val columns = min(deviceSize.x / sizeOfItem, 6)
        view.layoutManager = GridLayoutManager(view.context, columns)

        filterCollectionViewModel.queryBuilder.observe(lifeCycleOwner, Observer {
            view.adapter?.notifyDataSetChanged()
        })

        filterCollectionViewModel.collectionNodeResponse.observe(lifeCycleOwner, Observer {
            view.adapter?.notifyDataSetChanged()
        })
        container.addView(view)
        return view
    }

    /**
     * Builds a searchable brand list with a side selector, plus a grid of the brands that are
     * already applied.
     */
    private fun getBrandView(container: ViewGroup, lifeCycleOwner: LifecycleOwner, filterCollectionViewModel: FilterCollectionDbcViewModel): View {

        val mFilterBrandRelativeLayout = LayoutInflater.from(container.context)
                .inflate(R.layout.filter_brand_dbc_layout, container, false) as RelativeLayout
        val filtersideSelectorDbc = mFilterBrandRelativeLayout.findViewById<SideSelectorDbc>(R.id.side_selector)
        val mRecyclerView = mFilterBrandRelativeLayout.findViewById<RecyclerView>(R.id.filter_brand_recycler_view)
        val mQuery = mFilterBrandRelativeLayout.findViewById<EditText>(R.id.filter_brand_query)

        val mAdapter = BrandFilterDbcAdapter(filterCollectionViewModel,filtersideSelectorDbc)
        mAdapter.setSearchView(mQuery)

        mRecyclerView.adapter = mAdapter
        mRecyclerView.setLayoutManager(LinearLayoutManager(container.context))
        filtersideSelectorDbc.setListData(mRecyclerView)


        val mBrandRecyclerView = mFilterBrandRelativeLayout.findViewById<GridView>(R.id.brand_expanded_brand_grid_view)

        val includeBrands = filterCollectionViewModel.queryBuilder.value!!.query?.includeBrands



        val brandAdapter = AppliedBrandDbcAdapter(container.context, filterCollectionViewModel)
        mBrandRecyclerView.adapter = brandAdapter
        // Hides the applied-brand grid when no brands are selected. Otherwise the grid keeps
        // whatever visibility the layout gave it.
        if (includeBrands!!.size < 1)
            mBrandRecyclerView.visibility = View.GONE

        // brandChange delivers the updated query builder. The adapter rebuilds its list and is set
        // again so the GridView reads it afresh, and visibility is then switched both ways.
        filterCollectionViewModel.brandChange.observe(lifeCycleOwner, Observer { queryBuilder ->
            brandAdapter.updateBrandList()
            mBrandRecyclerView.adapter = brandAdapter
            if (queryBuilder.query?.includeBrands!!.size < 1)
                mBrandRecyclerView.visibility = View.GONE
            else
                mBrandRecyclerView.visibility = View.VISIBLE
        })

        // The list only redraws here. The brand grid above is refreshed only through brandChange.
        filterCollectionViewModel.queryBuilder.observe(lifeCycleOwner, Observer {
            mRecyclerView.adapter?.notifyDataSetChanged()
        })

        filterCollectionViewModel.collectionNodeResponse.observe(lifeCycleOwner, Observer {
            mRecyclerView.adapter?.notifyDataSetChanged()

        })
        container.addView(mFilterBrandRelativeLayout)
        return mFilterBrandRelativeLayout
    }

    /**
     * Builds the summary page with three height-expanding grids (sizes, colors and brands). Each
     * section is shown or hidden to match the current query.
     */
    private fun getAppliedFilterView(container: ViewGroup,
                                     lifeCycleOwner: LifecycleOwner,
                                     filterCollectionViewModel: FilterCollectionDbcViewModel): View {

        val mAppliedFiltersRelativeLayout = LayoutInflater.from(container.context)
                .inflate(R.layout.applied_filters_dbc, container, false) as
                RelativeLayout
        val mExpandableHeightSizeGridView = mAppliedFiltersRelativeLayout.findViewById<ExpandableHeightGridDbcView>(R.id.expanded_size_grid_view)
        val mExpandableHeightColorGridView = mAppliedFiltersRelativeLayout.findViewById<ExpandableHeightGridDbcView>(R.id.expanded_color_grid_view)
        val mExpandableHeightBrandGridView = mAppliedFiltersRelativeLayout.findViewById<ExpandableHeightGridDbcView>(R.id.expanded_brand_grid_view)


        // This page requires the query and its includeSizes, includeColors and includeBrands lists
        // to be non-null. Each one is dereferenced with !! below.
        val queryParameter = filterCollectionViewModel.queryBuilder.value!!.query

        val mExpandableHeightSizeGridAdapter = AppliedFiltersSizeGridDbcAdapter(container.context, filterCollectionViewModel)
        mExpandableHeightSizeGridView.adapter = mExpandableHeightSizeGridAdapter
        // Sizes the grid from the number of applied sizes, so it opens already matching the
        // current selection.
        setLayoutParamsOfSizeGridView(container.context, queryParameter!!.includeSizes!!.size, mExpandableHeightSizeGridView)

        val mExpandableHeightColorGridAdapter = AppliedFiltersColorGridDbcAdapter(container.context, filterCollectionViewModel)
        mExpandableHeightColorGridView.adapter = mExpandableHeightColorGridAdapter
        setLayoutParamsOfColorGridView(container.context, queryParameter.includeColors!!.size, mExpandableHeightColorGridView)


        val mExpandableHeightBrandGridAdapter = AppliedFiltersBrandGriddbcAdapter(
                container.context, filterCollectionViewModel)
        mExpandableHeightBrandGridView.adapter = mExpandableHeightBrandGridAdapter
        setLayoutParamsOfBrandGridView(container.context, queryParameter.includeBrands!!.size, mExpandableHeightBrandGridView)

        val queryBuilder = filterCollectionViewModel.queryBuilder.value
        val queryParameters = queryBuilder!!.query
        // Sets section visibility straight away from the current query. The observer below handles
        // later changes.
        manageUIForAppliedFilters(queryParameters, mAppliedFiltersRelativeLayout)

        // queryBuilder changes only toggle which sections are visible. The contents of the grids
        // are refreshed by the three observers that follow.
        filterCollectionViewModel.queryBuilder.observe(lifeCycleOwner, Observer { queryBuilder ->
            manageUIForAppliedFilters(queryBuilder.query,mAppliedFiltersRelativeLayout)
        })

        // On a brand change, the adapter refreshes and is set again so the GridView reads it
        // afresh. The grid's width and columns are then recomputed from the new brand count.
        filterCollectionViewModel.brandChange.observe(lifeCycleOwner, Observer { queryBuilder ->
            mExpandableHeightBrandGridAdapter.updateAppliedFiltersBrandGridAdapter(container.context)

            mExpandableHeightBrandGridView.adapter = mExpandableHeightBrandGridAdapter
            setLayoutParamsOfBrandGridView(container.context, queryBuilder.query!!.includeBrands!!.size, mExpandableHeightBrandGridView)
        })

        // Same refresh sequence as for brands, driven by sizeChange and the new includeSizes
        // count.
        filterCollectionViewModel.sizeChange.observe(lifeCycleOwner, Observer { queryBuilder ->
            mExpandableHeightSizeGridAdapter.updateAppliedFiltersSizeGridAdapter(container.context)

            mExpandableHeightSizeGridView.adapter = mExpandableHeightSizeGridAdapter
            setLayoutParamsOfSizeGridView(container.context, queryBuilder.query!!.includeSizes!!.size, mExpandableHeightSizeGridView)
        })

        // Same refresh sequence, driven by colorChange and the new includeColors count.
        filterCollectionViewModel.colorChange.observe(lifeCycleOwner, Observer { queryBuilder ->
            mExpandableHeightColorGridAdapter.updateAppliedFiltersColorGridAdapter(container.context)

            mExpandableHeightColorGridView.adapter = mExpandableHeightColorGridAdapter
            setLayoutParamsOfColorGridView(container.context, queryBuilder.query!!.includeColors!!.size, mExpandableHeightColorGridView)
        })
        container.addView(mAppliedFiltersRelativeLayout)
        return mAppliedFiltersRelativeLayout
    }

    /**
     * Creates a view by reflection through its public one-argument Context constructor. If the
     * class has no such constructor, getConstructor throws NoSuchMethodException, and other
     * failures surface as the other declared exceptions.
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun <T : View> create(context: Context, viewClass: Class<T>): T {
        return viewClass.getConstructor(Context::class.java).newInstance(context)
    }


    /**
     * A null query leaves every visibility as it was. Otherwise each section is shown only when
     * its list is non-null and non-empty, and showing any section also hides the "no filters"
     * text.
     */
    private fun manageUIForAppliedFilters(queryParameters: QueryParameters?,mAppliedFiltersRelativeLayout: RelativeLayout) {

        val mAppliedBrandFilters = mAppliedFiltersRelativeLayout.findViewById<RelativeLayout>(R.id.rl_brand_fliter)
        val mAppliedColorFilters = mAppliedFiltersRelativeLayout.findViewById<RelativeLayout>(R.id.rl_color_filter)
        val mAppliedSizeFilters = mAppliedFiltersRelativeLayout.findViewById<RelativeLayout>(R.id.rl_size_filter)
        val mNoFilterTextView = mAppliedFiltersRelativeLayout.findViewById<TextView>(R.id.no_applied_filters_text)

        if (queryParameters != null) {
            // isFilterEmpty dereferences all four include lists with !!, so they must be non-null
            // here even though the checks below allow null. For example, if only includeRatings is
            // non-empty, the "no filters" text is hidden and all three sections are GONE.
            if (isFilterEmpty(queryParameters)) {
                mNoFilterTextView.visibility = View.VISIBLE
            } else {
                mNoFilterTextView.visibility = View.GONE
            }

            if (queryParameters.includeColors != null && queryParameters.includeColors!!.size > 0) {
                mAppliedColorFilters.visibility = View.VISIBLE
                mNoFilterTextView.visibility = View.GONE
            } else {
                mAppliedColorFilters.visibility = View.GONE
            }

            if (queryParameters.includeBrands != null && queryParameters.includeBrands!!.size > 0) {
                mAppliedBrandFilters.visibility = View.VISIBLE
                mNoFilterTextView.visibility = View.GONE
            } else {
                mAppliedBrandFilters.visibility = View.GONE
            }

            if (queryParameters.includeSizes != null && queryParameters.includeSizes!!.size > 0) {
                mAppliedSizeFilters.setVisibility(View.VISIBLE)
                mNoFilterTextView.visibility = View.GONE
            } else {
                mAppliedSizeFilters.visibility = View.GONE
            }
        }
    }

    /**
     * Returns true for null. Otherwise it returns true only when the brand, color, size and rating
     * lists are all empty, even though ratings have no section of their own on the applied page.
     */
    private fun isFilterEmpty(parameters: QueryParameters?): Boolean {
        if (parameters != null) {
            return parameters.includeBrands!!.isEmpty() && parameters.includeColors!!.isEmpty() && parameters.includeSizes!!.isEmpty() && parameters.includeRatings!!.isEmpty()
        }
        return true
    }

    /**
     * Up to 6 items, each gets a 55 dp column, so 4 sizes give 4 columns and 220 dp. Above 6, the
     * grid stays 6 columns at 330 dp (6 × 55) and adds rows, so 9 sizes give 6 columns over two
     * rows.
     */
    private fun setLayoutParamsOfSizeGridView(context: Context, sizeOfItem: Int, mExpandableHeightSizeGridView: ExpandableHeightGridDbcView) {
        val params = mExpandableHeightSizeGridView.layoutParams
        if (sizeOfItem <= 6) {
            params.width = PixelConverterUtils.convertDpToPixel(55 * sizeOfItem.toFloat(), context).toInt()
            mExpandableHeightSizeGridView.numColumns = sizeOfItem
        } else {
            mExpandableHeightSizeGridView.numColumns = 6
            params.width = PixelConverterUtils.convertDpToPixel(330f, context).toInt()
        }
        // Setting layoutParams again makes the view request a new layout, so the new width takes
        // effect.
        mExpandableHeightSizeGridView.layoutParams = params
    }

    /**
     * Uses the same 55 dp column and 6-column cap as the size grid, so both summary grids line up.
     */
    private fun setLayoutParamsOfColorGridView(context: Context, sizeOfItem: Int, mExpandableHeightColorGridView: ExpandableHeightGridDbcView) {
        val params = mExpandableHeightColorGridView.layoutParams
        if (sizeOfItem <= 6) {
            params.width = PixelConverterUtils.convertDpToPixel(55 * sizeOfItem.toFloat(), context).toInt()
            mExpandableHeightColorGridView.numColumns = sizeOfItem
        } else {
            mExpandableHeightColorGridView.numColumns = 6
            params.width = PixelConverterUtils.convertDpToPixel(330f, context).toInt()
        }
        mExpandableHeightColorGridView.layoutParams = params
    }

    /**
     * Brands get wider 110 dp columns, capped at 3. Two brands give 220 dp, and five give 3
     * columns at 330 dp, the same full width as the other grids.
     */
    private fun setLayoutParamsOfBrandGridView(context: Context, sizeOfItem: Int, mExpandableHeightBrandGridView: ExpandableHeightGridDbcView) {

        val params = mExpandableHeightBrandGridView.layoutParams
        if (sizeOfItem <= 3) {
            params.width = PixelConverterUtils.convertDpToPixel(110 * sizeOfItem.toFloat(), context).toInt()
            mExpandableHeightBrandGridView.numColumns = sizeOfItem
        } else {
            mExpandableHeightBrandGridView.numColumns = 3
            params.width = PixelConverterUtils.convertDpToPixel(330f, context).toInt()
        }
        mExpandableHeightBrandGridView.layoutParams = params
    }
}
