package com.nordatix.components.nextboxcollectionplugin.viewmodel

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.nordatix.components.nextboxcollectionplugin.NordatixViewModelEvent
import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.NavigationEvent
import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.data.ActiveReservations
import com.nordatix.components.nextboxcollectionplugin.data.NBCProduct
import com.nordatix.components.nextboxcollectionplugin.data.QueryBuilder
import com.nordatix.components.nextboxcollectionplugin.data.QueryParameters
import com.nordatix.components.nextboxcollectionplugin.data.ReserveSkuResponse
import com.nordatix.components.nextboxcollectionplugin.repo.NextBoxCollectionRepo
import com.nordatix.components.nextboxcollectionplugin.response.CustomDialogResponse
import com.nordatix.components.nextboxcollectionplugin.response.NBCCollectionResponse
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment
import com.nordatix.components.nextboxcollectionplugin.util.NBCSelectionTimer
import com.nordatix.components.nextboxcollectionplugin.util.UTCConverter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import platform.nordatix.com.businessentity.collection.DBCCollectionResponse
import platform.nordatix.com.businessentity.collection.MatchedProductsItem
import platform.caastle.com.caastleinfa.network.NetworkService

/**
 * All mutable state belongs to this instance, except the NBCConfirmationViewModel LiveData
 * observed in init and the static isDBC and updateState flags read from NBCCollectionFragment,
 * which other screens can change at any time.
 */
@OpenForTesting
class NBCCollectionViewModel(application: Application) : AndroidViewModel(application) {
    private val applicationContext: Application = application
    /**
     * Serves the single-list mode: fetchCollections, addSelection, removeSelection and
     * deleteAllReservationsForUser, plus the reservation status codes compared in the
     * reserveSkuResponse observer.
     */
    var nextBoxCollectionRepo: NextBoxCollectionRepo = NBCObjectsFactory.INSTANCE.getNextBoxCollectionRepository()
    /**
     * Set to true only when the collection response arrives as null.
     */
    val isError = MutableLiveData<Boolean>()
    val animation = MutableLiveData<Boolean>()
    /**
     * Null means no load is in progress. A fetch sets this to a LoadingType, and the response
     * observers, getUpdatedProductsList or a failed reservation set it back to null.
     */
    val isLoading = MutableLiveData<LoadingType?>()
    /**
     * Row states of the single-list mode. The same objects are stored in currentItemsMap, so
     * changing a map entry changes the row. Several methods call productList.value!!, so they
     * expect a collection to have loaded first.
     */
    val productList = MutableLiveData<List<NBCProductState>>()
    /**
     * Holds how many slots remain, the countdown text and the alert level. Timer ticks often
     * change the stored object in place before posting it again.
     */
    val selectionStatus = MutableLiveData<NBCSelectionStatus>()
    /**
     * Dialog requests wrapped in an event object. Every success, failure and expiry branch below
     * posts to this.
     */
    val toShowDialog = MutableLiveData<NordatixViewModelEvent<CustomDialogResponse>>()
    val confirmButtonState = MutableLiveData<ButtonState>()
    val toNavigate = MutableLiveData<NavigationEvent>()
    val stepNavigate = MutableLiveData<NavigationEvent>()
    val toNavigateHome = MutableLiveData<NavigationEvent>()
    /**
     * The repository writes the collection response here, and the first observer in init handles
     * it. A null value is treated as an error.
     */
    val expediteCollectionResponse = MutableLiveData<NBCCollectionResponse>()
    /**
     * The first value is the sku that was acted on. The second is the repository result, and null
     * there is handled as a failed request. addSelection and removeSelection receive this LiveData
     * as their target, so both add and remove results go through the same observer in init.
     */
    val reserveSkuResponse = MutableLiveData<Pair<String, ReserveSkuResponse?>>()
    /**
     * Keyed by sku. While this map is non-empty, onGarmentSelected and onGarmentDeselected return
     * at once. The reserveSkuResponse observer removes the entry for the sku in the response,
     * which lets the next tap through.
     */
    private val pendingSkuSelection = HashMap<String, NBCProductState>()
    /**
     * Keyed by the style-color key from getStyleColor, not by the full sku. onGarmentDeselectedDBC
     * and onProductItemClick fill it, and the reserveSkuResponse observer empties it for the
     * responding sku.
     */
    val pendingSkuSelectionDbc = HashMap<String, DBCProductState>()
    /**
     * Maps sku to its row state. getProductSKU adds or replaces entries but never removes them, so
     * rows from an earlier response stay here and are still checked by updateProductStates.
     */
    private val currentItemsMap = HashMap<String, NBCProductState>()
    /**
     * Keyed by the first entry of each item's styleColors. Reservation skus are turned into the
     * same key with getStyleColor before lookup.
     */
    private val currentItemsMapDbc = HashMap<String, DBCProductState>()
    /**
     * Counts down to the reservation expiry. updateTimer, onFinish and the expiry handlers reset
     * it to null. pauseAllTimers cancels it but keeps the reference so that resumeAllTimers can
     * try to resume it.
     */
    private var currentSelectionTimer: NBCSelectionTimer? = null
    /**
     * Started only while no item is selected. It is replaced by the selection timer once an expiry
     * time is known.
     */
    private var currentRefreshTimer: NBCSelectionTimer? = null
    private var lastLoadTime: Long = 0
    /**
     * Raw expiry string that the running selection timer was started for, or null. updateTimer
     * compares against it so that the same expiry does not restart the countdown. The tap handlers
     * use it to report the remaining seconds.
     */
    private var lastExpiryTime: String? = null
    /**
     * Number of reserved items in the single-list mode. getProductSKU resets it, and every
     * reservation response replaces it with the size of the active-reservations list. It is
     * compared against slotSize to allow further selections and to enable confirm.
     */
    var selectedItemsCount = 0
    var selectedDbcItemsCount = 0
    /**
     * Number of items the user must pick. The remaining count is always computed as slotSize minus
     * the selected count, so it stays 0 until set from outside.
     */
    var slotSize = 0
    /**
     * Posted from the confirmation view model's show signal.
     */
    var fragmentVisibility = MutableLiveData<Boolean>()
    var termAndCon = MutableLiveData<Boolean>()
    var conatinerVisiable = MutableLiveData<Boolean>()
    var isFilterVisible = MutableLiveData<Boolean>()
    /**
     * The DBC repository writes each page response here, and productListDBC is derived from it.
     */
    var collectionData = MutableLiveData<DBCCollectionResponse>()

    /**
     * The map transformation returns a MediatorLiveData, which is a MutableLiveData, so the cast
     * holds and postValue(null) can clear the list. The mapping runs only while productListDBC has
     * an active observer, and getUpdatedProductsList reads this field's own previous value to
     * append pages.
     */
    var productListDBC: MutableLiveData<List<MatchedProductsItem>> =
        collectionData.map { getUpdatedProductsList(it) } as MutableLiveData<List<MatchedProductsItem>>
    /**
     * onConfirmClicked puts this value into the navigation bundle. It must be assigned first,
     * because reading an unassigned lateinit property throws.
     */
    lateinit var shipmentSLA:String
    /**
     * Holds the filter query and the paging cursor. When paginate.startIndex is 1,
     * getUpdatedProductsList discards the already loaded products. Any larger value appends the
     * new page to them.
     */
    val queryBuilder: MutableLiveData<QueryBuilder> = MutableLiveData()
    var numberOfColumnsPerGridRow = 2
    val navigateToFilter = MutableLiveData<NordatixViewModelEvent<QueryParameters>>()
    val showSortMenu = MutableLiveData<NordatixViewModelEvent<QueryParameters>>()
    /**
     * Set to true when fetchMoreIfRequired asks for the next page. While it is true,
     * fetchMoreIfRequired does nothing.
     */
    val isFetchingMoreGarments = ObservableBoolean(false)
    val navigateToProduct = MutableLiveData<NordatixViewModelEvent<Pair<DBCProductState, Boolean>>>()
    var collectionTitle: String = ""
    var checkIfStyleInCloset: Boolean = false
    /**
     * A separate repository instance built directly, not taken from the factory. It is used only
     * for DBC collection loads into collectionData or into a LiveData passed by the caller.
     */
    var nbcRepository: NextBoxCollectionRepo = NextBoxCollectionRepo()
    var isStepNavigate = MutableLiveData<Boolean>()
    var collectionHandle = ""


    /**
     * Index of the last clicked product. Both filter changes reset it to 0.
     */
    var visibleProductItemPosition = 0
    var statusCode = MutableLiveData<String>()
    /**
     * Reserved DBC items that go into the confirm bundle when a reservation response exists.
     * updateDbcProductStates adds and removes items on selection changes, and getDBCProduct adds
     * reserved items unless NBCCollectionFragment.updateState is set.
     */
    var selectedProductListDbc: ArrayList<MatchedProductsItem> = ArrayList()
    /**
     * Observers of the static NBCConfirmationViewModel LiveData, kept so onCleared can remove them.
     */
    private val dbcConfirmationObserver: Observer<Boolean?>
    private val termAndConditionObserver: Observer<Boolean?>
    private val refreshCollectionObserver: Observer<Boolean?>

    fun isAnimation(){
        animation.postValue(true)
    }
    fun isStep() {

        isStepNavigate.postValue(true)
    }
    /**
     * The observers below use observeForever, so they run without a lifecycle owner on every value
     * dispatched to these LiveData, including values posted from background threads.
     */
    init {
        // Handles a loaded collection. A null response sets the error flag. Status 1 shows the
        // no-collections dialog. Status 0 rebuilds the list, updates the slot count and either
        // reports too few garments or starts the refresh timer. Every path ends by clearing
        // isLoading.
        expediteCollectionResponse.observeForever { collectionsResponse ->
            if (collectionsResponse == null) {
                isError.postValue(true)
            } else {
                if (collectionsResponse.status.statusCode == 1) {
                    toShowDialog.postValue(
                        NordatixViewModelEvent(
                            CustomDialogResponse(
                                R.string.expedite_no_collections_available_dialog_title,
                                R.string.expedite_no_collections_available_dialog_sub_text,
                                null,
                                R.string.expedite_no_collections_available_dialog_cta1,
                                R.string.expedite_no_collections_available_dialog_cta2
                            )
                        )
                    )
                } else if (collectionsResponse.status.statusCode == 0) {
                    // getProductSKU resets selectedItemsCount, fills currentItemsMap and may
                    // already start the selection timer from a reserved product's expiry, all
                    // before the selection status is recomputed.
                    var list: List<NBCProductState> = getProductSKU(collectionsResponse)
                    // setValue makes the list readable at once for areSufficientGarmentsAvailable
                    // a few lines down. The observer runs on the main thread, which setValue
                    // requires. The postValue after it dispatches the same list once more.
                    productList.value = list
                    productList.postValue(list)
                    updateSelectionStatus(selectedItemsCount)
                    // Example: slotSize 5, 2 items already reserved, and only 2 products returned.
                    // Then 2 >= 3 is false and the dialog appears instead of the refresh timer.
                    if (!areSufficientGarmentsAvailable()) {
                        toShowDialog.postValue(
                            NordatixViewModelEvent(
                                CustomDialogResponse(
                                    R.string.expedite_no_collections_available_dialog_title,
                                    R.string.expedite_no_collections_available_dialog_sub_text,
                                    null,
                                    R.string.expedite_no_collections_available_dialog_cta1,
                                    R.string.expedite_no_collections_available_dialog_cta2
                                )
                            )
                        )
                    } else {
                        // startRefreshTimer does nothing if a refresh timer is already running or
                        // if anything is selected.
                        startRefreshTimer()
                    }
                }
            }
            isLoading.postValue(null)
        }
        // A non-null value from the confirmation screen sets the fragment visibility and stops the
        // selection countdown. updateTimer(null) also starts the refresh timer when nothing is
        // selected.
        dbcConfirmationObserver = Observer {
            if(it != null){
                fragmentVisibility.postValue(it)
                updateTimer(null)
            }
        }
        NBCConfirmationViewModel.toShowDBCConfirmation.observeForever(dbcConfirmationObserver)

        // Passes on the terms-and-conditions flag only when it is non-null.
        termAndConditionObserver = Observer {
            if(it != null){
                termAndCon.postValue(it)
            }
        }
        NBCConfirmationViewModel.termAndCondition.observeForever(termAndConditionObserver)
        // A non-null refresh signal clears the countdown in the same way and toggles the container
        // visibility.
        refreshCollectionObserver = Observer {
            if (it != null) {
                updateTimer(null)
                conatinerVisiable.postValue(it)
            }
        }
        NBCConfirmationViewModel.toRefreshCollection.observeForever(refreshCollectionObserver)
        // Central handler for every add and remove result. It first updates the row states for the
        // current mode, then reacts to specific status codes, then syncs the count, timer and
        // confirm button from the active reservations. A null result restores the tapped row.
        // Finally the pending entries are cleared so the next tap is accepted.
        reserveSkuResponse.observeForever {
            val reserveSkuResponse = it.second
            if (NBCCollectionFragment.isDBC) {
                // The status code is nullable, so toString gives the text "null" when the response
                // is missing. statusCode therefore receives "null" on a failed request.
                if (reserveSkuResponse?.status?.statusCode.toString() == "0") {
                    isFilterVisible.postValue(true)
                }
                statusCode.postValue(reserveSkuResponse?.status?.statusCode.toString())
                updateDbcProductStates(it.first, reserveSkuResponse)
            } else {
                updateProductStates(it.first, reserveSkuResponse)
            }
            // The window-closed code logs a missed-cutoff event and shows a dialog. Row states
            // were already updated above.
            if (reserveSkuResponse != null && reserveSkuResponse.status.statusCode == nextBoxCollectionRepo.RESERVATION_ERROR_NOT_ALLOWED) {
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                    .pushNonInteractiveEventForMissedAllCutoffShown(null)
                toShowDialog.postValue(
                    NordatixViewModelEvent(
                        CustomDialogResponse(
                            R.string.expedite_feature_availability_window_expired_dialog_title,
                            R.string.expedite_feature_availability_window_expired_dialog_sub_text,
                            null,
                            R.string.expedite_feature_availability_window_expired_dialog_cta1
                        )
                    )
                )
            } else if (reserveSkuResponse != null &&
                reserveSkuResponse.status.statusCode == nextBoxCollectionRepo.RESERVATION_ERROR_INVENTORY_NOT_AVAILABLE
            ) {
                // No stock: the row stops loading and stays tappable but is marked unavailable.
                // Only the single-list map is touched here.
                val sku = it.first
                currentItemsMap[sku]?.loading = false
                currentItemsMap[sku]?.selectable = true
                currentItemsMap[sku]?.available = false
                currentItemsMap[sku]?.updateState?.postValue(NordatixViewModelEvent(sku))
            } else if (reserveSkuResponse != null && reserveSkuResponse.status.statusCode == nextBoxCollectionRepo.RESERVATION_ERROR_LIMIT_EXCEEDED) {
                // Limit reached: the row becomes unselectable. In DBC mode the matching
                // style-color row is also updated, through its own updateDBCState event.
                val sku = it.first
                currentItemsMap[sku]?.loading = false
                currentItemsMap[sku]?.selectable = false
                currentItemsMap[sku]?.updateState?.postValue(NordatixViewModelEvent(sku))
                if (NBCCollectionFragment.isDBC) {
                    currentItemsMapDbc[getStyleColor(sku)]?.loading = false
                    currentItemsMapDbc[getStyleColor(sku)]?.selectable = false
                    currentItemsMapDbc[getStyleColor(sku)]?.updateDBCState?.postValue(NordatixViewModelEvent(getStyleColor(sku)))
                }
            } else if (reserveSkuResponse != null && reserveSkuResponse?.status?.statusCode == nextBoxCollectionRepo.AVAILABLE_SLOTS_MISMATCH) {
                toShowDialog.postValue(
                    NordatixViewModelEvent(
                        CustomDialogResponse(
                            R.string.expedite_generic_error_dialog_title,
                            R.string.expedite_generic_something_went_wrong_error_dialog_sub_text,
                            null,
                            R.string.expedite_generic_error_dialog_cta1,
                            null
                        )
                    )
                )
            }

            // Whenever reservations come back, the first active reservation's expiry drives the
            // countdown. The code treats activeReservations as non-null whenever reservations is
            // present.
            if (reserveSkuResponse?.reservations != null) {
                if (reserveSkuResponse.reservations!!.activeReservations!!.size > 0) {
                    updateTimer(reserveSkuResponse.reservations!!.activeReservations!![0].expiryTime)
                } else {
                    // No active reservations is handled as the timer stopping. The analytics text
                    // needs productList to hold a value.
                    updateTimer(null)
                    val nordatixInfo = productList.value!!
                    var nordatixInfos = ""
                    nordatixInfos =
                        "Collection Size=" + nordatixInfo.size + ""
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                        .pushNonInteractiveEventForTimerStopped(nordatixInfos)
                }
                // The response's active-reservation count replaces the local count, so local
                // increments never drift from the server. Example: slotSize 3 and 3 active
                // reservations enable confirm, while 2 leave it disabled.
                updateSelectionStatus(reserveSkuResponse.reservations!!.activeReservations!!.size)
                selectedItemsCount = reserveSkuResponse.reservations!!.activeReservations!!.size
                if (reserveSkuResponse.reservations!!.activeReservations!!.size == slotSize) {
                    confirmButtonState.postValue(ButtonState.BUTTON_ENABLED)
                } else {
                    confirmButtonState.postValue(ButtonState.BUTTON_DISABLED)
                }
                // When the remaining products cannot fill the open slots, more collections are
                // fetched. isLoading then stays set until the collection observer clears it.
                if(!areSufficientGarmentsAvailable()){
                    fetchCollection(LoadingType.MORE_COLLECTIONS_LOAD)
                } else {
                    isLoading.postValue(null)
                }
            }
            // A null result means the request failed. The tapped row in both maps goes back to not
            // loading and tappable, and a network or generic error dialog follows.
            if (it.second == null) {
                isLoading.postValue(null)
                val sku = it.first
                currentItemsMap[sku]?.loading = false
                currentItemsMap[sku]?.selectable = true
                currentItemsMap[sku]?.updateState?.postValue(NordatixViewModelEvent(sku))
                if (NBCCollectionFragment.isDBC) {
                    currentItemsMapDbc[getStyleColor(sku)]?.loading = false
                    currentItemsMapDbc[getStyleColor(sku)]?.selectable = true
                    currentItemsMapDbc[getStyleColor(sku)]?.updateDBCState?.postValue(NordatixViewModelEvent(getStyleColor(sku)))
                }
                showResponseFailureDialog()
            }
            // This runs for every response, so the pending guard is always released. getStyleColor
            // needs the sku to contain at least one '-', because it reads the second split part.
            pendingSkuSelection.remove(it.first)
            pendingSkuSelectionDbc.remove(getStyleColor(it.first))
        }
    }



    /**
     * Reconciles every known row with the server's active reservations, not only the tapped one.
     * Rows found there become selected and take their reservation id. Selected rows missing from
     * it are deselected. A failed reservation is applied only when it names the tapped sku.
     */
    private fun updateProductStates(sku: String, reservedSkuResponse: ReserveSkuResponse?) {
        val reservations = reservedSkuResponse?.reservations
        val failedReservations =
            if (reservedSkuResponse != null && reservations != null) reservations.failedReservations else null
        currentItemsMap[sku]?.loading = false
        if (reservations != null) {
            for (entry in currentItemsMap.entries) {
                // Each row is checked against the whole active list, so the work grows with rows
                // times reservations.
                val activeReservationIndex =
                    isSkuInActiveReservation(entry.key, reservations.activeReservations!!)
                if (activeReservationIndex >= 0) {
                    // Only rows that change from unselected to selected are updated and animated.
                    // Rows already selected do not post again on repeated responses.
                    if (currentItemsMap[entry.key]?.selected != true) {
                        currentItemsMap[entry.key]?.selected = true
                        currentItemsMap[entry.key]?.selectable = true
                        currentItemsMap[entry.key]?.reservationId =
                            reservations.activeReservations?.get(
                                activeReservationIndex
                            )?.id!!
                        currentItemsMap[entry.key]?.isAnimate = true
                        currentItemsMap[entry.key]?.updateState?.postValue(
                            NordatixViewModelEvent(
                                entry.key
                            )
                        )
                    }
                } else {
                    // A reservation id of -1 marks a row with no reservation, the same value the
                    // state classes use by default.
                    if (entry.value.selected) {
                        entry.value.selected = false
                        entry.value.reservationId = -1
                        currentItemsMap[entry.key]?.selectable = true
                        currentItemsMap[entry.key]?.updateState?.postValue(
                            NordatixViewModelEvent(
                                entry.key
                            )
                        )
                    }
                }
            }
        }
        // Only the entry that matches the tapped sku is applied. The loop stops at the first
        // match.
        if (failedReservations != null) {
            for (reservation in failedReservations) {
                if (sku == reservation.sku) {
                    currentItemsMap[reservation.sku!!]?.selected = false
                    currentItemsMap[reservation.sku!!]?.available = false
                    currentItemsMap[sku]?.selectable = true
                    currentItemsMap[sku]?.updateState?.postValue(NordatixViewModelEvent(sku))
                    break
                }
            }
        }
    }

    /**
     * DBC version of updateProductStates. Rows are keyed by style-color and matched by substring,
     * and the tapped sku is recorded as reservedSku on each newly selected item. Failed
     * reservations are applied to currentItemsMap, keyed by the full sku.
     */
    private fun updateDbcProductStates(
        sku: String,
        reservedSkuResponse: ReserveSkuResponse?
    ) {
        val reservations = reservedSkuResponse?.reservations
        val failedReservations =
            if (reservedSkuResponse != null && reservations != null) reservations.failedReservations else null

        currentItemsMapDbc[getStyleColor(sku)]?.loading = false
        if (reservations != null) {
            for (entry in currentItemsMapDbc.entries) {
                val activeReservationIndex =
                    isSkuInActiveReservationDbc(entry.key, reservations.activeReservations!!)
                if (activeReservationIndex >= 0) {
                    if (currentItemsMapDbc[entry.key]?.selected != true) {
                        currentItemsMapDbc[entry.key]?.selected = true
                        currentItemsMapDbc[entry.key]?.selectable = true
                        currentItemsMapDbc[entry.key]?.reservationId =
                            reservations.activeReservations?.get(
                                activeReservationIndex
                            )?.id!!
                        currentItemsMapDbc[entry.key]?.isAnimate = true
                        // Every row that becomes selected in this pass gets the sku from the
                        // response pair as its reservedSku.
                        currentItemsMapDbc[entry.key]?.dbcProduct?.reservedSku = sku
                        currentItemsMapDbc[entry.key]?.dbcProduct?.isReserved = true
                        currentItemsMapDbc[entry.key]?.updateDBCState?.postValue(NordatixViewModelEvent(entry.key))
                        // Items are added only on the change to selected and removed only on the
                        // change out of it, so repeated responses do not duplicate entries in
                        // selectedProductListDbc.
                        selectedProductListDbc.add(entry.value.dbcProduct)
                    }
                } else {
                    if (entry.value.selected) {
                        entry.value.selected = false
                        entry.value.reservationId = -1
                        currentItemsMapDbc[entry.key]?.selectable = true
                        currentItemsMapDbc[entry.key]?.dbcProduct?.isReserved = false
                        currentItemsMapDbc[entry.key]?.updateDBCState?.postValue(
                            NordatixViewModelEvent(
                                entry.key
                            )
                        )
                        selectedProductListDbc.remove(entry.value.dbcProduct)
                    }
                }
            }
        }
        if (failedReservations != null) {
            for (reservation in failedReservations) {
                if (sku == reservation.sku) {
                    currentItemsMap[reservation.sku!!]?.selected = false
                    currentItemsMap[reservation.sku!!]?.available = false
                    currentItemsMap[sku]?.selectable = true
                    currentItemsMap[sku]?.updateState?.postValue(NordatixViewModelEvent(sku))
                    break
                }
            }
        }
    }

    /**
     * Returns the position of the first reservation whose sku equals the given sku, or -1. The
     * counter starts at -1 and is raised before each comparison, so a match on the first element
     * returns 0.
     */
    private fun isSkuInActiveReservation(
        sku: String,
        activeReservations: List<ActiveReservations>
    ): Int {
        var index = -1
        for (reservation in activeReservations) {
            index++
            if (reservation.sku == sku) {
                return index
            }
        }
        return -1
    }

    /**
     * Uses substring matching, so a style-color key such as "X1-Y2" matches a reservation sku
     * "X1-Y2-Z3". Returns the first such position, or -1.
     */
    private fun isSkuInActiveReservationDbc(
        sku: String,
        activeReservations: List<ActiveReservations>
    ): Int {
        var index = -1
        for (reservation in activeReservations) {
            index++
            if (reservation.sku.contains(sku)) {
                return index
            }
        }
        return -1
    }

    /**
     * Reuses the current status object and changes its remaining count in place, or creates one
     * with no time and no alert. Example: slotSize 3 and 1 selected gives 2 remaining and a
     * disabled confirm button. Confirm is enabled only when the two counts are exactly equal.
     */
    fun updateSelectionStatus(totalSelectedItems: Int) {
        var status: NBCSelectionStatus? = selectionStatus.value
        if (status != null) {
            status.remainingSelection = slotSize - totalSelectedItems
            selectionStatus.postValue(status)
            // Whenever an existing status is updated, the static DBC flag is set to false. Later
            // reservation responses then take the single-list branch until the fragment sets the
            // flag again.
            if(NBCCollectionFragment.isDBC){
                NBCCollectionFragment.isDBC = false
            }
        } else {
            selectionStatus.postValue(NBCSelectionStatus(slotSize - totalSelectedItems, null, null))
        }
        if (totalSelectedItems == slotSize) {
            confirmButtonState.postValue(ButtonState.BUTTON_ENABLED)
        } else {
            confirmButtonState.postValue(ButtonState.BUTTON_DISABLED)
        }
    }

    /**
     * A missing list counts as 0 products. When the selected count already reaches slotSize, the
     * required number is 0 or less, so the result is true.
     */
    private fun areSufficientGarmentsAvailable(): Boolean {
        val remainingGarments = productList.value?.size ?: 0
        return remainingGarments >= (slotSize - selectedItemsCount)
    }

    /**
     * Picks the network-error dialog when there is no connection, and the generic error dialog
     * otherwise. Each choice logs its own analytics event with the screen name.
     */
    private fun showResponseFailureDialog() {
        if (!NetworkService.getConnectivityInfo().isConnected(getApplication<Application>())) {
            toShowDialog.postValue(
                NordatixViewModelEvent(
                    CustomDialogResponse(
                        R.string.expedite_generic_error_dialog_title,
                        R.string.expedite_generic_error_dialog_network_error_sub_text,
                        null,
                        R.string.expedite_generic_error_dialog_cta1,
                        null
                    )
                )
            )
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                .pushNonInteractiveEventForInternetNotConnectedShown(applicationContext.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection), null)
        } else {
            toShowDialog.postValue(
                NordatixViewModelEvent(
                    CustomDialogResponse(
                        R.string.expedite_generic_error_dialog_title,
                        R.string.expedite_generic_something_went_wrong_error_dialog_sub_text,
                        null,
                        R.string.expedite_generic_error_dialog_cta1,
                        null
                    )
                )
            )
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                .pushNonInteractiveEventForSomethingWentWrongShown(applicationContext.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection), null)
        }
    }

    /**
     * With null, stops the countdown, clears its time fields and falls back to the refresh timer.
     * With an expiry, an expiry already in the past triggers the expiry dialog. A new future
     * expiry cancels both timers and starts a fresh countdown. The same expiry as the running one
     * changes nothing.
     */
    fun updateTimer(expiryTime: String?) {
        if (expiryTime == null) {
            currentSelectionTimer?.cancel()
            currentSelectionTimer = null
            lastExpiryTime = null
            val itemSelectionStatus = selectionStatus.value
            // The current status is changed in place and not posted, so observers see the cleared
            // time only on the next post.
            itemSelectionStatus?.remainingTime = null
            itemSelectionStatus?.alertTime = null
            startRefreshTimer()
        } else {
            // This local Long shadows the String field of the same name. Below,
            // this.lastExpiryTime is the stored string, while lastExpiryTime > 0 checks the parsed
            // milliseconds.
            val lastExpiryTime: Long = UTCConverter.getTimeInMillis(expiryTime)
            val timeRemaining = lastExpiryTime - System.currentTimeMillis()
            // Example: an expiry 30 s in the past gives timeRemaining of about -30000, so the
            // expired branch runs. The stored expiry string is left unchanged on this path.
            if (timeRemaining <= 0) {
                currentSelectionTimer?.cancel()
                currentSelectionTimer = null
                onSelectionTimeExpiredDBCMode()

                val numSelectedProducts = selectedItemsCount
                var selectedProduct = "no. of selected products= " + numSelectedProducts + ""
                // The analytics text needs productList to hold a value, so this branch expects a
                // loaded single-list collection.
                val nordatixInfo = productList.value!!
                var nordatixInfos = ""
                nordatixInfos =
                    ", Collection Size=" + nordatixInfo.size + ""
                selectedProduct += nordatixInfos
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                    .pushNonInteractiveEventForTimerExpired(applicationContext.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection), selectedProduct)
            } else if (this.lastExpiryTime != expiryTime && lastExpiryTime > 0) {
                currentRefreshTimer?.cancel()
                currentRefreshTimer = null
                currentSelectionTimer?.cancel()
                this.lastExpiryTime = expiryTime
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                    .pushNonInteractiveEventForTimerInitiated(null)
                val selectionTimer = NBCObjectsFactory.INSTANCE.getNBCSelectionTimer(
                    timeRemaining,
                    object : NBCSelectionTimer.NBCSelectionTimerListener {
                        // Belongs to this countdown only, so the alert analytics event fires at
                        // most once per countdown.
                        var isAlertGAFired = false
                        val formatter = SimpleDateFormat(
                            "mm:ss",
                            Locale.US
                        )
                        // Falls back to a new status when none exists yet, and posts the status on
                        // every tick with the formatted remaining time.
                        override fun onTick(millisUntilFinished: Long) {
                            val remainingTimeString =
                                UTCConverter.formatToDigitalClock(millisUntilFinished)
                            val status =
                                selectionStatus.value
                                    ?: NBCSelectionStatus(
                                        slotSize - selectedItemsCount,
                                        null,
                                        null
                                    )
                            // Last minute of the selection window
                            if (millisUntilFinished <= 60000L) {
                                // Inside the last 60000 ms the status turns red. Example: 45000 ms
                                // left gives the red alert, and 61000 ms left gives normal time.
                                if (!isAlertGAFired) {
                                    val numSelectedProducts = selectedItemsCount
                                    var selectedProduct =
                                        "no. of selected products= " + numSelectedProducts + ""
                                    val nordatixInfo = productList.value!!
                                    var nordatixInfos = ""
                                    nordatixInfos =
                                        ", Collection Size=" + nordatixInfo.size + ""
                                    selectedProduct += nordatixInfos
                                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(
                                        applicationContext
                                    )
                                        .pushNonInteractiveEventForTimerAlerted(applicationContext.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection), selectedProduct)
                                    isAlertGAFired = true
                                }
                                status.remainingTime = remainingTimeString
                                status.alertTime = AlertTime.RED_ALERT_TIME
                                selectionStatus.postValue(status)
                            } else {
                                status.remainingTime = remainingTimeString
                                status.alertTime = AlertTime.NORMAL_TIME
                                selectionStatus.postValue(status)
                            }
                        }

                        // The listener clears the reference before the expiry handler runs. That
                        // handler cancels and clears the timer again, which does no harm.
                        override fun onFinish() {
                            currentSelectionTimer = null
                            onSelectionTimeExpiredDBCMode()
                        }
                    })
                // The timer is started before it is stored, so cancel calls from other methods
                // reach it only after this assignment.
                selectionTimer.start()
                currentSelectionTimer = selectionTimer
            }
        }
    }

    /**
     * Starts at most one refresh timer, and only while nothing is selected. When it finishes, it
     * offers a choice: refetch the collection, or close the screen. It then clears its reference
     * so a later call can start a new one.
     */
    private fun startRefreshTimer() {

        if (currentRefreshTimer == null) {
            if (selectedItemsCount == 0) {
                val refreshTimer =
                    NBCObjectsFactory.INSTANCE.getRefreshTimer(object : NBCSelectionTimer.NBCSelectionTimerListener {
                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            toShowDialog.postValue(
                                NordatixViewModelEvent(
                                    CustomDialogResponse(
                                        R.string.expedite_session_expired_dialog_title,
                                        R.string.expedite_session_expired_dialog_sub_text,
                                        null,
                                        R.string.expedite_session_expired_dialog_cta_start_again,
                                        R.string.expedite_session_expired_dialog_cta_skip_for_now,
                                        null,
                                        {
                                            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(
                                                applicationContext
                                            )
                                                .pushCustomEventForTapRefreshCollections("")
                                            fetchCollection(LoadingType.REFRESHING)
                                        },
                                        {
                                            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(
                                                applicationContext
                                            )
                                                .pushCustomEventForTapSkipForNow("")
                                            toNavigate.postValue(
                                                NavigationEvent(
                                                    R.id.nbc_collection_action_close
                                                )
                                            )
                                        }
                                    )
                                )
                            )
                            // Clearing the reference lets updateTimer(null) or the collection
                            // observer start another refresh timer later.
                            currentRefreshTimer = null
                        }
                    })
                refreshTimer.start()
                currentRefreshTimer = refreshTimer
            }
        }
    }

    private fun onSelectionTimeExpired() {
        currentSelectionTimer?.cancel()
        currentSelectionTimer = null
        toShowDialog.postValue(
            NordatixViewModelEvent(
                CustomDialogResponse(
                    R.string.expedite_item_selection_time_expired_dialog_title,
                    R.string.expedite_item_selection_time_expired_dialog_sub_text,
                    null,
                    R.string.expedite_item_selection_time_expired_dialog_cta1,
                    R.string.expedite_item_selection_time_expired_dialog_cta2
                )
            )
        )
        selectionStatus.postValue(
            NBCSelectionStatus(
                slotSize - selectedItemsCount,
                null,
                AlertTime.NORMAL_TIME
            )
        )
    }

    /**
     * Shared expiry handler for the selection timer's finish, an expiry already in the past and a
     * failed resume. It shows the time-expired dialog and resets the status to the open slot count
     * with no time and normal alert.
     */
    private fun onSelectionTimeExpiredDBCMode() {
        currentSelectionTimer?.cancel()
        currentSelectionTimer = null
        toShowDialog.postValue(
            NordatixViewModelEvent(
                CustomDialogResponse(
                    R.string.your_time_has_expired,
                    R.string.blank,
                    null,
                    R.string.select_again,
                    R.string.blank,
                )
            )
        )
        selectionStatus.postValue(
            NBCSelectionStatus(
                slotSize - selectedItemsCount,
                null,
                AlertTime.NORMAL_TIME
            )
        )
    }

    /**
     * Builds one row state per returned product and registers it in currentItemsMap by sku. It
     * counts reserved products into selectedItemsCount. A reserved product must carry an expiry
     * time. When several are reserved, the last one's expiry starts the countdown.
     */
    private fun getProductSKU(it: NBCCollectionResponse): List<NBCProductState> {
        val list: MutableList<NBCProductState> =
            ArrayList()
        var nbcProductInfo: String = ""
        selectedItemsCount = 0
        for (nbcProduct: NBCProduct in it.collections) {
            val newProductState = NBCProductState(nbcProduct)
            if (nbcProduct.productInfo != null) {
                newProductState.available = nbcProduct.productInfo!!.isAvailable
            }
            newProductState.loading = false
            // A missing reserved flag counts as not selected. A reserved product without a
            // reservation id gets -1.
            newProductState.selected = nbcProduct.isReserved ?: false
            if (newProductState.selected) {
                nbcProductInfo = nbcProduct.expiryTime!!
                if (nbcProduct.reservationId != null) {
                    newProductState.reservationId = nbcProduct.reservationId!!
                } else {
                    newProductState.reservationId = -1
                }
                selectedItemsCount++
            }
            list.add(newProductState)
            currentItemsMap[nbcProduct.sku!!] = newProductState
        }
        if (selectedItemsCount > 0) {
            if (nbcProductInfo.isNotBlank()) {
                updateTimer(nbcProductInfo)
            }
        }
        return list
    }

    /**
     * DBC counterpart of getProductSKU. It counts into selectedDbcItemsCount, skips a missing
     * expiry instead of requiring one, and keys rows by the first styleColors entry, which must be
     * non-null.
     */
    fun getDBCProduct(it: List<MatchedProductsItem>): List<DBCProductState> {
        val list: MutableList<DBCProductState> =
            ArrayList()
        var nbcProductInfo: String = ""
        selectedDbcItemsCount = 0
        for (item: MatchedProductsItem in it) {
            val newProductState = DBCProductState(item)
            newProductState.loading = false
            newProductState.selected = item.isReserved ?: false
            if (newProductState.selected) {
                if (item.expiryTime != null) {
                    nbcProductInfo = item.expiryTime!!
                }
                if (item.reservationId != null) {
                    newProductState.reservationId = item.reservationId!!
                } else {
                    newProductState.reservationId = -1
                }
                // Reserved items join the confirm list only while the fragment's updateState flag
                // is false.
                if (!NBCCollectionFragment.updateState) {
                    selectedProductListDbc.add(item)
                }
                selectedDbcItemsCount++

            }
            list.add(newProductState)
            currentItemsMapDbc[item.styleColors!![0]!!] = newProductState
        }
        if (selectedDbcItemsCount > 0) {
            if (nbcProductInfo.isNotBlank()) {
                updateTimer(nbcProductInfo)
            }
        }
        return list
    }



    fun fetchCollection() {
        fetchCollection(LoadingType.LOADING)
    }

    /**
     * Posts the loading type, disables confirm until the response is handled, and has the
     * repository write into expediteCollectionResponse, which the first observer in init
     * processes.
     */
    fun fetchCollection(loadingType: LoadingType) {
        lastLoadTime = System.currentTimeMillis()
        isLoading.postValue(loadingType)
        confirmButtonState.postValue(ButtonState.BUTTON_DISABLED)
        nextBoxCollectionRepo.fetchCollections(expediteCollectionResponse)
    }

    /**
     * Accepts one request at a time. It logs the tap, then, if slots remain, marks the row pending
     * and loading and asks the repository to reserve the sku. The result arrives through
     * reserveSkuResponse. With every slot filled, the row is only marked unselectable.
     */
    fun onGarmentSelected(productState: NBCProductState) {
        if (pendingSkuSelection.size > 0) {
            //do not process selection if another selection is being processed
            return
        }
        // The label "1st Selection" is reported when no expiry is known yet. Otherwise the
        // remaining whole seconds are reported.
        var timeRemaining: Any = "1st Selection"
        val timeUntilExpiry = UTCConverter.getTimeInMillis(lastExpiryTime) - System.currentTimeMillis()
        if (!lastExpiryTime.isNullOrBlank()) {
            timeRemaining = TimeUnit.MILLISECONDS.toSeconds(timeUntilExpiry)
        }
        val numProducts = productList.value?.size ?: 0
        var tapSelectProduct = "SKU=" + productState.nbcProduct.sku!! + ""
        tapSelectProduct =
            tapSelectProduct + ", Timer Remaining=" + timeRemaining + ", no. of already selected products=" + selectedItemsCount + ", Collection Size=" + numProducts + ""
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
            .pushCustomEventForTapSelectProduct(tapSelectProduct)
        // Example: slotSize 3 with 3 selected goes to the else branch. That branch only runs when
        // productList holds a value.
        if (selectedItemsCount < slotSize) {
            val sku = productState.nbcProduct.sku!!
            pendingSkuSelection[sku] = productState
            productState.loading = true
            productState.selectable = true
            productState.updateState.postValue(NordatixViewModelEvent(sku))
            nextBoxCollectionRepo.addSelection(
                sku,
                reserveSkuResponse,
                slotSize.toString()
            )
        } else if (productList.value != null) {
            productState.selectable = false
            productState.updateState.postValue(NordatixViewModelEvent(productState.nbcProduct.sku!!))
        }
    }

    /**
     * Sends a reservation directly, without the pending guard, the loading state or the slot check
     * used by onGarmentSelected.
     */
    fun reservation(sku: String){
        nextBoxCollectionRepo.addSelection(sku, reserveSkuResponse, slotSize.toString())
    }

    /**
     * Uses the same one-request guard as selection, and releases only when something is selected.
     * The reservation id comes from the product if it is set. Otherwise it is looked up by exact
     * sku in the last reservation response, where the last match wins. With no response, -1 is
     * used.
     */
    fun onGarmentDeselected(productState: NBCProductState) {
        if (pendingSkuSelection.size > 0) {
            //do not process selection if another selection is being processed
            return
        }
        val timeUntilExpiry = UTCConverter.getTimeInMillis(lastExpiryTime) - System.currentTimeMillis()
        val timeRemaining =
            if (!lastExpiryTime.isNullOrBlank()) TimeUnit.MILLISECONDS.toSeconds(timeUntilExpiry) else 0L
        val numProducts = productList.value?.size ?: 0
        var tapSelectProduct = "SKU=" + productState.nbcProduct.sku!! + ""
        tapSelectProduct =
            tapSelectProduct + ", Timer Remaining=" + timeRemaining + ", no. of already selected products=" + selectedItemsCount + " , Collection Size=" + numProducts + ""
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
            .pushCustomEventForTapUnSelectProduct(tapSelectProduct)
        if (selectedItemsCount > 0) {
            val sku = productState.nbcProduct.sku!!
            productState.loading = true
            productState.selectable = true
            productState.updateState.postValue(NordatixViewModelEvent(sku))
            pendingSkuSelection[sku] = productState
            val reservationId =
                if (productState.nbcProduct.reservationId == null || productState.nbcProduct.reservationId!! == -1) {
                    if (reserveSkuResponse.value?.second != null) {
                        var matchedReservationId = -1
                        // The code treats activeReservations as non-null whenever a reservation
                        // response is held.
                        for (k in 0 until reserveSkuResponse.value?.second?.reservations?.activeReservations!!.size) {
                            if (reserveSkuResponse.value?.second?.reservations?.activeReservations!![k].sku == sku) {
                                matchedReservationId =
                                    reserveSkuResponse.value?.second?.reservations?.activeReservations!![k].id
                            }
                        }
                        matchedReservationId
                    } else {
                        -1
                    }
                } else {
                    productState.nbcProduct.reservationId!!
                }
            nextBoxCollectionRepo.removeSelection(
                reservationId,
                productState.nbcProduct.sku!!,
                reserveSkuResponse
            )
        }
    }


    /**
     * DBC deselection has no pending guard. The pending entry is keyed by style-color. The sku
     * sent for removal is the row's own sku when it is non-empty, and its reservedSku otherwise.
     * reservedSku must be non-null, because it is also used for the analytics text.
     */
    fun onGarmentDeselectedDBC(productState: DBCProductState){
        val timeUntilExpiry = UTCConverter.getTimeInMillis(lastExpiryTime) - System.currentTimeMillis()
        val currentExpiryTime =
            if (!lastExpiryTime.isNullOrBlank()) TimeUnit.MILLISECONDS.toSeconds(timeUntilExpiry) else 0L
        val numProducts = productListDBC.value?.size ?: 0
        var tapSelectProduct = "SKU=" + productState.dbcProduct.reservedSku!! + ""
        tapSelectProduct =
            tapSelectProduct + ", Timer Remaining=" + currentExpiryTime + ", no. of already selected products=" + selectedItemsCount + " , Collection Size=" + numProducts + ""
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
            .pushCustomEventForTapUnSelectProduct(tapSelectProduct)
        // Proceeds when either mode's counter is above zero.
        if (selectedItemsCount > 0 || selectedDbcItemsCount > 0) {
            val sku = if (productState.sku != "") {
                productState.sku
            } else {
                productState.dbcProduct.reservedSku!!
            }
            productState.loading = true
            productState.selectable = true
            productState.updateDBCState.postValue(NordatixViewModelEvent(productState.dbcProduct.styleColors!![0]!!))
            pendingSkuSelectionDbc[productState.dbcProduct.styleColors!![0]!!] = productState
            val reservationId =
                if (productState.dbcProduct.reservationId == null || productState.dbcProduct.reservationId!! == -1) {
                    if (reserveSkuResponse.value?.second != null) {
                        var matchedReservationId = -1
                        for (k in 0 until reserveSkuResponse.value?.second?.reservations?.activeReservations!!.size) {
                            if (reserveSkuResponse.value?.second?.reservations?.activeReservations!![k].sku == sku) {
                                matchedReservationId =
                                    reserveSkuResponse.value?.second?.reservations?.activeReservations!![k].id
                            }
                        }
                        matchedReservationId
                    } else {
                        -1
                    }
                } else {
                    productState.dbcProduct.reservationId!!
                }
            nextBoxCollectionRepo.removeSelection(reservationId, sku, reserveSkuResponse)
        }
    }
    /**
     * Collects the selected single-list products. It needs productList to hold a value.
     */
    private fun getSelectedSkusList(): ArrayList<NBCProduct> {
        val selectedSkusArrayList =
            ArrayList<NBCProduct>()
        for (product in productList.value!!) {
            if (product.selected) {
                selectedSkusArrayList.add(product.nbcProduct)
            }
        }
        return selectedSkusArrayList
    }

    /**
     * Every listed DBC item must have a non-null isReserved. A missing list gives an empty result.
     */
    private fun getSelectedSkusListDbc(): ArrayList<MatchedProductsItem> {
        val selectedSkusArrayList =
            ArrayList<MatchedProductsItem>()
        if(productListDBC.value != null){
            for (product in productListDBC.value!!) {
                if (product.isReserved!!) {
                    selectedSkusArrayList.add(product)
                }
            }
        }
        return selectedSkusArrayList
    }

    /**
     * Acts only when exactly slotSize items are selected. Reservation ids come from the last
     * reservation response when one exists. Otherwise they come from the reserved collection
     * items, replaced by collectionData's reserved products when there are any. Ids, product
     * lists, expiry, collection size and shipmentSLA go into the bundle for the confirm screen.
     */
    fun onConfirmClicked() {
        val selectedSkusList =
            getSelectedSkusList()
        val selectedSkusListDbc = getSelectedSkusListDbc()
        if (selectedItemsCount == slotSize) {
            returnSelectedSkuList(selectedSkusList)
            val currentExpiryTime =
                UTCConverter.getTimeInMillis(lastExpiryTime) - System.currentTimeMillis()
            if (!lastExpiryTime.isNullOrBlank()) {
                TimeUnit.MILLISECONDS.toSeconds(currentExpiryTime)
            }
            var reservedGarmentIDs =
                ArrayList<Int>()
            reservedGarmentIDs.clear()
            if (reserveSkuResponse.value?.second?.reservations?.activeReservations?.size != null) {
                for (i in 0 until reserveSkuResponse.value?.second?.reservations!!.activeReservations!!.size) {
                    reservedGarmentIDs.add(reserveSkuResponse.value?.second?.reservations?.activeReservations!![i].id)
                }
            } else {
                // This fallback needs expediteCollectionResponse to hold collections, and every
                // reserved item must carry a reservation id.
                for (i in expediteCollectionResponse.value?.collections?.indices!!) {
                    if (expediteCollectionResponse.value?.collections!![i].isReserved != null && expediteCollectionResponse.value?.collections!![i].isReserved!!) {
                        reservedGarmentIDs.add(expediteCollectionResponse.value?.collections!![i].reservationId!!)
                    }
                }
                if(collectionData.value?.reservedProducts != null && collectionData.value?.reservedProducts?.size!! > 0 ) {
                    reservedGarmentIDs.clear()
                    for (reservedProducts in collectionData.value?.reservedProducts!!){
                        reservedGarmentIDs.add(reservedProducts?.reservationId!!)
                    }
                }
            }

            // With a reservation response, the running list kept by updateDbcProductStates is
            // sent. Otherwise the list is rebuilt from the isReserved flags on productListDBC.
            val dbcList : ArrayList<MatchedProductsItem> = if(reserveSkuResponse.value?.second?.reservations?.activeReservations?.size != null){
                selectedProductListDbc

            }else{
                selectedSkusListDbc
            }

            val bundle = NBCObjectsFactory.INSTANCE.getBundleObject()
            bundle.putString(
                "expiryTime",
                lastExpiryTime
            )
            bundle.putSerializable(
                "confirmedSkusArrayList",
                selectedSkusList
            )
            bundle.putSerializable(
                "confirmedSkusArrayListDbc",
                dbcList
            )
            bundle.putSerializable(
                "reservedGarmentIDsList",
                reservedGarmentIDs
            )
            bundle.putInt("collectionSize", productList.value!!.size)
            bundle.putString("shipmentSLA",shipmentSLA)
            // The navigation event is posted 600 ms later from the main looper. Calling this again
            // within that time queues a second navigation.
            Handler(Looper.getMainLooper()).postDelayed({
                toNavigate.postValue(
                    NavigationEvent(
                        R.id.nbc_action_confirm_selection,
                        bundle
                    )
                )
            }, 600)

        }
    }

    /**
     * Logs the exit with the selected count and collection size, using a different tap event for
     * system back and for the closet button. With selections, it shows the lose-selections dialog.
     * Without any, it closes at once.
     */
    fun onCancelButtonClicked(isNativeBackPressed: Boolean) {
        var tapNativeBackButtonInfo = "No. of Items Selected = " + selectedItemsCount + ""
        val value = productList.value
        tapNativeBackButtonInfo += ", Collection Size = " + (value?.size) + ""
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
            .pushNonInteractiveEventForGotoClosetScreenShown(tapNativeBackButtonInfo)
        if (!isNativeBackPressed) {
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                .pushCustomEventForTapClosetButton(applicationContext.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection), tapNativeBackButtonInfo)
        } else {
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
                .pushCustomEventForTapNativeBackButton(applicationContext.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection), tapNativeBackButtonInfo)
        }
        if (selectedItemsCount > 0) {
            toShowDialog.postValue(
                NordatixViewModelEvent(
                    CustomDialogResponse(
                        R.string.if_you_exit_you_will_lose_your_selections,
                        R.string.blank,
                        null,
                        R.string.continue_with_dart,
                        R.string.return_to_closet
                    )
                )
            )
        } else {
            toNavigate.postValue(
                NavigationEvent(
                    R.id.nbc_collection_action_close
                )
            )
        }
    }

    /**
     * Gathers the reservation ids the same way as onConfirmClicked and deletes them only when
     * there is at least one. It always closes the screen. Without a reservation response it needs
     * expediteCollectionResponse to hold collections.
     */
    fun onGoToClosetClicked() {
        val reservedGarmentIDs: ArrayList<Int> =
            ArrayList()
        if (reserveSkuResponse.value?.second?.reservations?.activeReservations?.size != null) {
            for (i in 0 until reserveSkuResponse.value?.second?.reservations!!.activeReservations!!.size) {
                reservedGarmentIDs.add(reserveSkuResponse.value?.second?.reservations!!.activeReservations!![i].id)
            }
        } else {
            for (i in expediteCollectionResponse.value?.collections!!.indices) {
                if (expediteCollectionResponse.value?.collections!![i].isReserved != null && expediteCollectionResponse.value?.collections!![i].isReserved!!
                ) {
                    reservedGarmentIDs.add(expediteCollectionResponse.value?.collections!![i].reservationId!!)
                }
            }
        }
        if(reservedGarmentIDs.size > 0) {
            nextBoxCollectionRepo.deleteAllReservationsForUser(reservedGarmentIDs)
        }
        toNavigate.postValue(
            NavigationEvent(
                R.id.nbc_collection_action_close
            )
        )
    }

    fun goTOHomeWhenDartSuccess(){
        toNavigateHome.postValue(
            NavigationEvent(
                R.id.nbc_collection_action_close
            )
        )
    }
    /**
     * Like onGoToClosetClicked, but missing collections are skipped without error, and the delete
     * call is made even when the id list is empty.
     */
    fun collectionDialogLeavePageClicked() {
        val reservedGarmentIDs: ArrayList<Int> =
            ArrayList()
        if (reserveSkuResponse.value?.second?.reservations?.activeReservations?.size != null) {
            for (i in 0 until reserveSkuResponse.value?.second?.reservations!!.activeReservations!!.size) {
                reservedGarmentIDs.add(reserveSkuResponse.value?.second?.reservations!!.activeReservations!![i].id)
            }
        } else {
            if (expediteCollectionResponse.value?.collections?.indices != null) {
                for (i in expediteCollectionResponse.value?.collections!!.indices) {
                    if (expediteCollectionResponse.value?.collections!![i].isReserved != null && expediteCollectionResponse.value?.collections!![i].isReserved!!
                    ) {
                        reservedGarmentIDs.add(expediteCollectionResponse.value?.collections!![i].reservationId!!)
                    }
                }
            }
        }
        nextBoxCollectionRepo.deleteAllReservationsForUser(reservedGarmentIDs)
        toNavigate.postValue(
            NavigationEvent(
                R.id.nbc_collection_action_close
            )
        )
    }

    /**
     * If the selection timer exists and resume() returns false, the status shows zero time in red
     * and the expiry dialog follows. Otherwise, a cancelled refresh timer that cannot resume leads
     * to a refetch.
     */
    fun resumeAllTimers() {
        if (currentSelectionTimer != null && !currentSelectionTimer!!.resume()) {
            selectionStatus.postValue(
                NBCSelectionStatus(
                    slotSize - selectedItemsCount,
                    UTCConverter.formatToDigitalClock(0),
                    AlertTime.RED_ALERT_TIME
                )
            )
            onSelectionTimeExpiredDBCMode()
        } else if (currentRefreshTimer != null && currentRefreshTimer!!.isCancelled()) {
            if (!currentRefreshTimer!!.resume()) {
                fetchCollection(LoadingType.REFRESHING)
            }
        }
    }

    /**
     * Cancels both timers but keeps their references, which resumeAllTimers relies on.
     */
    fun pauseAllTimers() {
        if (currentSelectionTimer != null) {
            currentSelectionTimer!!.cancel()
        }
        if (currentRefreshTimer != null) {
            currentRefreshTimer!!.cancel()
        }
    }

    /**
     * The confirmation LiveData are observed with observeForever, so removing these three
     * observers here stops them from holding this instance after it is cleared.
     */
    override fun onCleared() {
        pauseAllTimers()
        NBCConfirmationViewModel.toShowDBCConfirmation.removeObserver(dbcConfirmationObserver)
        NBCConfirmationViewModel.termAndCondition.removeObserver(termAndConditionObserver)
        NBCConfirmationViewModel.toRefreshCollection.removeObserver(refreshCollectionObserver)
        super.onCleared()
    }

    /**
     * Values posted to isLoading. The reservation observer uses MORE_COLLECTIONS_LOAD when too few
     * garments remain, and the refresh dialog and failed resume use REFRESHING.
     */
    enum class LoadingType {
        LOADING,
        REFRESHING,
        MORE_COLLECTIONS_LOAD
    }

    /**
     * Mutable state for one row in the single-list mode. Posting the sku to updateState tells the
     * row to redraw. Equality and hash use the mutable flags and leave out isAnimate, so an
     * instance changes its hash whenever a flag changes.
     */
    class NBCProductState(
        val nbcProduct: NBCProduct,
        var selected: Boolean = false,
        var loading: Boolean = false,
        var available: Boolean = true,
        var reservationId: Int = -1,
        var selectable: Boolean = true,
        var isAnimate :Boolean = false
    ) {
        val updateState: MutableLiveData<NordatixViewModelEvent<String>> = MutableLiveData()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NBCProductState) return false

            if (nbcProduct != other.nbcProduct) return false
            if (selected != other.selected) return false
            if (loading != other.loading) return false
            if (available != other.available) return false
            if (reservationId != other.reservationId) return false
            return selectable == other.selectable
        }

        override fun hashCode(): Int {
            var result = nbcProduct.hashCode()
            result = 31 * result + selected.hashCode()
            result = 31 * result + loading.hashCode()
            result = 31 * result + available.hashCode()
            result = 31 * result + reservationId.hashCode()
            result = 31 * result + selectable.hashCode()
            return result
        }

        /**
         * The copy leaves out isAnimate, which then takes its default, and it gets its own new
         * updateState LiveData.
         */
        fun clone(): NBCProductState {
            return NBCProductState(nbcProduct, selected, loading, available, reservationId, selectable)
        }
    }

    /**
     * Row state for the DBC mode. sku and size are set outside this view model. Equality and hash
     * leave out isAnimate, sku and size, and clone leaves those out too.
     */
    class DBCProductState(
        val dbcProduct: MatchedProductsItem,
        var selected: Boolean = false,
        var loading: Boolean = false,
        var available: Boolean = true,
        var reservationId: Int = -1,
        var selectable: Boolean = true,
        var isAnimate :Boolean = false,
        var sku: String = "",
        var size: String = ""
    ) {
        val updateDBCState: MutableLiveData<NordatixViewModelEvent<String>> = MutableLiveData()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DBCProductState) return false

            if (dbcProduct != other.dbcProduct) return false
            if (selected != other.selected) return false
            if (loading != other.loading) return false
            if (available != other.available) return false
            if (reservationId != other.reservationId) return false
            return selectable == other.selectable
        }

        override fun hashCode(): Int {
            var result = dbcProduct.hashCode()
            result = 31 * result + selected.hashCode()
            result = 31 * result + loading.hashCode()
            result = 31 * result + available.hashCode()
            result = 31 * result + reservationId.hashCode()
            result = 31 * result + selectable.hashCode()
            return result
        }

        fun clone(): DBCProductState {
            return DBCProductState(dbcProduct, selected, loading, available, reservationId, selectable)
        }
    }

    /**
     * Posted to confirmButtonState. BUTTON_ENABLED is used only when the selected count equals
     * slotSize.
     */
    enum class ButtonState {
        BUTTON_ENABLED,
        BUTTON_DISABLED
    }

    /**
     * Chosen in onTick by the 60000 ms threshold, and set to NORMAL_TIME when a selection expires.
     */
    enum class AlertTime {
        RED_ALERT_TIME,
        NORMAL_TIME,
        INVISIBLE
    }

    /**
     * remainingSelection is slotSize minus the selected count, and remainingTime is the formatted
     * countdown or null when no timer runs.
     */
    class NBCSelectionStatus(
        var remainingSelection: Int,
        var remainingTime: String?,
        var alertTime: AlertTime?,
        var stepNavigate: Int? = 2
    )

    /**
     * Concatenates the skus with a leading space and a trailing comma each. Example: skus A and B
     * give " A,  B, ".
     */
    fun returnSelectedSkuList(selectedProductList: ArrayList<NBCProduct>): String {
        var sku = ""
        for (i in 0 until selectedProductList.size) {
            sku = "$sku ${selectedProductList[i].sku}, "
        }
        return sku
    }
    /**
     * Builds the DBC product list: keeps the already loaded products unless paging
     * restarts at index 1, then appends the newly matched products.
     *
     * @param collectionData represents current collection data
     */
    private fun getUpdatedProductsList(collectionData: DBCCollectionResponse?): List<MatchedProductsItem> {
        // Example: 20 items loaded, startIndex 21 and a page of 20 gives 40 items. With startIndex
        // 1 only the new 20 remain. queryBuilder must be set whenever a previous list exists.
        val newList = mutableListOf<MatchedProductsItem>()
        if( productListDBC.value != null && (!productListDBC.value.isNullOrEmpty()
                    && queryBuilder.value!!.paginate!!.startIndex != 1)) {
            newList.addAll(productListDBC.value!!)
        }
        if(collectionData?.matchedProducts != null && collectionData.matchedProducts!!.isNotEmpty()){
            newList.addAll(collectionData.matchedProducts!!)
        }

        // This is where DBC page loads end, so the loading indicator is cleared even when the page
        // is empty.
        isLoading.postValue(null)
        return newList.toList()
    }

    /**
     * Stores the collection handle and title and creates the [queryBuilder]
     * for this collection if it has no query yet.
     */
    fun init(handle:String, collectionTitle: String, isQCEnabled: Boolean) {
        // The query builder is created only while no query exists, so a later call with another
        // handle keeps the earlier query and its filters.
        checkIfStyleInCloset = isQCEnabled
        collectionHandle = handle
        val query = QueryParameters(handle)
        if (queryBuilder.value?.query == null) {
            queryBuilder.value = QueryBuilder(query,isQCEnabled)
        }
        this.collectionTitle = collectionTitle
    }

    /**
     * Loads the products of this collection for the current [queryBuilder]
     */
    fun load() {
        // The result goes to collectionData, and from there into productListDBC through the map
        // transformation. init must have created queryBuilder before this call.
        nbcRepository.fetchCollection(queryBuilder.value!!, collectionData)
    }

    fun onFilterMenuClicked() {
        // Posts a copy of the query, not the live object. Nothing is posted while no query exists.
        val eventCopy = queryBuilder.value?.query?.copy()?.let { NordatixViewModelEvent(it) }
        eventCopy?.let { navigateToFilter.postValue(it) }
    }


    /**
     * Called when a product list item is clicked.
     *
     * @param position Index of the product list item that is selected.
     * @param launchReviews True if the reviews bottom sheet should be opened.
     */
    fun onProductItemClick(position: Int, productState: DBCProductState,launchReviews: Boolean = false) {
        // The clicked row is also registered as pending under its style-color key. A later
        // reservation response for that key removes it.
        visibleProductItemPosition = position
        pendingSkuSelectionDbc[productState.dbcProduct.styleColors!![0]!!] = productState
        navigateToProduct.postValue(NordatixViewModelEvent(Pair(productState, launchReviews)))
    }

    fun triggerProductClickGA(position: Int){
        // Splits the first style-color on '-' after dropping trailing empty parts. Example:
        // "S1-C2" at position 0 gives style S1, color C2 and garmentPosition=1. At least two parts
        // are required.
        val item = productListDBC.value!![position]

        val styleId = item.styleColors?.get(0)?.split("-".toRegex())?.dropLastWhile { it.isEmpty() }!!.toTypedArray()
        val productClickInfo = "brand=" + item.brand + ", style=" + styleId[0] + ", color=" + styleId[1] +
                ", garmentPosition=" + (position + 1)
    }

    /**
     * Installs the new query, clears the shown list, restarts paging at 1 so that
     * getUpdatedProductsList discards the old items, and reloads. The posted builder is the same
     * object, so the startIndex reset still reaches observers of the later dispatch.
     */
    fun applyFilter(queryParameters: QueryParameters) {
        if (queryBuilder.value == null) {
            queryBuilder.value = QueryBuilder(queryParameters,checkIfStyleInCloset)
        } else {
            queryBuilder.value!!.query = queryParameters
        }

        queryBuilder.postValue(queryBuilder.value)
        productListDBC.postValue(null)
        if(queryBuilder.value!= null) {
            queryBuilder.value!!.paginate?.startIndex = 1
        }
        visibleProductItemPosition = 0
        load()
    }

    /**
     * Fetches with the current query builder into the LiveData the caller passes in, leaving
     * collectionData and the shown list untouched.
     */
    fun getUpdatedCount(queryParameters: QueryParameters,currCollectionData:MutableLiveData<DBCCollectionResponse>) {
        nbcRepository.fetchCollection(queryBuilder.value!!, currCollectionData)
    }

    /**
     * Resets the query in place, restarts paging, clears the shown list and reloads. queryBuilder
     * must already be set.
     */
    fun clearFilter() {
        queryBuilder.value?.query?.reset()
        queryBuilder.value?.paginate?.startIndex = 1
        queryBuilder.postValue(queryBuilder.value)
        productListDBC.postValue(null)
        visibleProductItemPosition = 0
        nbcRepository.fetchCollection(queryBuilder.value!!, collectionData)
    }

    /**
     * Asks for the next page only when no page request is running and both the list and the last
     * response exist. Example: 40 loaded out of 55 sets startIndex to 41. When the loaded count
     * equals totalProducts, nothing more is requested. totalProducts must be non-null.
     */
    fun fetchMoreIfRequired() {
        if (!isFetchingMoreGarments.get() && productListDBC.value != null && collectionData.value != null) {
            val loadedProducts = productListDBC.value!!.size
            val totalProducts =
                collectionData.value!!.totalProducts!!

            if (loadedProducts == totalProducts) {
                //All products have been loaded
                return
            }

            isLoading.postValue(LoadingType.LOADING)
            isFetchingMoreGarments.set(true)
            queryBuilder.value?.paginate?.startIndex = productListDBC.value!!.size+1
            queryBuilder.postValue(queryBuilder.value)
            load()
        }
    }
    /**
     * Keeps the first two '-'-separated parts of the sku. Example: "X1-Y2-Z3" gives "X1-Y2". A sku
     * without '-' has no second part and throws.
     */
    fun getStyleColor(sku: String): String{
        val color = sku.split("-")[0]
        val style = sku.split("-")[1]
        return "$color-$style"
    }

}
