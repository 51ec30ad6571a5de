/*
 * Takes an order number and trims it. On the IO dispatcher it then clears that order's recorded
 * sync events, its local sync-queue tasks, and its status and track-point runtime repair tasks. If
 * any of those steps throws, it instead enqueues both repair task types with the error text and
 * marks the local queue tasks as failed. Either way it then reads fresh queue snapshots. It hands
 * them to handleRepairTaskStateUpdated, together with a success or failure notice and the shared
 * state holders and repositories passed in at construction.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Warning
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
import com.welririx.driver.data.backend.RuntimeSyncRepairTaskType
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.backend.clearTask
import com.welririx.driver.data.backend.enqueueTask
import com.welririx.driver.data.backend.markSyncFailed
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every constructor value is held as given for the handler's lifetime, and the MutableState
 * holders are forwarded as the same objects, not copies. currentDestination and
 * archivedSettlementSnapshotsByOrderNo are plain values fixed when this instance is built, so they
 * do not follow later navigation or map changes. Most parameters are only forwarded to
 * handleRepairTaskStateUpdated. The handler itself calls just the sync, local queue, runtime
 * repair and settlement repair repositories.
 */
internal class ThwDriverAppOrderNoHandler(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val syncRepository: DriverOrderSyncRepository,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val settlementRepairRepository: SettlementRepairQueueRepository,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val driverAccount: MutableState<DriverAccount>,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val recoveredOrderNos: MutableState<Set<String>>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val localNotifier: DriverLocalNotifier,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>
) : (String) -> Unit {

    // Returns as soon as the coroutine is launched, so the caller gets no result or error. All
    // work, including the blank check, runs later inside drawerScope.
    override fun invoke(orderNo: String) {
        // If drawerScope is already cancelled, the launched coroutine never runs its body, so
        // nothing is cleared and no notice is set.
        drawerScope.launch {
            // Whitespace around the number is dropped before it is used as a key, so " A123 "
            // becomes "A123". An empty or all-whitespace input returns from the coroutine here,
            // before any repository call and without any notice.
            val trimmedOrderNo = orderNo.trim().ifBlank { return@launch }
            // withContext suspends until the repository calls on the IO dispatcher finish and then
            // returns the Result built below. The snapshots and the state update that follow
            // therefore start only after the clearing or the failure recording is complete.
            withContext(Dispatchers.IO) {
                // runCatching turns any exception from the three clearing steps into a failed
                // Result instead of ending the coroutine. onFailure records that failure and
                // passes the same Result through as the value of withContext.
                runCatching {
                    // The clearing steps run in order and stop at the first exception. If clearing
                    // the order events throws, the local tasks and repair tasks are left as they
                    // were, and steps that already finished are not undone.
                    syncRepository.clearOrderEvents(
                        orderNo = trimmedOrderNo
                    )
                    // Removes this order's queued local sync tasks. If this throws, the runtime
                    // repair tasks below are not cleared.
                    localOrderSyncRepository.removeOrderTasks(
                        orderNo = trimmedOrderNo
                    )
                    // Only these two repair task types are cleared for the order; runtime repair
                    // tasks of any other type stay queued.
                    runtimeSyncRepairRepository.clearTask(
                        orderNo = trimmedOrderNo,
                        taskTypes = setOf(
                            RuntimeSyncRepairTaskType.UpdateOrderStatus,
                            RuntimeSyncRepairTaskType.UploadTrackPoint
                        )
                    )
                    // The lambda yields null, so the success value carries no data and fold below
                    // only tells success from failure.
                    null
                }.onFailure { error ->
                    runtimeSyncRepairRepository.enqueueTask(
                        orderNo = trimmedOrderNo,
                        taskType = RuntimeSyncRepairTaskType.UpdateOrderStatus,
                        message = error.message.orEmpty().ifBlank { "订单同步失败" }
                    )
                    // Both repair task types are enqueued whichever clearing step threw, mirroring
                    // the pair cleared on success. Each gets the exception message, or its own
                    // fallback text when the message is null or blank. An exception thrown here or
                    // in markSyncFailed is not caught by runCatching, so it ends the coroutine
                    // before fold and no notice is set.
                    runtimeSyncRepairRepository.enqueueTask(
                        orderNo = trimmedOrderNo,
                        taskType = RuntimeSyncRepairTaskType.UploadTrackPoint,
                        message = error.message.orEmpty().ifBlank { "订单轨迹刷新失败" }
                    )
                    // The local queue records the failure on the same order tasks that the success
                    // path removes.
                    localOrderSyncRepository.markSyncFailed(
                        orderNo = trimmedOrderNo,
                        message = error.message.orEmpty().ifBlank { "订单同步失败" }
                    )
                }
            }.fold(
                onSuccess = {
                    val latestLocalOrderSyncTasks = withContext(Dispatchers.IO) {
                        // Each snapshot is taken in its own IO hop after the withContext block
                        // above, so it is read after this order's removals.
                        // handleRepairTaskStateUpdated itself then runs back on drawerScope's
                        // context.
                        localOrderSyncRepository.snapshot()
                    }
                    val latestSettlementRepairTasks = withContext(Dispatchers.IO) {
                        // The success branch passes this settlement repair snapshot as
                        // refreshedSettlementTasks and does not read the runtime repair queue. Its
                        // notice message embeds the trimmed order number.
                        settlementRepairRepository.snapshot()
                    }
                    handleRepairTaskStateUpdated(
                        runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                        settlementRepairRepository = settlementRepairRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        syncQueue = syncQueue,
                        recoveredOrderNos = recoveredOrderNos,
                        currentDestination = currentDestination,
                        notice = FlowFeedbackNotice(
                            title = "已标记为已手动同步",
                            message = "${trimmedOrderNo} 已标记确认",
                        ),
                        noticeState = flowFeedbackNotice,
                        driverAccount = driverAccount,
                        backendRepository = backendRepository,
                        archivedSettlementSnapshots = archivedSettlementSnapshots,
                        environment = environment,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                        context = context,
                        syncRepository = syncRepository,
                        backendMapConfig = backendMapConfig,
                        journeyProofs = journeyProofs,
                        journeyProofStatusMessage = journeyProofStatusMessage,
                        localNotifier = localNotifier,
                        diagnosticsRepository = diagnosticsRepository,
                        runtimeSyncRepairTasks = runtimeSyncRepairTasks,
                        archivedOrders = archivedOrders,
                        settlementRepairTasks = settlementRepairTasks,
                        localOrderSyncTasks = localOrderSyncTasks,
                        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                        refreshedSettlementTasks = latestSettlementRepairTasks,
                        refreshedLocalOrderSyncTasks = latestLocalOrderSyncTasks,
                        recentlySettledOrderNo = recentlySettledOrderNo,
                        shouldAutoResumeService = shouldAutoResumeService,
                        loggedRestoredOrderNo = loggedRestoredOrderNo,
                        pricingTemplates = pricingTemplates,
                        pricingTemplate = pricingTemplate,
                        operationSettings = operationSettings,
                        selectedOrderItem = selectedOrderItem,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack
                    )
                },
                onFailure = { error ->
                    val latestLocalOrderSyncTasks = withContext(Dispatchers.IO) {
                        // On failure the local queue is read only after markSyncFailed has run for
                        // this order.
                        localOrderSyncRepository.snapshot()
                    }
                    val latestRuntimeTasks = withContext(Dispatchers.IO) {
                        // This branch reads the runtime repair queue after the two enqueue calls
                        // and passes it as refreshedRuntimeSyncRepairTasks instead of a settlement
                        // snapshot. Its notice message uses the exception text, or the fallback
                        // when that text is null or blank.
                        runtimeSyncRepairRepository.snapshot()
                    }
                    handleRepairTaskStateUpdated(
                        runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                        settlementRepairRepository = settlementRepairRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        syncQueue = syncQueue,
                        recoveredOrderNos = recoveredOrderNos,
                        currentDestination = currentDestination,
                        notice = FlowFeedbackNotice(
                            title = "手动同步登记失败",
                            message = error.message.orEmpty().ifBlank { "订单同步失败" },
                        ),
                        noticeState = flowFeedbackNotice,
                        driverAccount = driverAccount,
                        backendRepository = backendRepository,
                        archivedSettlementSnapshots = archivedSettlementSnapshots,
                        environment = environment,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                        context = context,
                        syncRepository = syncRepository,
                        backendMapConfig = backendMapConfig,
                        journeyProofs = journeyProofs,
                        journeyProofStatusMessage = journeyProofStatusMessage,
                        localNotifier = localNotifier,
                        diagnosticsRepository = diagnosticsRepository,
                        runtimeSyncRepairTasks = runtimeSyncRepairTasks,
                        archivedOrders = archivedOrders,
                        settlementRepairTasks = settlementRepairTasks,
                        localOrderSyncTasks = localOrderSyncTasks,
                        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                        refreshedRuntimeSyncRepairTasks = latestRuntimeTasks,
                        refreshedLocalOrderSyncTasks = latestLocalOrderSyncTasks,
                        recentlySettledOrderNo = recentlySettledOrderNo,
                        shouldAutoResumeService = shouldAutoResumeService,
                        loggedRestoredOrderNo = loggedRestoredOrderNo,
                        pricingTemplates = pricingTemplates,
                        pricingTemplate = pricingTemplate,
                        operationSettings = operationSettings,
                        selectedOrderItem = selectedOrderItem,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack
                    )
                }
            )
        }
    }
}
