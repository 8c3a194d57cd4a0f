/*
 * A bare GBResponse subtype with no properties of its own.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import platform.nordatix.com.businessentity.common.GBResponse

class UserEligibilityResponse : GBResponse()
