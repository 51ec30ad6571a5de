package com.welririx.driver.data.backend

import com.welririx.driver.app.currentEpochMillis

/**
 * Records a failed sync of one order on the tasks the local queue holds for it: each counts one
 * more attempt, keeps the error text and is due again at once, so the next drain retries it. An
 * order the queue holds no task for is left as it is (a task needs its driver and type, which the
 * order number alone does not give).
 */
internal fun LocalOrderSyncQueueRepository.markSyncFailed(
    orderNo: String,
    message: String,
): List<LocalOrderSyncTask> {
    val now = currentEpochMillis()
    snapshot()
        .filter { task -> task.orderNo == orderNo }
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
