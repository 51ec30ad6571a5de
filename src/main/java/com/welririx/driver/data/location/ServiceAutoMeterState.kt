/*
 * Holds one immutable snapshot of an order's automatic meter: the latest fixes, the pending
 * distance and time, the route so far, and ledger totals split by source.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

/**
 * Being a data class, it changes through copy(), which yields a new state. With no arguments it is
 * an empty state: blank orderNo, null fixes, zero totals, and ledgerLastPointIndex at -1.
 */
data class ServiceAutoMeterState(
    val orderNo: String = "",
    val lastCoordinate: DriverMapCoordinate? = null,
    val lastDistanceBaseCoordinate: DriverMapCoordinate? = null,
    val lastSnapshotEpochMillis: Long? = null,
    val lastAccuracyMeters: Float? = null,
    val lastDistanceBaseAccuracyMeters: Float? = null,
    val pendingDistanceMeters: Double = 0.0,
    val pendingServiceMillis: Long = 0L,
    val pendingWaitingMillis: Long = 0L,
    val trackPointCount: Int = 0,
    val routeCoordinates: List<DriverMapCoordinate> = emptyList(),
    val ignoredPointCount: Int = 0,
    val ledgerSessionId: String? = null,
    val ledgerAlgorithmVersion: Int = 0,
    val ledgerTotalDistanceMeters: Double = 0.0,
    val ledgerGpsDistanceMeters: Double = 0.0,
    val ledgerRouteCompensationDistanceMeters: Double = 0.0,
    val ledgerManualAdjustmentMeters: Double = 0.0,
    val ledgerLastPointIndex: Int = -1,
    val ledgerStartedWithService: Boolean = false,
    val ledgerWasPaused: Boolean = false,
)
