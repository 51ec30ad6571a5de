/*
 * Exposes a waiting-time change as an (Int) -> Unit callback. Each invocation runs
 * updateActiveOrder on the shared active-order and sync-queue state, using
 * adjustWaitingDurationMinutes as the transform and a fixed marker text.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.adjustWaitingDurationMinutes
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot

internal class WaitingDurationAdjuster(
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
) : (Int) -> Unit {
    /**
     * deltaMinutes is forwarded unchanged with no range check here, and autoMeter is passed as
     * null for this kind of update.
     */
    override fun invoke(deltaMinutes: Int) {
        updateActiveOrder(
            activeOrderState = activeOrder,
            syncRepository = syncRepository,
            syncQueueState = syncQueue,
            autoMeter = null,
            transform = { order -> order.adjustWaitingDurationMinutes(deltaMinutes) },
            markerMessage = { "司机端更新等待时长" },
        )
    }
}
