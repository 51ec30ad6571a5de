/*
 * Describes one pending settlement repair for an ended order, holding its trip figures, collection
 * choice and optional track, destination and audio details. Four needs flags mark which backend
 * steps remain, while the attempt count, last error and next retry time track retries. isResolved
 * turns true only once every flag is cleared.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.SettlementCollectionMethod
import com.welririx.driver.app.SettlementQrChannel
import com.welririx.driver.app.currentEpochMillis

/**
 * With the defaults, a new task needs the settlement update, patch and complete steps but no audio
 * upload. Both timestamps are taken from currentEpochMillis() when the object is built.
 */
data class SettlementRepairTask(
    val id: String,
    val driverId: Long,
    val orderNo: String,
    val backendOrderId: Long,
    val amountYuan: Double,
    val mileageKm: Double,
    val waitingMinutes: Int,
    val endedAtEpochMillis: Long,
    val gaodeTerminalId: String? = null,
    val gaodeTrackId: String? = null,
    val destinationCoordinate: String? = null,
    val destinationAddress: String? = null,
    val audioFileName: String? = null,
    val uploadedAudioUrl: String? = null,
    val collectionMethod: SettlementCollectionMethod = SettlementCollectionMethod.Qr,
    val collectionQrChannel: SettlementQrChannel? = null,
    val needsAudioUpload: Boolean = false,
    val needsSettlementUpdate: Boolean = true,
    val needsSettlementPatch: Boolean = true,
    val needsCompleteUpdate: Boolean = true,
    val attemptCount: Int = 0,
    val lastErrorMessage: String? = null,
    val nextRetryAtEpochMillis: Long = currentEpochMillis(),
    val updatedAtEpochMillis: Long = currentEpochMillis(),
) {
    /**
     * This is computed from the four flags on each read and is not stored. With the defaults it is
     * false, because three flags start true.
     */
    val isResolved: Boolean
        get() = !needsAudioUpload &&
            !needsSettlementUpdate &&
            !needsSettlementPatch &&
            !needsCompleteUpdate
}
