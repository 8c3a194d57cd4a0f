/*
 * Marker for classes, kept at runtime and carrying no members.
 */
package com.nordatix.components.nextboxcollectionplugin

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class OpenForTesting
