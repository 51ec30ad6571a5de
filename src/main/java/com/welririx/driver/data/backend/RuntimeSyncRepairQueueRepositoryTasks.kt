package com.welririx.driver.data.backend

import com.welririx.driver.app.currentEpochMillis

/**
 * Drops every queued repair of the order whose type is one of taskTypes, e.g. once the driver has
 * confirmed the order as synced by hand. Tasks of other orders or other types stay queued.
 */
internal fun RuntimeSyncRepairQueueRepository.clearTask(
    orderNo: String,
    taskTypes: Set<RuntimeSyncRepairTaskType>,
): List<RuntimeSyncRepairTask> {
    snapshot()
        .filter { task -> task.orderNo == orderNo && task.type in taskTypes }
        .forEach { task -> remove(task.id) }
    return snapshot()
}

/**
 * Puts the order's queued repairs of taskType back in line at once, with the error that made the
 * sync fail. The queue keeps each task's payload (backend order id, status, track point), so only
 * tasks already queued for the order can be retried: with none, nothing is added.
 */
internal fun RuntimeSyncRepairQueueRepository.enqueueTask(
    orderNo: String,
    taskType: RuntimeSyncRepairTaskType,
    message: String,
): List<RuntimeSyncRepairTask> {
    val now = currentEpochMillis()
    snapshot()
        .filter { task -> task.orderNo == orderNo && task.type == taskType }
        .forEach { task ->
            upsert(
                task.copy(
                    attemptCount = task.attemptCount + 1,
                    lastErrorMessage = message,
                    nextRetryAtEpochMillis = now,
                    updatedAtEpochMillis = now,
                ),
            )
        }
    return snapshot()
}
