/*
 * Gson maps the clientToken and apiVersion JSON keys onto this GBResponse subclass, leaving either
 * null when absent.
 */
package com.nordatix.walletplugin.response

import com.google.gson.annotations.SerializedName

import platform.nordatix.com.businessentity.common.GBResponse

data class WalletResponse(

    @SerializedName("clientToken")
    val clientToken: String?, @SerializedName("apiVersion")
    val apiVersion: String?

) : GBResponse()
