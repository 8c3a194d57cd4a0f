/*
 * Runs a timed box-filling screen where the user picks a fixed number of items (slotSize) from a
 * product collection. onCreateView fetches the shared NBCCollectionViewModel. onViewCreated reads
 * slotSize and shipmentSLA from the arguments and takes one of three entry paths: route to the
 * error screen, show the pick-items intro and fetch, or show the empty intro. It then subscribes
 * to the view model's LiveData streams, which drive the product lists, the coaching progress bar,
 * the filter panels, dialogs, navigation, loading and error states. Filtering works one of two
 * ways, chosen by whether namespaceId is "0". The companion flags are static, so their values
 * carry over between instances of this fragment.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nordatix.components.contracts.ComponentManager
import com.nordatix.components.contracts.core.handlers.IScreenNavigationHandler
import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.adapter.CoachinBarAdapter
import com.nordatix.components.nextboxcollectionplugin.adapter.NBCCollectionListAdapter
import com.nordatix.components.nextboxcollectionplugin.data.ActiveReservations
import com.nordatix.components.nextboxcollectionplugin.data.FilterMap
import com.nordatix.components.nextboxcollectionplugin.data.QueryBuilder
import com.nordatix.components.nextboxcollectionplugin.filterDbc.FilterCollectionFragmentDBC
import com.nordatix.components.nextboxcollectionplugin.product.ICollectionScrollListener
import com.nordatix.components.nextboxcollectionplugin.product.ProductCollectionAdapter
import com.nordatix.components.nextboxcollectionplugin.response.CustomDialogResponse
import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog
import com.nordatix.components.nextboxcollectionplugin.util.Navigation
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCCollectionViewModel
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCCollectionViewModel.DBCProductState
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCConfirmationViewModel
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCLandingViewModel
import kotlin.jvm.internal.Ref


import platform.nordatix.com.businessentity.collection.DBCCollectionResponse
import platform.nordatix.com.businessentity.collection.MatchedProductsItem
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.caastle.com.caastleinfa.network.NetworkService

/**
 * Besides being a Fragment, the class serves as the screen-navigation handler for back presses and
 * as the collection scroll listener that product adapters and scroll listeners call back into.
 */
@OpenForTesting
class NBCCollectionFragment : Fragment(), IScreenNavigationHandler, ICollectionScrollListener {

    /**
     * Assigned in onCreateView, so any access before that, such as in onAttach or onCreate, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var nbcCollectionViewModel: NBCCollectionViewModel

    companion object {
        /**
         * These keys go into the bundle handed to the product details dialog in the
         * navigateToProduct observer; COLLECTION_HANDLE is filled with the product's own handle
         * there.
         */
        const val ARG_PRODUCT_HANDLE = "ARG_PRODUCT_HANDLE"
        const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
        const val BUNDLE_REVIEWS_ARGS = "product_handle"
        const val COLLECTION_HANDLE = "COLLECTION_HANDLE"
        val CASE_GRID = 0
        val CASE_LINEAR = 1
        val SPAN_GRID = 1
        val SPAN_LINEAR = 2
        /**
         * Set true by the selectionStatus observer when no selections remain, and consumed (reset
         * to false) by the toNavigate observer, which then opens the confirmation fragment instead
         * of navigating away. Being a companion var, it is shared by every instance in the
         * process.
         */
        var isAllSelected = false
        var isDBC = false
        /**
         * Makes the productListDBC observer call updateSelectionStatus only on the first non-empty
         * list. The shown code only sets it to true, and as a static it stays true for later
         * instances of the fragment.
         */
        var updateState = false
        /**
         * Becomes true once a non-empty DBC product list has been shown; both auto-confirmation
         * and opening the confirmation fragment wait on it.
         */
        var loadCollection = false
        /**
         * Passed as ERROR_CODE to nbcErrorFragment when neither the regular nor the DBC collection
         * is available.
         */
        const val COLLECTION_UNAVAILABLE = 9
        /**
         * The same tag is used for the child filter fragment in both filter paths.
         */
        var fliterFragmentTag = "fliter"
        var status = ""
    }

    lateinit var adapter: CoachinBarAdapter

    /**
     * Only set when the regular collection is available; its column count equals slotSize, so each
     * slot gets one cell.
     */
    lateinit var gridView: GridView
    /**
     * Holds the state of the product most recently opened through navigateToProduct.
     */
    lateinit var dbcCollection: NBCCollectionViewModel.DBCProductState
    /**
     * Read by setAdapter when isProductFragmentLaunched is true. setAdapter copies the expansion
     * state from this adapter into the freshly built one, so expanded items survive the rebuild.
     */
    private var adapterState: ProductCollectionAdapter? = null
    private var isProductFragmentLaunched = false
    /**
     * When non-null, createAdapter restores the grid's scroll position from this saved layout
     * manager state.
     */
    private var listState: Parcelable? = null

    /**
     * Size of the last collections list received from the productList observer; it is also sent in
     * the collection-size analytics event.
     */
    var nbcProductListSize: Int = 0
    /**
     * Last non-empty DBC product list; empty or null emissions leave it unchanged.
     */
    var productList: List<MatchedProductsItem>? = null

    var toShowFilterForGB = MutableLiveData<Boolean>(false)

    /**
     * One confirmation fragment instance per screen. confirmationFragment() replaces its arguments
     * and adds it to the confirmationFragment container each time it is called.
     */
    val confirmationFragmentData = NBCConfirmationFragment()
    /**
     * Cleared when the intro dialog's cross icon starts the fade, so the delayed 3.5 s auto-fade
     * does not start it a second time.
     */
    private var showAnim = true
    /**
     * Starts empty; it goes into both filter bundles and into each nbcCollectionViewModel.init
     * call.
     */
    var collectionTitle = ""
    var checkIfStyleInCloset = true

    /**
     * Set to false when the pick-items intro dialog is put on screen.
     */
    var isPickedContainerShow = true

    var queryBuilderFilterGB = MutableLiveData<Any>()

    /**
     * The target LiveData for getUpdatedCount. Its observer copies facet lists and totals into the
     * component's query bundle and re-posts it.
     */
    val currCollectionData = MutableLiveData<DBCCollectionResponse>()

    // Views of closet_select_progress, looked up in this fragment's view.
    private val tv_closet_back: TextView get() = requireView().findViewById(R.id.tv_closet_back)
    private val filter: ImageView get() = requireView().findViewById(R.id.filter)
    private val cross: ImageView get() = requireView().findViewById(R.id.cross)
    private val filter_fl_dbc: FrameLayout get() = requireView().findViewById(R.id.filter_fl_dbc)
    private val filterFragment: FrameLayout get() = requireView().findViewById(R.id.filterFragment)
    private val filterFragmentFromGB: FrameLayout get() = requireView().findViewById(R.id.filterFragmentFromGB)
    private val confirmationFragment: FrameLayout get() = requireView().findViewById(R.id.confirmationFragment)
    private val dialogContainer: FrameLayout get() = requireView().findViewById(R.id.dialogContainer)
    private val dialogdoneContainer: FrameLayout get() = requireView().findViewById(R.id.dialogdoneContainer)
    private val collection_screen_progressBar: ImageView get() = requireView().findViewById(R.id.collection_screen_progressBar)
    private val collection_screen_fetch_error_text_view: TextView get() = requireView().findViewById(R.id.collection_screen_fetch_error_text_view)
    private val collection_screen_main_layout: LinearLayout get() = requireView().findViewById(R.id.collection_screen_main_layout)
    private val collections_list_recyclerview: RecyclerView get() = requireView().findViewById(R.id.collections_list_recyclerview)
    /**
     * Unlike the others, this getter reads view instead of requireView, so it returns null rather
     * than throwing when the view is gone. The scroll callback in onScrolled depends on that.
     */
    private val nested_scroll: NestedScrollView? get() = view?.findViewById(R.id.nested_scroll)
    private val term_and_condition: FrameLayout get() = requireView().findViewById(R.id.term_and_condition)
    private val closet_title: TextView get() = requireView().findViewById(R.id.closet_title)
    private val dart_title: TextView get() = requireView().findViewById(R.id.dart_title)
    private val select_item_count: TextView get() = requireView().findViewById(R.id.select_item_count)
    private val time_remain: TextView get() = requireView().findViewById(R.id.time_remain)
    private val progressColor: LinearLayout get() = requireView().findViewById(R.id.progressColor)
    private val expedite_collection_page_progress: ProgressBar get() = requireView().findViewById(R.id.expedite_collection_page_progress)
    private val expedite_shipping_remaining_time_text: TextView get() = requireView().findViewById(R.id.expedite_shipping_remaining_time_text)
    private val expedited_shipping_select_styles_view: RelativeLayout get() = requireView().findViewById(R.id.expedited_shipping_select_styles_view)
    private val expedite_shipping_collection_cancel1: LinearLayout get() = requireView().findViewById(R.id.expedite_shipping_collection_cancel1)


    /**
     * The header label doubles as state: it reads "back" while a filter panel is open. In that
     * case back closes both filter containers and restores the "cancel" label. Otherwise the view
     * model gets a cancel request with true, whereas the header cancel button passes false.
     * Returning true always marks the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        if (tv_closet_back.text.equals(resources.getString(R.string.next_box_collection_expedited_shipping_main_header_back))) {
            filterFragment.visibility = View.GONE
            filterFragmentFromGB.visibility = View.GONE
            tv_closet_back.text = resources.getString(R.string.next_box_collection_expedited_shipping_main_header_cancel)
        } else nbcCollectionViewModel.onCancelButtonClicked(true)
        return true
    }


    /**
     * Inflates closet_select_progress and gets the view model from the provider that
     * NBCObjectsFactory builds for the host activity. Using the key collectionHandle means every
     * caller of that provider with the same key and class gets the same view model instance.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.closet_select_progress, container, false)

        // collectionHandle is declared further down but is a plain initialized property. Property
        // initializers run during construction, so it already holds "all-products" when this line
        // runs.
        nbcCollectionViewModel = NBCObjectsFactory.INSTANCE.getViewModelProvider(activity as FragmentActivity)
            .get((collectionHandle), NBCCollectionViewModel::class.java)
        return view
    }

    val collectionHandle = "all-products"

    /**
     * Arguments must contain slotSize, shipmentSLA, isCollectionAvailable and
     * isDBCCollectionAvailable, plus EXPECTED_PRICE when both flags are false. Every observer
     * below is registered with viewLifecycleOwner, so each is removed when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the app's bottom menu while this screen is shown, when a core component is
        // registered.
        ComponentManager.coreComponent?.bottomMenu?.configureBottomMenu(false)
        // getInt returns 0 when slotSize is missing, while a missing shipmentSLA makes the !! on
        // the next line throw NullPointerException.
        val slotSize = requireArguments().getInt("slotSize")
        val shipmentSLA = requireArguments().getString("shipmentSLA")!!




        // Pushed into the view model before anything reads it; getListUI formats its intro text
        // with nbcCollectionViewModel.slotSize.
        nbcCollectionViewModel.shipmentSLA = shipmentSLA
        nbcCollectionViewModel.slotSize = slotSize
        // Requires the layout to contain nested_scroll, because onScrolled dereferences it with
        // !!.
        onScrolled()



        val isCollectionAvailable = requireArguments().getBoolean("isCollectionAvailable")
        val isDBCCollectionAvailable = requireArguments().getBoolean("isDBCCollectionAvailable")
        // With neither collection available the screen routes to the error fragment. Code after
        // the if still runs, so the observers below are registered anyway.
        if (!isCollectionAvailable && !isDBCCollectionAvailable){
            val bundle = Bundle()
            val slotSize = requireArguments().getInt("slotSize")
            val shipmentSLA = requireArguments().getString("shipmentSLA")!!
            val expectedPrice: String = requireArguments().getString("EXPECTED_PRICE")!!
            bundle.putInt("slotSize", slotSize)
            bundle.putString("EXPECTED_SLA", shipmentSLA)
            bundle.putString("EXPECTED_PRICE", expectedPrice)
            bundle.putInt("ERROR_CODE", COLLECTION_UNAVAILABLE)
            // Bundle(bundle) copies the four keys present at this point, so the nested
            // ERROR_BUNDLE carries slotSize, EXPECTED_SLA, EXPECTED_PRICE and ERROR_CODE.
            bundle.putBundle("ERROR_BUNDLE", Bundle(bundle))
            val navigator: NavController = findNavController()
            navigator.navigate(R.id.nbcErrorFragment, bundle)
        } else if (isCollectionAvailable) {

            // The regular collection is available, so the fetch starts and the pick-items intro is
            // shown over the screen while it loads.
            nbcCollectionViewModel.fetchCollection()
            val fadeOutAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out_anim)

            // The bar starts with slotSize cells and none filled. For example, slotSize 3 gives
            // three columns, and a later remainingSelection of 1 fills two of them.
            adapter = CoachinBarAdapter(slotSize, 0)
            gridView = view.findViewById<GridView>(R.id.grid)
            gridView.adapter = adapter
            gridView.numColumns = slotSize
            // The listener receives the fragment, so the end of the fade can act on this screen;
            // the fade runs either from the cross icon or from the delayed callback below.
            fadeOutAnim.setAnimationListener(DialogAnimationListener(this))
            isPickedContainerShow = false
            // context!! throws if the fragment is not attached. Here it is attached, because
            // onViewCreated runs while the fragment is in its host.
            dialogContainer.addView(getListUI(context!!, fadeOutAnim))
            dialogContainer.visibility = View.VISIBLE
            collection_screen_progressBar.visibility = View.VISIBLE
            // After 3.5 s the pick-items dialog fades out on its own, unless its cross icon
            // already started the fade or the screen's view is gone.
            Handler().postDelayed({
                if (showAnim && this@NBCCollectionFragment.view != null)
                    dialogContainer.startAnimation(fadeOutAnim)
            }, 3500)

        } else {
            // Only the DBC collection is available: the empty intro is shown, and its Next button
            // only hides the container.
            adapter = CoachinBarAdapter(slotSize, 0)
            dialogContainer.visibility = View.VISIBLE
            dialogContainer.addView(getEmptyUI(requireContext()))
        }

        // Each true emission adds another terms web view to term_and_condition; false does
        // nothing.
        nbcCollectionViewModel.termAndCon.observe(viewLifecycleOwner, Observer {
            if (it)
                term_and_condition.addView(termsAndConditionFragment())
        })

        // Empties the coaching bar on entry. The check is needed because the error path never
        // creates the adapter.
        if (::adapter.isInitialized) adapter.updateData(0)
        // Only non-empty lists are handled, so a null or empty emission leaves the grid as it was.
        nbcCollectionViewModel.productListDBC.observe(
            viewLifecycleOwner,
            Observer { productList ->
                productList?.run {
                    if (productList.size > 0) {
                        this@NBCCollectionFragment.productList = productList
                        val dataList = nbcCollectionViewModel.getDBCProduct(productList)
                        // The total selected count combines regular and DBC picks; for example, 1
                        // regular and 1 DBC pick gives 2.
                        var items =
                            nbcCollectionViewModel.selectedItemsCount + nbcCollectionViewModel.selectedDbcItemsCount
                        if (!updateState) {
                            updateState = true
                            nbcCollectionViewModel.updateSelectionStatus(items)
                        }
                        closet_title.visibility = View.VISIBLE
                        loadCollection = true
                        updateProductCollection(productList, dataList)
                    }
                }
            }
        )

        nbcCollectionViewModel.stepNavigate.observe(viewLifecycleOwner, Observer {
        })

        // Only true is acted on. It shows the filter icon and sets the header label to "cancel",
        // which onBackPressed and the cancel button read as "no panel open".
        nbcCollectionViewModel.isFilterVisible.observe(viewLifecycleOwner, Observer {
            if (it) {
                filter.visibility = View.VISIBLE
                tv_closet_back.text = resources.getString(R.string.next_box_collection_expedited_shipping_main_header_cancel)
            }
        })

        nbcCollectionViewModel.navigateToFilter.observe(viewLifecycleOwner, Observer {

            // contentIfNotHandled makes each filter request open a panel only once, even if the
            // observer is re-attached and receives the stored value again.
            val queryParameters = it.contentIfNotHandled
            queryParameters?.let {


                // Filter path used when namespaceId is "0": the filter fragment comes from the
                // nextBoxCollection component, and results return through its query bundle
                // LiveData.
                if (NordatixConfig.appConfig.namespaceId == "0") {

                    val currQueryBuilder = nbcCollectionViewModel.collectionData.value
                    // Arguments are refreshed only when collection data exists; otherwise the
                    // component's filter fragment is added with whatever arguments it already had.
                    if (nbcCollectionViewModel.collectionData.value != null) {
                        val bundle = Bundle()
                        bundle.putString("ARG_COLLECTION_HANDLE", it.collectionHandle)
                        bundle.putString("ARG_COLLECTION_TITLE", collectionTitle)
                        // The casts need each list to actually be an ArrayList (or null), because
                        // putStringArrayList takes ArrayList. Any other List type throws
                        // ClassCastException. Here, and in the status code read below, status!!
                        // must be non-null.
                        bundle.putStringArrayList("allBrands", currQueryBuilder!!.allBrands as ArrayList<String>?)
                        bundle.putStringArrayList("allColors", currQueryBuilder.allColors as ArrayList<String>?)
                        bundle.putStringArrayList("allSizes", currQueryBuilder.allCsSizes as ArrayList<String>?)
                        bundle.putStringArrayList("availableBrands", currQueryBuilder.availableBrands as ArrayList<String>?)
                        bundle.putStringArrayList("availableColors", currQueryBuilder.availableColors as ArrayList<String>?)
                        bundle.putStringArrayList("availableSizes", currQueryBuilder.availableCSSizes as ArrayList<String>?)
                        currQueryBuilder.totalProducts?.let { bundle.putInt("totalProducts", it) }
                        currQueryBuilder.totalProductsInCollection?.let { bundle.putInt("totalProductsInCollection", it) }
                        currQueryBuilder.status!!.code?.let { bundle.putInt("statusCode", it) }
                        // The component's getFilterFragment() result gets these arguments and is
                        // added in the next statement, so both calls must refer to the same
                        // fragment for the arguments to reach it.
                        ComponentManager.nextBoxCollectionComponent!!.getFilterFragment()!!.arguments = bundle
                    }
                    with(Navigation) { this@NBCCollectionFragment.addChildFragment(ComponentManager.nextBoxCollectionComponent!!.getFilterFragment()!!, R.id.filterFragmentFromGB, fliterFragmentTag) }
                    filterFragmentFromGB.visibility = View.VISIBLE
                    cross.visibility = View.VISIBLE
                    filter.visibility = View.GONE
                } else {
                    // In the other path a new FilterCollectionFragmentDBC is created for each
                    // request and receives only the collection handle and title.
                    val bundle = Bundle()
                    bundle.putString("ARG_COLLECTION_HANDLE", it.collectionHandle)
                    bundle.putString("ARG_COLLECTION_TITLE", collectionTitle)
                    filterFragment.visibility = View.VISIBLE
                    cross.visibility = View.VISIBLE
                    filter.visibility = View.GONE
                    val filterFragment = FilterCollectionFragmentDBC()
                    filterFragment.arguments = bundle
                    with(Navigation) { this@NBCCollectionFragment.addChildFragment(filterFragment, R.id.filterFragment, fliterFragmentTag) }
                }
            }
        })

        nbcCollectionViewModel.queryBuilder.observe(viewLifecycleOwner, Observer {
            it?.let {
                updateAppliedFilterStrip(it)
            }
        })

        // Filter results for the "0" namespace come back as a Bundle in the component's query
        // LiveData. The include lists in the bundle overwrite the current query's lists before the
        // code decides whether to apply or just recount.
        if (NordatixConfig.appConfig.namespaceId == "0") {
            ComponentManager.nextBoxCollectionComponent?.getQueryBuilder()?.observe(viewLifecycleOwner, Observer {

                val currQueryBuilder = nbcCollectionViewModel.queryBuilder.value
                currQueryBuilder?.query?.includeBrands = it.getStringArrayList("includeBrands")
                currQueryBuilder?.query?.includeColors = it.getStringArrayList("includeColors")
                currQueryBuilder?.query?.includeSizes = it.getStringArrayList("includeSizes")
                // isFilterVisible is set by the filter buttons and cleared by the cross. Bundles
                // that arrive while no panel is open only update the query lists.
                if (it.getBoolean("isApplied") && isFilterVisible) {
                    // Re-posting the same QueryBuilder object sends it to its observers again,
                    // which redraws the applied-filter strip from the lists just copied in.
                    nbcCollectionViewModel.queryBuilder.postValue(nbcCollectionViewModel.queryBuilder.value)
                    filterFragmentFromGB.visibility = View.GONE
                    nbcCollectionViewModel.queryBuilder.value?.query?.let { it1 ->
                        nbcCollectionViewModel.applyFilter(it1)
                    }
                    this.isFilterVisible = false
                } else if (isFilterVisible && !it.containsKey("totalProducts")) {
                    // A bundle with totals is this screen's own count post-back (as FiltersFragment
                    // tells them apart): recounting it again would loop and swallow Apply's load.
                    nbcCollectionViewModel.queryBuilder.value?.query?.let {
                        nbcCollectionViewModel.getUpdatedCount(it, currCollectionData)
                    }
                }
            })
        }

        currCollectionData.observe(viewLifecycleOwner, Observer {
            val bundle = ComponentManager.nextBoxCollectionComponent?.getQueryBuilder()?.value
            bundle?.putStringArrayList("allBrands", it!!.allBrands as ArrayList<String>?)
            bundle?.putStringArrayList("allColors", it!!.allColors as ArrayList<String>?)
            bundle?.putStringArrayList("allSizes", it.allCsSizes as ArrayList<String>?)
            bundle?.putStringArrayList("availableBrands", it.availableBrands as ArrayList<String>?)
            bundle?.putStringArrayList("availableColors", it.availableColors as ArrayList<String>?)
            bundle?.putStringArrayList("availableSizes", it.availableCSSizes as ArrayList<String>?)
            // it!! throws if a null response is posted; totals that are null are simply left out
            // of the bundle.
            it!!.totalProducts?.let { bundle?.putInt("totalProducts", it) }
            it.totalProductsInCollection?.let { bundle?.putInt("totalProductsInCollection", it) }
            ComponentManager.nextBoxCollectionComponent?.getQueryBuilder()?.postValue(bundle)
        })

        // hasBeenHandled is checked first, so the !! on contentIfNotHandled below cannot meet
        // already-consumed content.
        nbcCollectionViewModel.navigateToProduct.observe(viewLifecycleOwner, Observer { event ->
            if (!event.hasBeenHandled) {
                val dataPair = event.contentIfNotHandled!!
                dbcCollection = dataPair.first
                val product = dataPair.first.dbcProduct
                // The product reaches the click handler wrapped in a Ref.ObjectRef, so the handler
                // holds a reference cell rather than a plain value.
                val fragment = ComponentManager.productClosetComponent?.getProductDetails(
                    ProductClickHandler(this, Ref.ObjectRef<MatchedProductsItem>().also { it.element = product }),
                    ReserveClosetHandler(this)
                )

                // Hides the applied-filter strip while the product details dialog is opening.
                filter_fl_dbc.visibility = View.GONE
                val bundle = Bundle()
                // productId!! requires every opened product to carry an id. fragment!! below
                // requires a product closet component to be registered.
                bundle.putLong(ARG_PRODUCT_ID, product!!.productId!!)
                bundle.putString(ARG_PRODUCT_HANDLE, product.handle)
                bundle.putString(COLLECTION_HANDLE, product.handle)
                bundle.putSerializable("product", product)
                fragment?.arguments = bundle
                fragment!!.show(
                    childFragmentManager, "QCProduct"
                )
            }
        })

        // Each emission records the size, sends the analytics event and submits the list to an
        // adapter that is created only once. It then runs init, and on this instance's first
        // emission also resets the query and loads.
        nbcCollectionViewModel.productList.observe(
            viewLifecycleOwner,
            Observer
            {
                it?.let {
                    nbcProductListSize = it.size
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context!!.applicationContext as Application).pushNonInteractiveEventForShowCollection("Collection Size =" + it.size)
                    collections_list_recyclerview.visibility = View.VISIBLE
                    if (collections_list_recyclerview.adapter == null) {
                        collections_list_recyclerview.adapter = NBCCollectionListAdapter(nbcCollectionViewModel, viewLifecycleOwner)
                    }
                    (collections_list_recyclerview.adapter as NBCCollectionListAdapter).submitList(it)

                    dart_title.visibility = View.VISIBLE
                    nbcCollectionViewModel.init(collectionHandle, collectionTitle, checkIfStyleInCloset)
                    // isNewFragment is true only until the first list for this instance arrives.
                    // Load therefore runs once per fragment instance, with a reset query, while
                    // later emissions only call init.
                    if (isNewFragment) {
                        nbcCollectionViewModel.queryBuilder.value?.reset()
                        nbcCollectionViewModel.init(collectionHandle, collectionTitle, checkIfStyleInCloset)
                        nbcCollectionViewModel.load()
                        isNewFragment = false
                    }
                }
            }
        )
        // Chooses a dialog by comparing resource ids, and the order of checks matters. The
        // session-expired title is tested first, then specific subText1 ids, then R.string.blank
        // for a title-only two-action dialog. Anything else becomes a generic dialog, shown only
        // when cta2Text is non-null. Each branch's !! requires the fields it uses to be set.
        nbcCollectionViewModel.toShowDialog.observe(viewLifecycleOwner, Observer {
            if (!it.hasBeenHandled) {
                val customDialogResponse: CustomDialogResponse = it.contentIfNotHandled!!

                if (customDialogResponse.title!! == R.string.expedite_session_expired_dialog_title) {
                    NBCAlertDialog.Builder(context!!)
                        .setTitle(customDialogResponse.title!!)
                        .setMessage(customDialogResponse.subText1!!)
                        .setAction1(customDialogResponse.cta1Text!!, Cta1ActionListener(customDialogResponse))
                        .setAction2(customDialogResponse.cta2Text!!, Cta2ActionListener(customDialogResponse))
                        .show()

                    // Sends the session-expired analytics event, labelled with the slot size.
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context!!.applicationContext as Application).pushNonInteractiveEventForSessionExpiredShown("Collection Size =" + nbcCollectionViewModel.slotSize)
                } else if (customDialogResponse.subText1!! == R.string.expedite_feature_availability_window_expired_dialog_sub_text) {
                    NBCAlertDialog.Builder(context!!)
                        .setTitle(customDialogResponse.title!!)
                        .setMessage(customDialogResponse.subText1!!)
                        .setAction1(customDialogResponse.cta1Text!!, BackToClosetListener(this))
                        .show()
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context!!.applicationContext as Application).pushCustomEventForTapCloseWhenSomethingWentWrong((context!!.applicationContext as Application).resources.getString(R.string.analytics_open_screen_nbc_collection), null)
                } else if (customDialogResponse.subText1!! == R.string.expedite_generic_something_went_wrong_error_dialog_sub_text) {
                    NBCAlertDialog.Builder(context!!)
                        .setTitle(context!!.resources.getString(R.string.expedite_generic_error_dialog_title))
                        .setMessage(resources.getString(R.string.expedite_generic_something_went_wrong_error_dialog_sub_text))
                        .setAction2(resources.getString(R.string.expedite_generic_error_dialog_cta1), ReserveStatusListener(this))
                        .show()
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context!!.applicationContext as Application).pushCustomEventForTapCloseWhenSomethingWentWrong((context!!.applicationContext as Application).resources.getString(R.string.analytics_open_screen_nbc_collection), null)
                } else if (customDialogResponse.subText1!! == R.string.expedite_generic_error_dialog_network_error_sub_text) {
                    NBCAlertDialog.Builder(context!!)
                        .setTitle(context!!.resources.getString(R.string.expedite_generic_error_dialog_title))
                        .setMessage(resources.getString(R.string.expedite_generic_error_dialog_network_error_sub_text))
                        .setAction2(resources.getString(R.string.expedite_generic_error_dialog_cta1), DismissListener())
                        .show()
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context!!.applicationContext as Application).pushCustomEventForTapCloseWhenInternetNotConnected((context!!.applicationContext as Application).resources.getString(R.string.analytics_open_screen_nbc_collection), null)
                } else if (customDialogResponse.subText1!! == R.string.blank) {
                    NBCAlertDialog.Builder(context!!)
                        .setTitle(customDialogResponse.title!!)
                        .setAction1(context!!.resources.getString(customDialogResponse.cta1Text!!), NBCCollectionTitleDialogListener(customDialogResponse, this))
                        .setAction4(context!!.resources.getString(customDialogResponse.cta2Text!!), NBCCollectionExitDialogListener(customDialogResponse, this))
                        .show()
                } else {
                    customDialogResponse.cta2Text?.let { cta2Text ->
                        NBCAlertDialog.Builder(context!!)
                            .setTitle(customDialogResponse.title!!)
                            .setMessage(customDialogResponse.subText1!!)
                            .setAction1(context!!.resources.getString(customDialogResponse.cta1Text!!), NBCCollectionSubTextDialogListener(customDialogResponse, this))
                            .setAction3(cta2Text, NBCCollectionSubTextLeaveDialogListener(customDialogResponse, this))
                            .show()
                    }
                }
            }
        })

        nbcCollectionViewModel.fragmentVisibility.observe(viewLifecycleOwner, DoneDialogObserver(this))
        nbcCollectionViewModel.conatinerVisiable.observe(viewLifecycleOwner, RefreshObserver(this))

        // Confirmation needs no tap here: whenever the button state becomes enabled after a
        // collection has loaded, onConfirmClicked runs.
        nbcCollectionViewModel.confirmButtonState.observe(viewLifecycleOwner, Observer {
            if (it == NBCCollectionViewModel.ButtonState.BUTTON_ENABLED && loadCollection) {
                nbcCollectionViewModel.onConfirmClicked()
            }
        })
        nbcCollectionViewModel.toNavigateHome.observe(viewLifecycleOwner, Observer {
            it.contentIfNotHandled?.let { navigationId ->
                findNavController().navigate(navigationId, it.additionalArgument)
            }
        })
        // Negative ids stand for deep links looked up in NBCLandingViewModel.DEEP_LINK_MAP. When
        // every slot is filled, the screen opens the confirmation fragment instead of navigating.
        // Otherwise it pops back in the "0" namespace or navigates to the id with its extra
        // arguments.
        nbcCollectionViewModel.toNavigate.observe(viewLifecycleOwner, Observer {

            it.contentIfNotHandled?.let { navigationId ->
                if (navigationId < 0) {
                    val controller = findNavController()
                    val uri = Uri.parse(NBCLandingViewModel.DEEP_LINK_MAP[navigationId])
                    controller.navigate(uri)

                } else if (isAllSelected) {
                    // The flag is cleared before loadCollection is checked, so with no collection
                    // loaded the event is consumed and nothing appears.
                    isAllSelected = false
                    if (loadCollection) {
                        // The confirmation container becomes visible at once, while the fragment
                        // itself is added 500 ms later.
                        Handler().postDelayed(
                            {
                                confirmationFragment(context!!, it.additionalArgument)
                            }, 500
                        )
                        confirmationFragment.visibility = View.VISIBLE
                    }

                } else {
                    if (NordatixConfig.appConfig.namespaceId == "0") {
                        findNavController().popBackStack()
                    } else {
                        findNavController().navigate(navigationId, it.additionalArgument)
                    }
                }
            }
        })

        // The reserve response is a pair whose second element carries the reservations. When there
        // are no active reservations, the select-styles banner is hidden.
        nbcCollectionViewModel.reserveSkuResponse.observe(viewLifecycleOwner, Observer {
            val reservationResponse = it.second
            val activeReservations: List<ActiveReservations>? = reservationResponse?.reservations?.activeReservations
            if (activeReservations.isNullOrEmpty()) {
                expedited_shipping_select_styles_view.visibility = View.GONE
            }
        })
        // Each status update refreshes both timer texts, moves the coaching bar when a step flag
        // is set, and sets the selection prompt. A red alert then overrides the prompt text and
        // colour.
        nbcCollectionViewModel.selectionStatus.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                expedite_shipping_remaining_time_text.text = it.remainingTime
                time_remain.text = it.remainingTime

                // stepNavigate is 2 after the rotate animation and 1 after isStepNavigate; both
                // reset it to 0 and fill the bar. With 0 the bar is left alone, so plain timer
                // ticks do not move it. For example, slotSize 3 and remainingSelection 1 give
                // updateData(2).
                when {
                    it.stepNavigate!! == 2 -> {
                        it.stepNavigate = 0
                        adapter.updateData(nbcCollectionViewModel.slotSize - it.remainingSelection)
                    }
                    it.stepNavigate!! == 1 -> {
                        it.stepNavigate = 0
                        adapter.updateData(nbcCollectionViewModel.slotSize - it.remainingSelection)
                    }
                }
                when {
                    it.remainingSelection == nbcCollectionViewModel.slotSize -> {
                        select_item_count.text =
                            resources.getString(
                                R.string.next_box_collection_select_available_text,
                                it.remainingSelection.toString()
                            )
                    }
                    it.remainingSelection == 0 -> {
                        select_item_count.text =
                            resources.getString(R.string.Review_your_box)
                        isAllSelected = true
                    }
                    it.remainingSelection < nbcCollectionViewModel.slotSize -> {
                        select_item_count.text =
                            resources.getString(R.string.next_box_collection_select_more_items, it.remainingSelection.toString())
                    }
                }

                // The red alert changes the background and replaces the prompt text.
                // isAllSelected, set above when remaining is 0, stays set either way.
                when (it.alertTime) {
                    NBCCollectionViewModel.AlertTime.RED_ALERT_TIME -> {
                        progressColor.setBackgroundColor(resources.getColor(R.color.nbc_red_alert_time_background_color))
                        if (it.remainingSelection > 0) {
                            select_item_count.text =
                                resources.getString(
                                    R.string.next_box_collection_red_alert_timer_text,
                                    it.remainingSelection.toString()
                                )
                        } else
                            select_item_count.text =
                                resources.getString(R.string.Review_your_box)
                    }
                    else ->
                        progressColor.setBackgroundColor(resources.getColor(R.color.color1))
                }

            }
        })

        // A local variable captured by the observer lambda, so at most one loading dialog is
        // tracked at a time; each new dialog state dismisses the previous one first.
        var loadingDialog: NBCAlertDialog? = null
        // A null emission means loading has finished and both indicators close. LOADING shows only
        // the inline progress bar and leaves any open dialog as it is.
        nbcCollectionViewModel.isLoading.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                when (it) {
                    NBCCollectionViewModel.LoadingType.LOADING -> {
                        expedite_collection_page_progress.visibility = View.VISIBLE
                    }
                    NBCCollectionViewModel.LoadingType.REFRESHING -> {
                        loadingDialog?.dismiss()
                        // Refreshing hides the confirmation container before the "getting latest
                        // items" dialog opens.
                        confirmationFragment.visibility = View.GONE
                        loadingDialog = NBCAlertDialog.Builder(context!!)
                            .detDBCImage()
                            .setTitle(R.string.getting_the_latest_available_item_for_you)
                            .show()
                    }

                    NBCCollectionViewModel.LoadingType.MORE_COLLECTIONS_LOAD -> {
                        loadingDialog?.dismiss()
                        loadingDialog = NBCAlertDialog.Builder(context!!)
                            .setHeaderImageView()
                            .setTitle(R.string.next_box_collection_loading_dialog_title)
                            .setMessage(R.string.next_box_collection_loading_dialog_sub_title)
                            .show()
                    }
                    else -> {
                    }
                }
            } else {
                loadingDialog?.dismiss()
                expedite_collection_page_progress.visibility = View.GONE
            }
        })
        // The connectivity check picks the message and analytics event: API failure when online,
        // internet failure when offline. The main layout is replaced by the error text, and a
        // later false emission does not bring it back.
        nbcCollectionViewModel.isError.observe(viewLifecycleOwner, Observer {
            if (it) {
                if (NetworkService.getConnectivityInfo().isConnected(context)) {
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context!!.applicationContext as Application).pushNonInteractiveEventForSomethingWentWrongShown(context!!.applicationContext.getString(R.string.analytics_open_screen_nbc_collection), null)
                    collection_screen_fetch_error_text_view.text = context!!.resources.getString(R.string.next_box_collection_expedited_shipping_api_fail_text)
                } else {
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context!!.applicationContext as Application).pushNonInteractiveEventForInternetNotConnectedShown(context!!.applicationContext.getString(R.string.analytics_open_screen_nbc_collection), null)
                    collection_screen_fetch_error_text_view.text = context!!.resources.getString(R.string.next_box_collection_expedited_shipping_internet_fail_text)
                }
                collection_screen_fetch_error_text_view.visibility = View.VISIBLE
                collection_screen_main_layout.visibility = View.GONE
            }
        })

        // Spins the progress image, then after 500 ms marks the status with step 2 and re-posts
        // it, so the selectionStatus observer fills the coaching bar. selectionStatus must already
        // hold a value by then, or the !! throws.
        nbcCollectionViewModel.animation.observe(viewLifecycleOwner, Observer {
            if (it) {
                var animation: Animation = AnimationUtils.loadAnimation(context, R.anim.rotate)
                collection_screen_progressBar.startAnimation(animation)
                Handler().postDelayed({
                    nbcCollectionViewModel.selectionStatus.value!!.stepNavigate = 2
                    nbcCollectionViewModel.selectionStatus.postValue(nbcCollectionViewModel.selectionStatus.value)
                }, 500)
            }
        })
        // Updates the bar without the animation or delay: step 1 is set and the same status object
        // is re-posted right away. The emitted value itself is ignored.
        nbcCollectionViewModel.isStepNavigate.observe(viewLifecycleOwner, Observer {
            nbcCollectionViewModel.selectionStatus.value!!.stepNavigate = 1
            nbcCollectionViewModel.selectionStatus.postValue(nbcCollectionViewModel.selectionStatus.value)
        })
        // Same label-driven branching as onBackPressed, plus a tap analytics event, with false
        // passed to onCancelButtonClicked. NBCConfirmationViewModel.isRefresh is cleared before
        // either branch runs.
        expedite_shipping_collection_cancel1.setOnClickListener {
            NBCConfirmationViewModel.isRefresh = false
            if (tv_closet_back.text.equals(resources.getString(R.string.next_box_collection_expedited_shipping_main_header_back))) {
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).tapProductBackButton()
                filterFragment.visibility = View.GONE
                filterFragmentFromGB.visibility = View.GONE
                tv_closet_back.text = resources.getString(R.string.next_box_collection_expedited_shipping_main_header_cancel)
            } else
                nbcCollectionViewModel.onCancelButtonClicked(false)
        }
        filter.setOnClickListener {
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).tabFilterButton()
            filter_fl_dbc.visibility = View.GONE
            nbcCollectionViewModel.onFilterMenuClicked()
            this.isFilterVisible = true
        }

        // The panels are only hidden, not removed; the cross is hidden, the filter icon is shown
        // again and the query-bundle observer stops acting on results.
        cross.setOnClickListener {
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).tapFilterCrossButton()
            filterFragment.visibility = View.GONE
            filterFragmentFromGB.visibility = View.GONE
            cross.visibility = View.GONE
            filter.visibility = View.VISIBLE
            this.isFilterVisible = false
        }
        // Tapping the applied-filter strip reopens the filter just like the filter icon, but sends
        // no analytics event.
        filter_fl_dbc.setOnClickListener {
            filter_fl_dbc.visibility = View.GONE
            nbcCollectionViewModel.onFilterMenuClicked()
            this.isFilterVisible = true
        }

    }


    /**
     * True for a newly constructed instance; the productList observer clears it after the first
     * load.
     */
    private var isNewFragment = true
    var isFilterVisible = false

    /**
     * This provider is scoped to the fragment itself, which is a different scope from the
     * activity-level provider used for nbcCollectionViewModel.
     */
    fun getViewModelProvider(): ViewModelProvider {
        return ViewModelProviders.of(this)
    }

    override fun onResume() {
        super.onResume()
        // Timers run only while the fragment is resumed: onPause stops them and onResume restarts
        // them.
        nbcCollectionViewModel.resumeAllTimers()
    }


    override fun onPause() {
        super.onPause()
        nbcCollectionViewModel.pauseAllTimers()
    }


    /**
     * Inflates the intro dialog, with its text formatted using the view model's slotSize, and
     * sends a "shown" analytics event. The cross icon clears showAnim before starting the shared
     * fade animation, so the delayed auto-fade in onViewCreated is skipped.
     */
    fun getListUI(context: Context, animation: Animation): View {
        val view = LayoutInflater.from(context).inflate(R.layout.nbc_pick_item_dialog, null, false)
        view.findViewById<TextView>(R.id.dialog_text).text = getString(R.string.pick_3_available_items_for_your_box, nbcCollectionViewModel.slotSize)

        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context.applicationContext as Application).
        pushNonInteractiveEventForSysDartFromClosetAlert(context.applicationContext.getString(R.string.analytics_open_screen_nbc_collection))

        view.findViewById<ImageView>(R.id.crossIcon).setOnClickListener {
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context.applicationContext as Application).
            pushNonInteractiveEventForTapDartFromClosetCross(context.applicationContext.getString(R.string.analytics_open_screen_nbc_collection))
            showAnim = false
            dialogContainer.startAnimation(animation)
        }
        return view
    }

    /**
     * Inflates the intro shown when only the DBC collection is available and sends its analytics
     * event; Next hides the whole dialog container.
     */
    fun getEmptyUI(context: Context): View {
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context.applicationContext as Application).sysDartBeyondClosetAlert()
        val view = LayoutInflater.from(context).inflate(R.layout.nbc_empty_dialog, null, false)
        view.findViewById<Button>(R.id.nextButton) .setOnClickListener {
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context.applicationContext as Application).tapNextButton()
            dialogContainer.visibility = View.GONE
        }
        return view
    }

    /**
     * The filter icon and strip are hidden first. The shared confirmation instance is then added
     * through the parent fragmentManager, which must be non-null, with a back-stack entry so Back
     * removes it. The context parameter is not read.
     */
    fun confirmationFragment(context: Context, additionalArgument: Bundle?) {
        filter_fl_dbc.visibility = View.GONE
        filter.visibility = View.GONE
        val fragmentManager = fragmentManager
        val transaction = fragmentManager!!.beginTransaction()
        confirmationFragmentData.arguments = additionalArgument
        transaction.add(R.id.confirmationFragment, confirmationFragmentData)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Uses the same transaction pattern as confirmationFragment, but adds a new
     * FilterCollectionFragmentDBC into R.id.filterFragment with the given arguments.
     */
    fun filterFragment(context: Context, additionalArgument: Bundle?) {
        val fragmentManager = fragmentManager
        val transaction = fragmentManager!!.beginTransaction()
        val filterCollection = FilterCollectionFragmentDBC()
        filterCollection.arguments = additionalArgument
        transaction.add(R.id.filterFragment, filterCollection)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun updateProductCollection(
        productList: List<MatchedProductsItem>?,
        productData: List<DBCProductState>
    ) {
        // No need to update if the view is not created
        if (this@NBCCollectionFragment.view == null) {
            return
        }
        val productListView = requireView().findViewById<RecyclerView>(R.id.rv_products_dbc)
        // The fetch-in-progress flag is cleared as soon as a list is delivered, before the grid is
        // hidden or the null check below returns.
        nbcCollectionViewModel.isFetchingMoreGarments.set(false)


        // The grid stays hidden unless the list turns out to be non-empty.
        productListView.visibility = View.GONE

        if (productList == null) {
            return
        }


        // Product collection is empty
        if (productList.isEmpty()) {
            // The empty branch requires a current query, since queryParam!! throws when the
            // builder or its query is null.
            val queryBuilder = nbcCollectionViewModel.queryBuilder.value
            val queryParam = queryBuilder?.query

            queryParam!!.isFilterApplied()
        } else {
            productListView.visibility = View.VISIBLE
            setAdapter(productListView, productData)

        }
    }

    /**
     * With no sizes, colors or brands selected, the strip is hidden and isFilterApplied cleared.
     * Otherwise sizes become joined text, brands a count, and colors up to three circles. For
     * example, sizes [S, M], 4 brands and 2 colors show "S,M", "4" and two circles; colors after
     * the third are not drawn.
     */
    private fun updateAppliedFilterStrip(queryBuilder: QueryBuilder) {
        val queryParam = queryBuilder.query
        // The cross is hidden first on both paths, so a redraw always leaves the panel-closed icon
        // state.
        cross.visibility = View.GONE
        val filterFlDbc = requireView().findViewById<FrameLayout>(R.id.filter_fl_dbc)
        if (queryParam?.includeColors.isNullOrEmpty() && queryParam?.includeSizes.isNullOrEmpty() && queryParam?.includeBrands.isNullOrEmpty()) {
            filterFlDbc.visibility = View.GONE
            isFilterApplied = false
            return
        }
        isFilterApplied = true
        filterFlDbc.visibility = View.VISIBLE
        val headerView1 = requireView().findViewById<RelativeLayout>(R.id.header_view1)
        val headerView2 = requireView().findViewById<RelativeLayout>(R.id.header_view2)
        val headerView3 = requireView().findViewById<RelativeLayout>(R.id.header_view3)
        val tvSizeFilter = requireView().findViewById<TextView>(R.id.sizes)
        val tvBrandFilterCount = requireView().findViewById<TextView>(R.id.brand_filter_count)

        val clr1 = headerView2.findViewById<TextView>(R.id.color1)
        val clr2 = headerView2.findViewById<TextView>(R.id.color2)
        val clr3 = headerView2.findViewById<TextView>(R.id.color3)

        filterFlDbc.visibility = View.VISIBLE

        if (!queryParam!!.includeSizes.isNullOrEmpty()) {
            headerView1.visibility = View.VISIBLE
            val list = queryBuilder.query!!.includeSizes!!
            tvSizeFilter.text = joinList(list)
        } else {
            headerView1.visibility = View.GONE
        }

        if (!queryParam.includeBrands.isNullOrEmpty()) {
            headerView3.visibility = View.VISIBLE
            tvBrandFilterCount.text = queryParam.includeBrands!!.size.toString()
        } else {
            headerView3.visibility = View.GONE
        }

        if (queryParam.includeColors.isNullOrEmpty()) {
            headerView2.visibility = View.GONE
            clr1.visibility = View.GONE
        } else {
            headerView2.visibility = View.VISIBLE
            clr1.visibility = View.VISIBLE
            clr2.visibility = View.GONE
            clr3.visibility = View.GONE

            // FilterMap must have an entry for every displayed color name; the !! throws on an
            // unknown color.
            clr1.background =
                ContextCompat.getDrawable(requireContext(), FilterMap.getFilterColorCircle(queryParam.includeColors!![0])!!.drawable)

            if (queryParam.includeColors!!.size > 1) {
                clr2.background = ContextCompat.getDrawable(requireContext(), FilterMap.getFilterColorCircle(queryParam.includeColors!![1])!!.drawable)
                clr2.visibility = View.VISIBLE
            }
            if (queryParam.includeColors!!.size > 2) {
                clr3.background = ContextCompat.getDrawable(requireContext(), FilterMap.getFilterColorCircle(queryParam.includeColors!![2])!!.drawable)
                clr3.visibility = View.VISIBLE
            }
        }
        // isFilterApplied is already true at this point, so this always runs the show branch:
        // strip and filter icon visible, cross hidden.
        showAppliedFilter(true)

    }

    /**
     * Each call builds a new ProductCollectionAdapter through createAdapter, reusing the existing
     * grid manager when an adapter was already attached. It submits the data and, after a product
     * screen, copies the saved expansion state. Finally it installs a span lookup bound to the new
     * adapter.
     */
    private fun setAdapter(productListView: RecyclerView, productData: List<DBCProductState>) {
        var adapter: RecyclerView.Adapter<*>? = productListView.adapter
        // The existing layout manager is reused only when an adapter was already attached; the
        // first call creates a grid with numberOfColumnsPerGridRow columns.
        val gridLayoutManager = if (adapter != null) productListView.layoutManager as GridLayoutManager else GridLayoutManager(context, nbcCollectionViewModel.numberOfColumnsPerGridRow)
        adapter = createAdapter(gridLayoutManager, productListView)

        (adapter as ProductCollectionAdapter).submitList(productData)
        // All four expansion fields are copied from adapterState, which must be a
        // ProductCollectionAdapter when the flag is set; the flag is then cleared so later
        // rebuilds start unexpanded.
        if (isProductFragmentLaunched) {
            (adapter as ProductCollectionAdapter).itemViewTypeList = (adapterState as ProductCollectionAdapter).itemViewTypeList
            (adapter as ProductCollectionAdapter).expandedProductImage = (adapterState as ProductCollectionAdapter).expandedProductImage
            (adapter as ProductCollectionAdapter).expandedPosition = (adapterState as ProductCollectionAdapter).expandedPosition
            (adapter as ProductCollectionAdapter).positionExpanded = (adapterState as ProductCollectionAdapter).positionExpanded
            isProductFragmentLaunched = false
        }

        // The span lookup receives the adapter wrapped in a Ref.ObjectRef, so it is tied to this
        // newly built adapter.
        val spanSizeLookup = NBCCollectionSpanSizeLookup(Ref.ObjectRef<RecyclerView.Adapter<*>>().also { it.element = adapter })
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup)
    }

    /**
     * Adds a LinearScrollListener to the collections list (each call adds another). It then sets
     * the nested scroll view's single change listener, which asks for more items when the view
     * reaches its bottom.
     */
    fun onScrolled() {
        collections_list_recyclerview.addOnScrollListener(
            LinearScrollListener(this)
        )
        nested_scroll!!.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            if (nested_scroll != null) {
                val child = nested_scroll!!.getChildAt(nested_scroll!!.childCount - 1) as View
                // Remaining distance below the visible area. With last-child bottom 2400, view
                // height 800 and scrollY 1600 it is 0, which triggers fetchMoreIfRequired. Only an
                // exact 0 counts.
                val bottom = child.bottom - (nested_scroll!!.height + nested_scroll!!.scrollY)
                // Load more once the scroll view reaches its bottom
                if (bottom == 0) {
                    nbcCollectionViewModel.fetchMoreIfRequired()
                }
            }
        })
    }

    /**
     * Always replaces the grid's adapter. The layout manager and GridScrollListener are attached
     * only when the manager changes, so reusing the same manager does not add a duplicate
     * listener.
     */
    private fun createAdapter(
        gridLayoutManager: GridLayoutManager,
        productListView: RecyclerView
    ): RecyclerView.Adapter<*>? {
        productListView.adapter = ProductCollectionAdapter(
            nbcCollectionViewModel,
            this@NBCCollectionFragment,
            viewLifecycleOwner
        )
        if (productListView.layoutManager != gridLayoutManager) {
            productListView.layoutManager = gridLayoutManager
            productListView.addOnScrollListener(GridScrollListener(this@NBCCollectionFragment, gridLayoutManager))
        }
        listState?.also {
            // The restore is posted so it runs after the current main-thread task, once the new
            // adapter is attached, and then restores the saved scroll position.
            productListView.post {
                productListView.layoutManager?.onRestoreInstanceState(listState)
            }
        }
        return productListView.adapter
    }


    /**
     * Kept in sync by updateAppliedFilterStrip. It stops scroll callbacks from showing an empty
     * filter strip.
     */
    var isFilterApplied = false
    /**
     * Does nothing while no filter is applied. true shows the strip and filter icon, false hides
     * the strip. Both hide the cross.
     */
    override fun showAppliedFilter(toShow: Boolean) {
        if (!isFilterApplied) return
        val filterFlDbc = requireView().findViewById<FrameLayout>(R.id.filter_fl_dbc)
        if (toShow) {
            cross.visibility = View.GONE
            filter.visibility = View.VISIBLE
            filterFlDbc.visibility = View.VISIBLE

        } else {
            cross.visibility = View.GONE
            filterFlDbc.visibility = View.GONE

        }
    }

    override fun openSnackBar(imageUrl: Drawable?, message: String) {
    }

    /**
     * getChildAt indexes the attached child views, not adapter positions, and returns early when
     * no such child exists. The offset puts the item's top that far from the list top, which lines
     * its bottom up with the list's bottom. For example, list 1000 px and item 300 px give offset
     * 700.
     */
    override fun scrollToCenter(itemPosition: Int) {
        val productListView = requireView().findViewById<RecyclerView>(R.id.rv_products_dbc)
        val vi: View = productListView.getChildAt(itemPosition) ?: return
        val scrollHeightOfItem = productListView.height - vi.height
        if (productListView != null) {
            // The position must be below the DBC list size, and productListDBC must hold a value,
            // or the !! throws.
            if (itemPosition < nbcCollectionViewModel.productListDBC.value!!.size)
                (productListView.layoutManager as GridLayoutManager).scrollToPositionWithOffset(itemPosition, scrollHeightOfItem)
        }
    }

    override fun scrollToCenter(item: View) {
        val productListView = requireView().findViewById<RecyclerView>(R.id.rv_products_dbc)
        // Takes the item's adapter layout position from the view itself and then applies the same
        // height-minus-item offset as the index-based overload.
        val itemPosition: Int = productListView.getChildLayoutPosition(item)
        val scrollHeightOfItem = productListView.height - item.height
        if (productListView != null) {
            if (itemPosition < nbcCollectionViewModel.productListDBC.value!!.size)
                (productListView.layoutManager as GridLayoutManager).scrollToPositionWithOffset(itemPosition, scrollHeightOfItem)
        }
    }

    /**
     * Starts a smooth scroll to the given adapter position using NBCCollectionSmoothScroller on
     * the grid's layout manager, if one is set.
     */
    override fun scrollToTop(position: Int) {
        val productListView = requireView().findViewById<RecyclerView>(R.id.rv_products_dbc)
        if (productListView != null) {
            val smoothScrollerTop = NBCCollectionSmoothScroller(requireContext())
            smoothScrollerTop.targetPosition = position

            productListView.layoutManager?.startSmoothScroll(smoothScrollerTop)
        }
    }


    /**
     * Only logs when the fragment becomes visible to the user; no other state changes.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            Log.d("setUserHintVisible", "Collection is visible")
        }
    }


    private fun joinList(list: List<String>): String {
        // Returns an empty string if the replacement throws, because the catch block ignores the
        // exception.
        var joined = ""
        try {
            // The character class strips brackets, whitespace and plus signs, but keeps
            // commas and dots. [S, M] becomes "S,M", and a value like "2.5" stays "2.5".
            joined = list.toString().replace("[\\[\\]\\s+]".toRegex(), "")
        } catch (e: Exception) {
        }
        return joined
    }

    /**
     * Builds the order-success view, whose header depends on isFreeDartSCO. Its button clears
     * isAllSelected so later navigation events are not treated as a full box, sends the view model
     * home and hides the done container.
     */
    fun dartConfirmationDialogFragment(context: Context, isFreeDartSCO: Boolean): View {

        val view = LayoutInflater.from(context).inflate(R.layout.dbc_confirm_dialog_box, null, false)

        if (isFreeDartSCO) {
            view.findViewById<TextView>(R.id.tv_title).text = context.resources.getString(R.string.nbc_order_confirmation_success_free_dart_header)
        } else {
            view.findViewById<TextView>(R.id.tv_title).text = context.resources.getString(R.string.nbc_order_confirmation_success_dart_header)

        }


        view.findViewById<Button>(R.id.btn_action1).setOnClickListener {
            isAllSelected = false
            nbcCollectionViewModel.goTOHomeWhenDartSuccess()
            dialogdoneContainer.visibility = View.GONE
        }


        return view

    }

    /**
     * Shows the terms container and loads the terms URL with "?webView=android" appended;
     * sTermAndService must be non-null. Setting a WebViewClient keeps link navigation inside the
     * WebView.
     */
    fun termsAndConditionFragment(): View {
        term_and_condition.visibility = View.VISIBLE
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_terms_and_condition_web_view, null, false)
        val webView: WebView = view.findViewById(R.id.temp_web_)
        webView.loadUrl(EndpointConfig.sTermAndService!!.plus("?webView=android"))
        webView.settings.javaScriptEnabled = true;
        webView.webViewClient = WebViewClient()
        // When offline, the spinner is hidden and a toast is shown, but loadUrl has already been
        // called above.
        if (!NetworkService.getConnectivityInfo().isConnected(activity)) {
            view.findViewById<ProgressBar>(R.id.web_view_progressr).visibility = View.GONE
            Toast.makeText(activity, activity!!.getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show()
        } else
            view.findViewById<ProgressBar>(R.id.web_view_progressr).visibility = View.VISIBLE
        // Both back and cross only hide the container; the inflated view stays attached, so the
        // next terms emission adds a second one beside it.
        view.findViewById<ImageView>(R.id.web_view_back).setOnClickListener {
            term_and_condition.visibility = View.GONE
        }
        view.findViewById<ImageView>(R.id.web_view_cross).setOnClickListener {
            term_and_condition.visibility = View.GONE
        }
        return view;

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static LiveData values of the confirmation view model, so the next instance's
        // observers do not receive stale refresh, confirmation or terms values. The regular
        // selected-item count is reset to 0.
        NBCConfirmationViewModel.toRefreshCollection.value = null
        NBCConfirmationViewModel.toShowDBCConfirmation.value = null
        NBCConfirmationViewModel.termAndCondition.value = null
        nbcCollectionViewModel.selectedItemsCount = 0


    }

}
