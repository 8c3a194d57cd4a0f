/*
 * Shows a two-column grid of returned favourite garments for purchase from history, while
 * PurchaseFromHistoryCollectionPresenter decides what happens and calls back through the View
 * contract methods here. Data arrives in populateData, is cached for the sort screen and handed to
 * the adapter. The current sort key lives in mSortBy and changes only through setSortOptionText.
 * Results from the sort screen and reload requests arrive as sticky EventBus events, which are
 * received only between onStart and onStop.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmevel.gbcloset.EventBusEvents
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.common.objects.ToastMessageTypes
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.ui.inflate
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.gbservices.GBServices
import com.garmevel.gbcloset.product.ui.ProductActivity
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PurchaseFromHistoryCollectionFragment: GBFragment() , IPurchaseFromHistoryCollectionContract.View {

    /**
     * Built at construction and given this fragment, so the presenter can call back into the View
     * methods before any view exists.
     */
    private val mPurchaseFromHistoryCollectionPresenter : PurchaseFromHistoryCollectionPresenter = PurchaseFromHistoryCollectionPresenter(this)
    /**
     * The last list given to populateData, passed on to the sort screen; null until the presenter
     * first delivers data.
     */
    private var mReturnedFavoriteGarments : ArrayList<ReturnedFavoriteGarment> ?= null
    private var mPurchaseFromHistoryCollectionAdapter: PurchaseFromHistoryCollectionAdapter? = null
    /**
     * Raw sort key last passed to setSortOptionText; null means unsorted.
     */
    private var mSortBy:String ?= null
    /**
     * Recommendation count sent as a string with every loadData call; set again in onViewCreated
     * before the first load.
     */
    private var recoNumber = "15"

    override fun goBack() = this.activity?.onBackPressed()

    override fun openMenuFragment() {
        (activity as? GBActivity)?.launchMenuScreen(requireView().findViewById(R.id.menu_cointainer))
    }

    override fun openSortFragment(){

        // The menu container slides up from 1000 px below its laid-out position to 50 px below it.
        val animation:TranslateAnimation = TranslateAnimation( 0.toFloat(),  0.toFloat(), 1000.toFloat(), 50.toFloat()) //fromXDelta,toXDelta, fromYDelta, toYDelta
        animation.duration = 200
        requireView().findViewById<FrameLayout>(R.id.menu_cointainer).startAnimation(animation)

        val fragmentManager = this.activity?.supportFragmentManager
        var purchaseFromHistoryCollectionSortFragment = PurchaseFromHistoryCollectionSortFragment()
        val bundle = Bundle()

        // The sort screen receives the current key and the cached list, and either may be null.
        bundle.putString("sort_argument", mSortBy)
        bundle.putSerializable("list_returned_garments", mReturnedFavoriteGarments)

        purchaseFromHistoryCollectionSortFragment.arguments = bundle

        (this.activity as? GBActivity)?.addFragment(R.id.fragmentContainer,fragmentManager,purchaseFromHistoryCollectionSortFragment,PurchaseFromHistoryCollectionSortFragment().javaClass.simpleName)

    }

    override fun showLoading(){
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideLoading(){
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }
    override fun enableSort(){
        requireView().findViewById<ConstraintLayout>(R.id.clSortedBy).isEnabled = true
    }

    override fun disableSort(){
        requireView().findViewById<ConstraintLayout>(R.id.clSortedBy).isEnabled = false
        context?.let {
            val disable = ContextCompat.getColor(it, R.color.GRY)
            requireView().findViewById<TextView>(R.id.sortedBy).setTextColor(disable)
        }
    }

    /**
     * The list is cached even when the adapter is null, which happens if context was null when
     * onViewCreated ran.
     */
    override fun populateData(returnFavoriteGarments: ArrayList<ReturnedFavoriteGarment>){
        mReturnedFavoriteGarments = returnFavoriteGarments
        mPurchaseFromHistoryCollectionAdapter?.updateData(returnFavoriteGarments)
    }

    override fun openPFHConfirmation(returnedFavoriteGarment: ReturnedFavoriteGarment){
        // The five booleans are positional flags of newInstance and must keep this order.
        val pfhConfirmationFragment = PurchaseFromHistoryConfirmationFragment.newInstance(returnedFavoriteGarment,
                false, false, false, true, false)

        (activity as GBActivity).addFragment(R.id.fragmentContainer,
            (activity as GBActivity).supportFragmentManager,
            pfhConfirmationFragment,pfhConfirmationFragment::class.java.simpleName)
    }

    /**
     * The unchecked cast needs a GBActivity host, or it throws ClassCastException.
     */
    override fun showErrorToast(){
        (activity as GBActivity).showToast(ToastMessageTypes.SOMETHING_WENT_WRONG)
    }

    /**
     * Detaching the adapter empties the grid and the label falls back to the empty sort text.
     * hideNoProductText does not reattach the adapter.
     */
    override fun showNoProductText(){
        requireView().findViewById<TextView>(R.id.noProductText)?.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.pfhGridCollectionRecyclerView)?.adapter = null
        requireView().findViewById<TextView>(R.id.sortedBy).text = this.context?.getString(R.string.sort_by_filter,"") ?:""
    }

    override fun hideNoProductText(){
        requireView().findViewById<TextView>(R.id.noProductText)?.visibility = View.GONE
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null container no view is returned, so onViewCreated does not run.
        return container?.inflate(R.layout.purchase_from_history_fragment_collection)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 30 is chosen only when rec30garments is active and rec15garments is not. Both active or
        // neither gives 15.
        recoNumber = if (!GBServices.abTestingService.isVariationActive("PFHRecommendations", "rec15garments")
            && GBServices.abTestingService.isVariationActive("PFHRecommendations", "rec30garments")) "30" else "15"

        // The adapter is created before loadData so that populateData has an adapter to forward
        // results to.
        mPurchaseFromHistoryCollectionAdapter = context?.let {
            PurchaseFromHistoryCollectionAdapter(it, ArrayList(), mPurchaseFromHistoryCollectionPresenter)
        }
        mPurchaseFromHistoryCollectionPresenter.loadData(null, recoNumber)

        // Shows the on-rack count, or leaves the text null if the app config has no closet count.
        requireView().findViewById<TextView>(R.id.closet_menu_textview).text = GBAppConfig.getClosetCount()?.onRackCount?.toString()
        requireView().findViewById<ImageView>(R.id.threeDots).setOnClickListener {
            mPurchaseFromHistoryCollectionPresenter.clickThreeDots()
        }
        requireView().findViewById<ImageView>(R.id.pfhCollectionBackImage).setOnClickListener {
            mPurchaseFromHistoryCollectionPresenter.clickBackIcon()
        }
        requireView().findViewById<View>(R.id.closetCountIcon).setOnClickListener {
            mPurchaseFromHistoryCollectionPresenter.clickHangerButton()
        }

        requireView().findViewById<ConstraintLayout>(R.id.clSortedBy).setOnClickListener {
            mPurchaseFromHistoryCollectionPresenter.clickSortOption()
        }


        val mLayoutManager = GridLayoutManager(activity, 2)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        // Fixed size tells the RecyclerView that adapter changes do not resize it.
        requireView().findViewById<RecyclerView>(R.id.pfhGridCollectionRecyclerView)?.apply {
            setHasFixedSize(true)
            layoutManager = mLayoutManager
            adapter = mPurchaseFromHistoryCollectionAdapter
        }

        // A null key takes the unsorted branch of setSortOptionText, which also calls loadData and
        // resets the label to black.
        setSortOptionText(null)


    }

    override fun openProductPFH(returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>, position: Int) {

        // The parameter is shadowed, so the product screen gets the stripped list and position
        // indexes into that list.
        val returnedFavoriteGarments = GBUtils.stripPFHProductListForCloset(returnedFavoriteGarments)

        // Call Item screen (Product screen)
        val productIntent = Intent(requireActivity(), ProductActivity::class.java)
        productIntent.putExtra("PRODUCT_INDEX", position)
        productIntent.putExtra("PRODUCT_LIST", returnedFavoriteGarments as Serializable)
        // Sends the list together with a flag named for not fetching, so the product screen gets
        // its products from this list.
        productIntent.putExtra("PRODUCT_TO_NOT_FETCH", true)
        productIntent.putExtra("launched_from", "pfh")
        activity?.startActivity(productIntent)
    }

    /**
     * Sticky delivery hands over an event posted while this fragment was unregistered as soon as
     * onStart registers it. Removing the event afterwards stops it from being replayed on the next
     * start.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(pfhCollectionSortingEvent: EventBusEvents.PfhCollectionSortingEvent) {
        // A null list keeps the current data, but the sort label is still updated.
        pfhCollectionSortingEvent.returnedFavoriteGarments?.let {
            this.populateData(it)
        }
        setSortOptionText(pfhCollectionSortingEvent.sortingOptionType)
        EventBus.getDefault().removeStickyEvent(pfhCollectionSortingEvent)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(pfhCollectionSuccessNotificationEvent: EventBusEvents.PFHCollectionSuccessNotificationEvent) {
        // Reloads with the current sort key and recommendation count, then redraws the label for
        // that key.
        mPurchaseFromHistoryCollectionPresenter.loadData(mSortBy,recoNumber)
        setSortOptionText(mSortBy)
        EventBus.getDefault().removeStickyEvent(pfhCollectionSuccessNotificationEvent)
    }

    override fun onStart() {
        super<GBFragment>.onStart()
        // Registering in onStart and unregistering in onStop keeps the handlers from touching
        // requireView while the fragment is stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super<GBFragment>.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * mSortBy keeps the raw key even when getProperString maps it to null. A non-null mapping
     * fills the label and colours it purple, while null reloads unsorted data and shows the empty
     * label in black.
     */
    private fun setSortOptionText(sortBy: String?){
        mSortBy = sortBy
        val properString = getProperString(sortBy)
        if (properString != null) {
            requireView().findViewById<TextView>(R.id.sortedBy).text = this.context?.getString(R.string.sort_by_filter,properString)
            context?.let {
                val disable = ContextCompat.getColor(it, R.color.PUR)
                requireView().findViewById<TextView>(R.id.sortedBy).setTextColor(disable)
            }
        } else {
            mPurchaseFromHistoryCollectionPresenter.loadData(null,recoNumber)
            requireView().findViewById<TextView>(R.id.sortedBy).text = this.context?.getString(R.string.sort_by_filter,"") ?: ""
            context?.let {
                val disable = ContextCompat.getColor(it, R.color.BLK)
                requireView().findViewById<TextView>(R.id.sortedBy).setTextColor(disable)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // The presenter is told first, and the return value comes from the base class.
        mPurchaseFromHistoryCollectionPresenter.sendGABack()
        return super.onBackPressed()
    }
}
