/*
 * Fetches the member's returned-favorite garments for one screen and shows them, sorted or not,
 * through the view contract, then turns user taps into view navigation, sticky event-bus events
 * and analytics events. loadData starts the request and drives the view's loading, empty, error
 * and sort-enabled states. The download callback hands the list either straight to populateData or
 * to doSorting. The click handlers read no state of their own and rely only on the view and on the
 * list and position the caller passes in.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory

import com.garmevel.gbcloset.EventBusEvents
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.PurchaseFromHistoryGarments
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.IDownloader
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.events.objects.GBEventTypes
import org.greenrobot.eventbus.EventBus
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

class PurchaseFromHistoryCollectionPresenter(private val view : IPurchaseFromHistoryCollectionContract.View)
    : IPurchaseFromHistoryCollectionContract.Presenter {
    /**
     * Loading and the empty text are reset before the request, so an earlier "no product" message
     * does not stay visible while a reload runs. Sorting is re-enabled only when a non-empty list
     * arrives, so an error or an empty result leaves it disabled.
     */
    override fun loadData(sortingType : String?, recosLimit : String) {
        view.showLoading()
        view.hideNoProductText()
        //We don't want to allow sorting until we get the data back from API.
        view.disableSort()
        val networkDownloader: IDownloader =  NetworkService.getDownloader()
        // The endpoint template has a "{uuid}" placeholder that is replaced with the current
        // user's UUID. The request asks for recommendations as well, and for feedback ratings 3
        // and 4.
        val request: GBNetworkRequest = GBNetworkRequest(GBEndpointConfig.getPurchaseFromHistoryGarmentsUrl().replace("{uuid}", GBAppConfig.getUUID()))
        request.addParameter("sendWithRecommendation", true.toString())
        request.addParameter("feedbackRating", "3,4")

        networkDownloader.executeRequest(request, { statusCode, obj ->
            if (statusCode === GBDownloaderStatusCodes.SUCCESS) {
                val purchaseFromHistoryGarments: PurchaseFromHistoryGarments? = obj as? PurchaseFromHistoryGarments
                // A body that does not cast to PurchaseFromHistoryGarments gives null here. Null
                // is not equal to 0, so that case takes the same error path as a non-zero API
                // status code.
                if (purchaseFromHistoryGarments?.status?.statusCode != 0) {
                    view.showNoProductText()
                    view.showErrorToast()
                } else {
                    var returnedFavoriteGarments : ArrayList<ReturnedFavoriteGarment>? = purchaseFromHistoryGarments?.returnedFavoriteGarments
                    if(returnedFavoriteGarments != null && returnedFavoriteGarments.size > 0 ) {
                        // For a nullable String, equals(null) is true only when sortingType is
                        // null, so the list is shown in the order the API returned it.
                        if(sortingType.equals(null)) {
                            view.populateData(returnedFavoriteGarments)
                        } else {
                            doSorting(sortingType!!,returnedFavoriteGarments!!)
                        }
                        view.enableSort()
                    }
                    else {
                        view.showNoProductText()
                    }
                }
            } else {
                view.showNoProductText()
                view.showErrorToast()
            }
            // hideLoading is outside every branch, so the spinner is removed after success, an
            // empty list and both failure paths.
            view.hideLoading()
        }, PurchaseFromHistoryGarments::class.java)
    }

    fun clickHangerButton() = view.goBack()

    fun clickBackIcon() {
        view.goBack()
    }

    fun sendGABack() {
        //History Purchase Strings
        val spPFHString: String = "RF Collection"
        val cat: String = "RF Collection"
        val act: String = "TapRFBack"
        val lab: String = "sp = " + spPFHString

        GBGoogleAnalytics.pushCustomEvent(spPFHString, cat, act, lab)
    }

    fun clickThreeDots() {
        view.openMenuFragment()
    }

    fun clickSortOption() {
        view.openSortFragment()
    }

    fun sendGbViewEvents(returnedFavoriteGarment: ReturnedFavoriteGarment) {

        // postSticky keeps the last event of this class on the bus, so a subscriber that registers
        // later still receives it.
        EventBus.getDefault().postSticky(EventBusEvents.PFHGBEvent(null, GBEventTypes.PFH_VIEW, returnedFavoriteGarment))
    }

    /**
     * The sticky click event is posted and analytics are sent before the confirmation screen
     * opens.
     */
    fun clickBuyButton(returnedFavoriteGarment: ReturnedFavoriteGarment) {
        val eventModel = EventBusEvents.PFHGBEvent(null, GBEventTypes.PFH_CLICK, returnedFavoriteGarment)
        EventBus.getDefault().postSticky(eventModel)
        sendTapBuyButtonGAEvent(returnedFavoriteGarment)
        view.openPFHConfirmation(returnedFavoriteGarment)
    }

    fun clickCollectionItem(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>, position: Int) {
        // Positions outside the list are ignored, and in that case no analytics event is sent
        // either.
        if(position>=0 && position<returnedFavoriteGarments.size) {
            view.openProductPFH(returnedFavoriteGarments, position)
            sendGAEventsForOpeningProductActivity(returnedFavoriteGarments, position)
        }
    }

    private fun sendGAEventsForOpeningProductActivity(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>, position: Int) {
        val spPFHString: String = "RF Collection"
        val cat = spPFHString
        val act = "TapRFProductImage"
        // Only a source exactly equal to "history" counts as History; any other value, null
        // included, is reported as Recommendation.
        var recoType = if ("history" == returnedFavoriteGarments.get(position).source) "History" else "Recommendation"
        // String concatenation writes a missing quote field as the text "null". For example, a
        // garment with no ttbQuote gives "RetailPrice = null,MemberPrice = null,SalePrice =
        // null,Discount = null".
        val labScreen = "SKU = " + returnedFavoriteGarments.get(position).sku + ",RecommendationType = " + recoType + ",RetailPrice = " + returnedFavoriteGarments.get(position).ttbQuote?.retailPrice + ",MemberPrice = " + returnedFavoriteGarments.get(position).ttbQuote?.memberPrice + ",SalePrice = " + returnedFavoriteGarments.get(position).ttbQuote?.total + ",Discount = " + returnedFavoriteGarments.get(position).ttbQuote?.userDiscount
        GBGoogleAnalytics.pushCustomEvent(spPFHString, cat, act, labScreen)
    }

    private fun sendTapBuyButtonGAEvent(returnedFavoriteGarment: ReturnedFavoriteGarment) {

        //History Purchase Strings
        val spPFHString: String = "RF Collection"
        val cat = spPFHString
        val act = "TapRFBuy"

        var recoType = if ("history" == returnedFavoriteGarment.source) "History" else "Recommendation"
        val labScreen = "SKU = " + returnedFavoriteGarment.sku + ",RecommendationType = " + recoType + ",RetailPrice = " + returnedFavoriteGarment.ttbQuote?.retailPrice + ",MemberPrice = " + returnedFavoriteGarment.ttbQuote?.memberPrice + ",SalePrice = " + returnedFavoriteGarment.ttbQuote?.total + ",Discount = " + returnedFavoriteGarment.ttbQuote?.userDiscount

        GBGoogleAnalytics.pushCustomEvent(spPFHString, cat, act, labScreen)
    }
    fun doSorting(sortingType: String, returnFavoriteGarments: ArrayList<ReturnedFavoriteGarment>) {
        // A null result from getProperString makes doSorting show the list unsorted. Otherwise the
        // result is matched against the four labels below.
        val sortDirection = getProperString(sortingType)
        if(sortDirection!=null) {
            when (sortDirection) {
                "Price" -> {
                    // The list is sorted by ascending total, and ties are broken by date in
                    // descending order. With totals 20, 10 and 10, the two 10s come first, ordered
                    // between themselves by date descending, and the 20 comes last. compareBy
                    // places null totals before all others.
                    val comparator = compareBy<ReturnedFavoriteGarment> { it.ttbQuote?.total?.toFloat() }
                            .thenByDescending { it.date }
                    // sortedWith returns a new list and leaves the caller's list unchanged. That
                    // new list is copied into an ArrayList for populateData.
                    val sortedList = returnFavoriteGarments.sortedWith(comparator)
                    view.populateData(ArrayList<ReturnedFavoriteGarment>(sortedList))
                }

                "Brand" -> {
                    val comparator = compareBy<ReturnedFavoriteGarment> { it.vendor }
                            .thenByDescending { it.date }
                    val sortedList = returnFavoriteGarments.sortedWith(comparator)
                    view.populateData(ArrayList<ReturnedFavoriteGarment>(sortedList))

                }

                "Color" -> {
                    val comparator = compareBy<ReturnedFavoriteGarment> { it.color }
                            .thenByDescending { it.date }
                    val sortedList = returnFavoriteGarments.sortedWith(comparator)
                    view.populateData(ArrayList<ReturnedFavoriteGarment>(sortedList))
                }

                "History Rating" -> {
                    // This is the only key sorted in descending order, so the highest rating comes
                    // first. Null ratings sort last because the descending order reverses the
                    // usual nulls-first rule.
                    val comparator =  compareByDescending<ReturnedFavoriteGarment> { it.feedback?.rating_id?.toFloat() }
                            .thenByDescending { it.date }
                    val sortedList = returnFavoriteGarments.sortedWith(comparator)
                    view.populateData(ArrayList<ReturnedFavoriteGarment>(sortedList))
                }
            }
        } else {
            // The original list instance is passed through unchanged.
            view.populateData(returnFavoriteGarments)
        }
    }
}
