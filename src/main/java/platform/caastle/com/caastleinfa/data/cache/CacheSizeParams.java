/*
 * Size constants for caches; the partition count divides CustomLruCache's computed maximum size.
 */
package platform.caastle.com.caastleinfa.data.cache;

public class CacheSizeParams {
    public static final int NUMBER_OF_CACHE_PARTITION = 8;
    public static final int CACHE_SIZE =  1024;
    public static final int NUMBER_OF_ENTRIES_IN_LRU_CACHE = 100;
}
