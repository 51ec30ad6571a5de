package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.ServiceSyncEventType
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.backend.toSyncEvent
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.AndroidMileageRuntime
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverRouteTrackFilter
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Ends the trip for the settlement page and returns the order to show there, or null when no order
 * is in service. The meter's ledger takes the last good fix as the trip's end point first, so the
 * distance counts up to where the driver stopped; then the order is frozen for settlement with the
 * live meter and the navigation's simulated progress, the address of that fix standing in for a
 * missing destination. The frozen order becomes the active one and is queued for sync.
 */
internal suspend fun prepareSettlementForDisplay(
    context: Context,
    activeOrder: MutableState<ActiveServiceOrder?>,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultOperationSettings: DriverOperationSettings,
    driverAccount: MutableState<DriverAccount>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    serviceTrackPointCount: MutableState<Int>,
    serviceRouteTrackFilter: DriverRouteTrackFilter,
    serviceRouteTrackFilterOrderNo: MutableState<String?>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    syncRepository: DriverOrderSyncRepository,
    syncQueue: MutableState<SyncQueueSnapshot>,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    localNotifier: DriverLocalNotifier,
    runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
): ActiveServiceOrder? {
    val current = activeOrder.value ?: return null
    val finishSnapshot = serviceLocationSnapshot.value?.takeIf { it.isSuccessful }
        ?: lastSuccessfulLocationSnapshot.value
    // finalize does nothing for an order not in service or already frozen (back from settlement
    // and in again), so the end point is counted once.
    if (finishSnapshot != null) {
        AndroidMileageRuntime.finalize(
            context = context,
            order = current,
            meterState = serviceAutoMeterState.value,
            finishSnapshot = finishSnapshot,
        )?.let { update -> serviceAutoMeterState.value = update.meterState }
    }
    val settlementLocation = resolveSettlementLocation(
        serviceAutoMeterState = serviceAutoMeterState,
        serviceLocationSnapshot = serviceLocationSnapshot,
        lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
        order = current,
    )
    val settlementOrder = materializeSettlementOrder(
        order = current,
        serviceAutoMeterState = serviceAutoMeterState.value,
        simulatedNavigationProgressState = serviceSimulationProgressState.value,
        fallbackDestinationAddress = settlementLocation.locationAddressLabel.takeIf { it.isNotBlank() },
    )
    activeOrder.value = settlementOrder
    serviceTrackPointCount.value = serviceAutoMeterState.value.routeCoordinates.size
    syncQueue.value = syncRepository.enqueue(
        event = settlementOrder.toSyncEvent(
            type = ServiceSyncEventType.RuntimeSnapshot,
            payloadSummary = "司机端结束服务，进入结算",
        ),
        networkCondition = settlementOrder.networkCondition,
    )
    return settlementOrder
}
