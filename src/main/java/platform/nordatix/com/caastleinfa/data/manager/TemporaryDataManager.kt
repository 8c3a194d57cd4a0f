/*
 * Keeps values in an in-memory ConcurrentHashMap that lives as long as this instance. of() ignores
 * its tag and returns the same instance, so every tag shares one store. The typed getters cast
 * whatever is stored and return the default when the key is absent or holds another type.
 */
package platform.nordatix.com.caastleinfa.data.manager

import com.nordatix.platform.core.datamanagement.DataManager

import java.util.concurrent.ConcurrentHashMap

class TemporaryDataManager : DataManager {
    /**
     * ConcurrentHashMap rejects null keys and values, and the non-null Kotlin parameters keep
     * nulls from reaching it.
     */
    private val dataMap = ConcurrentHashMap<Any, Any>()

    override fun of(tag: String): DataManager {
        return this
    }

    override fun putData(key: Any, value: Any) {
        dataMap.put(key, value)
    }

    override fun getData(key: Any): Any? {
        return dataMap.get(key)
    }

    override fun hasKey(key: Any): Boolean {
        return dataMap.containsKey(key)
    }

    override fun putString(key: String, value: String) {
        dataMap.put(key, value)
    }

    override fun putInt(key: String, value: Int) {
        dataMap.put(key, value)
    }

    override fun putLong(key: String, value: Long) {
        dataMap.put(key, value)
    }

    override fun putBoolean(key: String, value: Boolean) {
        dataMap.put(key, value)
    }

    override fun putFloat(key: String, value: Float) {
        dataMap.put(key, value)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        // A safe cast, so putLong("a", 5L) followed by getInt("a", 0) returns 0, not 5.
        return (dataMap[key] as? Int) ?: defaultValue
    }

    override fun getString(key: String, defaultValue: String?): String? {
        return (dataMap[key] as? String) ?: defaultValue
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return (dataMap[key] as? Boolean) ?: defaultValue
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return (dataMap[key] as? Float) ?: defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return (dataMap[key] as? Long) ?: defaultValue
    }

    override fun putData(key: String, value: Any) {
        dataMap[key] = value
    }

    override fun getData(key: String): Any? {
        // Gives the same result as a plain lookup, since an absent key yields null either way.
        return if (dataMap.keys.contains(key)) {
            dataMap[key]
        }
        else null
    }

    override fun removeKey(key: String) {
        dataMap.remove(key)
    }

    /**
     * Empties the store for every tag, because all of them share this one map.
     */
    override fun removeAllKeys() {
        dataMap.clear()
    }
}
