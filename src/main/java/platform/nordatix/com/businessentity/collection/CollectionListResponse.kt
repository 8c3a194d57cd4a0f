/*
 * Adds a nullable list of CollectionType entries to GBResponse.
 */
package platform.nordatix.com.businessentity.collection

import java.util.ArrayList

import platform.nordatix.com.businessentity.common.GBResponse

class CollectionListResponse : GBResponse() {
    var collections: ArrayList<CollectionType>? = null
}
