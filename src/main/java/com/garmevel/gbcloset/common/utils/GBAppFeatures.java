package com.garmevel.gbcloset.common.utils;

/**
 * List of supported features under feature banner UI, Supported features will be defined under this class.
 */
public class GBAppFeatures {

    /** Push Notification feature. */
    public static final String push_notification_feature = "PUSH NOTIFICATION FEATURE";

    /** Pinch and zoom feature. */
    public static final String pinch_and_zoom = "PINCH AND ZOOM";

    /** GB Loyalty feature. */
    public static final String gb_loyalty_feature = "GB LOYALTY FEATURE";

}
