/*
 * Exposes the closet history component through one read-only property for callers.
 */
package com.nordatix.components.contracts.closethistory

interface ClosetHistoryModule {
        val closetHistoryInitializer: IClosetHistoryComponent
}
