/*
 * Holds a url and its size, both kept as text.
 */
package com.nordatix.components.nextboxcollectionplugin.data

data class ConfirmedSkuList (val url: String, val size : String)
