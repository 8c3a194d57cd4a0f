/*
 * Resolves a three-letter color code to a FilterColor that pairs the code with an uppercase label,
 * a swatch drawable resource id and a check color resource id. The two public lookups share the
 * same fifteen codes, labels and check colors and differ only in which drawable they return, the
 * circle lookup using the _circle variants. The object holds no state: each lookup builds a new
 * FilterColor, and the private helpers load drawables from a Context the caller supplies.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat

import com.nordatix.components.nextboxcollectionplugin.R

object FilterMap {

    /**
     * Matching is exact and case-sensitive, so "BLK" resolves while "blk" or " BLK" falls through
     * to else and returns null. The dark check color is chosen only for YEL, BGE, WHT and GLD;
     * every other code gets the light one.
     */
    fun getFilterColor(colorCode: String): FilterColor? {
        return when (colorCode) {
            "BLK" -> FilterColor("BLK","BLACK", R.drawable.filter_color_blk, R.color.filter_color_check_light)
            "YEL" -> FilterColor("YEL","YELLOW", R.drawable.filter_color_yel, R.color.filter_color_check_dark)
            "GRY" -> FilterColor("GRY","GREY", R.drawable.filter_color_gry, R.color.filter_color_check_light)
            "BLU" -> FilterColor("BLU","BLUE", R.drawable.filter_color_blu, R.color.filter_color_check_light)
            "PNK" -> FilterColor("PNK","PINK", R.drawable.filter_color_pnk, R.color.filter_color_check_light)
            "RED" -> FilterColor("RED","RED", R.drawable.filter_color_red, R.color.filter_color_check_light)
            "PUR" -> FilterColor("PUR","PURPLE", R.drawable.filter_color_pur, R.color.filter_color_check_light)
            "BGE" -> FilterColor("BGE","BEIGE", R.drawable.filter_color_bge, R.color.filter_color_check_dark)
            "ORG" -> FilterColor("ORG","ORANGE", R.drawable.filter_color_org, R.color.filter_color_check_light)
            "GRN" -> FilterColor("GRN","GREEN", R.drawable.filter_color_grn, R.color.filter_color_check_light)
            "BRN" -> FilterColor("BRN","BROWN", R.drawable.filter_color_brn, R.color.filter_color_check_light)
            "WHT" -> FilterColor("WHT","WHITE", R.drawable.filter_color_wht, R.color.filter_color_check_dark)
            "NVY" -> FilterColor("NVY","NAVY", R.drawable.filter_color_nvy, R.color.filter_color_check_light)
            "GLD" -> FilterColor("GLD","GOLD", R.drawable.filter_color_gold, R.color.filter_color_check_dark)
            "MUL" -> FilterColor("MUL","MULTI", R.drawable.filter_color_multi, R.color.filter_color_check_light)
            else -> null
        }
    }

    /**
     * Same codes, labels and check colors as getFilterColor; only the drawable differs, and for
     * GLD and MUL its resource name uses gold and multi rather than the code.
     */
    fun getFilterColorCircle(colorCode: String): FilterColor? {
        return when (colorCode) {
            "BLK" -> FilterColor("BLK","BLACK", R.drawable.filter_color_blk_circle, R.color.filter_color_check_light)
            "YEL" -> FilterColor("YEL","YELLOW", R.drawable.filter_color_yel_circle, R.color.filter_color_check_dark)
            "GRY" -> FilterColor("GRY","GREY", R.drawable.filter_color_gry_circle, R.color.filter_color_check_light)
            "BLU" -> FilterColor("BLU","BLUE", R.drawable.filter_color_blu_circle, R.color.filter_color_check_light)
            "PNK" -> FilterColor("PNK","PINK", R.drawable.filter_color_pnk_circle, R.color.filter_color_check_light)
            "RED" -> FilterColor("RED","RED", R.drawable.filter_color_red_circle, R.color.filter_color_check_light)
            "PUR" -> FilterColor("PUR","PURPLE", R.drawable.filter_color_pur_circle, R.color.filter_color_check_light)
            "BGE" -> FilterColor("BGE","BEIGE", R.drawable.filter_color_bge_circle, R.color.filter_color_check_dark)
            "ORG" -> FilterColor("ORG","ORANGE", R.drawable.filter_color_org_circle, R.color.filter_color_check_light)
            "GRN" -> FilterColor("GRN","GREEN", R.drawable.filter_color_grn_circle, R.color.filter_color_check_light)
            "BRN" -> FilterColor("BRN","BROWN", R.drawable.filter_color_brn_circle, R.color.filter_color_check_light)
            "WHT" -> FilterColor("WHT","WHITE", R.drawable.filter_color_wht_circle, R.color.filter_color_check_dark)
            "NVY" -> FilterColor("NVY","NAVY", R.drawable.filter_color_nvy_circle, R.color.filter_color_check_light)
            "GLD" -> FilterColor("GLD","GOLD", R.drawable.filter_color_gold_circle, R.color.filter_color_check_dark)
            "MUL" -> FilterColor("MUL","MULTI", R.drawable.filter_color_multi_circle, R.color.filter_color_check_light)
            else -> null
        }
    }

    /**
     * Not a data class, so equality is by reference: two lookups of the same code return objects
     * that are not equal. drawable and checkColor hold resource ids, not resolved colors.
     */
    class FilterColor(val colorCode: String, val label: String, val drawable: Int, val checkColor: Int)

    /**
     * Loads the shared item background, which must be a GradientDrawable or the cast throws, and
     * fills it with one solid color by giving both gradient stops the same value.
     */
    private fun getFilterColorDrawable(colorId: Int, context: Context): Drawable {
        val colorDrawable = ContextCompat.getDrawable(context, R.drawable.filter_item_background) as GradientDrawable
        /**
         * mutate gives this instance its own state, so recoloring it does not change other
         * drawables loaded from the same resource.
         */
        colorDrawable.mutate()
        colorDrawable.setColors(intArrayOf(colorId, colorId))
        return colorDrawable
    }

    private fun getMultiColorDrawable(context: Context): Drawable {
        // The !! throws if the resource cannot be loaded instead of returning null.
        return ContextCompat.getDrawable(context, R.drawable.filter_color_multi_circle)!!
    }

    private fun getFilterColorGold(context: Context): Drawable {
        return ContextCompat.getDrawable(context, R.drawable.filter_color_gold_circle)!!
    }
}
