/*
 * Records one point in an order's mileage ledger: corrected and raw coordinates, fix and receive
 * times, optional accuracy and speed, step and running distance, its type, and flags for anchors,
 * gap boundaries and compensation.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

data class MileageLedgerPoint(
    val orderNo: String,
    val sessionId: String,
    val pointIndex: Int,
    val algorithmVersion: Int,
    val coordinate: DriverMapCoordinate,
    val rawCoordinate: DriverMapCoordinate,
    val timestampEpochMillis: Long,
    val receivedAtEpochMillis: Long,
    val accuracyMeters: Float?,
    val speedKmh: Double?,
    val deltaMeters: Double,
    val totalMeters: Double,
    val pointType: MileageLedgerPointType,
    val locType: String,
    val isAnchor: Boolean,
    val isGapBoundary: Boolean,
    val isCompensated: Boolean,
    val reason: String,
)
