/*
 * Drives the order confirmation screen: it fetches a quote for the chosen SKUs, places or revises
 * the order, and runs a countdown for the reservation lock. loadOrderInfo asks the repository to
 * fill orderQuote, and placeOrder or onRevisedOrder ask it to fill
 * expediteGarmentsOrderSummaryResponse. Observers set up in init react to both: they clear the
 * loading state, and they route a summary to success handling or to an error dialog chosen by its
 * status code. An order can only be placed after a quote has arrived, because both order calls
 * read orderQuote.value. The countdown is created by updateTimer, paused and resumed with the
 * screen, and cancelled on every path that ends the selection.
 */
package com.nordatix.components.nextboxcollectionplugin.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.nordatix.components.nextboxcollectionplugin.NordatixViewModelEvent
import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.NavigationEvent
import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.response.CustomDialogResponse
import com.nordatix.components.nextboxcollectionplugin.response.ExpediteGarmentQuote
import com.nordatix.components.nextboxcollectionplugin.response.ExpediteGarmentsOrderSummary
import com.nordatix.components.nextboxcollectionplugin.util.NBCSelectionTimer
import com.nordatix.components.nextboxcollectionplugin.util.UTCConverter

import java.util.ArrayList

import platform.nordatix.com.businessentity.collection.MatchedProductsItem
import platform.caastle.com.caastleinfa.network.NetworkService

@OpenForTesting
class NBCConfirmationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The repository comes from the factory singleton and reports results by writing into the
     * LiveData passed to it, not by returning them.
     */
    private var nextBoxCollectionRepo = NBCObjectsFactory.INSTANCE.getNextBoxCollectionRepository()
    val orderQuote = MutableLiveData<ExpediteGarmentQuote>()
    val selectionLockExpiryTime = MutableLiveData<NBCSelectionStatusOnConfirmation>()
    val toShowDialog = MutableLiveData<NordatixViewModelEvent<CustomDialogResponse>>()
    val toNavigate = MutableLiveData<NavigationEvent>()
    val toNavigateCollection = MutableLiveData<NavigationEvent>()
    val isError = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    val showUI = MutableLiveData<Boolean>()
    /**
     * Holds the single active countdown. updateTimer cancels the old one before it assigns a new
     * one, so two countdowns never post ticks at the same time.
     */
    var currentCountDownTimer: NBCSelectionTimer? = null
    /**
     * Holds the last computed remaining time in milliseconds, not an absolute time. updateTimer
     * compares against it to decide whether to restart the countdown.
     */
    var lastExpiryTime: Long = 0
    private val applicationContext: Application = application
    val expediteGarmentsOrderSummaryResponse = MutableLiveData<ExpediteGarmentsOrderSummary>()
    /**
     * Set by loadOrderInfo and used only in the analytics text built when the selection expires.
     */
    var collectionsSize: Int? = 0
    var confirmedSkusArrayList = ArrayList<String>()

    /**
     * These observers have no lifecycle owner, so they fire for every value posted while the view
     * model exists, whatever state the screen is in.
     */
    init {
        orderQuote.observeForever { quote: ExpediteGarmentQuote? ->
            isLoading.postValue(false)
            showUI.postValue(true)
            // A null quote means the fetch failed. The UI is still revealed, with isError set so
            // the screen can show its error state.
            if (quote == null) isError.postValue(true)
        }

        expediteGarmentsOrderSummaryResponse.observeForever { orderSummary ->
            isLoading.postValue(false)
            showUI.postValue(true)
            // A null summary means the call itself failed. The dialog text then depends on whether
            // the device has a network connection.
            if (orderSummary == null) {
                showResponseFailureDialog()
                return@observeForever
            }

            // Status code 0 is success. The countdown stops, a success analytics event is sent,
            // and the shared toShowDBCConfirmation flag takes the quote's free-eligibility value,
            // or false when the quote has no incentive info.
            if (orderSummary.status.statusCode == 0) {
                currentCountDownTimer?.cancel()
                currentCountDownTimer = null
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext).pushNonInteractiveEventForSuccessScreenShown(null)
                if (orderQuote.value?.userIncentiveInfo != null) {
                    toShowDBCConfirmation.postValue(orderQuote.value?.userIncentiveInfo?.isFreeDartEligible!!)
                } else {
                    toShowDBCConfirmation.postValue(false)
                }
            } else {
                // Any other code goes to showErrorDialog. For example, 9 opens the
                // selection-expired dialog and 7 falls to the generic failure dialog.
                showErrorDialog(orderSummary.status.statusCode)
            }
        }
    }


    /**
     * Keeps the counts for later analytics, then hides the UI and shows the loader until the
     * orderQuote observer reverses both.
     */
    fun loadOrderInfo(
        skuList: List<String>,
        collectionSize: Int?,
        confirmedSKUArrayList: ArrayList<String>,
    ) {
        collectionsSize = collectionSize
        confirmedSkusArrayList = confirmedSKUArrayList
        isLoading.postValue(true)
        showUI.postValue(false)
        nextBoxCollectionRepo.fetchQuoteData(skuList, orderQuote)
    }

    /**
     * Requires orderQuote to hold a loaded quote. It passes false as the fifth repository
     * argument, where onRevisedOrder passes true. paymentToken defaults to an empty string.
     */
    fun placeOrder(
        confirmedSKUArrayList: ArrayList<String>,
        confirmedSKUArrayListDbc: ArrayList<MatchedProductsItem>,
        shipmentSLA: String,
        paymentToken: String? = "",
    ) {
        isLoading.postValue(true)
        // The loader is cleared by the summary observer in init when the repository posts its
        // result.
        nextBoxCollectionRepo.placeOrder(expediteGarmentsOrderSummaryResponse,
            orderQuote.value!!,
            confirmedSKUArrayList,
            confirmedSKUArrayListDbc,
            false,
            applicationContext,
            shipmentSLA,
            paymentToken)
    }

    fun onToClosetClicked() {
        toNavigate.postValue(NavigationEvent(NBCLandingViewModel.ACTION_GOTO_ATHOME))
    }

    fun onStartAgainClicked() {
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
            .pushCustomEventForTapStartBackButton(getApplication<Application>().getString(R.string.analytics_open_screen_nbc_reserved_styles_expired),
                null)
        toNavigate.postValue(NavigationEvent(R.id.nbc_confirm_start_again))
    }

    /**
     * Sends the same request as placeOrder but with the flag set to true and no payment token
     * argument. The result goes through the same summary observer.
     */
    fun onRevisedOrder(
        confirmedSKUArrayList: ArrayList<String>,
        confirmedSKUArrayListDbc: ArrayList<MatchedProductsItem>,
        shipmentSLA: String,
    ) {
        isLoading.postValue(true)
        nextBoxCollectionRepo.placeOrder(expediteGarmentsOrderSummaryResponse,
            orderQuote.value!!,
            confirmedSKUArrayList,
            confirmedSKUArrayListDbc,
            true,
            applicationContext,
            shipmentSLA)
    }

    /**
     * Sends analytics and shows the "lose your selections" dialog; nothing is deleted yet. For
     * itemSelected 3 and collectionSize 10 the text is "No. of Items Selected = 3, Collection Size
     * = 10". isNativeBackPressed selects the native-back event instead of the cancel-button event.
     */
    fun onCancelClicked(
        itemSelected: Int?,
        collectionSize: Int?,
        isNativeBackPressed: Boolean,
    ) {
        val notInteractiveData =
            "No. of Items Selected = $itemSelected, Collection Size = $collectionSize"
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
            .pushNonInteractiveEventForCancelScreenShown(notInteractiveData)
        if (!isNativeBackPressed) NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
            .pushCustomEventForTapCancelButton(getApplication<Application>().getString(R.string.analytics_open_screen_nbc_confirmation),
                notInteractiveData) else NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(
            applicationContext)
            .pushCustomEventForTapNativeBackButton(getApplication<Application>().getString(R.string.analytics_open_screen_nbc_confirmation),
                notInteractiveData)

        toShowDialog.postValue(NordatixViewModelEvent(CustomDialogResponse(
            R.string.if_you_cancel_you_will_lose_your_selections,
            R.string.blank,
            null,
            R.string.continue_to_checkout,
            R.string.cancel_and_select_again)))
    }

    /**
     * Deletes the user's reservations before posting the close navigation, so leaving through this
     * path releases the held garments.
     */
    fun onClose(reservedGarmentIDsList: ArrayList<Int>?) {
        nextBoxCollectionRepo.deleteAllReservationsForUser(reservedGarmentIDsList)
        toNavigate.postValue(NavigationEvent(R.id.nbc_confirm_action_close))
    }

    /**
     * Maps non-zero status codes to outcomes. Only 9, 4, 13 and 16 have their own branches; any
     * other code, such as 2 or 7, gets the generic failure dialog.
     */
    private fun showErrorDialog(errorCode: Int) {
        when (errorCode) {
            SELECTION_EXPIRED -> {
                onSelectionTimeExpired()
            }

            FEATURE_AVAILABILITY_WINDOW_EXPIRED -> {
                currentCountDownTimer?.cancel()
                currentCountDownTimer = null
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                    .pushNonInteractiveEventForMissedAllCutoffShown(null)
                toShowDialog.postValue(NordatixViewModelEvent(CustomDialogResponse(
                    R.string.expedite_feature_availability_window_expired_dialog_title,
                    R.string.expedite_feature_availability_window_expired_dialog_sub_text,
                    null,
                    R.string.expedite_feature_availability_window_expired_dialog_cta1)))
            }

            // Stops the countdown and navigates to the ineligible-user screen with a nested
            // bundle. The outer bundle has ERROR_CODE and ERROR_BUNDLE; the inner one has the
            // first choice's price prefixed with "$", the shipment SLA, and DFP_BUNDLE as the
            // string "true" or "false" depending on whether dfpTag is non-null.
            PAYMENT_FAILURE_IN_SHOPIFY ->{
                currentCountDownTimer?.cancel()
                currentCountDownTimer = null
                val arguments = NBCObjectsFactory.INSTANCE.getBundleObject()
                arguments.putString("EXPECTED_PRICE",
                    "$" + orderQuote.value!!.expediteQuote.choices.get(0).originalPrice)
                arguments.putString("EXPECTED_SLA",
                    orderQuote.value!!.expediteSLADetails.shipmentSLA)
                arguments.putString("DFP_BUNDLE",
                    (orderQuote.value!!.userStatus!!.eligibility!!.dfpTag != null).toString())
                val argument = NBCObjectsFactory.INSTANCE.getBundleObject()
                argument.putInt("ERROR_CODE", NBCErrorViewModel.ACCOUNT_PAYMENT_FAILURE)
                argument.putBundle("ERROR_BUNDLE", arguments)
                toNavigate.postValue(NavigationEvent(
                    R.id.nbc_confirm_action_go_to_user_ineligible_screen, argument))
            }

            // Unlike codes 4 and 13, this branch leaves the countdown running while the dialog is
            // shown.
            ORDER_BY_WINDOW_EXPIRED -> {
                toShowDialog.postValue(NordatixViewModelEvent(CustomDialogResponse(
                    R.string.expedite_order_by_window_expired_dialog_title,
                    R.string.expedite_order_by_window_expired_dialog_sub_text,
                    null,
                    R.string.expedite_order_by_window_expired_dialog_cta1,
                    R.string.expedite_order_by_window_expired_dialog_cta2)))
            }

            else -> {
                toShowDialog.postValue(NordatixViewModelEvent(CustomDialogResponse(
                    R.string.expedite_api_failure_dialog_title,
                    R.string.expedite_api_failure_dialog_sub_text,
                    null,
                    R.string.expedite_api_failure_dialog_cta1,
                    R.string.expedite_api_failure_dialog_cta2)))
            }
        }
    }

    /**
     * Deletes the reservations and raises the companion-level refresh flags, so other screens that
     * watch them can reload the collection.
     */
    fun cancelDialogOnLeaveThisPageClicked(reservedGarmentIDsList: ArrayList<Int>?) {
        nextBoxCollectionRepo.deleteAllReservationsForUser(reservedGarmentIDsList)
        isRefresh = true
        toRefreshCollection.postValue(true)
    }

    /**
     * Reached from status 9, from the countdown finishing, from updateTimer finding the expiry
     * already past, and from a failed resume. With 2 confirmed SKUs and a collection size of 8,
     * the text is "No. of Items Expired=2, Collection Size=8".
     */
    private fun onSelectionTimeExpired() {
        currentCountDownTimer?.cancel()
        currentCountDownTimer = null
        val notInteractiveData =
            "No. of Items Expired=" + confirmedSkusArrayList.size + ", Collection Size=" + collectionsSize
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
            .pushNonInteractiveEventForReservedStyleExpiredShown(notInteractiveData)
        toShowDialog.postValue(NordatixViewModelEvent(CustomDialogResponse(
            R.string.expedite_item_selection_time_expired_dialog_title,
            R.string.expedite_item_selection_time_expired_dialog_sub_text,
            null,
            R.string.expedite_item_selection_time_expired_dialog_cta1,
            R.string.expedite_item_selection_time_expired_dialog_cta2)))
    }

    /**
     * A null expiry only clears the countdown and shows no dialog. Otherwise the remaining time is
     * the parsed UTC expiry minus the current clock.
     */
    fun updateTimer(expiryTime: String?) {
        if (expiryTime == null) {
            currentCountDownTimer?.cancel()
            currentCountDownTimer = null
            return
        }
        val difference = UTCConverter.getTimeInMillis(expiryTime) - System.currentTimeMillis()
        // If the expiry is now or already past, no countdown is started and the expiry dialog is
        // shown at once.
        if (difference <= 0) {
            currentCountDownTimer?.cancel()
            currentCountDownTimer = null
            onSelectionTimeExpired()
        } else if (lastExpiryTime != difference) {
            lastExpiryTime = difference
            currentCountDownTimer?.cancel()
            currentCountDownTimer =
                NBCObjectsFactory.INSTANCE.getNBCSelectionTimer(difference, object : NBCSelectionTimer.NBCSelectionTimerListener {
                    // Each tick posts the formatted remaining time with an alert level. For
                    // example, 60000 or 59000 ms gives RED_ALERT_TIME, and 61000 ms gives
                    // NORMAL_TIME.
                    override fun onTick(millisUntilFinished: Long) {
                        val lockString = UTCConverter.formatToDigitalClock(millisUntilFinished)
                        // Last minute is shown as a red alert
                        if (millisUntilFinished <= 60000L) selectionLockExpiryTime.postValue(
                            NBCSelectionStatusOnConfirmation(lockString,
                                NBCCollectionViewModel.AlertTime.RED_ALERT_TIME))
                        else
                            selectionLockExpiryTime.postValue(NBCSelectionStatusOnConfirmation(
                                lockString,
                                NBCCollectionViewModel.AlertTime.NORMAL_TIME))
                    }

                    // The expiry dialog is shown first, then the reference is dropped so
                    // resumeTimer has nothing left to resume.
                    override fun onFinish() {
                        onSelectionTimeExpired()
                        currentCountDownTimer = null
                    }
                })
            // start is called only after the new timer is stored, so pauseTimer and onCleared can
            // always reach the running instance.
            currentCountDownTimer!!.start()
        }

    }

    /**
     * With no countdown this does nothing. If resume returns false, the screen shows a zeroed
     * clock in red and the expiry dialog.
     */
    fun resumeTimer() {
        currentCountDownTimer?.let {
            if (!it.resume()) {
                selectionLockExpiryTime.postValue(NBCSelectionStatusOnConfirmation(
                    UTCConverter.formatToDigitalClock(0L),
                    NBCCollectionViewModel.AlertTime.RED_ALERT_TIME))
                onSelectionTimeExpired()
            }
        }
    }

    /**
     * Only cancels the countdown and keeps the reference, so resumeTimer can later call resume on
     * the same timer.
     */
    fun pauseTimer() {
        currentCountDownTimer?.cancel()
    }

    /**
     * Cancels the countdown so its callbacks stop posting after the view model is cleared.
     */
    override fun onCleared() {
        currentCountDownTimer?.cancel()
        currentCountDownTimer = null
        super.onCleared()
    }

    /**
     * Both branches show a single-button dialog and send a matching analytics event. Only the
     * subtitle and the event type differ with connectivity.
     */
    private fun showResponseFailureDialog() {
        if (!NetworkService.getConnectivityInfo().isConnected(getApplication<Application>())) {
            toShowDialog.postValue(NordatixViewModelEvent(CustomDialogResponse(
                R.string.expedite_generic_error_dialog_title,
                R.string.expedite_generic_error_dialog_network_error_sub_text,
                null,
                R.string.expedite_generic_error_dialog_cta1)))
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                .pushNonInteractiveEventForInternetNotConnectedShown(getApplication<Application>().getString(
                    R.string.analytics_open_screen_nbc_confirmation),
                    null)
        } else {
            toShowDialog.postValue(NordatixViewModelEvent(CustomDialogResponse(
                R.string.expedite_generic_error_dialog_title,
                R.string.expedite_generic_something_went_wrong_error_dialog_sub_text,
                null,
                R.string.expedite_generic_error_dialog_cta1)))
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                .pushNonInteractiveEventForSomethingWentWrongShown(getApplication<Application>().getString(
                    R.string.analytics_open_screen_nbc_confirmation),
                    null)
        }
    }

    /**
     * Posts to companion-level LiveData, so the event reaches observers outside this instance.
     */
    fun termAndConditionClick() {
        termAndCondition.postValue(true)
    }

    /**
     * The payload for one countdown tick: the clock text and its alert level.
     */
    class NBCSelectionStatusOnConfirmation(
        var remainingTime: String?,
        var alertTime: NBCCollectionViewModel.AlertTime?,
    )


    /**
     * Values in the companion object are shared by every instance and keep their last value after
     * any single view model is cleared.
     */
    companion object {
        val toShowDBCConfirmation = MutableLiveData<Boolean>()
        val toRefreshCollection = MutableLiveData<Boolean>()
        var termAndCondition = MutableLiveData<Boolean>()
        const val USER_STATUS_INELIGIBLE_PAYMENT_OUTSTANDING = 2
        const val FEATURE_AVAILABILITY_WINDOW_EXPIRED = 4
        const val EXPEDITE_GARMENTS_API_FAILURE = 7
        const val SELECTION_EXPIRED = 9
        const val PAYMENT_FAILURE_IN_SHOPIFY = 13
        const val ORDER_BY_WINDOW_EXPIRED = 16
        /**
         * cancelDialogOnLeaveThisPageClicked sets this to true alongside posting
         * toRefreshCollection.
         */
        var isRefresh = false
    }
}
