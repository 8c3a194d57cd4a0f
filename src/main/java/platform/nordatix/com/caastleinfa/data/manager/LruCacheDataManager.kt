/*
 * Keeps key-value data in an in-memory android.util.LruCache, so contents last only as long as
 * this instance and are gone when the process ends. All typed putters and putData write into one
 * cache. Typed getters check the runtime type of the stored value and return the caller's default
 * on a miss or a type mismatch.
 */
package platform.nordatix.com.caastleinfa.data.manager

import android.content.Context
import android.util.LruCache
import com.nordatix.platform.core.datamanagement.DataManager

class LruCacheDataManager(val applicationContext: Context) : DataManager {

    /**
     * LruCache has no sizeOf override here, so each entry counts as 1 and the cache holds up to 4
     * * 1024 * 1024 = 4,194,304 entries before evicting the least recently used one.
     */
    private val CACHE_SIZE = 4 * 1024 * 1024

    private val lruCache: LruCache<Any, Any> by lazy {
        LruCache<Any, Any>(CACHE_SIZE)
    }

    /**
     * The tag is ignored, so every caller shares the same cache.
     */
    override fun of(tag: String): DataManager {
        return this
    }
    override fun putString(key: String, value: String) {
        lruCache.put(key, value)
    }

    override fun putInt(key: String, value: Int) {
        lruCache.put(key, value)
    }

    override fun putLong(key: String, value: Long) {
        lruCache.put(key, value)
    }

    override fun putBoolean(key: String, value: Boolean) {
        lruCache.put(key, value)
    }

    override fun putFloat(key: String, value: Float) {
        lruCache.put(key, value)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        val value = lruCache.get(key)
        // Example: after putLong("n", 5L), getInt("n", 0) returns 0 because the stored value is a
        // Long, not an Int.
        if (value is Int) {
            return value
        }
        return defaultValue
    }

    override fun getString(key: String, defaultValue: String): String {
        val value = lruCache.get(key)
        if (value is String) {
            return value
        }
        return defaultValue
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val value = lruCache.get(key)
        if (value is Boolean) {
            return value
        }
        return defaultValue
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        val value = lruCache.get(key)
        if (value is Float) {
            return value
        }
        return defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        val value = lruCache.get(key)
        if (value is Long) {
            return value
        }
        return defaultValue
    }


    override fun putData(key: String, value: Any) {
        lruCache.put(key, value)
    }

    override fun getData(key: String): Any? {
        return lruCache.get(key)
    }

    override fun removeKey(key: String) {
        lruCache.remove(key)
    }

    override fun removeAllKeys() {
        lruCache.evictAll()
    }

    override fun putData(key: Any, value: Any) {
        // A String key passed here reaches the same entry as the String overloads, since lookup
        // goes by equals.
        lruCache.put(key, value)
    }

    override fun getData(key: Any): Any? {
        return lruCache.get(key)
    }

    override fun hasKey(key:Any): Boolean {
        // The lookup also marks the entry as most recently used, so checking a key delays its
        // eviction.
        return lruCache.get(key) != null
    }
}
