package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.mergeRefreshedOrderHistory
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.toActiveServiceOrder
import com.welririx.driver.data.backend.toOrderListItemUi
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Reloads the driver's orders from the backend into the orders list. Orders settled on this
 * device (they have an archived settlement snapshot) keep their local entry while the backend may
 * still be catching up. With no order in service, a recent unfinished order of the driver is
 * taken back into service, so a restarted app continues where the driver was. Errors are thrown
 * to the caller, which decides whether to tell the driver.
 */
internal suspend fun refreshOrdersFromBackend(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    driverAccount: MutableState<DriverAccount>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    recentlySettledOrderNo: MutableState<String?>,
    shouldAutoResumeService: MutableState<Boolean>,
    loggedRestoredOrderNo: MutableState<String?>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
) {
    if (!canUseAuthenticatedBackend(environment, driverAccount.value)) return
    val backendOrders = backendRepository.fetchDriverOrders(driverAccount.value).deduplicateDisplayOrders()
    // Locally settled orders, and the one just settled, are kept as the device has them.
    val settledLocally = archivedSettlementSnapshotsByOrderNo.keys +
        archivedSettlementSnapshots.value.map { it.orderNo } + listOfNotNull(recentlySettledOrderNo.value)
    archivedOrders.value = mergeRefreshedOrderHistory(
        protectedLocalOrders = archivedOrders.value.filter { it.orderNo in settledLocally },
        existingOrders = archivedOrders.value,
        backendOrders = backendOrders.map { it.toOrderListItemUi() },
        retainExistingOrders = false,
    )
    // An order waiting for a settlement repair is settled already and never taken back into service.
    val repairingOrderNos = settlementRepairTasks.value.map { it.orderNo }.toSet()
    // An order in service that the backend has closed (cancelled or completed) is in service no
    // longer: callers read an active order left after the refresh as one the backend still has open.
    if (backendOrders.any { it.orderId == activeOrder.value?.backendOrderId && (it.orderStatus == -1L || it.orderStatus == 5L) }) {
        activeOrder.value = null
    }
    if (activeOrder.value != null) return
    val unfinished = backendOrders.firstOrNull { order ->
        order.isEligibleForAutomaticRecovery() &&
            order.orderNo !in settledLocally &&
            order.orderNo !in repairingOrderNos
    } ?: return
    val restored = unfinished.toActiveServiceOrder(
        templates = pricingTemplates.value,
        fallbackTemplate = pricingTemplate.value,
        operationSettings = operationSettings.value,
    )
    activeOrder.value = restored
    // Proofs and meter readings of another order must not be shown against the restored one.
    journeyProofs.value = emptyList()
    if (serviceAutoMeterState.value.orderNo != restored.orderNo) serviceAutoMeterState.value = ServiceAutoMeterState()
    shouldAutoResumeService.value = true
    // The restore is logged once per order, not on every refresh.
    if (loggedRestoredOrderNo.value != restored.orderNo) {
        loggedRestoredOrderNo.value = restored.orderNo
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            level = DriverDiagnosticLevel.Info,
            title = "恢复进行中订单",
            detail = "后台仍有未完成的订单，已恢复到服务流程。",
            orderNo = restored.orderNo,
            order = restored,
        )
    }
}
