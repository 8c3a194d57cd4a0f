/*
 * Declares an empty class with no properties, methods or constructor parameters.
 */
package com.nordatix.components.nextboxcollectionplugin.response

class AlertTime
