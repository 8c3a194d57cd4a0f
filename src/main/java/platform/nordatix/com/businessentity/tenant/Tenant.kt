/*
 * Gson model of a tenant record holding its identifiers, names, state, raw date strings and a
 * nested configuration map.
 */
package platform.nordatix.com.businessentity.tenant

import com.google.gson.annotations.SerializedName

/**
 * Dates and state stay plain strings, so any parsing is left to callers; configuration maps each
 * outer key to its own string map, so {"ui":{"theme":"dark"}} gives configuration["ui"]["theme"]
 * == "dark".
 */
data class Tenant(
    @SerializedName(value = "id")
    val id: Int,
    @SerializedName(value = "name")
    val name: String,
    @SerializedName(value = "tenantShortName")
    val tenantShortName: String,
    @SerializedName(value = "tenantLongName")
    val tenantLongName: String,
    @SerializedName(value = "description")
    val description: String,
    @SerializedName(value = "namespaceId")
    val namespaceId: Int,
    @SerializedName(value = "startDate")
    val startDate: String,
    @SerializedName(value = "endDate")
    val endDate: String,
    @SerializedName(value = "state")
    val state: String,
    @SerializedName(value = "configuration")
    val configuration: HashMap<String, HashMap<String,String>>,
    @SerializedName(value = "lastUpdated")
    val lastUpdated: String
)
