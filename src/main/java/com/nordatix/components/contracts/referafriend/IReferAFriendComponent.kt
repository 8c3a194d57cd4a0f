/*
 * Contract to launch the refer-a-friend flow on a NavController, or to obtain its NavGraph for
 * that controller.
 */
package com.nordatix.components.contracts.referafriend

import androidx.navigation.NavController
import androidx.navigation.NavGraph

interface IReferAFriendComponent {
        fun launch(navController : NavController)

        fun getNavGraph(navController : NavController)  :NavGraph
}
