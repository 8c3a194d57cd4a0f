package platform.nordatix.com.caastleinfa.config;

/**
 * Holds the platform's configuration objects. GBClosetApplication fills the fields at start.
 */
public class NordatixConfig {

    public static UserConfig userConfig;

    public static AppConfig appConfig;

    public static TenantConfig tenantConfig;

    public static UserConfig getUserConfig() {
        return userConfig;
    }

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public static TenantConfig getTenantConfig() {
        return tenantConfig;
    }
}
