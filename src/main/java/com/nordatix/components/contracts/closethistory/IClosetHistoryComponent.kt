/*
 * Contract for the closet history component, which can be used in two ways: callers obtain its
 * fragment by passing a Context, a handler and a click listener, or they launch it on a
 * NavController. The two mutable properties hold a destination id and a listener.
 */
package com.nordatix.components.contracts.closethistory

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.navigation.NavController

interface IClosetHistoryComponent  {

    var atHomeHistoryProductDestination : Int
    var atHomeHistoryProductClickListener: IAtHomeHistoryProductClickListener
    fun getClosetHistoryFragment(
        context: Context,
        closetHistoryHandler: ClosetHistoryHandler,
        atHomeHistoryProductClickListener: IAtHomeHistoryProductClickListener
    ): Fragment
    /**
     * Unlike getClosetHistoryFragment, here the controller and listener may be null, and the
     * destination id is passed explicitly.
     */
    fun launchComponentInNewScreen(navController : NavController?,atHomeHistoryProductClickListener: IAtHomeHistoryProductClickListener?,
                                   productDestination: Int)
}
