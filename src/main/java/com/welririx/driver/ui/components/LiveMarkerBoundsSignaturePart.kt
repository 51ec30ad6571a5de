/*
 * Formats one live marker as a "title:key" signature piece, where the key is its coordinate's
 * toStableKey(4) value.
 */
package com.welririx.driver.ui.components

import com.welririx.driver.app.DriverMapLiveMarker

// Singleton lambda for buildBoundsCameraSignature
internal object LiveMarkerBoundsSignaturePart : Function1<DriverMapLiveMarker, CharSequence> {
    override fun invoke(marker: DriverMapLiveMarker): CharSequence {
        return "${marker.title}:${marker.coordinate.toStableKey(4)}"
    }
}
