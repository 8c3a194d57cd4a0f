package com.garmevel.gbcloset.common.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.util.LruCache;

import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.ArrayList;

/**
 * This Class is responsible to manage all the generic cache instance in application
 *
 */
public class CustomLruCache {
    /**
     * Class Logger
     */
    private static final GBLogger LOG = new GBLogger(CustomLruCache.class);

    // Memory cache
    private LruCache<Object, Object> mMemoryCache;

    /**
     * Context
     */
    private Context mContext;

    /**
     * Store collections for which filters has been applied
     */
    private ArrayList<String> mFilterAppliedCollections;

    /**
     * Singleton Instance of CustomLruCache
     */
    private static CustomLruCache sInstance = null;

    /**
     * Defines Singleton
     *
     * @param activityContext -- Context
     * @param size -- maximum size of the cache
     */
    private CustomLruCache(final Context activityContext, int size) {
        // Establish members
        mContext = activityContext;

        // init cache with the given maximum size.
        mMemoryCache = new LruCache<Object, Object>(size) {
        };
    }

    /**
     * Defines Singleton
     *
     * @param context
     *            -- Context
     * @return CustomLruCache
     */
    public static CustomLruCache createInstance(final Context context) {
        // Double-checked creation. The outer check skips the lock once the instance exists. The
        // inner check stops two threads that both passed the outer check from each creating one.
        // Later calls ignore their context and keep the first one.
        if (sInstance == null) {
            synchronized (CustomLruCache.class) {
                if (sInstance == null) {

                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                            .ACTIVITY_SERVICE);

                    long memoryClass = activityManager.getMemoryClass();

                    // The memory class is in MB. For example, 256 * 1024 / 8 = 32768. LruCache's
                    // sizeOf is not overridden, so each entry counts as 1 and this value acts as a
                    // maximum entry count.
                    int cacheSize = (int) ((memoryClass * 1024) / CacheSizeParams.NUMBER_OF_CACHE_PARTITION);
                    sInstance = new CustomLruCache(context, cacheSize);

                    LOG.debug("createInstance() :: CustomLruCache instance created");
                }
            }
        }
        return sInstance;
    }

    /**
     * Adds an object to Memory Cache
     *
     * @param key
     *            -- Key value for cache
     * @param value
     *            -- object
     */
    public void addObjectToMemoryCache(Object key, Object value) {
        // A null key or value is ignored. For an existing key, the old entry is removed first and
        // the new value then takes its place.
        if (key != null && value != null && getObjectFromMemCache(key) == null) {
            LOG.debug("ImageLruCache >> addBitmapToMemoryCache() adding <key, value> entry in cache for key " + key
                    + " and bitmap " + value);
            mMemoryCache.put(key, value);

        } else if (key != null && value != null && getObjectFromMemCache(key) != null) {

            removeObjectFromCache(key);
            mMemoryCache.put(key, value);
        }
    }

    /**
     * Fetch object from Cache
     *
     * @param key
     *            -- Cache Key
     * @return Object -- object tied to the value for the key
     */

    public Object getObjectFromMemCache(Object key) {
        LOG.debug("ImageLruCache >> getBitmapFromMemCache()");

        // A hit also marks the entry as most recently used. A miss returns null. LruCache throws
        // on a null key.
        return mMemoryCache.get(key);
    }

    /**
     * Remove an Object from Cache.
     *
     * @param key
     *            -- Cache Key
     */
    public void removeObjectFromCache(Object key) {

        // Removing an absent key does nothing. A null key throws.
        mMemoryCache.remove(key);
    }

    /**
     * Clear out the cache.
     */
    public void clearCache() {
        mMemoryCache.evictAll();
    }

}
