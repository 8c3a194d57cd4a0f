/*
 * Carries query parameters, paging and a closet-check flag for a collection request.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import android.util.Log

import java.io.Serializable

import platform.nordatix.com.businessentity.collection.Paginate

/**
 * Query param
 */
class QueryBuilder : Serializable {

    var query: QueryParameters?

    var paginate: Paginate?
        private set

    var checkIfStyleInCloset: Boolean = false

    /**
     * isQCEnabled becomes checkIfStyleInCloset, and paging starts at Paginate(1, 30).
     */
    constructor(queryParameters: QueryParameters, isQCEnabled: Boolean) {
        this.query = queryParameters
        this.paginate = Paginate(1, 30)
        this.checkIfStyleInCloset = isQCEnabled
    }

    constructor(queryParameters: QueryParameters, paginate: Paginate) {
        // Logs the include sizes at debug level on every construction through this path.
        Log.d("Value of filters >>> ", "${queryParameters.getIncludeSizes()}")
        this.query = queryParameters
        this.paginate = paginate
        checkIfStyleInCloset = false
    }

    /**
     * Afterwards query and paginate are null, so readers must handle null.
     */
    fun reset() {
        this.query = null
        this.paginate = null
        checkIfStyleInCloset = false
    }

    /**
     * Replaces paginate with a new object; the private setter makes this the only outside way to
     * change it.
     */
    fun setPaginationParameters(startIndex: Int, limit: Int) {
        this.paginate = Paginate(startIndex, limit)
    }

}
