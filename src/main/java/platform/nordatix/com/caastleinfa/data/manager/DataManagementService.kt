/*
 * Hands out one DataManager per StorageType, each built lazily on first use and then reused, so
 * every caller asking for the same type shares one store. Callers pick a backend with
 * getDataManager, start remote config with initialize before reading it, and clear the local
 * stores with reset.
 */
package platform.nordatix.com.caastleinfa.data.manager

import android.content.Context
import com.nordatix.platform.core.datamanagement.DataManager
import com.nordatix.platform.core.datamanagement.SharedPreferenceDataManager
import platform.caastle.com.caastleinfa.network.IDownloadCompletedListener

open class DataManagementService(val applicationContext: Context) {

    /**
     * The default lazy mode is synchronized, so each backing manager is built at most once even if
     * several threads ask for it first.
     */
    private val sharedPreferenceDataManager: SharedPreferenceDataManager by lazy {
        SharedPreferenceDataManager(applicationContext)
    }

    private val lruDataManager: LruCacheDataManager by lazy{
        LruCacheDataManager(applicationContext)
    }

    private val temporaryDataManager: TemporaryDataManager by lazy{
        TemporaryDataManager()
    }

    private val firebaseDataManager: FireBaseDataManager by lazy {
        FireBaseDataManager()
    }

    private val optimizelyDataManager: OptimizelyDataManager by lazy {
        OptimizelyDataManager()
    }

    open fun getDataManager(storageType: StorageType): DataManager {
        return when (storageType) {
            StorageType.SHARED_PREFRENCE -> {
                sharedPreferenceDataManager
            }
            StorageType.LRU_CACHE -> {
                lruDataManager
            }

            // Remote config is served by Optimizely
            StorageType.REMOTE_CONFIG -> {
                optimizelyDataManager
            }
            else -> {
                temporaryDataManager
            }

        }
    }

    open fun initialize(storageType: StorageType, listener: IDownloadCompletedListener?) {
        // Other storage types need no setup, so for them nothing runs and the listener is never
        // called.
        if (storageType == StorageType.REMOTE_CONFIG) {
            optimizelyDataManager.initialize(listener)
        }
    }

    open fun reset() {
        // Reading each lazy field creates its manager if it did not exist yet; the remote-config
        // manager is not cleared here.
        sharedPreferenceDataManager.removeAllKeys()
        lruDataManager.removeAllKeys()
        temporaryDataManager.removeAllKeys()
    }

    enum class StorageType {
        SHARED_PREFRENCE,
        TEMPORARY,
        LRU_CACHE,
        REMOTE_CONFIG
    }
}
