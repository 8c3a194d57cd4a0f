/*
 * Holds the two nullable string navigation arguments of the launcher fragment, closetSectionName
 * and screenName, and converts them to and from a Bundle or a SavedStateHandle under the same
 * keys. On the way in both keys are required, and fromBundle and fromSavedStateHandle throw
 * IllegalArgumentException when either key is absent, though a key that is present with a null
 * value is accepted. The to methods always write both keys, so a round trip succeeds even when the
 * values are null.
 */
package com.garmevel.gbcloset.closet.ui

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import kotlin.jvm.JvmStatic

data class NBCLauncherFragmentArgs(
    val closetSectionName: String?,
    val screenName: String?
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("closetSectionName", this.closetSectionName)
        result.putString("screenName", this.screenName)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("closetSectionName", this.closetSectionName)
        result.set("screenName", this.screenName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NBCLauncherFragmentArgs {
            // Setting the class loader lets the bundle unparcel its contents with this class's
            // loader before any value is read.
            bundle.classLoader = NBCLauncherFragmentArgs::class.java.classLoader
            val __closetSectionName : String?
            if (bundle.containsKey("closetSectionName")) {
                __closetSectionName = bundle.getString("closetSectionName")
            } else {
              throw IllegalArgumentException("Required argument \"closetSectionName\" is missing and does not have an android:defaultValue")
            }
            val __screenName : String?
            if (bundle.containsKey("screenName")) {
                __screenName = bundle.getString("screenName")
            } else {
              throw IllegalArgumentException("Required argument \"screenName\" is missing and does not have an android:defaultValue")
            }
            // For example, a bundle holding closetSectionName = "atHome" and a screenName key
            // mapped to null yields NBCLauncherFragmentArgs("atHome", null).
            return NBCLauncherFragmentArgs(__closetSectionName, __screenName)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NBCLauncherFragmentArgs {
            val __closetSectionName : String?
            if (savedStateHandle.contains("closetSectionName")) {
                __closetSectionName = savedStateHandle["closetSectionName"]
            } else {
              throw IllegalArgumentException("Required argument \"closetSectionName\" is missing and does not have an android:defaultValue")
            }
            val __screenName : String?
            if (savedStateHandle.contains("screenName")) {
                __screenName = savedStateHandle["screenName"]
            } else {
              throw IllegalArgumentException("Required argument \"screenName\" is missing and does not have an android:defaultValue")
            }
            return NBCLauncherFragmentArgs(__closetSectionName, __screenName)
        }
    }
}
