/*
 * Response wrapper that extends GBResponse and holds one Tenant.
 */
package platform.nordatix.com.businessentity.tenant

import com.google.gson.annotations.SerializedName
import platform.nordatix.com.businessentity.common.GBResponse

/**
 * Gson reads the tenant from either a "tenant" or a "config" key; if both appear, the later one
 * wins.
 */
data class TenantConfigResponseData(
    @SerializedName(
        value = "tenant",
        alternate = arrayOf("config")
    ) val tenant: Tenant
) : GBResponse()
