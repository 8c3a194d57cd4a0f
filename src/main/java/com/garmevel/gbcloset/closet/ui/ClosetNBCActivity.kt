/*
 * Hosts a navigation host fragment with the action bar hidden, and sends each back press to its
 * visible child fragments, from the top down, before falling back to the default behaviour.
 */
package com.garmevel.gbcloset.closet.ui

import android.os.Bundle

import androidx.navigation.fragment.NavHostFragment

import com.nordatix.components.contracts.core.handlers.IScreenNavigationHandler
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.common.ui.GBActivity

/**
 * NBC activity implementation
 */
class ClosetNBCActivity: GBActivity() {

    lateinit var host: NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_closet_nbc)
        // If no navigation host is found, onCreate returns here and the action bar stays shown.
        val hf = supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment?
        if (hf == null) return
        host = hf
        supportActionBar?.hide()
    }

    override fun onBackPressed() {
        val fragments = host.childFragmentManager.fragments
        var i = fragments.size - 1
        // Walk from the topmost fragment; stop at the first one that handles the back press
        while (i >= 0) {
            val fragment = fragments[i]
            if (fragment != null && fragment.isVisible && !fragment.isHidden && fragment is IScreenNavigationHandler) {
                try {
                    // A handler that returns true consumes the press, and if it throws
                    // IllegalStateException the trace is printed and the next lower fragment is
                    // tried.
                    if ((fragment as IScreenNavigationHandler).onBackPressed()) break
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
            i--
        }
        // i reaches -1 only when no fragment consumed the press. For example, with two children
        // where the top one returns true, the loop breaks at i = 1 and the default back handling
        // is skipped.
        if (i == -1) super.onBackPressed()
    }
}
