/*
 * Turns reporting an issue on the selected order into a no-argument action. The builder takes the
 * screen's shared MutableState holders, repositories and coroutine scope, and returns a lambda
 * that passes each of them by name to reportSelectedOrderIssue. Building the action starts no
 * work: the report runs only when the returned function is invoked, once per call. The state
 * holders are passed as containers rather than as their current values, so the report works with
 * what they hold at the time of the tap, not at build time.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AudioUploadQueueSnapshot
import com.welririx.driver.data.backend.CompletedOrderUploadQueueSnapshot
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState

import kotlinx.coroutines.CoroutineScope

/**
 * The drawer scope is passed on rather than used here, so this function neither launches a
 * coroutine nor waits; any asynchronous work, and any use of orderIssueReportSubmittingState, is
 * left to reportSelectedOrderIssue. Unlike the MutableState arguments, currentDestination is a
 * plain nullable value fixed when the builder runs. If the user navigates and the action is not
 * rebuilt, the report still receives the earlier destination, and a null destination is passed on
 * unchecked. A new argument of reportSelectedOrderIssue that has no default has to be added to
 * this signature as well.
 */
internal fun buildOrderIssueReportAction(
    drawerScope: CoroutineScope,
    orderIssueReportSubmittingState: MutableState<Boolean>,
    selectedOrderItemState: MutableState<OrderListItemUi?>,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    selectedOrderDetailState: MutableState<DriverBackendOrder?>,
    selectedOrderTrackState: MutableState<DriverBackendOrderTrack?>,
    archivedSettlementSnapshotsState: MutableState<List<ArchivedSettlementSnapshot>>,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    driverAccountState: MutableState<DriverAccount>,
    syncQueueState: MutableState<SyncQueueSnapshot>,
    runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
    settlementRepairTasksState: MutableState<List<SettlementRepairTask>>,
    localOrderSyncTasksState: MutableState<List<LocalOrderSyncTask>>,
    completedOrderUploadQueueState: MutableState<CompletedOrderUploadQueueSnapshot>,
    audioUploadQueueState: MutableState<AudioUploadQueueSnapshot>,
    diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    crashRecordsState: MutableState<List<DriverCrashRecord>>,
    flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    backendRepository: LegacyDriverBackendRepository
): () -> Unit =
    {
        reportSelectedOrderIssue(
            drawerScope = drawerScope,
            orderIssueReportSubmittingState = orderIssueReportSubmittingState,
            selectedOrderItemState = selectedOrderItemState,
            activeOrderState = activeOrderState,
            selectedOrderDetailState = selectedOrderDetailState,
            selectedOrderTrackState = selectedOrderTrackState,
            archivedSettlementSnapshotsState = archivedSettlementSnapshotsState,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            serviceAutoMeterStateState = serviceAutoMeterStateState,
            driverAccountState = driverAccountState,
            syncQueueState = syncQueueState,
            runtimeSyncRepairTasksState = runtimeSyncRepairTasksState,
            settlementRepairTasksState = settlementRepairTasksState,
            localOrderSyncTasksState = localOrderSyncTasksState,
            completedOrderUploadQueueState = completedOrderUploadQueueState,
            audioUploadQueueState = audioUploadQueueState,
            diagnosticEventsState = diagnosticEventsState,
            crashRecordsState = crashRecordsState,
            flowFeedbackNoticeState = flowFeedbackNoticeState,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            backendRepository = backendRepository
        )
    }
