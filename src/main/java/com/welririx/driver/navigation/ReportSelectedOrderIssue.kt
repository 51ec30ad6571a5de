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
import kotlinx.coroutines.launch

/**
 * The order detail's "订单报错": sends the platform what the device holds of the selected order
 * (its billing and track records and whatever of it still waits in the sync, repair and upload
 * queues) through the error log, so the order can be checked there. One report at a time; the
 * driver is told how it went.
 */
internal fun reportSelectedOrderIssue(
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
    backendRepository: LegacyDriverBackendRepository,
) {
    val order = selectedOrderItemState.value ?: return
    // A second tap while the first report is on its way sends nothing more.
    if (orderIssueReportSubmittingState.value) return
    orderIssueReportSubmittingState.value = true
    val orderNo = order.orderNo
    // Taken at the tap, so the report describes what the driver saw when reporting.
    val detail = selectedOrderDetailState.value?.takeIf { it.orderNo == orderNo }
    val track = selectedOrderTrackState.value?.takeIf { it.orderNo == orderNo }
    val archived = archivedSettlementSnapshotsState.value.firstOrNull { it.orderNo == orderNo }
    val meter = serviceAutoMeterStateState.value.takeIf { it.orderNo == orderNo }
    val report = buildList {
        add("订单号：$orderNo，后台单号：${order.orderId ?: detail?.orderId ?: "无"}，状态：${order.status}")
        add("金额：${order.amount}，里程：${order.mileageKm ?: "-"}km，等候：${order.waitingMinutes ?: "-"}分钟")
        archived?.let {
            add("本机结算：${it.activeOrderSnapshot.billingResult.totalYuan}元，轨迹点 ${it.routeCoordinates.size} 个")
        }
        meter?.let { add("计价中的轨迹点 ${it.routeCoordinates.size} 个") }
        add("后台轨迹点 ${track?.routeCoordinates?.size ?: 0} 个")
        add(
            "待同步事件 ${syncQueueState.value.pendingEvents.count { it.orderNo == orderNo }}，" +
                "待补传状态 ${runtimeSyncRepairTasksState.value.count { it.orderNo == orderNo }}，" +
                "待补结算 ${settlementRepairTasksState.value.count { it.orderNo == orderNo }}，" +
                "待补建 ${localOrderSyncTasksState.value.count { it.orderNo == orderNo }}，" +
                "待上传完单 ${completedOrderUploadQueueState.value.pendingTasks.count { it.orderNo == orderNo }}，" +
                "待上传录音 ${audioUploadQueueState.value.pendingTasks.count { it.orderNo == orderNo }}",
        )
        diagnosticEventsState.value.filter { it.orderNo == orderNo }.take(5).forEach { event ->
            add("${event.level.label}：${event.title} ${event.detail}")
        }
    }.joinToString(separator = "\n")
    drawerScope.launch {
        val result = runCatching {
            backendRepository.reportOrderIssueLog(
                account = driverAccountState.value,
                errorCode = "订单报错：$orderNo",
                errorMessage = report,
            )
        }
        orderIssueReportSubmittingState.value = false
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNoticeState,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterStateState,
            diagnosticEvents = diagnosticEventsState,
            crashRecords = crashRecordsState,
            title = if (result.isSuccess) "已上报" else "上报失败",
            message = if (result.isSuccess) "订单 $orderNo 的记录已提交平台核查。" else result.exceptionOrNull()?.message ?: "订单 $orderNo 的记录提交失败。",
        )
    }
}
