/*
 * Applies remote-config flags to views. The envelope flag switches an icon's background between
 * the envelope drawable and a transparent color.
 */
package com.garmevel.gbcloset.common.remoteconfig

import android.graphics.drawable.ColorDrawable
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.garmevel.gbcloset.R

object RemoteConfig {
    /**
     * Sets icon background based on remote config value [FirebaseRemoteConfigWrapper.isEnvelopeVisible]
     */
    fun applyEnvelopeVisibilityConfig(icon: ImageView) {
        if (FirebaseRemoteConfigWrapper.isEnvelopeVisible()) {
            icon.background = ResourcesCompat.getDrawable(icon.resources, R.drawable.icon_envelope_background, null)
        } else icon.background = ColorDrawable(ContextCompat.getColor(icon.context, android.R.color.transparent))
    }
}
