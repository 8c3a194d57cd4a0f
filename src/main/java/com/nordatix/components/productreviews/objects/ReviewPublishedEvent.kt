/*
 * Declares ReviewPublishedEvent, a class with no fields, methods or constructor parameters.
 */
package com.nordatix.components.productreviews.objects

class ReviewPublishedEvent
