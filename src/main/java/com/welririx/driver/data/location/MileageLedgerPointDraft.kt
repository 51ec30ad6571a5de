/*
 * Carries the values for one ledger point as a plain data class with no logic, so any rules on
 * these fields sit with the code that builds or reads it.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

data class MileageLedgerPointDraft(
    val coordinate: DriverMapCoordinate,
    val rawCoordinate: DriverMapCoordinate = coordinate,
    val timestampEpochMillis: Long,
    val receivedAtEpochMillis: Long,
    val accuracyMeters: Float? = null,
    val speedKmh: Double? = null,
    val deltaMeters: Double,
    val pointType: MileageLedgerPointType,
    val locType: String,
    val isAnchor: Boolean = false,
    val isGapBoundary: Boolean = false,
    val isCompensated: Boolean = false,
    val reason: String,
)
