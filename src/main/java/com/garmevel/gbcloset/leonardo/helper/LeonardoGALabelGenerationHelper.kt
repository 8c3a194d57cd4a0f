/*
 * Lookup tables that turn tile sizes, notification content numbers, business types and content
 * types into short codes; an unlisted key yields null.
 */
package com.garmevel.gbcloset.leonardo.helper

// Short codes used when building analytics labels for home page tiles.
val leoTileSizes = hashMapOf("small" to "sm", "hero" to "he", "small_wide" to "sw",
        "big" to "wi")
/**
 * Keys are the integers 1 to 3; the codes bcm and ppd match the notification entries in
 * leoTilesContentTypes.
 */
val leoNotificationContentType = hashMapOf(1 to "bcm", 2 to "ppd", 3 to "rcm")
val leoTilesBusinessTypes =
        hashMapOf("merchandising" to "mer", "marketing" to "mkt", "service" to "ser",
                "service critical" to "scr", "purchase" to "txn")

val leoTilesContentTypes = hashMapOf("next-box" to "nbx",
        "at-home" to "ath", "ttb" to "ttb",
        "pfh" to "pfh", "recommendation" to "rec",
        "closet_minimum_notification" to "bcm",
        "credit_card_notification" to "ppd",
        "subscriber_welcome_notification" to "swn",
        "custom_promotion_notification" to "cpn",
        "none" to "none")
