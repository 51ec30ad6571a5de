/*
 * Pairs the next progress state with distance and service deltas and a billing flag.
 */
package com.welririx.driver.navigation

data class SimulatedNavigationProgressUpdate(
    val nextState: SimulatedNavigationProgressState,
    val distanceDeltaKm: Double,
    val serviceMinutesDelta: Int,
    val shouldApplyBillingUpdate: Boolean,
)
