package com.welririx.driver.ui.components

// Singleton lambda for buildBoundsCameraSignature
internal object BuildBoundsCameraSignatureLambda1_1 : Function1<ResolvedMapMarker, CharSequence> {
    /**
     * Joins title and coordinate key with a colon; equal inputs give equal signature parts.
     */
    override fun invoke(marker: ResolvedMapMarker): CharSequence {
        return "${marker.title}:${marker.coordinate.toStableKey(4)}"
    }
}
