/*
 * Declares a class with no properties, methods or declared supertype.
 */
package com.nordatix.components.nextboxcollectionplugin.response

class NBCProduct
