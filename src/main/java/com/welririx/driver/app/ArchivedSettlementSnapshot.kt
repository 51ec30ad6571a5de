package com.welririx.driver.app

import com.welririx.driver.data.backend.DriverBackendJourneyProof

data class ArchivedSettlementSnapshot(
    val settledAtEpochMillis: Long,
    val activeOrderSnapshot: ActiveServiceOrder,
    // How the fare was collected.
    val collectionMethod: SettlementCollectionMethod,
    val collectionQrChannel: SettlementQrChannel? = null,
    val recordingFileName: String? = null,
    // Route coordinates of the order. Empty when nothing was recorded.
    val routeCoordinates: List<DriverMapCoordinate> = emptyList(),
    // Journey proofs kept with the archived order record.
    val journeyProofs: List<DriverBackendJourneyProof> = emptyList()
) {
    /**
     * Read from the order snapshot instead of stored, so these identifiers always match it.
     */
    val orderNo: String
        get() = activeOrderSnapshot.orderNo
    /**
     * Nullable, passed through unchanged from the snapshot.
     */
    val backendOrderId: Long?
        get() = activeOrderSnapshot.backendOrderId
}
