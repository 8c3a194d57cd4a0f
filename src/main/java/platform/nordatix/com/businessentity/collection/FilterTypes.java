/*
 * Enumerates the four filter kinds: size, color, brand and rating.
 */
package platform.nordatix.com.businessentity.collection;

public enum  FilterTypes {
    SIZE,
    COLOR,
    BRAND,
    RATING
}
