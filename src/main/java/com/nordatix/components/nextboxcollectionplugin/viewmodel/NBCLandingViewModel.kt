/*
 * This view model runs a landing screen. fetchPageInfo asks the repository to load the page into
 * landingPageQuotation, and an observer registered in init reacts to each value that arrives. A
 * null value raises isError. Otherwise renderUI either publishes quote strings through
 * landingPageResponse or passes the user status to getDestination, which posts a navigation event
 * made of an integer target and a Bundle. The click handlers push analytics events whose labels
 * are read from landingQuotes and landingPageQuotation, and most of them then post target 0.
 * landingQuotes and toSelectCount are written only by renderUI's success branch, so labels built
 * before a successful quote contain no prices.
 */
package com.nordatix.components.nextboxcollectionplugin.viewmodel

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.nordatix.components.nextboxcollectionplugin.NordatixViewModelEvent
import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.data.ExpediteSLADetails
import com.nordatix.components.nextboxcollectionplugin.data.NextBoxControlResponse
import com.nordatix.components.nextboxcollectionplugin.data.UserStatus
import com.nordatix.components.nextboxcollectionplugin.response.CustomDialogResponse
import com.nordatix.components.nextboxcollectionplugin.response.LandingPageResponse
import com.nordatix.components.nextboxcollectionplugin.util.UTCConverter

import platform.nordatix.com.caastleinfa.config.NordatixConfig

@OpenForTesting
class NBCLandingViewModel (application: Application) : AndroidViewModel(application) {


  /**
   * The repository is handed landingPageQuotation itself in fetchPageInfo, so its result reaches
   * this class through the init observer rather than through a return value.
   */
  private var nextBoxCollectionRepo = NBCObjectsFactory.INSTANCE.getNextBoxCollectionRepository()
  private val applicationContext : Application = application
  val landingPageQuotation = MutableLiveData<LandingPageResponse>()
  val expediteSLAQuotation = MutableLiveData<ExpediteSLADetails>()
  val isLoading = MutableLiveData<Boolean>()
  val toNavigate = MutableLiveData<NordatixViewModelEvent<Pair<Int, Bundle?>>>()
  val isUserEligible = MutableLiveData<NextBoxControlResponse>()
  val userResponse = MutableLiveData<NextBoxControlResponse>()
  val landingPageResponse = MutableLiveData<Map<LandingQuote, String>>()
  /**
   * This map is posted as-is through landingPageResponse, so observers hold a reference to the
   * same instance that renderUI keeps writing into.
   */
  val landingQuotes = HashMap<LandingQuote, String>()
  /**
   * Set to numItems of the first expedite choice.
   */
  var toSelectCount = 0
  val isError = MutableLiveData<Boolean>()
  val dialogResponse = MutableLiveData<CustomDialogResponse>()
  val landingPageFetch = MediatorLiveData<Int>()

  /**
   * isLoading goes true here and is set back to false only on the success path of renderUI, so
   * error and navigation outcomes leave it true.
   */
  fun fetchPageInfo(garmentsAtHomeCount : String?= null) {
    isLoading.postValue(true)
    nextBoxCollectionRepo.fetchLandingInfo(
        landingPageQuotation,
        applicationContext.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection),
        applicationContext,
        garmentsAtHomeCount
    )
  }

  init {
    // observeForever needs no lifecycle owner, and registering it in init ensures it is attached
    // before any fetch can post a value.
    landingPageQuotation.observeForever { expediteQuotation ->

      if (expediteQuotation == null) {
        isError.postValue(true)
      } else {
        renderUI(expediteQuotation)
      }
    }

  }

  /**
   * Posts isError for a null status. Otherwise it builds a Bundle and, depending on eligibility,
   * availability and error code, may post one navigation event.
   */
  private fun getDestination(status: UserStatus?){
    if(status == null){
      isError.postValue(true)
    }else {
      val bundle = NBCObjectsFactory.INSTANCE.getBundleObject()
      // Falls back to -1 when eligibility or numberOfSlots is missing.
      bundle.putInt("PLAN_SIZE", status.eligibility?.numberOfSlots ?: -1)
      bundle.putString(
          "EXPECTED_PRICE",
          "$" + landingPageQuotation.value!!.expediteQuote.choices[0].originalPrice
      )
      bundle.putString(
          "EXPECTED_SLA",
          landingPageQuotation.value!!.expediteSLADetails?.shipmentSLA ?: ""
      )
      // Stored as the string "true" or "false", depending on whether dfpTag is present.
      bundle.putString("DFP_BUNDLE", (status.eligibility!!.dfpTag != null).toString())
      // An eligible user with collection available gets no event here; an eligible user without it
      // gets target 9.
      if (status.eligibility!!.isUserEligible) {
        if (status.availability!!.isCollectionAvailable) {
          // box is available, no navigation needed
        } else { // box is not available, navigate to box not available screen
          toNavigate.postValue(
              NordatixViewModelEvent(
                  Pair(
                      9,
                      bundle
                  )
              )
          )
        }
      }
      else {
        // map the eligibility error code to its destination screen
        when (status.eligibility!!.error!!.errorCode) {
          // Codes 1 through 5 map to targets 4 through 8, so code 3 becomes target 6.
          1 -> {
            toNavigate.postValue(
                NordatixViewModelEvent(
                    Pair(
                        4,
                        bundle
                    )
                )
            )
          }
          2 -> {
            toNavigate.postValue(
                NordatixViewModelEvent(
                    Pair(
                        5,
                        bundle
                    )
                )
            )
          }
          3 -> {
            // Only code 3 adds the closet counts to the bundle.
            bundle.putInt("CLOSET_MIN", status.eligibility!!.closetMinCount)
            bundle.putInt("CLOSET_COUNT", status.eligibility!!.closetCount)

            toNavigate.postValue(
                NordatixViewModelEvent(
                    Pair(
                        6,
                        bundle
                    )
                )
            )
          }
          4 -> {
            toNavigate.postValue(
                NordatixViewModelEvent(
                    Pair(
                        7,
                        bundle
                    )
                )
            )
          }
          5 -> {
            toNavigate.postValue(
                NordatixViewModelEvent(
                    Pair(
                        8,
                        bundle
                    )
                )
            )
          }
          // Codes 6, 7 and 8 share target 10.
          6,
          7,
          8
          -> {
            toNavigate.postValue(
                NordatixViewModelEvent(
                    Pair(
                        10,
                        bundle
                    )
                )
            )
          }
          else -> {
            // Any other code, such as 0 or 12, lands on target 11.
            toNavigate.postValue(
                NordatixViewModelEvent(
                    Pair(
                        11,
                        bundle
                    )
                )
            )
          }
        }
      }
    }
  }

  private fun renderUI(expediteQuotation: LandingPageResponse) {
    val userStatus = expediteQuotation.userStatus

    // Both the ineligible and the unavailable cases call getDestination, which checks the same two
    // flags again to choose the target.
    if (userStatus!!.eligibility!!.isUserEligible) { /*Show Pricing Quotes*/
      if (userStatus.availability!!.isCollectionAvailable) { /*Show Collection Pricing*/
        // Stored as a string so every map value is a String.
        landingQuotes[LandingQuote.DFP] = (userStatus.eligibility
          ?.dfpTag != null).toString()
        toSelectCount =
          expediteQuotation.expediteQuote!!.choices[0].numItems
        // The discounted price goes through formatDecimals before it is stored for display and for
        // analytics labels.
        landingQuotes[LandingQuote.PRICEQUOTE] = UTCConverter.formatDecimals(expediteQuotation.expediteQuote!!.choices[0].discountedPrice)
        landingQuotes[LandingQuote.SLAQUOTE] = expediteQuotation.expediteSLADetails?.shipmentSLA
            ?: ""
        landingQuotes[LandingQuote.OBW] = expediteQuotation.expediteSLADetails?.orderByWindow
            ?: ""

        // Loading ends only after the quote map is posted.
        landingPageResponse.postValue(landingQuotes)
        isLoading.postValue(false)
      } else { // box not available show appropriate error screen
        getDestination(userStatus)
      }
    } else { // user not eligible, navigate to eligibility error screen
      getDestination(userStatus)
    }
  }


  fun onNextActionClicked() {
    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext).pushCustomEventForTapPickItemsNowButton(getLandingPageEventLabelWithPriceObwSla())
  }

  fun onCancelClicked(isNativeBackPress:Boolean) {
    // Safe calls let a missing quote or SLA details pass null into the UTCConverter helpers
    // instead of failing here.
    var eventLabel = "OBW =" + UTCConverter.getTimeFromUTC(landingPageQuotation.value?.expediteSLADetails?.orderByWindow) + " , Shipment SLA =" + UTCConverter.getDayFromUTC(landingPageQuotation.value?.expediteSLADetails?.shipmentSLA)
    // Only the analytics event differs between the on-screen cancel and the native back press;
    // both then post target 0.
    if(!isNativeBackPress) {
      NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext).pushCustomEventForTapCancelButton(applicationContext.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_landing),eventLabel)
    }else{
      NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext).pushCustomEventForTapNativeBackButton(applicationContext.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_landing),eventLabel)
    }
    // Target 0 carries no bundle.
    toNavigate.postValue(NordatixViewModelEvent(Pair(0,null)))
  }

  fun onSkipClicked() {
    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext).pushCustomEventForTapSkipItButton(getLandingPageEventLabelWithPriceObwSla())
    // String.toBoolean is true only for "true" in any letter case, so a missing or other value
    // means no opt-out dialog.
    val explicitOptOut: Boolean = NordatixConfig.getTenantConfig().getTenantConfigValue("NBC",
      "explicit.optout.allowed")?.toBoolean() ?: false
    if (explicitOptOut) {
      dialogResponse.postValue(
          CustomDialogResponse(
              R.string.expedite_landing_skip_dialog_title,
              R.string.expedite_landing_skip_dialog_sub_text,
              null,
              R.string.expedite_landing_skip_dialog_cta1,
              R.string.expedite_landing_skip_dialog_cta2)
      )
      // The opt-out shown event is pushed alongside the dialog; the screen stays in place until
      // the user picks an action.
      NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext).pushNonInteractiveEventForNBCOptOutShown(null)
    } else{
      toNavigate.postValue(NordatixViewModelEvent(Pair(0,null)))
    }
  }

  fun onExpediteLaterClicked() {
    // optOutTime is turned into a count of hours for the label; for example, a value of 5 gives
    // "FAW Remaining = 5 hours".
    val firstAllowedTime = UTCConverter.getTimeDifferenceInHours(landingPageQuotation.value?.userStatus?.availability?.optOutTime)
    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext).pushCustomEventForTapComeBackLater("FAW Remaining = " + firstAllowedTime + " hours")
    toNavigate.postValue(NordatixViewModelEvent(Pair(0,null)))
  }

  fun onDoNotExpediteClicked() {
    val firstAllowedTime  = UTCConverter.getTimeDifferenceInHours(landingPageQuotation.value?.userStatus?.availability?.optOutTime)
    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext).pushCustomEventForTapSkipThisBox("FAW Remaining = " + firstAllowedTime + " hours")
    // Differs from onExpediteLaterClicked only by the opt-out call to the repository and by which
    // analytics event is pushed.
    nextBoxCollectionRepo.postOptOut()
    toNavigate.postValue(NordatixViewModelEvent(Pair(0,null)))
  }

  fun getLandingPageEventLabelWithPriceObwSla(): String {
    // Reads landingQuotes, so before renderUI has filled it each missing entry is concatenated as
    // the text "null".
    var analyticsEventLabelStr = "Price=" + landingQuotes[LandingQuote.PRICEQUOTE] + ", Order By Window="+ UTCConverter.getTimeFromUTC(landingQuotes[LandingQuote.OBW]) + ", SLA=" + UTCConverter.getDayFromUTC(landingQuotes[LandingQuote.SLAQUOTE]) + ", Selection Count="+landingPageQuotation.value?.userStatus?.availability?.slots
    return analyticsEventLabelStr
  }

  /**
   * Keys of landingQuotes and of the map posted to landingPageResponse.
   */
  enum class LandingQuote {
    PRICEQUOTE,
    SLAQUOTE,
    OBW,
    DFP
  }

  companion object {
    /**
     * These action ids are negative, which keeps them apart from the zero and positive targets
     * posted through toNavigate; DEEP_LINK_MAP pairs each one with its deep link string.
     */
    val ACTION_GOTO_COLLECTIONS = -1
    val ACTION_GOTO_ATHOME = -2
    val ACTION_GOTO_ACCOUNT = -3

     val DEEP_LINK_MAP: HashMap<Int, String> = hashMapOf(
        ACTION_GOTO_COLLECTIONS to "https://apps/collections",
        ACTION_GOTO_ATHOME to "https://apps/closet/athome",
        ACTION_GOTO_ACCOUNT to "https://apps/account"
    )
  }
}
