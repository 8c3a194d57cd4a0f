/*
 * Runs the landing screen of the collection flow: it inflates the layout, wires the buttons to
 * NBCLandingViewModel and observes the view model's LiveData for dialogs, navigation events,
 * loading, errors and the landing response. A fetch starts in onViewCreated with the garment count
 * argument. A non-null response pushes a campaign analytics event and moves on to the collection
 * screen, using the quotation the view model holds. The back press and both cancel controls go
 * through onCancelClicked, and only the back press passes true.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.nordatix.components.contracts.ComponentManager
import com.nordatix.components.contracts.core.handlers.IScreenNavigationHandler
import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog
import com.nordatix.components.nextboxcollectionplugin.util.UTCConverter
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCLandingViewModel
import platform.nordatix.com.caastleinfa.network.ConnectivityInfo

@OpenForTesting
class NBCLandingFragment : Fragment(), IScreenNavigationHandler {
    /**
     * Resolved on first use, either in onViewCreated or on a back press, and then reused by every
     * handler and observer below.
     */
    internal val nbcLandingViewModel by lazy {
        viewModelProvider.get(NBCLandingViewModel::class.java)
    }

    /**
     * Returning true consumes every back press. The true argument lets the view model tell a back
     * press apart from the on-screen cancel controls, which pass false.
     */
    override fun onBackPressed(): Boolean {
        nbcLandingViewModel.onCancelClicked(true)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nbc_expedite_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ComponentManager.coreComponent?.bottomMenu?.configureBottomMenu(false)
        // When the flag is set, the layout-style cancel control replaces the text link. Both get
        // the same click handler at the end of this method.
        if (UTCConverter.isDartCollection) {
            this.view!!.findViewById<LinearLayout>(R.id.expedite_shipping_collection_cancel).visibility =
                View.VISIBLE
            this.view!!.findViewById<TextView>(R.id.expedite_shipping_cancel).visibility =
                View.GONE
        }
        // Navigates right away without waiting for landingPageResponse, so it relies on the
        // quotation already being present in the view model.
        this.view!!.findViewById<Button>(R.id.expedite_landing_cta1).setOnClickListener {
            nbcLandingViewModel.onNextActionClicked()
            navigateToCollection()
        }

        this.view!!.findViewById<Button>(R.id.expedite_landing_cta2).setOnClickListener {
            nbcLandingViewModel.onSkipClicked()
        }

        // Each emitted value builds a new dialog. Title, subtext and both CTA fields must be
        // non-null. cta1Text is a string resource id resolved here, while cta2Text is used as
        // given. Both actions dismiss the dialog after notifying the view model.
        nbcLandingViewModel.dialogResponse.observe(viewLifecycleOwner,
            { nbcAlertDialogData ->
                NBCAlertDialog.Builder(context!!).setTitle(nbcAlertDialogData.title!!)
                    .setMessage(nbcAlertDialogData.subText1!!)
                    .setAction1(
                        context!!.resources.getString(nbcAlertDialogData.cta1Text!!),
                        object : NBCAlertDialog.NordatixAlertDialogActionListener {
                            override fun onActionButtonClicked(
                                actionIndex: Int,
                                alertDialog: NBCAlertDialog
                            ) {
                                nbcLandingViewModel.onExpediteLaterClicked()
                                alertDialog.dismiss()
                            }
                        })
                    .setAction3(
                        nbcAlertDialogData.cta2Text!!,
                        object : NBCAlertDialog.NordatixAlertDialogActionListener {
                            override fun onActionButtonClicked(
                                actionIndex: Int,
                                alertDialog: NBCAlertDialog
                            ) {
                                nbcLandingViewModel.onDoNotExpediteClicked()
                                alertDialog.dismiss()
                            }
                        })
                    .dismissOnTouchOutside()
                    .show()
            })

        // Positive codes open the error screen, zero goes back, negative codes open a deep link
        nbcLandingViewModel.toNavigate.observe(viewLifecycleOwner, { event ->
            if (!event.hasBeenHandled) {
                // The hasBeenHandled check keeps a redelivered event from navigating twice. For
                // example, code 3 opens the error screen with ERROR_CODE 3, and code -1 opens the
                // deep link stored under that key.
                val data = event.contentIfNotHandled!!
                if (data.first.toInt() > 0) {
                    val queryBundle = Bundle()
                    queryBundle.putInt("ERROR_CODE", data.first.toInt())
                    queryBundle.putBundle("ERROR_BUNDLE", data.second)
                    findNavController().navigate(R.id.nbcErrorFragment, queryBundle)
                } else if (data.first.toInt() == 0) {
                    findNavController().navigateUp()
                } else {
                    // popUpTo with inclusive set to true also removes this landing fragment, so
                    // going back from the deep-linked screen skips it.
                    findNavController().navigate(
                        Uri.parse(NBCLandingViewModel.DEEP_LINK_MAP[data.first]),
                        NavOptions.Builder()
                            .setPopUpTo(R.id.nbcLandingFragment, true)
                            .build()
                    )
                }
            }
        })

        val arguments = arguments
        // The argument is null when absent. The fetch starts before the observers below attach,
        // and LiveData hands them its latest value once they do.
        nbcLandingViewModel.fetchPageInfo(arguments?.getString("garmentsAtHomeCount"))
        nbcLandingViewModel.isLoading.observe(viewLifecycleOwner, { isLoading ->
            if (isLoading) {
                this.view!!.findViewById<ProgressBar>(R.id.expedite_landing_page_progress).visibility =
                    View.VISIBLE
            } else {
                this.view!!.findViewById<ProgressBar>(R.id.expedite_landing_page_progress).visibility =
                    View.GONE
            }
        })
        // Connectivity picks both the message and the analytics event: online means API failure
        // text with a "something went wrong" event, offline means internet failure text with a
        // not-connected event. In both cases the spinner is hidden and the error text is shown.
        nbcLandingViewModel.isError.observe(viewLifecycleOwner, {
            if (it) {
                if (ConnectivityInfo().isConnected(context)) {
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context!!.applicationContext as Application)
                        .pushNonInteractiveEventForSomethingWentWrongShown(
                            context!!.applicationContext.getString(R.string.analytics_open_screen_nbc_landing),
                            null
                        )
                    this.view!!.findViewById<TextView>(R.id.landing_fetch_error_text_view).text =
                        context!!.resources.getString(R.string.next_box_collection_expedited_shipping_api_fail_text)
                }else{
                    this.view!!.findViewById<TextView>(R.id.landing_fetch_error_text_view).text =
                        context!!.resources.getString(R.string.next_box_collection_expedited_shipping_internet_fail_text)
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context!!.applicationContext as Application)
                        .pushNonInteractiveEventForInternetNotConnectedShown(
                            context!!.applicationContext.getString(R.string.analytics_open_screen_nbc_landing),
                            null
                        )
                }

                this.view!!.findViewById<ProgressBar>(R.id.expedite_landing_page_progress).visibility =
                    View.GONE
                this.view!!.findViewById<TextView>(R.id.landing_fetch_error_text_view).visibility =
                    View.VISIBLE
            }
        })


        // A non-null response must contain the DFP entry, or the non-null assertion throws. A null
        // response only hides the success layout.
        nbcLandingViewModel.landingPageResponse.observe(viewLifecycleOwner, { response ->
            if (response != null){
                this.view!!.findViewById<TextView>(R.id.landing_fetch_error_text_view).visibility =
                    View.GONE
                val dataMap = HashMap<String, Any>()
                val dfpTag= response[NBCLandingViewModel.LandingQuote.DFP]!!
                dataMap["isUserWithDfpTag"]=dfpTag
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(context!!.applicationContext as Application)
                    .pushNonInteractiveEventForCampaignDetails(
                        context!!.applicationContext.getString(R.string.analytics_open_screen_nbc_collection),
                        eventLabelWithSourceMediumCampaignData
                    )
                // This is the second path to the collection screen, besides the primary button.
                navigateToCollection()
            }else{
                this.view!!.findViewById<RelativeLayout>(R.id.landing_success_Layout).visibility =
                    View.GONE
            }
        })

        // Both cancel controls pass false, unlike the back press.
        this.view!!.findViewById<TextView>(R.id.expedite_shipping_cancel).setOnClickListener {
            nbcLandingViewModel.onCancelClicked(false)
        }

        this.view!!.findViewById<LinearLayout>(R.id.expedite_shipping_collection_cancel)
            .setOnClickListener { nbcLandingViewModel.onCancelClicked(false) }
    }

    /**
     * Copies three quotation fields into the arguments of launchExpediteCollection. Slots and
     * isCollectionAvailable are asserted non-null and throw NullPointerException when missing,
     * while shipmentSLA may be null.
     */
    fun navigateToCollection(){
        val bundle = Bundle();
        bundle.putInt("slotSize", nbcLandingViewModel.landingPageQuotation.value?.userStatus?.availability?.slots!!)
        bundle.putString("shipmentSLA", nbcLandingViewModel.landingPageQuotation.value?.expediteSLADetails?.shipmentSLA)
        bundle.putBoolean("isCollectionAvailable", nbcLandingViewModel.landingPageQuotation.value?.userStatus?.availability?.isCollectionAvailable!!)
        findNavController().navigate(R.id.launchExpediteCollection,bundle)
    }

    /**
     * Each read calls ViewModelProviders.of again, but the provider returns the same view model
     * instance scoped to this fragment.
     */
    val viewModelProvider: ViewModelProvider
        get() = ViewModelProviders.of(this)


    /**
     * Source falls back from the sourceScreenName argument, to the utm_source query of the
     * activity intent's URI, to "other". A missing medium or campaign renders as the text null.
     * For example, with no argument and a URI carrying only utm_source=mail and utm_medium=push,
     * the result is "source=mail, medium=push, campaign=null".
     */
    val eventLabelWithSourceMediumCampaignData: String
        get() {
            var source = arguments?.getString("sourceScreenName")
            if (source == null) {
                source = activity!!.intent.data?.getQueryParameter("utm_source")
                    ?: "other"
            }
            return "source=$source, medium=${activity!!.intent.data?.getQueryParameter("utm_medium") ?: null}, campaign=${
                activity!!.intent.data?.getQueryParameter(
                    "utm_campaign"
                ) ?: null
            }"
        }
}
