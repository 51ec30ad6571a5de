package com.welririx.driver.data.backend

import android.util.Log

/**
 * The settlement's last word on the order's queued sync events. The backend has approved the
 * settlement, so nothing the device still holds for this order needs sending: its events leave
 * the queue. The note says why, for the log.
 */
fun DriverOrderSyncRepository.markOrderSynced(
    orderNo: String,
    note: String,
): SyncQueueSnapshot {
    Log.d("ThwSettlementSync", "order synced order=$orderNo note=$note")
    return clearOrderEvents(orderNo)
}

/**
 * The order's events stay in the queue for the upload scheduler to send: this queue keeps no mark
 * per order beyond its pending events, so "ready" means they are left where they are.
 */
fun DriverOrderSyncRepository.markOrderReadyForSync(orderNo: String): SyncQueueSnapshot {
    val snapshot = snapshot()
    Log.d(
        "ThwSettlementSync",
        "order ready for sync order=$orderNo pending=${snapshot.pendingEvents.count { it.orderNo == orderNo }}",
    )
    return snapshot
}
