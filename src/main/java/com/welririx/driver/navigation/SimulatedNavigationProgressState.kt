/*
 * Immutable snapshot of simulated navigation progress: nullable last distance and timestamps, plus
 * accumulated pending distance and service millis.
 */
package com.welririx.driver.navigation

data class SimulatedNavigationProgressState(
    val lastRemainingDistanceMeters: Int? = null,
    val lastProgressEpochMillis: Long? = null,
    val lastLocationEpochMillis: Long? = null,
    val lastDistanceHandledLocationEpochMillis: Long? = null,
    val pendingDistanceMeters: Double = 0.0,
    val pendingServiceMillis: Long = 0L,
)
