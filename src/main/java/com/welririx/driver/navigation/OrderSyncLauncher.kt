/*
 * Turns a retry of order recovery for one selected order into an action a click can call. The
 * builder captures the selection, environment, sync and repair queue repositories, notifier,
 * context and many shared MutableState holders, and returns a lambda. Each call of that lambda
 * launches a coroutine in drawerScope that runs retrySelectedOrderRecovery with all the captured
 * inputs, and control returns to the caller at once. The lambda returns no result, so the state
 * holders passed along are the only link shown here between the recovery and its caller. The
 * selected order is fixed when the launcher is built, so each launcher belongs to a single
 * selection.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * currentSelection, archivedSettlementSnapshotsByOrderNo, currentDestination and context are plain
 * values frozen at build time. Each MutableState parameter is passed as a holder, so the recovery
 * sees whatever it holds when it reads it. For example, the driver selects order A and the
 * launcher is built; if the selection then changes to B without a rebuild, a tap still retries A,
 * even though selectedOrderItemState may by then hold B. Each tap starts its own coroutine, and
 * nothing in this builder stops two quick taps from running two recoveries side by side.
 */
internal fun buildOrderSyncLauncher(
    drawerScope: CoroutineScope,
    currentSelection: OrderListItemUi,
    environment: AppEnvironment,
    syncRepository: DriverOrderSyncRepository,
    localOrderSyncRepository: LocalOrderSyncQueueRepository,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    settlementRepairRepository: SettlementRepairQueueRepository,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    crashRecordsState: MutableState<List<DriverCrashRecord>>,
    driverAccountState: MutableState<DriverAccount>,
    syncQueueState: MutableState<SyncQueueSnapshot>,
    recoveredOrderNosState: MutableState<Set<String>>,
    flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    backendRepository: LegacyDriverBackendRepository,
    archivedSettlementSnapshotsState: MutableState<List<ArchivedSettlementSnapshot>>,
    serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulDriverCoordinateState: MutableState<DriverMapCoordinate?>,
    context: Context,
    backendMapConfigState: MutableState<DriverBackendMapConfig?>,
    journeyProofsState: MutableState<List<DriverBackendJourneyProof>>,
    journeyProofStatusMessageState: MutableState<String?>,
    localNotifier: DriverLocalNotifier,
    runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
    archivedOrdersState: MutableState<List<OrderListItemUi>>,
    settlementRepairTasksState: MutableState<List<SettlementRepairTask>>,
    localOrderSyncTasksState: MutableState<List<LocalOrderSyncTask>>,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    recentlySettledOrderNoState: MutableState<String?>,
    shouldAutoResumeServiceState: MutableState<Boolean>,
    loggedRestoredOrderNoState: MutableState<String?>,
    pricingTemplatesState: MutableState<List<BillingTemplate>>,
    pricingTemplateState: MutableState<BillingTemplate>,
    operationSettingsState: MutableState<DriverOperationSettings>,
    selectedOrderItemState: MutableState<OrderListItemUi?>,
    selectedOrderDetailState: MutableState<DriverBackendOrder?>,
    selectedOrderTrackState: MutableState<DriverBackendOrderTrack?>
): () -> Unit =
    {
        // The sync runs in drawerScope so the click handler returns immediately.
        drawerScope.launch {
            // Arguments are renamed on the way in. Each holder named with a State suffix maps to
            // the callee parameter without that suffix: activeOrderState becomes activeOrder, and
            // serviceAutoMeterStateState becomes serviceAutoMeterState. Plain values keep their
            // names. If drawerScope is already cancelled, launch returns a cancelled job and this
            // call never runs. An exception thrown here goes to drawerScope's handling of failed
            // child jobs, not back to the code that invoked the lambda.
            retrySelectedOrderRecovery(
                currentSelection = currentSelection,
                environment = environment,
                syncRepository = syncRepository,
                localOrderSyncRepository = localOrderSyncRepository,
                runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                settlementRepairRepository = settlementRepairRepository,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrderState,
                serviceAutoMeterState = serviceAutoMeterStateState,
                diagnosticEvents = diagnosticEventsState,
                crashRecords = crashRecordsState,
                driverAccount = driverAccountState,
                syncQueue = syncQueueState,
                recoveredOrderNos = recoveredOrderNosState,
                flowFeedbackNotice = flowFeedbackNoticeState,
                backendRepository = backendRepository,
                archivedSettlementSnapshots = archivedSettlementSnapshotsState,
                serviceLocationSnapshot = serviceLocationSnapshotState,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinateState,
                context = context,
                backendMapConfig = backendMapConfigState,
                journeyProofs = journeyProofsState,
                journeyProofStatusMessage = journeyProofStatusMessageState,
                localNotifier = localNotifier,
                runtimeSyncRepairTasks = runtimeSyncRepairTasksState,
                archivedOrders = archivedOrdersState,
                settlementRepairTasks = settlementRepairTasksState,
                localOrderSyncTasks = localOrderSyncTasksState,
                archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                recentlySettledOrderNo = recentlySettledOrderNoState,
                shouldAutoResumeService = shouldAutoResumeServiceState,
                loggedRestoredOrderNo = loggedRestoredOrderNoState,
                pricingTemplates = pricingTemplatesState,
                pricingTemplate = pricingTemplateState,
                operationSettings = operationSettingsState,
                selectedOrderItem = selectedOrderItemState,
                selectedOrderDetail = selectedOrderDetailState,
                selectedOrderTrack = selectedOrderTrackState
            )
        }
    }
