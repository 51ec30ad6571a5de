/*
 * Turns each navigation coordinate into a tracking location snapshot and runs it through the
 * shared service-tracking pipeline in processServiceTrackingSnapshot. This happens only while a
 * simulated, navigation-driven service is active. The updater only forwards its shared state
 * holders to that function, which does the meter, upload and sync work. Afterwards it reads the
 * auto-meter state back. Every point that passes the gate is recorded in the simulated progress
 * state, with a flag saying whether it counted as movement.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationStatus
import com.welririx.driver.data.location.DriverRouteTrackFilter
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.location.ServiceAutoMeterUpdate
import com.welririx.driver.data.notification.DriverLocalNotifier

import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own. Every field is a shared holder or collaborator passed straight
 * through, so its changes are visible wherever the same holders are read.
 */
internal class ServiceTrackingUpdater(
    private val serviceSimulationEnabled: MutableState<Boolean>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceRouteTrackFilter: DriverRouteTrackFilter,
    private val environment: AppEnvironment,
    private val drawerScope: CoroutineScope,
    private val syncRepository: DriverOrderSyncRepository,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val lastSuccessfulDriverCityName: MutableState<String?>,
    private val latestActiveOrder: State<ActiveServiceOrder?>,
    private val serviceRouteTrackFilterOrderNo: MutableState<String?>,
    private val lastTrackUploadEpochMillis: MutableState<Long>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val localNotifier: DriverLocalNotifier,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val latestServiceTrackingEnabled: State<Boolean>,
    private val serviceTrackPointCount: MutableState<Int>,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
) : (DriverMapCoordinate, Long) -> Unit {
    override fun invoke(coordinate: DriverMapCoordinate, epochMillis: Long) {
        // Read once so the gate, the snapshot labels and the pipeline flags all see the same value
        // within this call.
        val simulationEnabled = serviceSimulationEnabled.value
        // Navigation points only drive the meter while a simulated, navigation-driven service is running.
        val demoDrivenRuntime = simulationEnabled && shouldUseNavigationDrivenRuntime(activeOrder.value)
        // When the gate fails, nothing is recorded, not even in the progress state.
        if (!demoDrivenRuntime) return
        // Captured before the pipeline runs so a change in pending distance can be detected once
        // it returns.
        val beforeAutoMeterState = serviceAutoMeterState.value
        // The snapshot reuses city and district from the last service snapshot, using empty
        // strings when there is none. It labels the point with the active order's destination,
        // falling back to a fixed label when the order or its destination is null or blank.
        val snapshot = DriverLocationSnapshot(
            DriverLocationStatus.Tracking,
            coordinate,
            epochMillis,
            1f,
            null,
            "",
            serviceLocationSnapshot.value?.cityName.orEmpty(),
            serviceLocationSnapshot.value?.districtName.orEmpty(),
            activeOrder.value?.destination?.takeIf { it.isNotBlank() }
                ?: if (simulationEnabled) "模拟导航轨迹" else "导航轨迹",
            if (simulationEnabled) "模拟导航" else "高德导航",
            null,
            null,
            null,
            false,
        )
        // The outcome is nullable. A null result is treated like a rejected movement and falls
        // through to the pending-distance comparison below.
        val outcome: ServiceAutoMeterUpdate? = processServiceTrackingSnapshot(
            serviceRouteTrackFilter,
            environment,
            drawerScope,
            syncRepository,
            serviceLocationSnapshot,
            lastSuccessfulLocationSnapshot,
            lastResolvedLocationSnapshot,
            lastSuccessfulDriverCoordinate,
            lastSuccessfulDriverCityName,
            latestActiveOrder,
            activeOrder,
            serviceAutoMeterState,
            serviceRouteTrackFilterOrderNo,
            lastTrackUploadEpochMillis,
            backendRepository,
            runtimeSyncRepairRepository,
            driverAccount,
            localNotifier,
            runtimeSyncRepairTasks,
            latestServiceTrackingEnabled,
            serviceTrackPointCount,
            syncQueue,
            snapshot,
            true,
            demoDrivenRuntime,
            !simulationEnabled,
            true,
        )
        // An accepted movement counts as progress regardless of what happened to the pending
        // distance, so the comparison is skipped.
        if (outcome?.movementAccepted == true) {
            serviceSimulationProgressState.value =
                serviceSimulationProgressState.value.recordLocationUpdate(epochMillis, true)
            return
        }
        // Without an accepted movement, the point still counts if it changed the pending meter distance.
        serviceSimulationProgressState.value = serviceSimulationProgressState.value.recordLocationUpdate(
            epochMillis,
            serviceAutoMeterState.value.pendingDistanceMeters != beforeAutoMeterState.pendingDistanceMeters,
        )
    }
}
