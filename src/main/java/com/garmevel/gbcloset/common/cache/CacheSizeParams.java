package com.garmevel.gbcloset.common.cache;

/**
 * This class contains constants to define sizes of the cache.
 *
 */
public class CacheSizeParams {
    /**
     * CustomLruCache sizes itself with NUMBER_OF_CACHE_PARTITION, taking one eighth of the app's
     * memory class.
     */
    public static final int NUMBER_OF_ENTRIES_IN_LRU_CACHE = 100;

    /**
     * Divide the memory in 8 parts.
     */
    public static final int NUMBER_OF_CACHE_PARTITION = 8;

    /**
     * Convert in KB.
     */
    public static final int CACHE_SIZE = 1024;
}
