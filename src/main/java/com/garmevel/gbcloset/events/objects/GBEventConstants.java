/*
 * Holds the screen names and platform strings shared by the event classes. APP_CLUSTER is built
 * from APP_PLATFORM, which gives "app.android", and GBEventContext writes it into every context it
 * builds.
 */
package com.garmevel.gbcloset.events.objects;

public class GBEventConstants {

    public static final String GB_SCREEN_DEFAULT = "Default GB Screen";
    public static final String GB_SCREEN_COLLECTION = "Collection";
    public static final String GB_SCREEN_CLOSET = "Closet";
    public static final String GB_SCREEN_HOME = "Home";
    public static final String GB_SCREEN_SPLASH = "Splash";
    public static final String GB_SCREEN_LOGIN = "Login";
    public static final String GB_SCREEN_PRODUCT = "Product";
    public static final String GB_SCREEN_REWARDS = "GB Rewards";

    public static final String APP_PLATFORM = "android";

    public static final String APP_CLUSTER = "app." + APP_PLATFORM;

    /**
     * Key name used for the cluster parameter; it matches the "cluster" JSON key on GBEvent and
     * GBEventContext.
     */
    public static final String PARAMETER_TYPE_CLUSTER = "cluster";

    private GBEventConstants() {
        // this class just holds constants
    }
}
