/*
 * Process-wide in-memory key/value cache built on Android's LruCache, created once through
 * createInstance and then shared. Adding a value replaces any existing entry for its key, reads go
 * straight to the LruCache, and clearCache evicts every entry.
 */
package platform.caastle.com.caastleinfa.data.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.util.LruCache;

import java.util.ArrayList;

import platform.caastle.com.caastleinfa.debug.CaastleLogger;

public class CustomLruCache {

    private static final CaastleLogger LOG = new CaastleLogger(CustomLruCache.class);

    private static CustomLruCache sInstance = null;
    private LruCache<Object, Object> mMemoryCache;
    private ArrayList<String> mFilterAppliedCollections;

    private Context mContext;

    private CustomLruCache(Context context, int maxSize) {
        this.mContext = context;
        // The anonymous subclass overrides nothing, so each entry counts as 1 toward maxSize and
        // the limit is a number of entries, not bytes.
        mMemoryCache = new LruCache<Object, Object>(maxSize) {
        };
    }

    public static CustomLruCache createInstance(Context context) {
        if (sInstance == null) {
            synchronized (CustomLruCache.class) {
                if (sInstance == null) {
                    // The memory class is the app's heap limit in megabytes; on a device reporting
                    // 64 the next line gives 1024*64/8 = 8192 entries.
                    final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

                    // Max size is derived from the app's memory class, split into partitions.
                    final int cacheSize = 1024 * memClass / CacheSizeParams.NUMBER_OF_CACHE_PARTITION;

                    sInstance = new CustomLruCache(context, cacheSize);
                    LOG.debug("createInstance() :: CustomLruCache instance created");
                }
            }
        }

        return sInstance;
    }


    public void addObjectToMemoryCache(Object key, Object obj) {
        // Null keys or values are ignored. An existing key is removed first and then put again,
        // which also logs the removal.
        if (key != null && obj != null && (getObjectFromMemCache(key) == null)) {
            LOG.debug("ImageLruCache >> addBitmapToMemoryCache() adding <key, value> entry in cache for key " + key + " and bitmap " + obj);
            mMemoryCache.put(key, obj);
        } else if(key != null && obj != null && getObjectFromMemCache(key) != null) {
            removeObjectFromCache(key);
            mMemoryCache.put(key, obj);
        }
    }

    public Object getObjectFromMemCache(Object key) {
        LOG.debug(("ImageLruCache >> getBitmapFromMemCache()"));
        // The key must be non-null, since LruCache.get throws NullPointerException on a null key;
        // a miss returns null.
        return mMemoryCache.get(key);
    }

    public void removeObjectFromCache(Object key) {
        LOG.info("Removed from Cache " + key);
        mMemoryCache.remove(key);
    }

    public void clearCache() {
        mMemoryCache.evictAll();
    }

}
