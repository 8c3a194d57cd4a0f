/*
 * Builds and shows a modal popup for one group notification, filling its icon, status,
 * description, progress and call-to-action texts from the notification's message. Each of the two
 * buttons acknowledges the current notification through NotificationService, dismisses the dialog
 * and then dispatches the next one, so notifications appear one after another. The call-to-action
 * button also opens the screen named by the message's deep link. The icon is chosen from the group
 * type id by substring match.
 */
package com.garmevel.gbcloset.common.notification

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.ScreenDispatcher

fun showNotificationDialog(notificationResponse: GroupNotificationResponse.GroupNotification?, activity: GBActivity) {
    val context: Context = activity
    context.apply {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.notification_popup_layot)

        // The dialog cannot be closed by an outside tap or by back, so it only closes through the
        // two buttons, and both of them acknowledge the notification.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val imageView: ImageView = dialog.findViewById(R.id.imageViewDialog)
        imageView.setImageDrawable(ContextCompat.getDrawable(context, getIconResourceId(notificationResponse)))
        val dialogCTA: TextView = dialog.findViewById(R.id.ctaText)
        // The underline flag is added on top of the status text's paint flags, not the
        // call-to-action's own flags.
        dialogCTA.paintFlags = dialog.findViewById<TextView>(R.id.statusText).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        dialogCTA.text = notificationResponse?.message?.ctaText
        // The order is acknowledge, dismiss, navigate to the deep-link screen, then dispatch, so
        // the next notification is requested only after this dialog is gone.
        dialogCTA.setOnClickListener {
            NotificationService.getInstance().acknowledgeLastNotification()
            dialog.dismiss()
            context.apply {
                ScreenDispatcher.startActivity(
                    this,
                    ScreenDispatcher.getIntentForLandingPath(notificationResponse?.message?.deepLink), null, activity, false
                )
                NotificationService.getInstance().dispatchNextNotification()

                GBGoogleAnalytics.pushCustomEvent(
                    "OnboardingPopUp", "OnboardingPopUp", "OnboardingPopUpResponse", "User input=${notificationResponse?.message?.ctaText}"
                )
            }
        }

        try {
            val description = notificationResponse?.message?.descriptionText ?: ""
            val spannable = SpannableStringBuilder(description)

            // If pointsEarned is null, pointValue is empty and indexOf returns 0. The end index is
            // then also 0, so the colour span covers nothing.
            val pointValue = notificationResponse?.message?.pointsEarned?.toString() ?: ""

            //Finding index
            val startIndexOfLink = description.indexOf(pointValue)
            // For example, with the description "You earned 50 points" and pointsEarned 50, the
            // start index is 11 and the end index is 13, so only "50" is coloured.
            val endIndexOfLink = startIndexOfLink + (notificationResponse?.message?.pointsEarned?.toString()?.length ?: 0)

            // Highlight the earned points only when they appear in the description
            if (startIndexOfLink >= 0) {
                spannable.setSpan(ForegroundColorSpan(Color.rgb(130, 54, 150)), startIndexOfLink, endIndexOfLink, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            dialog.findViewById<TextView>(R.id.descriptionText).setText(spannable)
        } catch (e: Exception) {

        }


        dialog.findViewById<TextView>(R.id.statusText).text = notificationResponse?.message?.statusText


        dialog.findViewById<TextView>(R.id.statusTextMsg).text = notificationResponse?.message?.statusTextMsg


        dialog.findViewById<TextView>(R.id.descriptionTextMsg).text = notificationResponse?.message?.descriptionTextMsg

        // Does the same acknowledge, dismiss and dispatch sequence as the call-to-action button,
        // but without navigating anywhere.
        dialog.findViewById<TextView>(R.id.gotItText).setOnClickListener {

            GBGoogleAnalytics.pushCustomEvent(
                "OnboardingPopUp", "OnboardingPopUp", "OnboardingPopUpResponse", "User input=Gotit"
            )

            NotificationService.getInstance().acknowledgeLastNotification()
            dialog.dismiss()
            NotificationService.getInstance().dispatchNextNotification()
        }

        dialog.findViewById<TextView>(R.id.progressText).text = notificationResponse?.message?.progressText

        dialog.findViewById<TextView>(R.id.progressTextMsg).text = notificationResponse?.message?.progressTextMsg

        dialog.show()

    }
}

/**
 * Group type codes. getIconResourceId matches these codes as substrings of groupTypeId.
 */
const val NOTIFICATION_GROUP_TYPE_ONBOARDING_CLOSETTING = "101"
const val NOTIFICATION_GROUP_TYPE_PURCHASE_GENERIC = "102"
const val NOTIFICATION_GROUP_TYPE_CLOSETTING = "103"
const val NOTIFICATION_GROUP_TYPE_RETURN_GENERIC = "105"

/**
 * Checks are made in order: 103 or 101, then 102, then 105. For example, "105" fails the first two
 * checks and returns the return icon. A null notification or an unmatched id falls back to the
 * closet icon.
 */
@DrawableRes
fun getIconResourceId(notification: GroupNotificationResponse.GroupNotification?): Int {
    return if (notification != null) {
        val groupTypeId = notification.groupTypeId
        if (groupTypeId.contains(NOTIFICATION_GROUP_TYPE_CLOSETTING) || groupTypeId.contains(NOTIFICATION_GROUP_TYPE_ONBOARDING_CLOSETTING)) {
            R.drawable.ic_strat_closet_how_to_earn
        } else if (groupTypeId.contains(NOTIFICATION_GROUP_TYPE_PURCHASE_GENERIC)) {
            R.drawable.ic_star_purchase_my_points
        } else if (groupTypeId.contains(NOTIFICATION_GROUP_TYPE_RETURN_GENERIC)) {
            R.drawable.ic_return_how_to_earn
        } else
            R.drawable.ic_strat_closet_how_to_earn
    } else
        R.drawable.ic_strat_closet_how_to_earn

}
