/*
 * Carries a notification's parameter block as one flat Gson-mapped class, so closet-size counts
 * and card-billing fields share a single type and each notification fills only the keys its JSON
 * sends.
 */
package com.garmevel.gbcloset.leonardo.objects

import com.google.gson.annotations.SerializedName

data class LeonardoServiceNotificationParams (

        /*BCM NOTIFICATION RESPONSES*/

        @SerializedName("planGarments") val leonardoBCMNotificationPlanGarments: Int?,
        @SerializedName("addOnGarments") val leonardoBCMNotificationAddOnGarments: Int?,
        @SerializedName("currentClosetSize") val leonardoBCMNotificationCurrentClosetSize: Int?,
        @SerializedName("minimumClosetSize") val leonardoBCMNotificationClosetThreshold: Int?,

        /*CC NOTIFICATION RESPONSES*/

        @SerializedName("maskedCreditCard") val leonardoCCNotificationMaskedCreditCard: String?,
        @SerializedName("daysPastDue") val leonardoCCNotificationDaysPastDue: Int?,
        @SerializedName("balance") val leonardoCCNotificationCreditCardBalance: Float?,

        /*BCM NOTIFICATION RESPONSES*/

        @SerializedName("openSlots") val leonardoBCMNotificationOpenSlotValue: Int
)
