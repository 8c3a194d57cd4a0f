/*
 * Shows a return-notification survey for one garment. onViewCreated reads the garment, product
 * list, tracking code, referral id and event info from the fragment arguments into a
 * ReturnNotifyModel, builds the presenter around it and asks it to load the survey. The presenter
 * then drives the screen through the view methods here: it toggles the progress bar, places a
 * survey fragment in fl_survey_form_container, or adds the alternate-size, thank-you or done
 * screens. The presenter is registered on the default EventBus only between onStart and onStop.
 * Closing removes the survey fragment by SMFeedbackFragment.TAG first, then this fragment by its
 * class simple name.
 */
package com.garmevel.gbcloset.closet.ui.returnnotify

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState
import com.garmevel.gbcloset.closet.ui.ReturnNotificationDoneFragment
import com.garmevel.gbcloset.closet.ui.ReturnNotificationThankyouFragment
import com.garmevel.gbcloset.closet.ui.returnnotify.alternatesize.AlternateSizeFragment
import com.garmevel.gbcloset.common.objects.response.EventInformation
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.ui.GBImageLoader
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.gbservices.GBServices
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ReturnNotifySurveyForm : GBFragment(), IReturnNotifySurveyFormContract.ReturnNotifySurveyFormView {

  /**
   * A new presenter is built each time the view is created, so onStart registers the latest one.
   * Because the field is lateinit, onStart depends on onViewCreated having run first.
   */
  lateinit var returnNotifySurveyFormPresenter: IReturnNotifySurveyFormContract.ReturnNotifySurveyFormPresenter

  override fun showMessage(resId: Int) {
    Toast.makeText(context, getString(resId), Toast.LENGTH_SHORT).show()
  }

  /**
   * This method and showLoadingProgressBar dereference view!!, so they may be called only while
   * this fragment has a view.
   */
  override fun showProductImage(imageUrl: String) {
    GBImageLoader.get(context).setImage(view!!.findViewById(R.id.product_image_view), imageUrl, context)
  }

  override fun showMessage(message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
  }

  /**
   * Looks up the survey fragment by SMFeedbackFragment.TAG in this fragment's manager, and nothing
   * is removed when none is found. Any IllegalStateException raised while removing it is caught
   * and ignored, so closing carries on quietly.
   */
  override fun closeSurveyForm() {
    try {
      if (fragmentManager != null) {
        val fragment = fragmentManager?.findFragmentByTag(SMFeedbackFragment.TAG)
        if (fragment != null) {
          if (fragmentManager != null) {
            val fragmentTransaction = fragmentManager?.beginTransaction()
            if (fragmentTransaction != null) {
              // The fragment is removed with a direct transaction, and the activity is then asked
              // to remove it by tag as well.
              fragmentTransaction.remove(fragment)?.commit()
            }
          }
          (activity as GBActivity).removeFragmentInclusive(SMFeedbackFragment.TAG, fragmentManager)
        }
      }
    } catch (e: IllegalStateException) {
      /* Do nothing */
    }
  }

  /**
   * The survey goes first, then this fragment, found by its runtime class simple name in the
   * activity's support manager.
   */
  override fun close() {
    closeSurveyForm()
    val fragment_class_name = javaClass.simpleName
    (activity as GBActivity).removeFragmentInclusive(fragment_class_name, (activity as GBActivity).supportFragmentManager)
  }

  /**
   * Replaces the container's content without a back stack entry. The SMFeedbackFragment.TAG tag is
   * what lets closeSurveyForm find it later.
   */
  override fun showSurveyForm(formId: String, customVariables: JSONObject) {
    (activity as GBActivity).replaceFragmentWithoutAddingToStack(
      GBSMFeedbackFragment.newGBSMFeedbackFragmentInstance(formId, customVariables),
      fragmentManager, R.id.fl_survey_form_container, SMFeedbackFragment.TAG
    )
  }

  override fun showLoadingProgressBar(toShow: Boolean) {
    // The two views are toggled as a pair. For example, true shows only the spinner and false
    // shows only the survey container.
    if (toShow) {
      view!!.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
      view!!.findViewById<FrameLayout>(R.id.fl_survey_form_container).visibility =
        View.GONE
    } else {
      view!!.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
      view!!.findViewById<FrameLayout>(R.id.fl_survey_form_container).visibility =
        View.VISIBLE
    }
  }

  /**
   * Added in rl_main_viewpager rather than replacing anything, so this form stays underneath it.
   * The same holds for the thank-you screen.
   */
  override fun showAlternateSize(bundle: Bundle) {
    val alternateSizeFragment = AlternateSizeFragment()
    alternateSizeFragment.arguments = bundle
    (activity as GBActivity).addFragment(
      R.id.rl_main_viewpager,
      fragmentManager, alternateSizeFragment, "alternateSizeFragment"
    )
  }

  override fun showThankYouScreen(bundle: Bundle) {
    val returnNotificationThankyouFragment = ReturnNotificationThankyouFragment()
    returnNotificationThankyouFragment.arguments = bundle
    (activity as GBActivity).addFragment(
      R.id.rl_main_viewpager,
      fragmentManager, returnNotificationThankyouFragment, "ReturnNotificationThankyou"
    )
  }

  override fun showReturnedGarmentDoneScreen(bundle: Bundle) {
    val returnNotificationDoneFragment = ReturnNotificationDoneFragment()
    returnNotificationDoneFragment.arguments = bundle
    // The done screen takes this form's place in its container, so the form stops listening.
    (activity as GBActivity).replaceFragmentWithoutAddingToStack(
      returnNotificationDoneFragment, fragmentManager, id,
      "ReturnNotificationDone"
    )
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? =
    inflater.inflate(R.layout.return_notify_survey_form, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val returnNotifyModel = ReturnNotifyModel()
    // A missing key yields false.
    returnNotifyModel.launchedFrom = requireArguments().getBoolean("from_leonardo_screen", false)
    val trackingCode =
      requireArguments().getString("tracking_code", "0000-0000-0000-0000-0000-00")
    returnNotifyModel.trackingCode = trackingCode
    val garmentToReturn =
      requireArguments().getSerializable("product_state") as ClosetProductState
    val sku = garmentToReturn.sku
    val recentReturnNotifiedGarment: ArrayList<ClosetProductState>? =
      if (requireArguments().containsKey(RECENT_RETURN_NOTIFIED_GARMENT)) {
        requireArguments().getSerializable(RECENT_RETURN_NOTIFIED_GARMENT) as ArrayList<ClosetProductState>
      } else {
        null
      }
    val closetProductState: ArrayList<ClosetProductState> =
      requireArguments().getSerializable("product_list") as ArrayList<ClosetProductState>
    // For example, three products of which one has date_returned set give a remaining list of two.
    val productsToBeReturned = getProductsToBeReturned(closetProductState)
    val referralID = requireArguments().getString("referral_id")
    returnNotifyModel.eventInformation =
      requireArguments().getSerializable("event_info") as EventInformation?
    if (referralID != null) {
      returnNotifyModel.referralId = referralID
    } else {
      returnNotifyModel.referralId = ""
    }
    returnNotifyModel.garmentToReturn = garmentToReturn
    returnNotifyModel.remainingProductList = productsToBeReturned
    returnNotifySurveyFormPresenter = ReturnNotifySurveyFormPresenter(
      this, garmentToReturn, recentReturnNotifiedGarment,
      returnNotifyModel
    )
    // The close button logs the sku together with the current experiment's variation name before
    // closing. For example, sku 123 under variation A gives "sku = 123 , version=A".
    getView()!!.findViewById<ImageView>(R.id.monkey_survey_close_button)
      .setOnClickListener {
        val experiment =
          GBServices.abTestingService.getVariation(GBAppConfig.getSurveyMonkeyCurrentExperimentName())
        GBGoogleAnalytics.pushCustomEvent(
          "RN Form",
          "RN Form",
          "TapRNFormCancel",
          "sku = " + sku + " , version=" + experiment.variationName
        )
        close()
      }
    // Loading starts only after the model, the presenter and the close button are all set up.
    returnNotifySurveyFormPresenter.loadSurveyForm(requireContext())
  }

  override fun onStart() {
    super.onStart()
    // Paired with the unregister in onStop, so events reach the presenter only while this fragment
    // is started.
    EventBus.getDefault().register(returnNotifySurveyFormPresenter)
  }

  override fun onStop() {
    super.onStop()
    EventBus.getDefault().unregister(returnNotifySurveyFormPresenter)
  }

  /**
   * Keeps the input order and returns an empty list for null input. Only entries with a null
   * date_returned are copied.
   */
  fun getProductsToBeReturned(productStates: ArrayList<ClosetProductState>?): ArrayList<ClosetProductState> {
    val closetProductStates: ArrayList<ClosetProductState> = ArrayList()
    if (productStates != null) {
      for (it in productStates) {
        if (it.date_returned == null) {
          closetProductStates.add(it)
        }
      }
    }
    return closetProductStates
  }

  override fun showErrorDialog(title: Int, message: Int, buttonMessage: Int) {
    // The dialog cannot be closed by touching outside it or by cancelling it, so its button is the
    // only way out.
    val dialog = Dialog(activity!!)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.custom_alert_view_layout)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    val mTitle = dialog.findViewById<TextView>(R.id.textview_dialog_title)
    val mSubTitle = dialog.findViewById<TextView>(R.id.textview_dialog_subtitle)
    val mButton = dialog.findViewById<Button>(R.id.button_dialog)
    mTitle.text = getString(title)
    mSubTitle.text = getString(message)
    mButton.text = getString(buttonMessage)
    mButton.setOnClickListener {
      // The button dismisses the dialog only when its label equals the DIALOGMESSAGE string. For
      // any other label, tapping it does nothing.
      if (getString(buttonMessage).equals(resources.getString(R.string.DIALOGMESSAGE))) {
        dialog.dismiss()
      }
    }
    dialog.show()
  }

  companion object {
    /**
     * Argument key read in onViewCreated for the optional list of recently notified garments.
     */
    val RECENT_RETURN_NOTIFIED_GARMENT = "RECENT_RETURN_NOTIFIED_GARMENT"
    val GARMENT_TO_RETURN_NOTIFY = "GARMENT_TO_RETURN_NOTIFY"
  }
}
