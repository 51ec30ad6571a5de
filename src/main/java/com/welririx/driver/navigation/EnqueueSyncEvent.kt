package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.ServiceSyncEventType
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.backend.toSyncEvent

/**
 * Puts one event of the order (taken, created, …) in the sync queue with [note] as its summary,
 * so the queue says where the order came from; the queue's holder shows the new snapshot.
 */
internal fun enqueueSyncEvent(
    syncRepository: DriverOrderSyncRepository,
    syncQueue: MutableState<SyncQueueSnapshot>,
    order: ActiveServiceOrder,
    eventType: ServiceSyncEventType,
    note: String,
) {
    syncQueue.value = syncRepository.enqueue(
        event = order.toSyncEvent(type = eventType, payloadSummary = note),
        networkCondition = order.networkCondition,
    )
}
