/*
 * Fixed integer ids naming bindable variables; _all is 0.
 */
package com.nordatix.components.nextboxcollectionplugin;

public class BR {
    public static final int _all = 0;
    public static final int productReviewViewModel = 1;
    public static final int productViewModel = 2;
}
