package com.garmevel.gbcloset.common.cache;

/**
 * This class contains types of cache getting used in the application.
 *
 */
public enum CacheTypes {
    /**
     * The two cache kinds: the in-memory LRU cache and the disk cache.
     */
    TYPE_LRU, TYPE_DISK
}
