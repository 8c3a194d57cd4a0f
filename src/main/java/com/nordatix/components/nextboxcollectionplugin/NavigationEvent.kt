/*
 * Carries a navigation id as its event content, plus an optional argument bundle.
 */
package com.nordatix.components.nextboxcollectionplugin

import android.os.Bundle

open class NavigationEvent(navigationId: Int, val additionalArgument: Bundle? = null) : NordatixViewModelEvent<Int>(navigationId)
