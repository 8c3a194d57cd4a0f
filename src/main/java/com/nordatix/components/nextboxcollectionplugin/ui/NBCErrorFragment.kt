/*
 * Shows one ineligibility screen whose title, subtitle and button labels depend on an integer
 * error code in the fragment arguments, and passes every button tap and back press to
 * NBCErrorViewModel. The code and the nested "ERROR_BUNDLE" go to the view model first. For the
 * two closet-return codes the fragment then asks the view model to fetch home garments, and shows
 * a progress bar in place of the content until extractedGarmentList emits. Navigation runs the
 * other way: the view model posts ids to toNavigate, and the fragment turns them into navigation
 * actions or deep links.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.nordatix.components.contracts.core.handlers.IScreenNavigationHandler
import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.adapter.NBCIneligibleImageAdapter
import com.nordatix.components.nextboxcollectionplugin.util.UTCConverter
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCErrorViewModel
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCLandingViewModel

import platform.nordatix.com.businessentity.closet.ClosetResponseData

@OpenForTesting
class NBCErrorFragment : Fragment(),
    IScreenNavigationHandler {

    /**
     * Created on first access through getViewModelProvider, which scopes the instance to this
     * fragment, so every use below shares one view model.
     */
    private val nbcErrorViewModel: NBCErrorViewModel by lazy { getViewModelProvider().get(NBCErrorViewModel::class.java) }

    /**
     * Returns true to consume the back press and reports it as a cancel with the flag true, while
     * the cancel text tap further down passes false.
     */
    override fun onBackPressed(): Boolean {
        nbcErrorViewModel.onCancelClicked(true)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.nbc_expedite_eligibility_error_fragment,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        // The !! throws when the fragment has no arguments, but a missing "ERROR_CODE" key gives 0
        // from getInt rather than failing.
        val errorCode: Int = bundle?.getInt("ERROR_CODE")!!

        // Called before the branch below can start a fetch, so the view model already holds the
        // code and the nested bundle. A missing nested bundle is passed as null.
        nbcErrorViewModel.setBundleData(errorCode, bundle?.getBundle("ERROR_BUNDLE"))

        val taggingDataModel: MutableMap<String, String> = HashMap()
        // Stored as the string "true" only when the nested bundle exists and holds a non-null
        // "DFP_BUNDLE" string; otherwise it is "false".
        taggingDataModel["isUserWithDfpTag"] = (bundle?.getBundle("ERROR_BUNDLE")?.getString("DFP_BUNDLE") != null).toString()

        // There is no else branch, so a code matching no constant keeps the layout's own texts,
        // and only the listeners below are attached.
        when (errorCode) {
            // Both codes share the generic header and hide the subtitle entirely, leaving just the
            // header and the first button.
            NBCErrorViewModel.USER_OPTED_OUT, NBCErrorViewModel.UNMAPPED_ERROR -> {
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_title_text).text =
                    resources.getString(R.string.next_box_collection_expedite_ineligible_general_error_header_text_choice)

                requireView().findViewById<TextView>(R.id.expedite_landing_desc_sub_title_text).visibility = View.GONE
                requireView().findViewById<Button>(R.id.expedite_landing_cta1).text =
                    resources.getString(R.string.next_box_collection_expedited_ineligible_general_error_cta1_text)
            }
            NBCErrorViewModel.ACCOUNT_PAYMENT_FAILURE -> {
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_title_text).text =
                    resources.getString(R.string.next_box_collection_expedite_ineligible_payment_error_header_text)
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_sub_title_text).text =
                    resources.getString(R.string.next_box_collection_expedited_ineligible_payment_error_sub_header_text)
                requireView().findViewById<Button>(R.id.expedite_landing_cta1).text =
                    resources.getString(R.string.next_box_collection_expedited_ineligible_payment_error_cta1_text)
            }
            NBCErrorViewModel.CLOSET_BCM -> {
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_title_text).text =
                    resources.getString(R.string.next_box_collection_expedite_ineligible_bcm_error_header_text)
                val bcmSubHeaderText = resources.getString(R.string.next_box_collection_expedited_ineligible_bcm_error_sub_header_text)
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_sub_title_text).text = bcmSubHeaderText
                requireView().findViewById<Button>(R.id.expedite_landing_cta1).text =
                    resources.getString(R.string.next_box_collection_expedited_ineligible_bcm_error_cta1_text)
            }

            // Title, subtitle, first button and the explainer link stay hidden behind the progress
            // bar until the garment list emits, so the user never sees layout defaults while
            // loading.
            NBCErrorViewModel.CLOSET_ITEMS_RETURN_PENDING -> {
                nbcErrorViewModel.fetchHomeGarments()
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_title_text).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_sub_title_text).visibility = View.GONE
                requireView().findViewById<Button>(R.id.expedite_landing_cta1).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.whats_expedite_shipping_text_view).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.expedite_landing_error_page_progress).visibility = View.VISIBLE
                nbcErrorViewModel.extractedGarmentList.observe(viewLifecycleOwner) {
                    // A null or empty list skips the image row only. The texts below are still
                    // filled in and revealed, so the screen never stays stuck on the spinner once
                    // the list emits.
                    if (!it.isNullOrEmpty()) {
                        setupImageAdapter(it)
                    }
                    requireView().findViewById<TextView>(R.id.expedite_landing_desc_title_text).text =
                        resources.getString(R.string.next_box_collection_expedite_ineligible_not_returned_error_header_text)
                    val desText =
                        resources.getString(R.string.next_box_collection_expedited_ineligible_not_returned_error_sub_header_text_choice)
                    requireView().findViewById<TextView>(R.id.expedite_landing_desc_sub_title_text).text = desText
                    requireView().findViewById<Button>(R.id.expedite_landing_cta1).text =
                        resources.getString(R.string.next_box_collection_expedited_ineligible_not_returned_error_cta1_text)
                    requireView().findViewById<TextView>(R.id.expedite_landing_desc_title_text).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.expedite_landing_desc_sub_title_text).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.expedite_landing_cta1).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.whats_expedite_shipping_text_view).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.expedite_landing_error_page_progress).visibility = View.GONE
                }
            }
            // The loading pattern matches the branch above, but no images are shown; only the
            // texts change once the list emits.
            NBCErrorViewModel.CLOSET_ITEMS_RETURNED_NOT_RECEIVED -> {
                nbcErrorViewModel.fetchHomeGarments()
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_title_text).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_sub_title_text).visibility = View.GONE
                requireView().findViewById<Button>(R.id.expedite_landing_cta1).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.whats_expedite_shipping_text_view).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.expedite_landing_error_page_progress).visibility = View.VISIBLE
                nbcErrorViewModel.extractedGarmentList.observe(viewLifecycleOwner) {
                    requireView().findViewById<TextView>(R.id.expedite_landing_desc_title_text).text =
                        resources.getString(R.string.next_box_collection_expedite_ineligible_waiting_return_error_header_text)
                    // garmentsToReturn is read each time the list emits, not when this branch
                    // runs, and is passed as the format argument of the sub-header string.
                    val desText = resources.getString(R.string
                        .next_box_collection_expedited_ineligible_waiting_return_error_sub_header_text_choice,
                        nbcErrorViewModel.garmentsToReturn)
                    requireView().findViewById<TextView>(R.id.expedite_landing_desc_sub_title_text).text = desText
                    requireView().findViewById<Button>(R.id.expedite_landing_cta1).text =
                        resources.getString(R.string.next_box_collection_expedited_ineligible_waiting_return_error_cta1_text)
                    requireView().findViewById<TextView>(R.id.expedite_landing_desc_title_text).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.expedite_landing_desc_sub_title_text).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.expedite_landing_cta1).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.whats_expedite_shipping_text_view).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.expedite_landing_error_page_progress).visibility = View.GONE
                }
            }
            // This is the only code that shows the second button, whose listener below calls
            // onSkipClicked.
            NBCErrorViewModel.COLLECTION_UNAVAILABLE -> {
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_title_text).text =
                    resources.getString(R.string.expedite_no_collections_available_dialog_title)
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_sub_title_text).text =
                    resources.getString(R.string.expedite_no_collections_available_dialog_sub_text)
                requireView().findViewById<Button>(R.id.expedite_landing_cta1).text =
                    resources.getString(R.string.expedite_no_collections_available_dialog_cta1)

                requireView().findViewById<Button>(R.id.expedite_landing_cta2).text =
                    resources.getString(R.string.next_box_collection_expedited_ineligible_collection_unavailable_error_cta2_text)
                requireView().findViewById<Button>(R.id.expedite_landing_cta2).visibility = View.VISIBLE

                // This branch and the next hide the progress bar explicitly; the first three
                // branches leave its visibility as the layout sets it.
                requireView().findViewById<ProgressBar>(R.id.expedite_landing_error_page_progress).visibility = View.GONE
            }

            NBCErrorViewModel.PENDING_NBC_BOX -> {
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_title_text).text =
                    resources.getString(R.string.next_box_collection_expedite_ineligible_processing_nbc_error_header_text)
                val subHeaderText =
                    resources.getString(R.string.next_box_collection_expedited_ineligible_processing_nbc_error_sub_header_text_choice)
                requireView().findViewById<TextView>(R.id.expedite_landing_desc_sub_title_text).text = subHeaderText
                requireView().findViewById<Button>(R.id.expedite_landing_cta1).text =
                    resources.getString(R.string.next_box_collection_expedited_ineligible_processing_nbc_error_cta1_text)
                requireView().findViewById<ProgressBar>(R.id.expedite_landing_error_page_progress).visibility = View.GONE
            }
        }

        // Listeners are attached for every code, after the texts are set. The second button gets
        // its listener even when it stays hidden.
        requireView().findViewById<Button>(R.id.expedite_landing_cta1).setOnClickListener {
            nbcErrorViewModel.onNextActionClicked()
        }
        requireView().findViewById<Button>(R.id.expedite_landing_cta2).setOnClickListener {
            nbcErrorViewModel.onSkipClicked()
        }

        requireView().findViewById<TextView>(R.id.expedite_shipping_cancel).setOnClickListener {
            nbcErrorViewModel.onCancelClicked(false)
        }

        // Only a non-null value from contentIfNotHandled navigates. A value of 0 or more is used
        // directly as a navigation id, while a negative value is a key into DEEP_LINK_MAP; for
        // example -1 looks up that map entry, and a missing key yields null and makes the String
        // cast throw.
        nbcErrorViewModel.toNavigate.observe(viewLifecycleOwner) {
            val event = it.contentIfNotHandled
            if (event != null) {
                if (event >= 0) findNavController().navigate(event)
                else findNavController().navigate(
                    Uri.parse(
                        NBCLandingViewModel.DEEP_LINK_MAP[event] as String
                    )
                )
            }
        }

        //Set up what's expedite shipping cta
        requireView().findViewById<TextView>(R.id.whats_expedite_shipping_text_view).setOnClickListener { view ->
            val customPopup: View = LayoutInflater.from(context).inflate(R.layout.nbc_whats_expedited_shipping_dialog, null)
            // The popup is inflated fresh on every tap, so its description always reflects the
            // view model's current price and SLA.
            val secondScreenTotalText = customPopup.findViewById<TextView>(R.id.tv_about_expedite_shipping)
            // A quote of "$12.5" becomes "12.5" and then 12.5 before formatting. A quote that is
            // not numeric after dropping the "$" throws NumberFormatException, and the context!!
            // throws if the fragment is detached.
            val description = context!!.resources.getString(
                R.string.next_box_collection_error_whats_expedite_shipping_description,
                UTCConverter.formatDecimals(nbcErrorViewModel.priceQuote.removePrefix("$").toDouble()),
                UTCConverter.getDayFromUTC(nbcErrorViewModel.shipmentSLA)
            )
            secondScreenTotalText.text = description
            // The popup takes the width of the tapped view and wraps its content vertically.
            val popup = PopupWindow(customPopup, view.width, ViewGroup.LayoutParams.WRAP_CONTENT)
            popup.isOutsideTouchable = true
            // It is anchored below the tapped view and shifted up by 50 pixels; isOutsideTouchable
            // lets a touch outside dismiss it.
            popup.showAsDropDown(view, 0, -50)
        }
    }

    /**
     * A new adapter replaces the old one on each non-empty emission, and the list is revealed only
     * here, so it stays hidden for every other code.
     */
    private fun setupImageAdapter(it: List<ClosetResponseData.ClosetProductState>) {
        val returnedItemsView = requireView().findViewById<RecyclerView>(R.id.nbc_returned_items_recycler_view)
        returnedItemsView.adapter = NBCIneligibleImageAdapter(it)
        returnedItemsView.visibility = View.VISIBLE
    }

    /**
     * The lazy view model above obtains its provider only through this method, so overriding it
     * changes where the view model comes from.
     */
    fun getViewModelProvider(): ViewModelProvider = ViewModelProviders.of(this)
}
