package com.nordatix.components.nextboxcollectionplugin.filterDbc

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.nordatix.components.nextboxcollectionplugin.NordatixViewModelEvent
import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.data.QueryBuilder
import com.nordatix.components.nextboxcollectionplugin.data.QueryParameters
import com.nordatix.components.nextboxcollectionplugin.repo.NextBoxCollectionRepo

import platform.nordatix.com.businessentity.collection.DBCCollectionResponse
import platform.nordatix.com.businessentity.collection.Paginate
import platform.caastle.com.caastleinfa.NordatixServices
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.CustomEventBuilder

/**
 * Holds the filter screen's working query and tells the screen which chips to refresh, when Apply
 * and Clear are enabled, and when to leave.
 */
class FilterCollectionDbcViewModel(application: Application) : AndroidViewModel(application) {

    val collectionNodeResponse = MutableLiveData<DBCCollectionResponse>()
    var collectionName: String = ""
    val queryBuilder = MutableLiveData<QueryBuilder>()
    val navigateBack = MutableLiveData<NordatixViewModelEvent<QueryParameters>>()
    val isApplyButtonEnabled = MutableLiveData<Boolean>()
    val isClearButtonEnabled = MutableLiveData<Boolean>()
    val colorChange = MutableLiveData<QueryBuilder>()
    val sizeChange = MutableLiveData<QueryBuilder>()
    val brandChange = MutableLiveData<QueryBuilder>()

    var collectionRepo = NextBoxCollectionRepo()

    private lateinit var queryBuilderObserver: Observer<QueryBuilder>

    fun initialize(queryParameters: QueryParameters) {
        // The builder edits a copy, so queryParameters stays the baseline that the observer's
        // Apply check compares against.
        queryBuilder.value = QueryBuilder(queryParameters.copy(), Paginate(1,1))

        // Clear is enabled while any filter is set; apply only once the query differs from the initial one
        queryBuilderObserver = Observer {
            isClearButtonEnabled.postValue(!it.query!!.includeColors.isNullOrEmpty() || !it.query!!.includeSizes.isNullOrEmpty() || !it.query!!.includeBrands.isNullOrEmpty())
            isApplyButtonEnabled.postValue(it.query != queryParameters )
        }

        // observeForever is not tied to a lifecycle. onClose and applyFilter remove this observer,
        // and until then it keeps updating the button states.
        queryBuilder.observeForever(queryBuilderObserver)

        // With no preset filters, analytics logs "No" with empty lists and skips the joins below.
        if(queryParameters.includeColors.isNullOrEmpty() && queryParameters.includeSizes.isNullOrEmpty() && queryParameters.includeBrands.isNullOrEmpty()){
            sysFilterWindow("No", "", "", "")
            return
        }

        var brandFilterPreSelected = ""
        if(!queryParameters.includeBrands.isNullOrEmpty()){
            // Joins the preset values with commas, so ["S","M"] is logged as "S,M".
            brandFilterPreSelected = java.lang.String.join(",",queryBuilder.value!!.query?.includeBrands!!)
        }
        var sizeFilterPreSelected = ""
        if(!queryParameters.includeSizes.isNullOrEmpty()){
            sizeFilterPreSelected = java.lang.String.join(",",queryBuilder.value!!.query?.includeSizes!!)
        }
        var colorFilterPreSelected = ""
        if(!queryParameters.includeColors.isNullOrEmpty()){
            colorFilterPreSelected = java.lang.String.join(",",queryBuilder.value!!.query?.includeColors!!)
        }
        sysFilterWindow("Yes", sizeFilterPreSelected, brandFilterPreSelected, colorFilterPreSelected)
    }

    fun sysFilterWindow(filterPreSelected: String, size:String, brand: String, color: String){
        val text = "filterPreSelected =" + filterPreSelected +
                ", sizeFilterPreSelected =" + size +
                ", colorFilterPreSelected = " + color +
                ", brandFilterPreSelected = " + brand
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(getApplication()).sysFilterWindowShown(text)
    }

    fun onSizeSelected(size: String, isSelected: Boolean) {
        if (isSelected) {
            // The query is changed in place, and that alone does not notify LiveData observers.
            queryBuilder.value!!.query?.addSize(size)
        } else {
            queryBuilder.value!!.query?.removeSize(size)
        }
        sizeChange.postValue(queryBuilder.value!!)
        // Reposting the same instance makes the observer recompute the Apply and Clear states.
        queryBuilder.postValue(queryBuilder.value!!)
        // The fetch reads the builder right away. It already holds the change because postValue
        // re-sends the same object.
        collectionRepo.fetchCollection(queryBuilder.value!!, collectionNodeResponse)
    }

    fun onColorSelected(colorCode: String, isSelected: Boolean) {
        if (isSelected) {
            queryBuilder.value!!.query?.addColor(colorCode)
        } else if ( !isSelected) {
            queryBuilder.value!!.query?.removeColor(colorCode)
        }
        colorChange.postValue(queryBuilder.value!!)
        queryBuilder.postValue(queryBuilder.value!!)
        collectionRepo.fetchCollection(queryBuilder.value!!, collectionNodeResponse)
    }

    fun onBrandSelected(brand: String, isSelected: Boolean) {
        if (isSelected) {
            queryBuilder.value!!.query?.addBrand(brand)
        } else if ( !isSelected) {
            queryBuilder.value!!.query?.removeBrand(brand)
        }
        brandChange.postValue(queryBuilder.value!!)
        queryBuilder.postValue(queryBuilder.value!!)
        collectionRepo.fetchCollection(queryBuilder.value!!, collectionNodeResponse)
    }

    fun onClose() {
        // A null payload tells the screen to go back without applying a query.
        navigateBack.postValue(NordatixViewModelEvent(null))
        // These reposts let the size, color and brand views redraw from the current query.
        sizeChange.postValue(queryBuilder.value!!)
        colorChange.postValue(queryBuilder.value!!)
        brandChange.postValue(queryBuilder.value!!)
        queryBuilder.removeObserver(queryBuilderObserver)
    }

    fun applyFilter() {
        // Carries the current query back to the caller, so the screen returns with these filters.
        navigateBack.postValue(NordatixViewModelEvent(queryBuilder.value?.query))
        sizeChange.postValue(queryBuilder.value!!)
        colorChange.postValue(queryBuilder.value!!)
        brandChange.postValue(queryBuilder.value!!)
        queryBuilder.removeObserver(queryBuilderObserver)
        // Each list becomes comma-joined text for the analytics label, or "" when it is null or
        // empty.
        val brandFilterSelected =
            if(!queryBuilder.value!!.query?.includeBrands.isNullOrEmpty()) java.lang.String.join(",",queryBuilder.value!!.query?.includeBrands!!) else ""
        val sizeFilterSelected =
            if(!queryBuilder.value!!.query?.includeSizes.isNullOrEmpty()) java.lang.String.join(",",queryBuilder.value!!.query?.includeSizes!!) else ""
        val colorFilterSelected =
            if(!queryBuilder.value!!.query?.includeColors.isNullOrEmpty()) java.lang.String.join(",",queryBuilder.value!!.query?.includeColors!!) else ""
        NordatixServices.analyticsService.send(
            CustomEventBuilder()
                .setEvent(getApplication<Application>().resources.getString(R.string.analytics_open_screen_nbc_collection), getApplication<Application>().resources.getString(R.string.analytics_custom_event_action_tap_filter_apply_button), "sizeFilterSelected = $sizeFilterSelected, colorFilterSelected = $colorFilterSelected, brandFilterSelected = $brandFilterSelected", null)
                .build()
        )
    }

    fun clearFilter() {
        // reset clears the query in place. The reposts below refresh the chips and buttons, and
        // the fetch reloads the unfiltered results.
        queryBuilder.value?.query?.reset()
        sizeChange.postValue(queryBuilder.value!!)
        colorChange.postValue(queryBuilder.value!!)
        brandChange.postValue(queryBuilder.value!!)
        queryBuilder.postValue(queryBuilder.value)
        collectionRepo.fetchCollection(queryBuilder.value!!, collectionNodeResponse)
        NordatixServices.analyticsService.send(
            CustomEventBuilder()
                .setEvent(getApplication<Application>().resources.getString(R.string.analytics_open_screen_nbc_collection), getApplication<Application>().resources.getString(R.string.analytics_custom_event_action_tap_filter_clear_all_button), null, null)
                .build()
        )
    }
}
