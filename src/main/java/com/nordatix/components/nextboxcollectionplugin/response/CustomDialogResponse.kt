/*
 * Bundles a dialog's texts as nullable Int values with three button callbacks, and defines
 * equality and hashing over all nine properties.
 */
package com.nordatix.components.nextboxcollectionplugin.response

/**
 * The callbacks default to empty lambdas, so an unset button does nothing when invoked.
 */
class CustomDialogResponse(
        var title: Int? = null,
        var subText1: Int? = null,
        var subText2: Int? = null,
        var cta1Text: Int? = null,
        var cta2Text: Int? = null,
        var cta3Text: Int? = null,
        var cta1Action: () -> Unit = {},
        var cta2Action: () -> Unit = {},
        var cta3Action: () -> Unit = {}

) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomDialogResponse) return false

        if (title != other.title) return false
        if (subText1 != other.subText1) return false
        if (subText2 != other.subText2) return false
        if (cta1Text != other.cta1Text) return false
        if (cta2Text != other.cta2Text) return false
        if (cta3Text != other.cta3Text) return false
        // Lambdas compare by instance, so two dialogs built with separately written lambdas are
        // unequal even if the lambdas have the same body.
        if (cta1Action != other.cta1Action) return false
        if (cta2Action != other.cta2Action) return false
        if (cta3Action != other.cta3Action) return false

        return true
    }

    override fun hashCode(): Int {
        // A null text hashes as 0, so a null title and a title of 0 give the same hash, while
        // equals still tells them apart.
        var result = title ?: 0
        result = 31 * result + (subText1 ?: 0)
        result = 31 * result + (subText2 ?: 0)
        result = 31 * result + (cta1Text ?: 0)
        result = 31 * result + (cta2Text ?: 0)
        result = 31 * result + (cta3Text ?: 0)
        result = 31 * result + cta1Action.hashCode()
        result = 31 * result + cta2Action.hashCode()
        result = 31 * result + cta3Action.hashCode()
        return result
    }
}
