/*
 * Integer ids for data-binding variables, matching DataBinderMapperImpl's name lookup.
 */
package com.garmevel.gbcloset;

public class BR {
    public static final int _all = 0;
    public static final int productReviewViewModel = 1;
    public static final int productViewModel = 2;
}
