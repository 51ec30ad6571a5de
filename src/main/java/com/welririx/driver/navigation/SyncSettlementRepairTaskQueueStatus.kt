package com.welririx.driver.navigation

import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.markOrderReadyForSync

/**
 * Brings the other queues in line with a settlement still waiting on the backend. The repair task
 * is what carries the order to the backend now, so it is kept in its queue, a local backfill task
 * for the same order would only send it twice and goes, and the order's sync events stay queued
 * for the scheduler.
 */
internal fun syncSettlementRepairTaskQueueStatus(
    settlementRepairRepository: SettlementRepairQueueRepository,
    localOrderSyncRepository: LocalOrderSyncQueueRepository,
    orderSyncRepository: DriverOrderSyncRepository,
    task: SettlementRepairTask,
) {
    settlementRepairRepository.upsert(task)
    localOrderSyncRepository.removeOrderTasks(task.orderNo)
    orderSyncRepository.markOrderReadyForSync(task.orderNo)
}
