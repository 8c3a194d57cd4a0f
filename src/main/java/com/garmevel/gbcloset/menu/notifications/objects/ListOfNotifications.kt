/*
 * Carries a list of notification group ids under the JSON key listNotificationGroupId.
 */
package com.garmevel.gbcloset.menu.notifications.objects

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ListOfNotifications(
        @SerializedName("listNotificationGroupId") val listNotificationGroupId: ArrayList<String>
)
