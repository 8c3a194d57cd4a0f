/*
 * Variable ids that this package's bindings check in setVariable.
 */
package com.nordatix.components.productclosetplugIn;

public class BR {
    public static final int _all = 0;
    public static final int productReviewViewModel = 1;
    public static final int productViewModel = 2;
}
