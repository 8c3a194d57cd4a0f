/*
 * Contract for the next box collection component. It builds entry-point views, optionally wired to
 * a filter fragment and to a shared MutableLiveData<Bundle> query builder. It also opens a landing
 * screen, registers a navigation graph on a NavController and reports through LiveData whether the
 * entry point should show.
 */
package com.nordatix.components.contracts.nextboxcollection

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import java.io.IOException

interface INextBoxCollectionComponent {

    /**
     * Declared to throw IOException, so Java callers must catch it; garmentsAtHomeCount defaults
     * to null.
     */
    @Throws(IOException::class)
    fun getEntryPoint(navController: NavController?, context: Context, sourceScreenName : String, garmentsAtHomeCount : String? = null): View
    fun getEntryPointWithFilter(navController: NavController?, context: Context, sourceScreenName : String, garmentsAtHomeCount : String? = null, filterFragment: Fragment, queryBuilder: MutableLiveData<Bundle>): View

    /**
     * The query builder and filter fragment getters both return nullable values, so callers must
     * handle their absence.
     */
    fun getQueryBuilder(): MutableLiveData<Bundle>?

    fun getFilterFragment(): Fragment?

    fun setFilterFragmentAndQueryBuilder(fragment: Fragment, queryBuilder: MutableLiveData<Bundle>)

    fun getLandingScreen(navController : NavController?,sourceScreenName : String, garmentsAtHomeCount : String? = null)

    fun registerNavGraph(navController: NavController)

    /**
     * The LiveData itself may be null, which is separate from the Boolean it emits.
     */
    fun toShowEntryPoint(context: Context, garmentsAtHomeCount : String? = null): LiveData<Boolean>?
}
