/*
 * Holds a matched product together with its UI flags (selection, loading, availability,
 * reservation, animation) and a LiveData event channel for state updates. Equality and hashing
 * cover the product and five of the flags.
 */
package com.nordatix.components.nextboxcollectionplugin.product

import androidx.lifecycle.MutableLiveData

import com.nordatix.components.nextboxcollectionplugin.NordatixViewModelEvent

import platform.nordatix.com.businessentity.collection.MatchedProductsItem

class DBCProductState(val dbcProduct: MatchedProductsItem, var selected: Boolean = false, var loading: Boolean = false, var available: Boolean = true, var reservationId: Int = -1, var selectable: Boolean = true,var isAnimate:Boolean=false) {

    val updateDBCState: MutableLiveData<NordatixViewModelEvent<String>> = MutableLiveData()

    /**
     * Copies the product and the flags except isAnimate, which goes back to false; the copy gets
     * its own new updateDBCState.
     */
    fun clone(): DBCProductState {
        return DBCProductState(dbcProduct, selected, loading, available, reservationId, selectable)
    }

    /**
     * isAnimate and updateDBCState are left out, so two states that differ only in those compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DBCProductState) return false

        if (dbcProduct != other.dbcProduct) return false
        if (selected != other.selected) return false
        if (loading != other.loading) return false
        if (available != other.available) return false
        if (reservationId != other.reservationId) return false
        if (selectable != other.selectable) return false

        return true
    }

    /**
     * Combines the same six fields as equals with the multiply-by-31 scheme, so equal states
     * always hash equally.
     */
    override fun hashCode(): Int {
        var result = dbcProduct.hashCode()
        result = 31 * result + selected.hashCode()
        result = 31 * result + loading.hashCode()
        result = 31 * result + available.hashCode()
        result = 31 * result + reservationId.hashCode()
        result = 31 * result + selectable.hashCode()
        return result
    }
}
