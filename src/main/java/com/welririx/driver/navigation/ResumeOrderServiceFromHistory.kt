package com.welririx.driver.navigation

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.toActiveServiceOrder
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes an unfinished order picked from the order history back into service. Orders are reloaded
 * first (the reload itself takes a recent unfinished order back when none is in service); if still
 * none is, the picked order is fetched by its backend id and restored the same way, since the
 * driver asked for this one however old it is. Then the driver goes to the service page, or back
 * when nothing could be resumed, like the cancel flow of the same page.
 */
internal fun resumeOrderServiceFromHistory(
    scope: CoroutineScope,
    environment: AppEnvironment,
    navController: NavHostController,
    driverAccountState: MutableState<DriverAccount>,
    backendRepository: LegacyDriverBackendRepository,
    orderId: Long,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    archivedSettlementSnapshotsState: MutableState<List<ArchivedSettlementSnapshot>>,
    settlementRepairTasksState: MutableState<List<SettlementRepairTask>>,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    autoMeterState: MutableState<ServiceAutoMeterState>,
    orderHistoryState: MutableState<List<OrderListItemUi>>,
    journeyProofsState: MutableState<List<DriverBackendJourneyProof>>,
    recentlySettledOrderNoState: MutableState<String?>,
    shouldAutoResumeServiceState: MutableState<Boolean>,
    loggedRestoredOrderNoState: MutableState<String?>,
    pricingTemplatesState: MutableState<List<BillingTemplate>>,
    pricingTemplateState: MutableState<BillingTemplate>,
    operationSettingsState: MutableState<DriverOperationSettings>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    crashRecordsState: MutableState<List<DriverCrashRecord>>,
    drawerState: DrawerState,
    selectedOrderItemState: MutableState<OrderListItemUi?>,
    selectedOrderDetailState: MutableState<DriverBackendOrder?>,
    selectedOrderTrackState: MutableState<DriverBackendOrderTrack?>,
    settlementSubmittingState: MutableState<Boolean>,
    settlementFeesStepVisibleState: MutableState<Boolean>,
    settlementBackToCollectionRequestTokenState: MutableIntState,
    settlementEntrySubmittingState: MutableState<Boolean>,
    settlementReturningHomeState: MutableState<Boolean>,
    workbenchMapInstanceKeyState: MutableState<Long>,
    drawerReturnRouteState: MutableState<String?>,
) {
    scope.launch {
        // A failed reload leaves the list as it was; the picked order is still tried below.
        runCatching {
            refreshOrdersFromBackend(
                environment = environment,
                backendRepository = backendRepository,
                archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                driverAccount = driverAccountState,
                archivedSettlementSnapshots = archivedSettlementSnapshotsState,
                settlementRepairTasks = settlementRepairTasksState,
                activeOrder = activeOrderState,
                serviceAutoMeterState = autoMeterState,
                archivedOrders = orderHistoryState,
                journeyProofs = journeyProofsState,
                recentlySettledOrderNo = recentlySettledOrderNoState,
                shouldAutoResumeService = shouldAutoResumeServiceState,
                loggedRestoredOrderNo = loggedRestoredOrderNoState,
                pricingTemplates = pricingTemplatesState,
                pricingTemplate = pricingTemplateState,
                operationSettings = operationSettingsState,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                diagnosticEvents = diagnosticEventsState,
                crashRecords = crashRecordsState,
            )
        }
        if (activeOrderState.value == null && canUseAuthenticatedBackend(environment, driverAccountState.value)) {
            val order = runCatching { backendRepository.fetchOrderDetail(driverAccountState.value, orderId) }.getOrNull()
            // An order settled on this device, or waiting for a settlement repair, is done already.
            val settledLocally = order != null && (
                order.orderNo in archivedSettlementSnapshotsByOrderNo ||
                    archivedSettlementSnapshotsState.value.any { it.orderNo == order.orderNo } ||
                    order.orderNo == recentlySettledOrderNoState.value ||
                    settlementRepairTasksState.value.any { it.orderNo == order.orderNo }
                )
            if (order != null && !settledLocally && order.orderStatus in 1L..4L) {
                val restored = order.toActiveServiceOrder(
                    templates = pricingTemplatesState.value,
                    fallbackTemplate = pricingTemplateState.value,
                    operationSettings = operationSettingsState.value,
                )
                activeOrderState.value = restored
                // Proofs and meter readings of another order must not be shown against this one.
                journeyProofsState.value = emptyList()
                if (autoMeterState.value.orderNo != restored.orderNo) autoMeterState.value = ServiceAutoMeterState()
                shouldAutoResumeServiceState.value = true
                loggedRestoredOrderNoState.value = restored.orderNo
                logDiagnostic(
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    activeOrder = activeOrderState,
                    serviceAutoMeterState = autoMeterState,
                    diagnosticEvents = diagnosticEventsState,
                    crashRecords = crashRecordsState,
                    level = DriverDiagnosticLevel.Info,
                    title = "恢复进行中订单",
                    detail = "司机从历史订单继续服务，已恢复到服务流程。",
                    orderNo = restored.orderNo,
                    order = restored,
                )
            }
        }
        if (activeOrderState.value != null) {
            navController.navigate(DriverDestination.Service.route) {
                launchSingleTop = true
            }
        } else {
            navigateBack(
                drawerState = drawerState,
                drawerScope = scope,
                currentDestination = currentDestination,
                navController = navController,
                selectedOrderItem = selectedOrderItemState,
                selectedOrderDetail = selectedOrderDetailState,
                selectedOrderTrack = selectedOrderTrackState,
                settlementSubmitting = settlementSubmittingState,
                settlementFeesStepVisible = settlementFeesStepVisibleState,
                settlementBackToCollectionRequestToken = settlementBackToCollectionRequestTokenState,
                activeOrder = activeOrderState,
                settlementEntrySubmitting = settlementEntrySubmittingState,
                settlementReturningHome = settlementReturningHomeState,
                workbenchMapInstanceKey = workbenchMapInstanceKeyState,
                drawerReturnRoute = drawerReturnRouteState,
            )
        }
    }
}
