package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.notification.DriverLocalNotifier

/**
 * Publishes the signed-in driver's settlement repair tasks after the queue changed, so the orders
 * page shows what is still waiting. refreshDriverSettlementRepairTasks also drops tasks that are
 * resolved by now and rewrites the ones it normalises, so the state and the queue stay in step.
 */
internal fun refreshSettlementRepairTasks(
    repository: SettlementRepairQueueRepository,
    localNotifier: DriverLocalNotifier,
    driverAccountState: MutableState<DriverAccount>,
    settlementRepairTasksState: MutableState<List<SettlementRepairTask>>,
) {
    settlementRepairTasksState.value = refreshDriverSettlementRepairTasks(
        driverId = driverAccountState.value.driverId,
        settlementRepairRepository = repository,
        localNotifier = localNotifier,
    )
}
