/*
 * Drives a reactivation banner inside the given ViewGroup by showing, hiding, expanding or
 * collapsing it, and by raising confirmation, success, failure and no-network dialogs. Which path
 * runs depends on shared flags on ReactivationObjectsFactory.INSTANCE (toShowConfirmationDialog,
 * fromDeeplink, reactivationBannerState) and on the static TO_SHOW_REACTIVATION_UI. A button tap
 * or a deeplink arrival leads either to the confirmation dialog or straight to
 * sendActivationRequest. That method checks connectivity, shows the progress bar and hands off to
 * the presenter. The contract's success and failure callbacks then hide the progress bar and
 * report the outcome.
 */
package com.garmevel.gbcloset.one.click.reactivation.ui

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.one.click.reactivation.ReactivationObjectsFactory
import com.garmevel.gbcloset.one.click.reactivation.objects.ReactivationResponse

import java.text.SimpleDateFormat
import java.util.Locale

open class ReactivationView(private val reactivationView: ViewGroup) : IReactivationContract.View {
    /**
     * Each view builds its own presenter and passes itself in, so the presenter can call the
     * contract methods below.
     */
    private var mPresenter: IReactivationContract.Presenter = ReactivationPresenter(this)
    //Current visibility of the reactivation view
    val reactivationViewVisibility : Int
        get() = reactivationView.visibility

    init {
        // The flag read here is set in toShowReactivationUi from remote config. When it is true,
        // the user must confirm first; otherwise the request goes out at once.
        reactivationView.findViewById<TextView>(R.id.unpause_activate_now_button).setOnClickListener {
            if(ReactivationObjectsFactory.INSTANCE.toShowConfirmationDialog) {
                showActivationConfirmationDialog()
            } else {
                sendActivationRequest()
            }
        }
        reactivationView.findViewById<ImageView>(R.id.unpause_up_arrow_button).setOnClickListener {
            // The view does not collapse the banner itself; it only reports the tap to the
            // presenter.
            mPresenter.onReactivationBannerTap()
        }
    }

    override fun showSuccessDialog(responseData: ReactivationResponse) {
        ReactivationObjectsFactory.INSTANCE.reactivationAnalyticsEventHandler.pushNonInteractiveEventForReactivationStatus("status= success, GBEventStatus = success")
        reactivationView.findViewById<ProgressBar>(R.id.un_pause_progress_bar).visibility = View.GONE
        // The message is the resume text, the month abbreviation, the two-digit day and a full
        // stop. An unparsable nextPaymentDate makes both date parts empty, which leaves only the
        // text, spaces and the full stop.
        ReactivationAlertDialog.Builder(reactivationView.context!!)
            .setTitle(reactivationView.context!!.resources.getString(R.string.your_subscription_is_now_active_text))
            .setMessage(reactivationView.context!!.resources.getString(R.string.your_subscription_will_resume_on_text) + " " + getDateAndMonthFromResponse(responseData.nextPaymentDate,"MMM") + " " + getDateAndMonthFromResponse(responseData.nextPaymentDate,"dd") + ".")
            .setActionCrossIcon(object : ReactivationAlertDialog.GBAlertDialogActionListener {
                override fun onActionButtonClicked(actionIndex: Int, alertDialog: ReactivationAlertDialog) {
                    ReactivationObjectsFactory.INSTANCE.reactivationAnalyticsEventHandler.pushCustomEventForTapCloseSuccessDialogButton("")
                    // The subscription is active now, so closing the dialog hides the whole banner
                    // instead of restoring it.
                    reactivationView.visibility = View.GONE
                    alertDialog.dismiss()
                }
            })
            .show()
    }

    override fun showFailureDialog() {
        ReactivationObjectsFactory.INSTANCE.reactivationAnalyticsEventHandler.pushNonInteractiveEventForReactivationStatus("status= failure, GBEventStatus = failure")
        // Hides the spinner that sendActivationRequest showed before calling the presenter.
        reactivationView.findViewById<ProgressBar>(R.id.un_pause_progress_bar).visibility = View.GONE
        ReactivationAlertDialog.Builder(reactivationView.context!!)
            .setTitle(reactivationView.context!!.resources.getString(R.string.reactivation_something_went_wrong_dialog_title))
            .setMessage(reactivationView.context!!.resources.getString(R.string.something_went_wrong))
            .setActionCrossIcon(object : ReactivationAlertDialog.GBAlertDialogActionListener {
                override fun onActionButtonClicked(actionIndex: Int, alertDialog: ReactivationAlertDialog) {
                    // The banner and its inner layout come back only while the global flag allows
                    // the UI. This also undoes the hidden inner layout left by the deeplink path.
                    if (ReactivationObjectsFactory.TO_SHOW_REACTIVATION_UI){
                        reactivationView.visibility =View.VISIBLE
                        reactivationView.findViewById<RelativeLayout>(R.id.reactivation_view_layout).visibility = View.VISIBLE
                    }
                    alertDialog.dismiss()
                }
            })
            .show()
    }

    override fun updateReactivationBannerState() {
        // The collapsed state is stored in shared state, so a later toShowReactivationUi call
        // takes the collapsed branch.
        ReactivationObjectsFactory.INSTANCE.reactivationBannerState = false
        ReactivationObjectsFactory.INSTANCE.reactivationAnalyticsEventHandler
                .pushCustomEventForTapCollapseReactivationViewButton("")
        reactivationUiCollapsedView()


    }

    override fun toShowReactivationUi(toShow: Boolean) {

        // When one-click is enabled, the confirmation dialog is skipped. This assignment runs
        // before the visibility checks, even when the banner ends up hidden.
        if (FirebaseRemoteConfigWrapper.isReactivationOneClickEnabled()) {
            ReactivationObjectsFactory.INSTANCE.toShowConfirmationDialog = false
        } else {
            ReactivationObjectsFactory.INSTANCE.toShowConfirmationDialog = true
        }

        // If either the caller or the global flag says no, the whole view is hidden and no banner
        // state changes.
        if (!toShow || !ReactivationObjectsFactory.TO_SHOW_REACTIVATION_UI) {
            reactivationView.visibility = View.GONE
        } else {
            // On the deeplink path, the container is shown but its inner layout is hidden, so only
            // the dialogs and the progress bar appear. Activation starts without a tap.
            if (ReactivationObjectsFactory.INSTANCE.fromDeeplink) {
                reactivationView.visibility = View.VISIBLE
                reactivationView.findViewById<RelativeLayout>(R.id.reactivation_view_layout).visibility = View.GONE
                if (ReactivationObjectsFactory.INSTANCE.toShowConfirmationDialog) {
                    showActivationConfirmationDialog()
                } else {
                    sendActivationRequest()
                }
            } else {
                // The deeplink flag is already false in this branch, so this assignment only keeps
                // it that way.
                ReactivationObjectsFactory.INSTANCE.fromDeeplink = false
                reactivationView.visibility = View.VISIBLE
                reactivationView.findViewById<RelativeLayout>(R.id.reactivation_view_layout).visibility = View.VISIBLE
                // A collapsed banner hides its text and arrow. Only the expanded banner logs the
                // banner-shown analytics event.
                if (!ReactivationObjectsFactory.INSTANCE.reactivationBannerState) {
                    reactivationUiCollapsedView()
                } else {
                    reactivationView.findViewById<TextView>(R.id.unpause_banner_text).visibility = View.VISIBLE
                    reactivationView.findViewById<ImageView>(R.id.unpause_up_arrow_button).visibility = View.VISIBLE
                    ReactivationObjectsFactory.INSTANCE.reactivationAnalyticsEventHandler.pushNonInteractiveEventForReactivationBannerShown("")
                }
            }
        }
    }

    open fun showActivationConfirmationDialog() {
        // Reads the date from the factory's stored account status response, so that response must
        // be available before this dialog opens.
        val nextPaymentDate = ReactivationObjectsFactory.INSTANCE.getUserAccountStatusResponse().nextPaymentDate
        ReactivationObjectsFactory.INSTANCE.reactivationAnalyticsEventHandler.pushNonInteractiveEventForConfirmationDialogShown("")
        ReactivationAlertDialog.Builder(reactivationView.context!!)
                .setTitle(reactivationView.context!!.resources.getString(R.string.confirmation_dialog_title_text))
                .setMessage(reactivationView.context!!.resources.getString(R.string.confirmation_dialog_msg, getDateAndMonthFromResponse(nextPaymentDate, "MMM") + " " + getDateAndMonthFromResponse(nextPaymentDate, "dd")))
                .setActionCrossIcon(object : ReactivationAlertDialog.GBAlertDialogActionListener {
                    override fun onActionButtonClicked(actionIndex: Int, alertDialog: ReactivationAlertDialog) {
                        ReactivationObjectsFactory.INSTANCE.reactivationAnalyticsEventHandler.pushCustomEventForTapDismissButtonOnConfirmationDialog("")
                        // Dismissing re-enables the UI and clears the deeplink flag, so the full
                        // banner with its layout returns, even after the deeplink path hid it.
                        ReactivationObjectsFactory.TO_SHOW_REACTIVATION_UI = true
                        ReactivationObjectsFactory.INSTANCE.fromDeeplink = false
                        reactivationView.visibility =View.VISIBLE
                        reactivationView.findViewById<RelativeLayout>(R.id.reactivation_view_layout).visibility = View.VISIBLE
                        alertDialog.dismiss()
                    }
                })
                .setAction1(reactivationView.context!!.resources.getString(R.string.confirm_button_text),
                        object : ReactivationAlertDialog.GBAlertDialogActionListener {
                            override fun onActionButtonClicked(actionIndex: Int, alertDialog: ReactivationAlertDialog) {
                                ReactivationObjectsFactory.INSTANCE.reactivationAnalyticsEventHandler.pushCustomEventForTapConfirmButtonInEmailFlow("")
                                // The deeplink flag is cleared before the request, so a later
                                // toShowReactivationUi shows the normal banner instead of
                                // auto-activating again.
                                ReactivationObjectsFactory.INSTANCE.fromDeeplink = false
                                sendActivationRequest()
                                alertDialog.dismiss()
                            }
                        })
                .show()
    }

    /**
     * The collapsed form keeps only the activate button. setPaintFlags replaces the text view's
     * paint flags with the underline flag alone.
     */
    open fun reactivationUiCollapsedView() {
        reactivationView.findViewById<ImageView>(R.id.unpause_up_arrow_button).visibility = View.GONE
        reactivationView.findViewById<TextView>(R.id.unpause_banner_text).visibility = View.GONE
        reactivationView.findViewById<TextView>(R.id.unpause_activate_now_button).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
    }

    /**
     * Input must be yyyy-MM-dd. The US English locale keeps month abbreviations independent of the
     * device locale. Any parse or format exception returns an empty string, so callers embed ""
     * instead of failing. The local date and outputFormat shadow the parameters.
     */
    private fun getDateAndMonthFromResponse(date: String, outputFormat: String) : String {
        try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale("en", "US"))
            val outputFormat = SimpleDateFormat(outputFormat, Locale("en", "US"))
            val date = inputFormat.parse(date)
            return outputFormat.format(date)
        }
        catch(e : Exception) {
            return ""
        }
    }

    private fun sendActivationRequest() {
        // Without a connection, the network dialog appears, the presenter is not called and the
        // spinner is never shown.
        if (!NetworkService.getConnectivityInfo().isConnected(GBAppConfig.getApplicationContext()))
        {
            showNetworkFailureDialog()
        } else{
            reactivationView.findViewById<ProgressBar>(R.id.un_pause_progress_bar).visibility = View.VISIBLE
            // The spinner stays visible until showSuccessDialog or showFailureDialog hides it.
            mPresenter.onActivateButtonTap()
        }
    }

    open fun showNetworkFailureDialog() {
        // Hiding the spinner is harmless here, because the offline path never showed it.
        reactivationView.findViewById<ProgressBar>(R.id.un_pause_progress_bar).visibility = View.GONE
        ReactivationAlertDialog.Builder(reactivationView.context!!)
                .setTitle(reactivationView.context!!.resources.getString(R.string.reactivation_something_went_wrong_dialog_title))
                .setMessage(reactivationView.context!!.resources.getString(R.string.no_network_msg))
                .setActionCrossIcon(object : ReactivationAlertDialog.GBAlertDialogActionListener {
                    override fun onActionButtonClicked(actionIndex: Int, alertDialog: ReactivationAlertDialog) {
                        // Uses the same restore rule as the failure dialog: the banner and its
                        // layout reappear only while TO_SHOW_REACTIVATION_UI is true.
                        if (ReactivationObjectsFactory.TO_SHOW_REACTIVATION_UI){
                            reactivationView.visibility =View.VISIBLE
                            reactivationView.findViewById<RelativeLayout>(R.id.reactivation_view_layout).visibility = View.VISIBLE
                        }
                        alertDialog.dismiss()
                    }
                })
                .show()
    }
}
