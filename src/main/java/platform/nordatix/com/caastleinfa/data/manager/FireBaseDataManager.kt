/*
 * Reads remote configuration values through FirebaseRemoteConfig behind the DataManager interface.
 * initialize sets the fetch interval, then fetches and activates values and reports the outcome to
 * an optional listener. The getString, getBoolean and getLong readers return whatever values are
 * currently active. of records a tag and returns the same instance so calls can be chained.
 */
package platform.nordatix.com.caastleinfa.data.manager

import com.nordatix.platform.core.datamanagement.DataManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes
import platform.caastle.com.caastleinfa.network.IDownloadCompletedListener

open class FireBaseDataManager : DataManager {
    /**
     * getInstance runs only on first access, so the default Firebase app must be set up before
     * initialize or any reader is called.
     */
    private val mFireBaseRemoteConfig : FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance()
    }

    fun initialize(listener: IDownloadCompletedListener?) {
        // With a minimum fetch interval of 3600 seconds, a fetch made within an hour of the last
        // successful one is served from cached values instead of the network.
        mFireBaseRemoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build());

        mFireBaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(OnCompleteListener { task ->
                if (task.isSuccessful) {
                    listener?.onDownloaded(GBDownloaderStatusCodes.SUCCESS, null)
                } else {
                    listener?.onDownloaded(GBDownloaderStatusCodes.ERROR, null)
                }
            })
    }

    private var expName : String? = null

    override fun of(tag: String): DataManager {
        // Overwrites any tag set earlier; returning this lets a caller write
        // manager.of(tag).getString(key, default).
        expName = tag
        return this
    }

    override fun putString(key: String, value: String) {
        TODO("not implemented")
    }

    override fun putInt(key: String, value: Int) {
        TODO("not implemented")
    }

    override fun putLong(key: String, value: Long) {
        TODO("not implemented")
    }

    override fun putBoolean(key: String, value: Boolean) {
        TODO("not implemented")
    }

    override fun putFloat(key: String, value: Float) {
        TODO("not implemented")
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        TODO("not implemented")
    }

    override fun getString(key: String, defaultValue: String): String {
        // Reads the activated value only, so before fetchAndActivate succeeds this reflects what
        // was activated earlier or set as in-app defaults.
        return mFireBaseRemoteConfig.getString(key)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mFireBaseRemoteConfig.getBoolean(key)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        TODO("not implemented")
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return mFireBaseRemoteConfig.getLong(key)
    }

    override fun putData(key: String, value: Any) {
        TODO("not implemented")
    }

    override fun getData(key: String): Any {
        TODO("not implemented")
    }

    override fun putData(key: Any, value: Any) {
        TODO("not implemented")
    }

    override fun getData(key: Any): Any? {
        TODO("not implemented")
    }

    override fun hasKey(key: Any): Boolean {
        TODO("not implemented")
    }

    override fun removeKey(key: String) {
        TODO("not implemented")
    }

    override fun removeAllKeys() {
        TODO("not implemented")
    }
}
