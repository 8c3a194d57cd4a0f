/*
 * Pairs a downloader status code with an optional typed payload, both mutable and null until set.
 */
package com.nordatix.components.productreviews.objects.response

import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes

class POJOWrapper<T> {
    var statusCodes: GBDownloaderStatusCodes? = null
    var data: T? = null
}
