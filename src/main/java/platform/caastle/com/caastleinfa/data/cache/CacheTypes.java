/*
 * Names the two cache kinds: an in-memory LRU cache and a disk cache.
 */
package platform.caastle.com.caastleinfa.data.cache;

public enum CacheTypes {
    TYPE_LRU,
    TYPE_DISK
}
