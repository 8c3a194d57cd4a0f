/*
 * Reads feature variables from the Optimizely client owned by the app's A/B test service, using a
 * feature key picked with of(tag) and the user id from NordatixConfig.userConfig.uuid. of() must
 * run before any getter, because the getters read the key it stores. Each getter asks Optimizely
 * for the variable for that user and returns the caller's default when the answer is null.
 */
package platform.nordatix.com.caastleinfa.data.manager

import com.nordatix.platform.core.datamanagement.DataManager
import com.optimizely.ab.android.sdk.OptimizelyManager

import platform.caastle.com.caastleinfa.NordatixServices
import platform.caastle.com.caastleinfa.abtest.OptimiselyABTestService
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.caastle.com.caastleinfa.network.IDownloadCompletedListener

open class OptimizelyDataManager : DataManager {
    /**
     * Construction throws ClassCastException unless NordatixServices.abTestService is an
     * OptimiselyABTestService.
     */
    private val optimizelyManager : OptimizelyManager = ((NordatixServices.abTestService) as OptimiselyABTestService).optimizelyManager
    /**
     * Set only by of(); a getter called before of() throws UninitializedPropertyAccessException.
     */
    private lateinit var experimentKey: String

    /**
     * Stores the tag as the feature key and returns this same instance, so calls chain as
     * of("x").getInt(...). The key is shared state, so a later of() changes it for every holder of
     * this manager.
     */
    override fun of(tag: String): DataManager {
        this.experimentKey = tag
        return this
    }

    fun initialize(listener: IDownloadCompletedListener?) {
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

    override fun putData(key: String, value: Any) {
        TODO("not implemented")
    }

    override fun putData(key: Any, value: Any) {
        TODO("not implemented")
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        // Asks Optimizely once to test for null and again for the value, so a missing variable
        // with default 3 returns 3.
        return if (optimizelyManager.optimizely.getFeatureVariableInteger(experimentKey, key, NordatixConfig.userConfig.uuid) != null)
            optimizelyManager.optimizely.getFeatureVariableInteger(experimentKey, key, NordatixConfig.userConfig.uuid)!!
        else defaultValue
    }

    override fun getString(key: String, defaultValue: String?): String? {
        // The elvis operator turns a null lookup into defaultValue, and that default may itself be
        // null.
        return optimizelyManager.optimizely.getFeatureVariableString(experimentKey, key, NordatixConfig.userConfig.uuid) ?: defaultValue
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        TODO("not implemented")
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        TODO("not implemented")
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // Same null-test-then-fetch pattern as getInt, applied to a boolean variable.
        return if(optimizelyManager.optimizely.getFeatureVariableBoolean(experimentKey, key, NordatixConfig.userConfig.uuid) != null)
            optimizelyManager.optimizely.getFeatureVariableBoolean(experimentKey, key, NordatixConfig.userConfig.uuid)!!
        else defaultValue
    }

    override fun getData(key: String): Any? {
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
