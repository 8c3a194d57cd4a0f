/*
 * Exposes the reviews component through one read-only property.
 */
package com.nordatix.components.contracts.reviews

interface ProductReviewsModule {
        val reviewsInitializer: IReviewsComponent
}
