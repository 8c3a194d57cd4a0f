/*
 * Fetches landing info through the repository into a shared LiveData, turns it into a show/hide
 * Boolean, and builds an entry-point view whose button navigates into the nbc_navigation graph.
 * toShowEntryPoint starts the fetch. getEntryPoint and getEntryPointWithFilter read whatever value
 * that fetch has delivered when they run, both to pick one of two layouts and to fill the
 * navigation bundle when the button is tapped. The LiveData is replaced with a fresh instance
 * whenever the configured user uuid changes, so a new uuid starts empty. The filter variant also
 * stores a fragment and a query-builder LiveData, which the two getters return.
 */
package com.nordatix.components.nextboxcollectionplugin

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.navigation.NavController
import com.nordatix.components.contracts.nextboxcollection.INextBoxCollectionComponent
import com.nordatix.components.nextboxcollectionplugin.repo.NextBoxCollectionRepo
import com.nordatix.components.nextboxcollectionplugin.response.LandingPageResponse
import com.nordatix.components.nextboxcollectionplugin.util.UTCConverter
import java.io.IOException
import java.util.Properties
import platform.nordatix.com.caastleinfa.config.NordatixConfig

/**
 * Class which implements [INextBoxCollectionComponent] to provide Entry point and landing view.
 */
@OpenForTesting
class NextBoxInitializer : INextBoxCollectionComponent {
  /**
   * Assigned only inside getEntryPoint and getEntryPointWithFilter; as a lateinit, reading it
   * before either has run throws UninitializedPropertyAccessException.
   */
  lateinit var applicationContext: Application
  /**
   * Set only by setFilterFragmentAndQueryBuilder; getFilterFragment throws if it is called before
   * that.
   */
  lateinit var filterForGBFragment: Fragment
  /**
   * Set only by setFilterFragmentAndQueryBuilder; getQueryBuilder throws if it is called before
   * that.
   */
  lateinit var queryBuilderForGB: MutableLiveData<Bundle>
  val repo: NextBoxCollectionRepo = NBCObjectsFactory.INSTANCE.getNextBoxCollectionRepository()
  /**
   * Written by the entry-point builders and passed to the repository on the next toShowEntryPoint
   * fetch, so each fetch carries the screen name from the most recent builder call, or the empty
   * string if none has run yet.
   */
  var sourceScreen: String = ""
  /**
   * Source for both the Boolean mapping and the view builders; on a uuid change it is replaced
   * rather than cleared, so LiveData mapped earlier keeps following the old instance.
   */
  private var entryPointResponseLiveData = MutableLiveData<LandingPageResponse>()
  /**
   * Starts at "-1" so the first call differs from any real uuid except "-1" itself, and the
   * LiveData is recreated on that first call.
   */
  private var lastUUID = "-1"

  /**
   * Returns [LiveData]<[Boolean]> which is true/false whether the entry point should be shown
   * or not.
   */
  override fun toShowEntryPoint(context: Context, garmentsAtHomeCount: String?): LiveData<Boolean> {
    // When the user changes, a new empty LiveData means the new user never sees the previous
    // user's response as the current value.
    if (lastUUID != NordatixConfig.userConfig.uuid) {
      entryPointResponseLiveData = MutableLiveData()
      lastUUID = NordatixConfig.userConfig.uuid
    }

    // Transformations.map is lazy: the lambda runs only while the returned LiveData has an active
    // observer, and it runs again each time the source gets a new value. A null response yields
    // false.
    val data = Transformations.map(entryPointResponseLiveData) {
      val value =
        it?.userStatus?.let {
          // Requires eligibility to be non-null once userStatus exists; the map built in this
          // block does not feed the returned value.
          if (it.eligibility!!.isUserEligible) {
            val properties: MutableMap<String, String> = HashMap()
            it.eligibility?.let {
              it.dfpTag?.let { properties["isUserWithDfpTag"] = "true" }
                                     ?: run { properties["isUserWithDfpTag"] = "false" }
            }
          }
          // A missing key gives null, and null != false is true, so the full check applies. The
          // value "true" in any case also applies the full check. Any other string, for example
          // "false" or "no", makes toBoolean false, and then eligibility alone decides.
          if (NordatixConfig.tenantConfig.getTenantConfigValue(
                namespace = "NBC",
                key = "frontend.collection.unavailability.check")
              ?.toBoolean() != false) {
            // With the check active, all three flags must be true; for example, eligible and
            // collection available but DBC unavailable gives false.
            it.eligibility!!.isUserEligible && it.availability!!.isCollectionAvailable &&
            it.availability!!.isDBCCollectionAvailable
          } else {
            it.eligibility!!.isUserEligible
          }
        } ?: run {
          // Reached when the response or its userStatus is null, so the entry point stays hidden
          // until a usable status arrives.
          false
        }
      value
    }
    // The fetch runs on every call and happens after the mapping is built, so the repository fills
    // this same LiveData instance that the returned map is watching.
    repo.fetchLandingInfo(entryPointResponseLiveData,
                          sourceScreen,
                          context.applicationContext as Application,
                          garmentsAtHomeCount)
    return data
  }

  /**
   * Registers the [nbc_navigation] Graph to main navigation host fragment for further
   * navigation from other places.
   */
  override fun registerNavGraph(navController: NavController) {
    // Adds every destination of nbc_navigation to the host's current graph so that its fragment
    // ids can be navigated to directly.
    navController.graph.addAll(navController.navInflater.inflate(R.navigation.nbc_navigation))
  }

  /**
   * Returns Entry point view(Button and Header) which on click navigates to the collection screen
   */
  @Throws(IOException::class)
  override fun getEntryPoint(navController: NavController?,
                             context: Context,
                             sourceScreenName: String,
                             garmentsAtHomeCount: String?): View {
    // Stored for the next toShowEntryPoint fetch.
    sourceScreen = sourceScreenName
    val view: View
    applicationContext = context.applicationContext as Application
    var properties = Properties()
    // closet.properties is read from assets again on every call; an IOException from opening or
    // loading it propagates to the caller, as declared by @Throws.
    applicationContext.getAssets().open("closet.properties").use { properties.load(it) }
    // Kotlin's String?.toBoolean() gives false for a missing property, so the free-dart layout
    // needs the property to read "true", incentive info to be present and isFreeDartEligible to be
    // true. If the fetch has not delivered yet, the value is null and the standard layout is used.
    if (properties.getProperty("tenant.config.isFreeDartIncentive").toBoolean() &&
        entryPointResponseLiveData.value?.userIncentiveInfo != null &&
        entryPointResponseLiveData.value?.userIncentiveInfo?.isFreeDartEligible!!) {
      view = LayoutInflater.from(context).inflate(R.layout.nbc_expedite_entry_point_free_dart_layout,
                                                  null,
                                                  false)
      // Outside rn_screen and thankyou_screen both dividers are shown; on those two screens only
      // the bottom divider is hidden, and the top divider keeps its layout default.
      if (sourceScreenName != applicationContext.getString(R.string.rn_screen) &&
          sourceScreenName != applicationContext.getString(R.string.thankyou_screen)) {
        view.findViewById<View>(R.id.expedite_entry_point_top_divider).visibility = View.VISIBLE
        view.findViewById<View>(R.id.expedite_entry_point_bottom_divider).visibility = View.VISIBLE
      }
      else {
        view.findViewById<View>(R.id.expedite_entry_point_bottom_divider).visibility = View.GONE
      }

      // Calling toString on a null description makes the header show the text "null".
      view.findViewById<TextView>(R.id.expedite_entry_point_header_text).text =
        entryPointResponseLiveData.value?.userIncentiveInfo?.incentiveDescription.toString()
      // The sub-header is formatted with the day that UTCConverter takes from shipmentSLA.
      view.findViewById<TextView>(R.id.expedite_entry_point_header_text_second).text =
        context.resources.getString(R.string.expedite_dart_free_sub_header_second_text,
                                    UTCConverter.getDayFromUTC(
                                      entryPointResponseLiveData.value?.expediteSLADetails?.shipmentSLA))

      // Every value below is read from the LiveData at tap time, not when the view was built, so
      // it reflects any response delivered since.
      view.findViewById<Button>(R.id.expedite_entry_point_action_button).setOnClickListener {
        // The graph is merged again before navigating, so nbcCollectionFragment can be resolved
        // even if registerNavGraph was never called.
        if (navController != null && navController.graph != null) {
          navController.graph.addAll(navController.navInflater.inflate(R.navigation.nbc_navigation))
        }
        val bundle = Bundle()
        bundle.putString("sourceScreenName", sourceScreenName)
        bundle.putString("garmentsAtHomeCount", garmentsAtHomeCount)
        bundle.putString("shipmentSLA", entryPointResponseLiveData.value?.expediteSLADetails?.shipmentSLA)
        // The !! operators here require the response, its availability and slots to be non-null at
        // tap time; if any of them is null, a NullPointerException is thrown and navigation does
        // not happen.
        bundle.putInt("slotSize", entryPointResponseLiveData.value?.userStatus?.availability?.slots!!)
        bundle.putBoolean("isCollectionAvailable",
                          entryPointResponseLiveData.value?.userStatus?.availability?.isCollectionAvailable!!)
        bundle.putBoolean("isDBCCollectionAvailable",
                          entryPointResponseLiveData.value?.userStatus?.availability?.isDBCCollectionAvailable!!)
        // The first choice's originalPrice gets a "$" prefix, so 12.5 becomes "$12.5". The choices
        // list must be non-null and non-empty.
        bundle.putString("EXPECTED_PRICE",
                         "$" +
                         entryPointResponseLiveData.value?.expediteQuote?.choices!![0].originalPrice)

        // Builds "Price=<discountedPrice>, Order By Window=<time>, SLA= <day>, Selection Count=
        // <slots>". A null part shows as "null" through string templating, and SLA= and Selection
        // Count= are followed by a space.
        val freeDartUserSelectionEvent =
          "Price=" + "${
            entryPointResponseLiveData.value?.expediteQuote?.choices?.get(0)?.discountedPrice
          }" + ", " +
          "Order By Window=" + "${
            UTCConverter.getTimeFromUTC(
              entryPointResponseLiveData.value?.expediteSLADetails?.orderByWindow)
          }" + ", " +
          "SLA= " + "${
            UTCConverter.getDayFromUTC(
              entryPointResponseLiveData.value?.expediteSLADetails?.shipmentSLA)
          }" + ", " +
          "Selection Count= " + "${
            entryPointResponseLiveData.value?.userStatus?.availability?.slots
          }"

        // The analytics event is pushed before navigating, so it is sent even when navController
        // is null and no navigation follows.
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(
          context.applicationContext as Application).pushCustomEventForTapPickItemsButton(
          sourceScreenName,
          freeDartUserSelectionEvent)
        // A null navController skips navigation without raising an error.
        navController?.navigate(R.id.nbcCollectionFragment, bundle)
      }

    }
    else {
      // Standard layout; the new-style header is made visible explicitly before it is filled.
      view = LayoutInflater.from(context).inflate(R.layout.nbc_expedite_entry_point_layout, null, false)
      view.findViewById<TextView>(R.id.expedite_entry_point_header_text_new).visibility = View.VISIBLE
      // Same divider rule as the free-dart branch.
      if (sourceScreenName != applicationContext.getString(R.string.rn_screen) &&
          sourceScreenName != applicationContext.getString(R.string.thankyou_screen)) {
        view.findViewById<View>(R.id.expedite_entry_point_top_divider).visibility = View.VISIBLE
        view.findViewById<View>(R.id.expedite_entry_point_bottom_divider).visibility = View.VISIBLE
      }
      else {
        view.findViewById<View>(R.id.expedite_entry_point_bottom_divider).visibility = View.GONE
      }

      // The header gets the shipmentSLA day; with no response yet, null is passed to
      // getDayFromUTC.
      view.findViewById<TextView>(R.id.expedite_entry_point_header_text_new).text =
        context.resources.getString(R.string.expedite_shipping_return_notify_header_text_new,
                                    UTCConverter.getDayFromUTC(
                                      entryPointResponseLiveData.value?.expediteSLADetails?.shipmentSLA))

      // The tap handling matches the free-dart branch: graph merge, the same bundle keys with the
      // same non-null requirements, the analytics event, then navigation.
      view.findViewById<Button>(R.id.expedite_entry_point_action_button).setOnClickListener {
        if (navController != null && navController.graph != null) {
          navController.graph.addAll(navController.navInflater.inflate(R.navigation.nbc_navigation))
        }
        val bundle = Bundle()
        bundle.putString("sourceScreenName", sourceScreenName)
        bundle.putString("garmentsAtHomeCount", garmentsAtHomeCount)
        bundle.putString("shipmentSLA", entryPointResponseLiveData.value?.expediteSLADetails?.shipmentSLA)
        bundle.putInt("slotSize", entryPointResponseLiveData.value?.userStatus?.availability?.slots!!)
        bundle.putBoolean("isCollectionAvailable",
                          entryPointResponseLiveData.value?.userStatus?.availability?.isCollectionAvailable!!)
        bundle.putBoolean("isDBCCollectionAvailable",
                          entryPointResponseLiveData.value?.userStatus?.availability?.isDBCCollectionAvailable!!)
        bundle.putString("EXPECTED_PRICE",
                         "$" +
                         entryPointResponseLiveData.value?.expediteQuote?.choices!![0].originalPrice)

        val freeDartUserSelectionEvent =
          "Price=" + "${
            entryPointResponseLiveData.value?.expediteQuote?.choices?.get(0)?.discountedPrice
          }" + ", " +
          "Order By Window=" + "${
            UTCConverter.getTimeFromUTC(
              entryPointResponseLiveData.value?.expediteSLADetails?.orderByWindow)
          }" + ", " +
          "SLA= " + "${
            UTCConverter.getDayFromUTC(
              entryPointResponseLiveData.value?.expediteSLADetails?.shipmentSLA)
          }" + ", " +
          "Selection Count= " + "${
            entryPointResponseLiveData.value?.userStatus?.availability?.slots
          }"

        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(
          context.applicationContext as Application).pushCustomEventForTapPickItemsButton(
          sourceScreenName,
          freeDartUserSelectionEvent)

        navController?.navigate(R.id.nbcCollectionFragment, bundle)

      }
    }

    return view
  }

  /**
   * Builds the same view as getEntryPoint, but does not declare IOException, and in both branches
   * it also stores filterFragment and queryBuilder for the getters below.
   */
  override fun getEntryPointWithFilter(navController: NavController?,
                                        context: Context,
                                        sourceScreenName: String,
                                        garmentsAtHomeCount: String?,
                                        filterFragment: Fragment,
                                        queryBuilder: MutableLiveData<Bundle>): View {
    sourceScreen = sourceScreenName
    val view: View
    applicationContext = context.applicationContext as Application
    var properties = Properties()
    // Reads closet.properties the same way as getEntryPoint; an IOException propagates here too.
    applicationContext.getAssets().open("closet.properties").use { properties.load(it) }
    // Same layout choice as getEntryPoint: the property must be "true" and incentive info must be
    // present and marked eligible.
    if (properties.getProperty("tenant.config.isFreeDartIncentive").toBoolean() &&
        entryPointResponseLiveData.value?.userIncentiveInfo != null &&
        entryPointResponseLiveData.value?.userIncentiveInfo?.isFreeDartEligible!!) {
      view = LayoutInflater.from(context).inflate(R.layout.nbc_expedite_entry_point_free_dart_layout,
                                                  null,
                                                  false)
      if (sourceScreenName != applicationContext.getString(R.string.rn_screen) &&
          sourceScreenName != applicationContext.getString(R.string.thankyou_screen)) {
        view.findViewById<View>(R.id.expedite_entry_point_top_divider).visibility = View.VISIBLE
        view.findViewById<View>(R.id.expedite_entry_point_bottom_divider).visibility = View.VISIBLE
      }
      else {
        view.findViewById<View>(R.id.expedite_entry_point_bottom_divider).visibility = View.GONE
      }

      view.findViewById<TextView>(R.id.expedite_entry_point_header_text).text =
        entryPointResponseLiveData.value?.userIncentiveInfo?.incentiveDescription.toString()
      view.findViewById<TextView>(R.id.expedite_entry_point_header_text_second).text =
        context.resources.getString(R.string.expedite_dart_free_sub_header_second_text,
                                    UTCConverter.getDayFromUTC(
                                      entryPointResponseLiveData.value?.expediteSLADetails?.shipmentSLA))

      // Same tap behaviour as getEntryPoint's free-dart button, with values read at tap time.
      view.findViewById<Button>(R.id.expedite_entry_point_action_button).setOnClickListener {
        if (navController != null && navController.graph != null) {
          navController.graph.addAll(navController.navInflater.inflate(R.navigation.nbc_navigation))
        }
        val bundle = Bundle()
        bundle.putString("sourceScreenName", sourceScreenName)
        bundle.putString("garmentsAtHomeCount", garmentsAtHomeCount)
        bundle.putString("shipmentSLA", entryPointResponseLiveData.value?.expediteSLADetails?.shipmentSLA)
        bundle.putInt("slotSize", entryPointResponseLiveData.value?.userStatus?.availability?.slots!!)
        bundle.putBoolean("isCollectionAvailable",
                          entryPointResponseLiveData.value?.userStatus?.availability?.isCollectionAvailable!!)
        bundle.putBoolean("isDBCCollectionAvailable",
                          entryPointResponseLiveData.value?.userStatus?.availability?.isDBCCollectionAvailable!!)
        bundle.putString("EXPECTED_PRICE",
                         "$" +
                         entryPointResponseLiveData.value?.expediteQuote?.choices!![0].originalPrice)

        val freeDartUserSelectionEvent =
          "Price=" + "${
            entryPointResponseLiveData.value?.expediteQuote?.choices?.get(0)?.discountedPrice
          }" + ", " +
          "Order By Window=" + "${
            UTCConverter.getTimeFromUTC(
              entryPointResponseLiveData.value?.expediteSLADetails?.orderByWindow)
          }" + ", " +
          "SLA= " + "${
            UTCConverter.getDayFromUTC(
              entryPointResponseLiveData.value?.expediteSLADetails?.shipmentSLA)
          }" + ", " +
          "Selection Count= " + "${
            entryPointResponseLiveData.value?.userStatus?.availability?.slots
          }"

        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(
          context.applicationContext as Application).pushCustomEventForTapPickItemsButton(
          sourceScreenName,
          freeDartUserSelectionEvent)
        navController?.navigate(R.id.nbcCollectionFragment, bundle)
      }
      // Stored only after the view and its listener are set up; both branches do this, so every
      // successful call leaves the getters initialized.
      setFilterFragmentAndQueryBuilder(filterFragment, queryBuilder)
    }
    else {
      // Standard layout path, used when the free-dart conditions fail.
      view = LayoutInflater.from(context).inflate(R.layout.nbc_expedite_entry_point_layout, null, false)
      view.findViewById<TextView>(R.id.expedite_entry_point_header_text_new).visibility = View.VISIBLE
      if (sourceScreenName != applicationContext.getString(R.string.rn_screen) &&
          sourceScreenName != applicationContext.getString(R.string.thankyou_screen)) {
        view.findViewById<View>(R.id.expedite_entry_point_top_divider).visibility = View.VISIBLE
        view.findViewById<View>(R.id.expedite_entry_point_bottom_divider).visibility = View.VISIBLE
      }
      else {
        view.findViewById<View>(R.id.expedite_entry_point_bottom_divider).visibility = View.GONE
      }

      view.findViewById<TextView>(R.id.expedite_entry_point_header_text_new).text =
        context.resources.getString(R.string.expedite_shipping_return_notify_header_text_new,
                                    UTCConverter.getDayFromUTC(
                                      entryPointResponseLiveData.value?.expediteSLADetails?.shipmentSLA))

      // Same tap behaviour as getEntryPoint's standard button.
      view.findViewById<Button>(R.id.expedite_entry_point_action_button).setOnClickListener {
        if (navController != null && navController.graph != null) {
          navController.graph.addAll(navController.navInflater.inflate(R.navigation.nbc_navigation))
        }
        val bundle = Bundle()
        bundle.putString("sourceScreenName", sourceScreenName)
        bundle.putString("garmentsAtHomeCount", garmentsAtHomeCount)
        bundle.putString("shipmentSLA", entryPointResponseLiveData.value?.expediteSLADetails?.shipmentSLA)
        bundle.putInt("slotSize", entryPointResponseLiveData.value?.userStatus?.availability?.slots!!)
        bundle.putBoolean("isCollectionAvailable",
                          entryPointResponseLiveData.value?.userStatus?.availability?.isCollectionAvailable!!)
        bundle.putBoolean("isDBCCollectionAvailable",
                          entryPointResponseLiveData.value?.userStatus?.availability?.isDBCCollectionAvailable!!)
        bundle.putString("EXPECTED_PRICE",
                         "$" +
                         entryPointResponseLiveData.value?.expediteQuote?.choices!![0].originalPrice)

        val freeDartUserSelectionEvent =
          "Price=" + "${
            entryPointResponseLiveData.value?.expediteQuote?.choices?.get(0)?.discountedPrice
          }" + ", " +
          "Order By Window=" + "${
            UTCConverter.getTimeFromUTC(
              entryPointResponseLiveData.value?.expediteSLADetails?.orderByWindow)
          }" + ", " +
          "SLA= " + "${
            UTCConverter.getDayFromUTC(
              entryPointResponseLiveData.value?.expediteSLADetails?.shipmentSLA)
          }" + ", " +
          "Selection Count= " + "${
            entryPointResponseLiveData.value?.userStatus?.availability?.slots
          }"

        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(
          context.applicationContext as Application).pushCustomEventForTapPickItemsButton(
          sourceScreenName,
          freeDartUserSelectionEvent)

        navController?.navigate(R.id.nbcCollectionFragment, bundle)
      }
      // Same storage as in the free-dart branch.
      setFilterFragmentAndQueryBuilder(filterFragment, queryBuilder)
    }

    return view
  }

  override fun getFilterFragment(): Fragment {
    // Returns the fragment from the latest setFilterFragmentAndQueryBuilder call; calling this
    // first throws, because the field is lateinit.
    return filterForGBFragment
  }

  /**
   * Navigates to the landing screen
   */
  override fun getLandingScreen(navController: NavController?, sourceScreenName: String,
                                garmentsAtHomeCount: String?) {
    // With a null navController, neither the graph merge nor the navigation happens, and the
    // method quietly does nothing.
    navController?.let {
      if (navController.graph != null) {
        navController.graph.addAll(navController.navInflater.inflate(R.navigation.nbc_navigation))
      }
    }
    // The landing screen gets only the screen name and count, so unlike the entry-point buttons it
    // does not depend on a loaded response.
    val bundle = Bundle()
    bundle.putString("sourceScreenName", sourceScreenName)
    bundle.putString("garmentsAtHomeCount", garmentsAtHomeCount)
    navController?.navigate(R.id.nbcLandingFragment, bundle)
  }


  override fun getQueryBuilder(): MutableLiveData<Bundle> {
    // Returns the LiveData passed in most recently; callers share that same instance with whoever
    // supplied it.
    return queryBuilderForGB
  }

  /**
   * Overwrites both fields on every call; the most recent pair wins.
   */
  override fun setFilterFragmentAndQueryBuilder(fragment: Fragment, queryBuilder: MutableLiveData<Bundle>) {
    filterForGBFragment = fragment
    queryBuilderForGB = queryBuilder

  }
}
