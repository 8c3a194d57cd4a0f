package com.garmevel.gbcloset.collections.objects;

/**
 * Enumeration to Denote different filter Types.
 */
public enum FilterTypes {
    /**
     * Constant order fixes ordinal(), so reordering changes any stored or compared ordinals.
     */
    SIZE, COLOR, BRAND, RATING
}
