/*
 * Carries the id of a product that was successfully added to the closet.
 */
package com.nordatix.components.productclosetplugin

class AddToClosetSuccessEvent (val productId:Long) {
}
