/*
 * Empty marker interface that declares no members.
 */
package com.nordatix.components.contracts.reviews

interface ReviewComponentListener
