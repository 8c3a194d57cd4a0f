/*
 * Carries one integer navigation argument, ClickFrom, which defaults to 11, and converts it to and
 * from a Bundle and a SavedStateHandle under the key "ClickFrom". toBundle and toSavedStateHandle
 * write the value. fromBundle and fromSavedStateHandle read it back and substitute 11 when the key
 * is absent, so a round trip preserves any stored value.
 */
package com.garmevel.gbcloset.WebView

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Application Safe Args section
 **/
data class StaticWebViewFragmentArgs( val ClickFrom: Int = 11) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle() : Bundle {
                val result = Bundle()
                        result.putInt("ClickFrom", this.ClickFrom)
                        return result
                }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle() : SavedStateHandle {
               val result = SavedStateHandle()
                       result.set("ClickFrom", this.ClickFrom)
                       return result
               }

    companion object {
                    @JvmStatic
                    fun fromBundle(bundle: Bundle) : StaticWebViewFragmentArgs {
                                // The bundle's class loader is set to this class's loader before
                                // any key is read.
                                bundle.setClassLoader(StaticWebViewFragmentArgs::class.java.classLoader)
                                        val __ClickFrom : Int
                                        // An absent key falls back to 11, the same as the
                                        // constructor default. A present key is read with getInt.
                                        if (bundle.containsKey("ClickFrom")) {
                                        __ClickFrom = bundle.getInt("ClickFrom")
                                } else {
                                        __ClickFrom = 11
                                }
                                return StaticWebViewFragmentArgs(__ClickFrom)
                        }

            @JvmStatic
                    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle) : StaticWebViewFragmentArgs {
                                val __ClickFrom : Int?
                                if (savedStateHandle.contains("ClickFrom")) {
                                // A present key holding null throws IllegalArgumentException
                                // instead of defaulting. An absent key therefore gives 11, while
                                // an explicit null is rejected.
                                __ClickFrom = savedStateHandle["ClickFrom"]
                                        if (__ClickFrom == null) {
                                        throw
                                        IllegalArgumentException("Argument \"ClickFrom\" of type integer does not support null values")
                                }
                        } else {
                                __ClickFrom = 11
                        }
                                return StaticWebViewFragmentArgs(__ClickFrom)
                        }
        }
}
