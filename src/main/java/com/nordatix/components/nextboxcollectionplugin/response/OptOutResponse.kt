/*
 * A response type that adds no properties or methods to GBResponse.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import platform.nordatix.com.businessentity.common.GBResponse

class OptOutResponse : GBResponse()
