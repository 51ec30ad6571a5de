package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.SettlementCollectionMethod
import com.welririx.driver.app.SettlementQrChannel
import com.welririx.driver.app.prependArchivedSettlementSnapshot
import com.welririx.driver.app.prependOrderHistoryItem
import com.welririx.driver.app.settledHistoryItem
import com.welririx.driver.app.toArchivedSettlementSnapshot
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * Keeps the settled order on the device: its settlement snapshot (with the track and proofs the
 * settlement had) and its row in the order history go first, replacing any older copy of the same
 * order, so the orders page shows it before the backend confirms. The meter's work for this order
 * is done, so the next order starts from an empty meter.
 */
internal fun applyLocalSettlementArchive(
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    recentlySettledOrderNo: MutableState<String?>,
    settledOrder: ActiveServiceOrder,
    endedAtEpochMillis: Long,
    collectionMethod: SettlementCollectionMethod,
    collectionQrChannel: SettlementQrChannel?,
    recordingFileName: String?,
    routeCoordinates: List<DriverMapCoordinate>,
) {
    archivedSettlementSnapshots.value = prependArchivedSettlementSnapshot(
        items = archivedSettlementSnapshots.value,
        item = settledOrder.toArchivedSettlementSnapshot(
            settledAtEpochMillis = endedAtEpochMillis,
            collectionMethod = collectionMethod,
            collectionQrChannel = collectionQrChannel,
            recordingFileName = recordingFileName,
            routeCoordinates = routeCoordinates,
            journeyProofs = journeyProofs.value,
        ),
    )
    archivedOrders.value = prependOrderHistoryItem(
        items = archivedOrders.value,
        item = settledHistoryItem(settledOrder, endedAtEpochMillis),
    )
    recentlySettledOrderNo.value = settledOrder.orderNo
    serviceAutoMeterState.value = ServiceAutoMeterState()
}
