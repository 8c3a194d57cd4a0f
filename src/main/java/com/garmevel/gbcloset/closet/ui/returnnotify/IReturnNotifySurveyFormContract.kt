/*
 * Defines the contract between a return-notify survey screen and its presenter. The view shows
 * messages, progress, errors, the product image and the survey form, and moves on to follow-up
 * screens. The presenter loads the form and receives its completed or failed result.
 */
package com.garmevel.gbcloset.closet.ui.returnnotify

import android.content.Context
import android.os.Bundle

import org.json.JSONException
import org.json.JSONObject

interface IReturnNotifySurveyFormContract {

    interface ReturnNotifySurveyFormView {
        fun showMessage(message: String)
        fun showMessage(message: Int)
        fun showLoadingProgressBar(show: Boolean)
        fun showErrorDialog(title: Int, message: Int, buttonMessage: Int)
        fun showProductImage(productImage: String)


        fun showSurveyForm(formId: String, prepopulateVariables: JSONObject)
        fun showReturnedGarmentDoneScreen(bundle: Bundle)
        fun showAlternateSize(bundle: Bundle)
        fun showThankYouScreen(bundle: Bundle)
        fun closeSurveyForm()
        fun close()

    }

    interface ReturnNotifySurveyFormPresenter {
        @Throws(JSONException::class)
        fun onSurveyFormCompleted(feedbackForm: JSONObject)
        fun onSurveyFailed(message: String?)
        fun loadSurveyForm(context: Context)
    }
}
