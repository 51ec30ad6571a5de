/*
 * Hands drainDriverSettlementRepairQueue a lambda that runs attemptSettlementRepair for each task
 * it is given. The drain is passed the location, order, snapshot, map config and archived list
 * states, so one attempt can read and update them. A throw is turned into a copy of the task with
 * one more attempt, its error text and a new retry time, so the helper gets a task back either
 * way. The visible repair list is reloaded only after the whole pass.
 */
package com.welririx.driver.navigation

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier

/**
 * Completes on the backend the settlements of this driver whose record lagged behind and whose
 * retry time has come, then shows the queue as it is left. A repair that fails waits for its next
 * retry time; one failing repair does not hold back the others.
 */
internal suspend fun drainSettlementRepairQueue(
    settlementRepairRepository: SettlementRepairQueueRepository,
    driverAccount: MutableState<DriverAccount>,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    context: Context,
    activeOrder: MutableState<ActiveServiceOrder?>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    localNotifier: DriverLocalNotifier,
) {
    // Read once, so the drain and the reload work on the same driver's tasks even if the account
    // changes during the pass; attemptSettlementRepair still gets the driverAccount state itself.
    val driverId = driverAccount.value.driverId
    drainDriverSettlementRepairQueue(
        driverId = driverId,
        settlementRepairRepository = settlementRepairRepository,
    ) { task ->
        runCatching {
            // Its result is returned to the queue helper as it is; only a throw reaches the branch
            // below.
            attemptSettlementRepair(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                serviceLocationSnapshot = serviceLocationSnapshot,
                serviceAutoMeterState = serviceAutoMeterState,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                context = context,
                activeOrder = activeOrder,
                archivedSettlementSnapshots = archivedSettlementSnapshots,
                backendMapConfig = backendMapConfig,
                archivedOrders = archivedOrders,
                task = task,
            )
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            // The failed try is counted: a task at attemptCount 2 comes back at 3, with the
            // error's message or the fallback text. scheduleNextRetry sets when it is next due.
            // Cancellation is rethrown above so a cancelled scope stops the drain instead of
            // counting as a failed attempt.
            task.copy(
                attemptCount = task.attemptCount + 1,
                lastErrorMessage = error.message ?: "结算记录更新失败",
                updatedAtEpochMillis = currentEpochMillis(),
            ).scheduleNextRetry()
        }
    }
    // Reloaded after the pass so repaired, rescheduled and untouched tasks all show as the
    // repository now holds them.
    settlementRepairTasks.value = refreshDriverSettlementRepairTasks(
        driverId = driverId,
        settlementRepairRepository = settlementRepairRepository,
        localNotifier = localNotifier,
    )
}
