/*
 * Integer IDs for data-binding variables; 0 is the catch-all _all entry.
 */
package com.nordatix.components.productreviews;

public class BR {
    public static final int _all = 0;

    public static final int productReviewViewModel = 1;

    public static final int productViewModel = 2;
}
