package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.notification.DriverLocalNotifier

/**
 * Sends again the order statuses and track points of this driver that did not reach the backend
 * in service and whose retry time has come, then shows the queue as it is left.
 */
internal suspend fun drainRuntimeSyncRepairQueue(
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    driverAccount: MutableState<DriverAccount>,
    runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    localNotifier: DriverLocalNotifier,
) {
    // One account for the whole pass: a sign-out meanwhile does not send the rest under another.
    val account = driverAccount.value
    drainDriverRuntimeSyncRepairQueue(
        driverId = account.driverId,
        runtimeSyncRepairRepository = runtimeSyncRepairRepository,
    ) { task ->
        attemptDriverRuntimeSyncRepair(
            environment = environment,
            account = account,
            backendRepository = backendRepository,
            task = task,
        )
    }
    runtimeSyncRepairTasks.value = refreshDriverRuntimeSyncRepairTasks(
        driverId = account.driverId,
        runtimeSyncRepairRepository = runtimeSyncRepairRepository,
        localNotifier = localNotifier,
    )
}
