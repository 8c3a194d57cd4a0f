/*
 * Groups fixed string values used when building events: the cluster and platform identifiers and
 * the screen names. The private constructor prevents instances, so the values are reached only
 * statically.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects;

/**
 * GBEvent constants
 */

public class GBEventConstants {

    private GBEventConstants() {}
    /**
     * GBEventContext puts this value in its cluster field each time one is constructed.
     */
    public static final String APP_CLUSTER = "app.android";
    public static final String APP_PLATFORM = "android";
    public static final String PARAMETER_TYPE_CLUSTER = "cluster";


    /* ******** Screen Names ******** */
    public static final String GB_SCREEN_DEFAULT = "Default GB Screen";
    public static final String GB_SCREEN_HOME = "Home";
    public static final String GB_SCREEN_LOGIN = "Login";
    public static final String GB_SCREEN_CLOSET = "Closet";
    public static final String GB_SCREEN_PRODUCT = "Product";
    public static final String GB_SCREEN_REWARDS = "GB Rewards";
    public static final String GB_SCREEN_SPLASH = "Splash";
    public static final String GB_SCREEN_COLLECTION = "Collection";

}
