/*
 * Formats one resolved marker as "title:key", where the key is its coordinate's toStableKey(4)
 * value.
 */
package com.welririx.driver.ui.components

// Singleton lambda for buildFollowCameraSignature
internal object ResolvedMarkerFollowSignaturePart : Function1<ResolvedMapMarker, CharSequence> {
    override fun invoke(marker: ResolvedMapMarker): CharSequence {
        return "${marker.title}:${marker.coordinate.toStableKey(4)}"
    }
}
