/*
 * Central factory for the next box collection plugin's collaborators: the repository, image
 * loader, selection timers, analytics handler, bundles and view model providers. Callers reach it
 * through the shared INSTANCE rather than constructing the objects directly, so swapping INSTANCE
 * changes what every caller receives. Most methods simply construct or look up one object.
 * getRefreshTimer is the exception, because it reads a tenant setting to size its timer.
 */
package com.nordatix.components.nextboxcollectionplugin

import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.nordatix.components.nextboxcollectionplugin.repo.NextBoxCollectionRepo
import com.nordatix.components.nextboxcollectionplugin.util.NBCSelectionTimer

import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.caastle.com.caastleinfa.data.cache.GBImageLoader
import platform.caastle.com.caastleinfa.data.cache.IGbImage

@OpenForTesting
class NBCObjectsFactory {
    fun getNextBoxCollectionRepository(): NextBoxCollectionRepo {
        return NextBoxCollectionRepo()
    }

    fun getImageLoader(context: Context) : IGbImage{
        return GBImageLoader.get(context)
    }

    fun getNBCSelectionTimer(millisUntilFinished: Long,
                             handler: NBCSelectionTimer.NBCSelectionTimerListener) : NBCSelectionTimer{
        return NBCSelectionTimer(millisUntilFinished, handler)
    }

    fun getNBCAnalyticsEventHandler(applicationContext: Application): NBCAnalyticsEventHandler {
        return NBCAnalyticsEventHandler(applicationContext)
    }

    fun getRefreshTimer(handler: NBCSelectionTimer.NBCSelectionTimerListener) : NBCSelectionTimer {
        var timerInterval = 5 // Timer interval in mins.
        // The refresh interval comes from the tenant setting under "NBC" when present, otherwise
        // it stays at 5 minutes. A value of "10" gives 10 * 60 * 1000L = 600000 ms; with no value,
        // 5 gives 300000 ms. A non-numeric value makes toInt throw.
        if (NordatixConfig.tenantConfig.getTenantConfigValue("NBC",
                        "collection.refresh.timer.minutes") != null){
            timerInterval = NordatixConfig.tenantConfig.getTenantConfigValue("NBC",
                    "collection.refresh.timer.minutes")!!.toInt()
        }
        val timerIntervalInMillis = timerInterval * 60 * 1000L
        return NBCSelectionTimer(timerIntervalInMillis, handler)
    }


    fun getBundleObject() : Bundle {
        return Bundle();
    }


    fun getViewModelProvider(activity: FragmentActivity): ViewModelProvider {
        return ViewModelProviders.of(activity)
    }

    companion object {
        /**
         * Declared var so the shared factory can be reassigned; every later INSTANCE lookup then
         * uses the new object.
         */
        var INSTANCE: NBCObjectsFactory = NBCObjectsFactory()
    }
}
