package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.notification.DriverLocalNotifier

/**
 * Stores a local order sync task (an offline order to bind, a settled order to backfill) and
 * publishes the driver's task list again, so the orders page shows it as waiting. The task is
 * upserted, so the repository keeps one task per order.
 */
internal fun enqueueLocalOrderSync(
    repository: LocalOrderSyncQueueRepository,
    localNotifier: DriverLocalNotifier,
    driverAccount: MutableState<DriverAccount>,
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    task: LocalOrderSyncTask,
) {
    repository.upsert(task)
    localOrderSyncTasks.value = refreshDriverLocalOrderSyncTasks(
        driverId = driverAccount.value.driverId,
        localOrderSyncRepository = repository,
        localNotifier = localNotifier,
    )
}
