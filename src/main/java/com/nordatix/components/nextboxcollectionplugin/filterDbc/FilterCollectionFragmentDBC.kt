/*
 * Hosts the filter screen. It reads the collection data and current query from the activity-scoped
 * collection view model stored under the key "all-products", seeds its own fragment-scoped filter
 * view model with them, and builds a tabbed pager of filter pages. Button clicks go to the filter
 * view model, whose LiveData drive the buttons' enabled state and a one-shot navigation event.
 * When that event carries query parameters, they are applied to the collection view model and the
 * filter fragment is removed. setupAdapter runs after initialize and reads
 * filterViewModel.queryBuilder to choose the starting tab.
 */
package com.nordatix.components.nextboxcollectionplugin.filterDbc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.data.QueryParameters
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCCollectionViewModel
import com.google.android.material.tabs.TabLayout

/**
 * Filter fragment for all products page.
 */
class FilterCollectionFragmentDBC : Fragment() {

    /**
     * Assigned in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var productCollectionViewModel: NBCCollectionViewModel

    /**
     * Created on first access and scoped to this fragment through getViewModelProvider, so its
     * state lasts only as long as the fragment.
     */
    val filterViewModel: FilterCollectionDbcViewModel by lazy {
        getViewModelProvider(this, null)[FilterCollectionDbcViewModel::class.java]
    }

    companion object {
        const val ARG_COLLECTION_TITLE = "ARG_COLLECTION_TITLE"
        const val ARG_COLLECTION_HANDLE = "ARG_COLLECTION_HANDLE"
        /**
         * Lives in the companion, so every instance shares it, and it keeps its last value when
         * collectionData is null on a later open.
         */
        var isMonoBrand = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.filter_collection_fragment_dbc, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up with the key "all-products" on the activity's provider, so any other caller
        // using the same activity and key gets this same instance.
        productCollectionViewModel = NBCObjectsFactory.INSTANCE.getViewModelProvider(activity as FragmentActivity)[
                "all-products", NBCCollectionViewModel::class.java]

        filterViewModel.collectionNodeResponse.value =  productCollectionViewModel.collectionData.value
        filterViewModel.collectionName = "collectionHandle"
        if (productCollectionViewModel.collectionData.value != null) {
            // A single brand turns off the brand tab. For example, allBrands of size 1 sets
            // isMonoBrand to true, and the adapter then gets showBrandFilter false and shows 3
            // pages instead of 4.
            isMonoBrand = productCollectionViewModel.collectionData.value!!.allBrands!!.size == 1
        }


        // Falls back to new parameters named "all-products" when there is no query builder or
        // query yet.
        val query = productCollectionViewModel.queryBuilder.value?.query ?: QueryParameters("all-products")
        filterViewModel.initialize(query)
        setupAdapter()

        view.findViewById<TextView>(R.id.apply_button).setOnClickListener {
            filterViewModel.applyFilter()
        }
        view.findViewById<TextView>(R.id.clear_button).setOnClickListener {
            filterViewModel.clearFilter()
        }

        filterViewModel.isClearButtonEnabled.observe(viewLifecycleOwner, { clearFilter ->
            val clearButton = view.findViewById<Button>(R.id.clear_button)
            clearButton.isEnabled = clearFilter
        })
        filterViewModel.isApplyButtonEnabled.observe(viewLifecycleOwner, { applyFilters ->
            val applyButton = view.findViewById<Button>(R.id.apply_button)
            applyButton.isEnabled = applyFilters
        })

        // Returns early for events already marked handled, so a value delivered again to a new
        // observer does not repeat the navigation.
        filterViewModel.navigateBack.observe(viewLifecycleOwner, { event ->
            if (event.hasBeenHandled) {
                return@observe
            }
            val queryParams = event.contentIfNotHandled
            // A null payload only pops the navigation back stack. Otherwise the parameters go into
            // the shared collection view model before this fragment is removed by its tag.
            if (queryParams == null) {
                findNavController().popBackStack()
            } else {
                productCollectionViewModel.applyFilter(queryParams)
                parentFragment?.childFragmentManager?.popBackStack()

                val fragment: Fragment? = fragmentManager!!.findFragmentByTag(NBCCollectionFragment.fliterFragmentTag)

                fragmentManager!!.beginTransaction().remove(fragment!!).commit()
            }
        })


    }

    private fun setupAdapter() {
        // The lookups go through view?, so if the view is gone the pager and tabs are simply not
        // set up.
        val viewPager = view?.findViewById<ViewPager?>(R.id.filters_view_pager_dbc)
        val tabLayout = view?.findViewById<TabLayout?>(R.id.filter_pager_title_strip_dbc)
        var titleStrip = view?.findViewById<TabLayout>(R.id.filter_pager_title_strip_dbc)
        // Ties the tabs to the pager, so the tab titles come from the adapter's getPageTitle.
        titleStrip?.setupWithViewPager(viewPager, true)
        tabLayout?.setupWithViewPager(viewPager)
        viewPager?.adapter =
            FilterCollectionViewPagerDbcAdapter(
                this,
                filterViewModel,
                !isMonoBrand
            )
        val queryBuilder = filterViewModel.queryBuilder.value
        // When the query includes no colors, sizes or brands, the pager opens on page 1 instead of
        // page 0.
        if (queryBuilder?.query != null) {
            if (queryBuilder.query!!.includeColors.isNullOrEmpty()
                && queryBuilder.query!!.includeSizes.isNullOrEmpty()
                && (queryBuilder.query!!.includeBrands.isNullOrEmpty())
            ) {
                viewPager?.currentItem = 1
            }
        }
    }
  /**
   * Does the same removal as the navigateBack branch that has parameters, but without applying a
   * filter.
   */
  fun navigate(){
      parentFragment?.childFragmentManager?.popBackStack()

      val fragment: Fragment? = fragmentManager!!.findFragmentByTag(NBCCollectionFragment.fliterFragmentTag)

      fragmentManager!!.beginTransaction().remove(fragment!!).commit()
  }


    /**
     * Returns a provider scoped to the given fragment; a null factory leaves it on the default
     * factory.
     */
    fun getViewModelProvider(fragment: Fragment, factory: ViewModelProvider.Factory?): ViewModelProvider {
        return ViewModelProviders.of(fragment, factory)
    }
}
