/*
 * Inflates a layout with this ViewGroup as parent, unattached by default. Java callers see it as
 * ExtensionsUtils.
 */
@file:JvmName("ExtensionsUtils")

package com.garmevel.gbcloset.common.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}
