/*
 * Gson model for one row of body and garment measurements, with each property read from the JSON
 * key named in its SerializedName. Every value, even height and weight, is a String, so any
 * numeric use needs parsing first.
 */
package platform.nordatix.com.businessentity.product

import com.google.gson.annotations.SerializedName

/**
 * Inseam comes as three separate fields, short, regular and long, instead of one value.
 */
data class SizeMeasure(
    @SerializedName("bust")
    val bust: String,
    @SerializedName("waist")
    val waist: String,
    @SerializedName("highHip")
    val highHip: String,
    @SerializedName("hip")
    val hip: String,
    @SerializedName("thigh")
    val thigh: String,
    @SerializedName("girth")
    val girth: String,
    @SerializedName("length")
    val length: String,
    @SerializedName("armHole")
    val armHole: String,
    @SerializedName("inseamShort")
    val inseamShort: String,
    @SerializedName("inseamRegular")
    val inseamRegular: String,
    @SerializedName("inseamLong")
    val inseamLong: String,
    @SerializedName("sleeveLength")
    val sleeveLength: String,
    @SerializedName("cupSize")
    val cupSize: String,
    @SerializedName("dressSize")
    val dressSize: String,
    @SerializedName("bandSize")
    val bandSize: String,
    @SerializedName("height")
    val height: String,
    @SerializedName("weight")
    val weight: String
  )
