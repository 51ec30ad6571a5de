package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.notification.DriverLocalNotifier

/** The signed-in driver's tasks of the local order sync queue, as the queue holds them now. */
internal fun refreshLocalOrderSyncTasks(
    repository: LocalOrderSyncQueueRepository,
    localNotifier: DriverLocalNotifier,
    driverAccount: MutableState<DriverAccount>,
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
) {
    localOrderSyncTasks.value = refreshDriverLocalOrderSyncTasks(
        driverId = driverAccount.value.driverId,
        localOrderSyncRepository = repository,
        localNotifier = localNotifier,
    )
}
