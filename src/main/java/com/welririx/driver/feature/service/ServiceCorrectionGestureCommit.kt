/*
 * Carries one correction gesture's committed delta, for either distance or waiting time.
 */
package com.welririx.driver.feature.service

data class ServiceCorrectionGestureCommit(
    val gestureId: Long,
    val distanceDeltaKm: Double? = null,
    val waitingDeltaMinutes: Int? = null,
) {
    init {
        // Exactly one delta must be non-null, or construction throws.
        require((distanceDeltaKm != null) xor (waitingDeltaMinutes != null))
    }
}
