/*
 * Hands each location snapshot from a flow to processServiceTrackingSnapshot, together with the
 * route track filter, repositories, notifier, coroutine scope and the shared Compose state holders
 * that processing reads or writes. The class holds only references and no logic of its own, so
 * every emission works on whatever values those holders contain at that moment. The active order,
 * the auto-meter state and the track point count are also handled by the mileage collector, so
 * both collectors can update the same holders.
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
import com.welririx.driver.data.location.DriverRouteTrackFilter
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each constructor property is passed under the same name to processServiceTrackingSnapshot. When
 * that function's parameters change, this list and the call below must change with them.
 */
internal class ServiceTrackingCollector(
    private val serviceRouteTrackFilter: DriverRouteTrackFilter,
    private val environment: AppEnvironment,
    private val drawerScope: CoroutineScope,
    private val syncRepository: DriverOrderSyncRepository,
    private val serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val lastResolvedLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinateState: MutableState<DriverMapCoordinate?>,
    private val lastSuccessfulDriverCityNameState: MutableState<String?>,
    private val latestActiveOrderState: State<ActiveServiceOrder?>,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val serviceRouteTrackFilterOrderNoState: MutableState<String?>,
    private val lastTrackUploadEpochMillisState: MutableState<Long>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val driverAccountState: MutableState<DriverAccount>,
    private val localNotifier: DriverLocalNotifier,
    private val runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
    private val latestServiceTrackingEnabledState: State<Boolean>,
    private val serviceTrackPointCountState: MutableState<Int>,
    private val syncQueueState: MutableState<SyncQueueSnapshot>,
) : FlowCollector<DriverLocationSnapshot> {
    // Emit suspends until processing of the snapshot finishes. When the flow is collected without
    // buffering, the next location is therefore not handled before the current one is done.
    override suspend fun emit(value: DriverLocationSnapshot) {
        // The trailing flags are fixed for this collector: publishResolvedSnapshot is true, while
        // persistResolvedSnapshot, allowSessionRecovery and allowHeartbeatDispatch are false. As a
        // result, service tracking asks for the resolved snapshot to be published but not
        // persisted, and it requests neither session recovery nor heartbeat dispatch.
        processServiceTrackingSnapshot(
            serviceRouteTrackFilter = serviceRouteTrackFilter,
            environment = environment,
            drawerScope = drawerScope,
            syncRepository = syncRepository,
            serviceLocationSnapshotState = serviceLocationSnapshotState,
            lastSuccessfulLocationSnapshotState = lastSuccessfulLocationSnapshotState,
            lastResolvedLocationSnapshotState = lastResolvedLocationSnapshotState,
            lastSuccessfulDriverCoordinateState = lastSuccessfulDriverCoordinateState,
            lastSuccessfulDriverCityNameState = lastSuccessfulDriverCityNameState,
            latestActiveOrderState = latestActiveOrderState,
            activeOrderState = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterState,
            serviceRouteTrackFilterOrderNoState = serviceRouteTrackFilterOrderNoState,
            lastTrackUploadEpochMillisState = lastTrackUploadEpochMillisState,
            backendRepository = backendRepository,
            runtimeSyncRepairRepository = runtimeSyncRepairRepository,
            driverAccountState = driverAccountState,
            localNotifier = localNotifier,
            runtimeSyncRepairTasksState = runtimeSyncRepairTasksState,
            latestServiceTrackingEnabledState = latestServiceTrackingEnabledState,
            serviceTrackPointCountState = serviceTrackPointCountState,
            syncQueueState = syncQueueState,
            snapshot = value,
            publishResolvedSnapshot = true,
            persistResolvedSnapshot = false,
            allowSessionRecovery = false,
            allowHeartbeatDispatch = false,
        )
    }
}
