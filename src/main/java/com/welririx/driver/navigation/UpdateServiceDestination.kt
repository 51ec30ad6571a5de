package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.service.ServiceDestinationUpdate

/**
 * Changes the destination of the order in service. The order changes locally first (through the
 * sync queue like every other change the service page makes), so the fare and the map follow at
 * once; the backend order is then edited when the driver is signed in. A failed backend edit only
 * shows a notice: the local change stays, and the settlement sends the final destination again.
 */
internal suspend fun updateServiceDestination(
    environment: AppEnvironment,
    activeOrder: MutableState<ActiveServiceOrder?>,
    syncRepository: DriverOrderSyncRepository,
    syncQueue: MutableState<SyncQueueSnapshot>,
    driverAccount: MutableState<DriverAccount>,
    backendRepository: LegacyDriverBackendRepository,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    update: ServiceDestinationUpdate,
) {
    updateActiveOrder(
        activeOrderState = activeOrder,
        syncRepository = syncRepository,
        syncQueueState = syncQueue,
        autoMeter = null,
        transform = { current ->
            current.copy(
                destination = update.destination,
                destinationCoordinate = update.destinationCoordinate,
            )
        },
        markerMessage = { "司机端更新目的地" },
    )
    val backendOrderId = activeOrder.value?.backendOrderId ?: return
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    runCatching {
        backendRepository.updateOrderDestination(
            account = account,
            orderId = backendOrderId,
            destinationAddress = update.destination,
            destinationCoordinate = update.destinationCoordinate,
        )
    }.onFailure { error ->
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNotice,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            message = "目的地已在本机更新，同步到后台失败：${error.message ?: "网络异常"}",
            title = "目的地同步失败",
        )
    }
}
