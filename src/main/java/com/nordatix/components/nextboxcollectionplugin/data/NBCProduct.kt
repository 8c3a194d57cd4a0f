/*
 * Product record deserialized by Gson from snake_case and camelCase JSON keys, with every field
 * nullable so absent keys arrive as null, and usable with Java serialization. Its hand-written
 * equals and hashCode replace the generated ones and cover the same twelve fields, so equal
 * products always hash alike, while copy, toString and destructuring still include all fourteen.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import platform.nordatix.com.businessentity.product.response.ProductInfo

@OpenForTesting
data class NBCProduct(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("sku")
    val sku: String?,
    @SerializedName("state")
    val state: String?,
    @SerializedName("store_id")
    val store_id: Int?,
    @SerializedName("user_uuid")
    val user_uuid: String?,
    @SerializedName("state_id")
    val state_id: Int?,
    @SerializedName("date_added")
    val date_added: String?,
    @SerializedName("reservationId")
    val reservationId: Int?,
    @SerializedName("last_updated_time")
    val last_updated_time: String?,
    @SerializedName("initiator_type_id")
    val initiator_type_id: Int?,
    @SerializedName("isReserved")
    val isReserved: Boolean?,
    @SerializedName("expiryTime")
    val expiryTime: String?,
    @SerializedName("prioritized")
    val prioritized: Boolean?,
    @SerializedName("productInfo")
    val productInfo: ProductInfo?
) : Serializable {

    // reservationId and expiryTime are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null and any object that is not an NBCProduct give false.
        if (other !is NBCProduct) return false
        // productInfo is compared through ProductInfo's own equals, so that type decides whether
        // two otherwise identical products match.
        return id == other.id &&
                sku == other.sku &&
                state == other.state &&
                store_id == other.store_id &&
                user_uuid == other.user_uuid &&
                state_id == other.state_id &&
                date_added == other.date_added &&
                last_updated_time == other.last_updated_time &&
                initiator_type_id == other.initiator_type_id &&
                isReserved == other.isReserved &&
                prioritized == other.prioritized &&
                productInfo == other.productInfo
    }

    override fun hashCode(): Int {
        // Int fields are added by value and null counts as 0; for example id 5 and sku null give 5
        // * 31 + 0 = 155 after the next step. Int overflow wraps silently.
        var result = id ?: 0
        result = result * 31 + (sku?.hashCode() ?: 0)
        result = result * 31 + (state?.hashCode() ?: 0)
        result = result * 31 + (store_id ?: 0)
        result = result * 31 + (user_uuid?.hashCode() ?: 0)
        result = result * 31 + (state_id ?: 0)
        result = result * 31 + (date_added?.hashCode() ?: 0)
        result = result * 31 + (last_updated_time?.hashCode() ?: 0)
        result = result * 31 + (initiator_type_id ?: 0)
        result = result * 31 + (isReserved?.hashCode() ?: 0)
        result = result * 31 + (prioritized?.hashCode() ?: 0)
        result = result * 31 + (productInfo?.hashCode() ?: 0)
        return result
    }
}
