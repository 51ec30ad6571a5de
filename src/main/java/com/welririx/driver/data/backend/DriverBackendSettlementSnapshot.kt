/*
 * Groups one settlement's nullable snapshot JSON strings with their version, app version,
 * collection details and hash.
 */
package com.welririx.driver.data.backend

/**
 * Data class equality compares all eleven fields by value, including snapshotHash.
 */
data class DriverBackendSettlementSnapshot(
    val snapshotVersion: String?,
    val templateSnapshotJson: String?,
    val runtimeSnapshotJson: String?,
    val billingSnapshotJson: String?,
    val displaySnapshotJson: String?,
    val trackSnapshotJson: String?,
    val evidenceSnapshotJson: String?,
    val driverAppVersion: String?,
    val collectionMethod: String?,
    val collectionQrChannel: String?,
    val snapshotHash: String?
)
