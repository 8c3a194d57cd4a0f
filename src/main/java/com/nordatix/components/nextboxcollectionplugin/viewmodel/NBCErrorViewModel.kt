/*
 * Backs an error screen: the caller sets an error code and bundle data, and the code decides which
 * at-home garments to show and where the next-action button leads. The repo fills a private
 * LiveData with garments, and a mapped LiveData filters them by the current error code. That
 * filter reads errorTypeLiveData.value with !!, so a code must already be posted and delivered
 * before garments arrive. Navigation targets go out on toNavigate wrapped in
 * NordatixViewModelEvent, and skip and cancel also push analytics events.
 */
package com.nordatix.components.nextboxcollectionplugin.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.nordatix.components.nextboxcollectionplugin.NordatixViewModelEvent
import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.repo.NextBoxCollectionRepo
import platform.nordatix.com.businessentity.closet.ClosetResponseData.ClosetProductState

@OpenForTesting
class NBCErrorViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Error codes that select the garment filter and the next-action target. Any other code
         * closes the screen on next action.
         */
        const val ACCOUNT_PAYMENT_FAILURE = 5
        const val CLOSET_BCM = 6
        const val CLOSET_ITEMS_RETURN_PENDING = 7
        const val CLOSET_ITEMS_RETURNED_NOT_RECEIVED = 8
        const val COLLECTION_UNAVAILABLE = 9
        const val PENDING_NBC_BOX = 10
        const val UNMAPPED_ERROR = 11
        const val USER_OPTED_OUT = 4
    }

    /**
     * Taken from the factory singleton when the view model is built.
     */
    private var nextBoxCollectionRepo: NextBoxCollectionRepo =
        NBCObjectsFactory.INSTANCE.getNextBoxCollectionRepository()

    val errorTypeLiveData = MutableLiveData<Int>()
    private val atHomeGarments = MutableLiveData<List<ClosetProductState>>()
    /**
     * Filtered view of atHomeGarments, assigned in init. A null list maps to null.
     */
    var extractedGarmentList: LiveData<List<ClosetProductState>>

    var toNavigate: MutableLiveData<NordatixViewModelEvent<Int>> = MutableLiveData()

    var priceQuote: String = ""
    var shipmentSLA: String = ""
    var garmentsToReturn: String = "all"
    private var closetCount: Int = 0
    private var closetMin: Int = 0
    private val applicationContext = application


    init {
        extractedGarmentList = Transformations.map(atHomeGarments) {
            it?.let { extractImages(it) }
        }
    }

    fun setBundleData(errorType: Int, bundle: Bundle?) {
        // postValue delivers later on the main thread, so errorTypeLiveData.value can still hold
        // the old code right after this returns.
        errorTypeLiveData.postValue(errorType)
        bundle?.let {
            // getInt gives 0 for absent keys, so missing counts read as zero. A PLAN_SIZE of 0 or
            // below leaves garmentsToReturn at "all".
            closetCount = it.getInt("CLOSET_COUNT")
            closetMin = it.getInt("CLOSET_MIN")
            it.getInt("PLAN_SIZE").let { id -> if (id > 0) garmentsToReturn = id.toString() }
            // The bundle must carry EXPECTED_PRICE, or the !! throws; a missing SLA reads as empty.
            priceQuote = it.getString("EXPECTED_PRICE")!!
            shipmentSLA = it.getString("EXPECTED_SLA") ?: ""
        }

    }

    fun fetchHomeGarments() {
        nextBoxCollectionRepo.fetchGarments(atHomeGarments)
    }


    private fun extractImages(atHomeList: List<ClosetProductState>): List<ClosetProductState> {
        val extractedGarments: MutableList<ClosetProductState> = ArrayList()
        // Only the two return-state codes filter the list. Every other code yields an empty list.
        when (errorTypeLiveData.value!!) {

            CLOSET_ITEMS_RETURN_PENDING -> {
                return getUnReturnedGarments(atHomeList)
            }
            CLOSET_ITEMS_RETURNED_NOT_RECEIVED -> {
                return  getReturnedGarments(atHomeList)
            }
        }
        return extractedGarments
    }

    private fun getReturnedGarments(garments: List<ClosetProductState>): List<ClosetProductState>{
        var returnedGarments: ArrayList<ClosetProductState> = ArrayList()

        garments.forEach{
            // A garment counts as returned when its return-notification string is non-null and
            // non-empty. getUnReturnedGarments takes exactly the complement.
            if(it.customer_date_return_notification!=null && it.customer_date_return_notification.length>0){
                returnedGarments.add(it)
            }
        }
        return returnedGarments
    }

    private fun getUnReturnedGarments(garments: List<ClosetProductState>): List<ClosetProductState>{
        var unreturnedGarments: ArrayList<ClosetProductState> = ArrayList()

        garments.forEach{
            if(it.customer_date_return_notification==null || (it.customer_date_return_notification!=null && it.customer_date_return_notification.length==0)){
                unreturnedGarments.add(it)
            }
        }
        return unreturnedGarments
    }

    fun onSkipClicked() {
        // Logs the skip tap, then posts the close target.
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext).pushCustomEventForTapSkipItButton("Price=NA, Order By Window=NA, SLA=NA, Selection Count=NA")
        toNavigate.postValue(NordatixViewModelEvent(R.id.nbc_error_close))
    }

    fun onCancelClicked(isNativeBackPress: Boolean) {
        // isNativeBackPress only chooses which analytics event is logged. Both paths then post the
        // same close target.
        if (!isNativeBackPress) {
            var analyticsName = applicationContext.applicationContext.resources.getString(
                R.string.analytics_open_screen_nbc_landing
            )
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                .pushCustomEventForTapCancelButton(analyticsName, "OBW =NA , Shipment SLA =NA")
        } else {
            var analyticsName = applicationContext.applicationContext.resources.getString(
                R.string.analytics_open_screen_nbc_landing
            )
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                .pushCustomEventForTapNativeBackButton(analyticsName, "OBW =NA , Shipment SLA =NA")
        }
        toNavigate.postValue(NordatixViewModelEvent(R.id.nbc_error_close))
    }

    fun onNextActionClicked() {
        // The !! throws if no error code has been delivered yet. Opt-out, return-pending,
        // returned-not-received, pending-box and unmapped codes go to at-home. Closet BCM and
        // collection-unavailable go to collections, and payment failure goes to account.
        when (errorTypeLiveData.value!!) {
            USER_OPTED_OUT -> {
                toNavigate.postValue(NordatixViewModelEvent(NBCLandingViewModel.ACTION_GOTO_ATHOME))
            }

            CLOSET_BCM -> {
                toNavigate.postValue(NordatixViewModelEvent(NBCLandingViewModel.ACTION_GOTO_COLLECTIONS))
            }

            COLLECTION_UNAVAILABLE -> {
                toNavigate.postValue(NordatixViewModelEvent(NBCLandingViewModel.ACTION_GOTO_COLLECTIONS))
            }

            ACCOUNT_PAYMENT_FAILURE -> {
                toNavigate.postValue(NordatixViewModelEvent(NBCLandingViewModel.ACTION_GOTO_ACCOUNT))
            }

            CLOSET_ITEMS_RETURN_PENDING -> {
                toNavigate.postValue(NordatixViewModelEvent(NBCLandingViewModel.ACTION_GOTO_ATHOME))
            }
            CLOSET_ITEMS_RETURNED_NOT_RECEIVED ->{
                toNavigate.postValue(NordatixViewModelEvent(NBCLandingViewModel.ACTION_GOTO_ATHOME))
            }
            PENDING_NBC_BOX -> {
                toNavigate.postValue(NordatixViewModelEvent(NBCLandingViewModel.ACTION_GOTO_ATHOME))

            }
            UNMAPPED_ERROR -> {
                toNavigate.postValue(NordatixViewModelEvent(NBCLandingViewModel.ACTION_GOTO_ATHOME))

            }
            else -> {
                toNavigate.postValue(NordatixViewModelEvent(R.id.nbc_error_close))
            }
        }

    }
}
