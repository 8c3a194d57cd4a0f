/*
 * Carries the single url navigation argument and converts it to and from a Bundle or a
 * SavedStateHandle under the key "url". Both readers fall back to the text "null" when the key is
 * absent, while a key that is present with a null value stays null.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class NBCUpdatePaymentWebViewFragmentArgs(
        val url: String? = "null"
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("url", this.url)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NBCUpdatePaymentWebViewFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = NBCUpdatePaymentWebViewFragmentArgs::class.java.classLoader
            val __url : String?
            if (bundle.containsKey("url")) {
                __url = bundle.getString("url")
            } else {
                __url = "null"
            }
            return NBCUpdatePaymentWebViewFragmentArgs(__url)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                NBCUpdatePaymentWebViewFragmentArgs {
            val __url : String?
            if (savedStateHandle.contains("url")) {
                // Reads whatever is stored under "url", which may itself be null.
                __url = savedStateHandle["url"]
            } else {
                __url = "null"
            }
            return NBCUpdatePaymentWebViewFragmentArgs(__url)
        }
    }
}
