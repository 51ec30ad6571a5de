package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.notification.DriverLocalNotifier

/**
 * Keeps a task for the local order sync queue (an order the backend has not got yet, sent once it
 * can be), in place of an earlier task of the same id, and shows the driver's queue as it now
 * stands.
 */
internal fun enqueueLocalOrderSync(
    repository: LocalOrderSyncQueueRepository,
    localNotifier: DriverLocalNotifier,
    driverAccount: MutableState<DriverAccount>,
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    task: LocalOrderSyncTask,
) {
    repository.upsert(task)
    refreshLocalOrderSyncTasks(
        repository = repository,
        localNotifier = localNotifier,
        driverAccount = driverAccount,
        localOrderSyncTasks = localOrderSyncTasks,
    )
}
