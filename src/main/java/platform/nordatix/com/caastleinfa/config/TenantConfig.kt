package platform.nordatix.com.caastleinfa.config

import platform.nordatix.com.businessentity.tenant.TenantConfigResponseData

/**
 * The tenant's configuration as the config endpoint returned it.
 */
class TenantConfig {

    var tenantConfigResponseData: TenantConfigResponseData? = null

    /** For Kotlin callers that write getTenantConfigResponseData(); JVM name differs from the getter's. */
    @JvmName("tenantConfigResponseDataValue") fun getTenantConfigResponseData(): TenantConfigResponseData? = tenantConfigResponseData

    /**
     * The value under namespace and key in the tenant's configuration, or null when the
     * configuration is not loaded or holds no such entry.
     */
    fun getTenantConfigValue(namespace: String, key: String): String? {
        return tenantConfigResponseData?.tenant?.configuration?.get(namespace)?.get(key)
    }
}
