/*
 * Reads the account once, stops at once without a usable session, and otherwise hands
 * drainDriverLocalOrderSyncQueue a lambda that turns each task into a
 * LocalOrderSyncAttemptOutcome: Resolved, Replace with a rewritten task, or Retry with a
 * rescheduled copy. Each branch checks the device's copy of the order before touching the backend:
 * the active order and the settled snapshots. Each branch binds the backend identity into those
 * same states and into the archived list. A settled backfill also queues a settlement repair task.
 * When the drain is done, the local sync task list and the settlement repair list are reloaded for
 * the driver, so the page shows the queues as they now stand.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.LocalOrderSyncTaskType
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier

/**
 * Gives the orders made while offline their backend record, for the tasks of this driver whose
 * retry time has come: the order in service is created on the backend and bound to it, and a
 * settled order is created and then queued for its settlement repair, which completes it there. A
 * task whose order is gone from the device has nothing left to send and leaves the queue.
 */
internal suspend fun drainLocalOrderSyncQueue(
    localOrderSyncRepository: LocalOrderSyncQueueRepository,
    driverAccount: MutableState<DriverAccount>,
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    context: Context,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    journeyProofStatusMessage: MutableState<String?>,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    localNotifier: DriverLocalNotifier,
    runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    settlementRepairRepository: SettlementRepairQueueRepository,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
) {
    // Read once for the whole pass, so every request, the driverId filter and both reloads below
    // use one account even if driverAccount changes while a request is suspended.
    val account = driverAccount.value
    // Without a usable session nothing is sent; the tasks wait as they are.
    if (!canUseAuthenticatedBackend(environment, account)) return
    // The lambda runs once for each task the helper hands it and returns exactly one outcome. Any
    // throw inside it is turned into Retry by getOrElse below, so a failing task never stops the
    // lambda from returning.
    drainDriverLocalOrderSyncQueue(
        driverId = account.driverId,
        localOrderSyncRepository = localOrderSyncRepository,
    ) { task ->
        runCatching {
            // Used as the value of runCatching, so this when must cover every
            // LocalOrderSyncTaskType; a new task type needs its own branch here or the code will
            // not compile.
            when (task.type) {
                // The task was queued for an order created offline that is still in service, or
                // was when the task was made.
                LocalOrderSyncTaskType.BindActiveOrder -> {
                    // Another order in service counts as no order. For example, a task for "A"
                    // while "B" is active gives null here and falls to the settled or Resolved
                    // cases.
                    val order = activeOrder.value?.takeIf { it.orderNo == task.orderNo }
                    // The first snapshot with the task's number, if any. It is consulted only when
                    // the active order did not match.
                    val settled = archivedSettlementSnapshots.value.firstOrNull { it.orderNo == task.orderNo }
                    when {
                        // Settled before its record was made: the settled order is backfilled instead
                        // (same id, so the queue holds the one task in its place).
                        order == null && settled != null -> LocalOrderSyncAttemptOutcome.Replace(
                            task.copy(
                                type = LocalOrderSyncTaskType.BackfillSettledOrder,
                                updatedAtEpochMillis = currentEpochMillis(),
                            ),
                        )
                        // No order on the device and no snapshot, or an active order that already
                        // carries a backend id: nothing is sent and the task is finished.
                        order == null || order.backendOrderId != null -> LocalOrderSyncAttemptOutcome.Resolved
                        else -> {
                            // Fetched before the request, and the same value goes to
                            // createDriverOrder and to bindBackendIdentity. A failure here becomes
                            // Retry before anything is created.
                            val mapConfig = ensureBackendMapConfig(
                                context = context,
                                environment = environment,
                                backendMapConfigState = backendMapConfig,
                            )
                            // The start coordinate is the meter's first route point, or null when
                            // the meter has recorded none yet. An empty routeCoordinates list
                            // sends the payload without a start.
                            val backendOrder = backendRepository.createDriverOrder(
                                account = account,
                                payload = order.toOfflineBackfillCreatePayload(
                                    startCoordinate = serviceAutoMeterState.value.routeCoordinates.firstOrNull()
                                        ?.toCoordinateString(),
                                ),
                                mapConfig = mapConfig,
                            )
                            // The order may have moved on while the request ran: only the same order is bound.
                            activeOrder.value?.takeIf { it.orderNo == order.orderNo }?.let { current ->
                                activeOrder.value = current.bindBackendIdentity(backendOrder, mapConfig)
                            }
                            // Archived list rows with the same number get the backend order id
                            // even when the active order moved on during the request; rows for
                            // other orders are left as they are.
                            archivedOrders.value = archivedOrders.value.map { item ->
                                if (item.orderNo == order.orderNo) item.bindBackendIdentity(backendOrder.orderId) else item
                            }
                            // Reached only after the create and both writes succeeded; a throw
                            // from createDriverOrder skips the binding and ends in Retry.
                            LocalOrderSyncAttemptOutcome.Resolved
                        }
                    }
                }
                // The order was settled offline and exists only as an archived settlement
                // snapshot.
                LocalOrderSyncTaskType.BackfillSettledOrder -> {
                    val snapshot = archivedSettlementSnapshots.value.firstOrNull { it.orderNo == task.orderNo }
                    // The snapshot is gone from the device, so there is nothing to create and the
                    // task is finished without a request.
                    if (snapshot == null) {
                        LocalOrderSyncAttemptOutcome.Resolved
                    } else {
                        // Fetched ahead of the bound check, so a failure here retries the task
                        // even for an already bound snapshot.
                        val mapConfig = ensureBackendMapConfig(
                            context = context,
                            environment = environment,
                            backendMapConfigState = backendMapConfig,
                        )
                        // A snapshot already bound (a retry after the repair could not be queued)
                        // is not created a second time.
                        val bound = if (snapshot.backendOrderId != null) {
                            snapshot
                        } else {
                            // Unlike the active-order payload, no start coordinate is supplied
                            // here; the payload is built from the snapshot alone.
                            val backendOrder = backendRepository.createDriverOrder(
                                account = account,
                                payload = snapshot.toOfflineBackfillCreatePayload(),
                                mapConfig = mapConfig,
                            )
                            // Keeps the list row for this settled order in step with the id just
                            // issued by the backend.
                            archivedOrders.value = archivedOrders.value.map { item ->
                                if (item.orderNo == snapshot.orderNo) item.bindBackendIdentity(backendOrder.orderId) else item
                            }
                            snapshot.bindBackendIdentity(backendOrder, mapConfig)
                        }
                        // Written back before the repair is queued: if upsert throws, the Retry
                        // that follows finds backendOrderId set and does not create the order a
                        // second time.
                        archivedSettlementSnapshots.value = archivedSettlementSnapshots.value.map {
                            if (it.orderNo == bound.orderNo) bound else it
                        }
                        // The settlement itself is completed by the settlement repair queue.
                        bound.toBackfillSettlementRepairTask(account.driverId)?.let { repairTask ->
                            settlementRepairRepository.upsert(repairTask)
                        }
                        // An Info entry titled with the task's label and tied to the order number,
                        // recorded only after the create succeeded and the repair step was
                        // reached.
                        logDiagnostic(
                            currentDestination = currentDestination,
                            diagnosticsRepository = diagnosticsRepository,
                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                            activeOrder = activeOrder,
                            serviceAutoMeterState = serviceAutoMeterState,
                            diagnosticEvents = diagnosticEvents,
                            crashRecords = crashRecords,
                            level = DriverDiagnosticLevel.Info,
                            title = localOrderSyncIssueLabel(task),
                            detail = "订单 ${task.orderNo} 已补建后台记录，结算记录随后补传。",
                            orderNo = task.orderNo,
                        )
                        // Resolved even when toBackfillSettlementRepairTask returned null and no
                        // repair task was queued.
                        LocalOrderSyncAttemptOutcome.Resolved
                    }
                }
            }
        }.getOrElse { error ->
            LocalOrderSyncAttemptOutcome.Retry(
                task.copy(
                    attemptCount = task.attemptCount + 1,
                    lastErrorMessage = error.message ?: "${localOrderSyncIssueLabel(task)}失败",
                    updatedAtEpochMillis = currentEpochMillis(),
                ).scheduleNextRetry(),
            )
        }
    }
    // Reloaded from the repository after the drain, so rows for tasks that were resolved, replaced
    // or rescheduled appear as they now stand; the notifier is passed along to that helper.
    localOrderSyncTasks.value = refreshDriverLocalOrderSyncTasks(
        driverId = account.driverId,
        localOrderSyncRepository = localOrderSyncRepository,
        localNotifier = localNotifier,
    )
    // Filtered from the whole repository snapshot to this driver, so a repair queued above shows
    // at once without waiting for the settlement drain.
    settlementRepairTasks.value = settlementRepairRepository.snapshot().filter { it.driverId == account.driverId }
}
