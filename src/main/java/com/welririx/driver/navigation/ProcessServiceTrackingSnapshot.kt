package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.backend.uploadRuntimeTrackPointWithRecovery
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverRouteTrackFilter
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.location.ServiceAutoMeterUpdate
import com.welririx.driver.data.location.consumeSnapshot
import com.welririx.driver.data.location.recordFilteredTrackPoint
import com.welririx.driver.data.location.shouldConsumeFilteredSnapshotForMetering
import com.welririx.driver.data.notification.DriverLocalNotifier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One location fix of the order in service, as the service page takes it: the fix becomes the
 * page's current place, then goes through the route track filter into the service meter, whose
 * billable distance and minutes land on the order. Returns the meter's update, or null when the
 * fix was not metered (no order in service, tracking off, filtered out or stale).
 *
 * The flags say which of the side jobs this caller's fixes take on:
 * - publishResolvedSnapshot: the fix is shown as the current place (the holders every page reads).
 * - persistResolvedSnapshot: a billed change of the order goes through the order-sync queue, the
 *   way every other change of the order in service does; otherwise only the holders change (the
 *   session store keeps them, and real fixes are also kept by the location foreground service).
 * - allowSessionRecovery: when the track filter is not yet keyed to this order (a session restored
 *   in service), its baseline is taken from the restored meter's last sample instead of being
 *   cleared. The flag says no more than that; this is its plain meaning with the filter sync the
 *   service start uses.
 * - allowHeartbeatDispatch: the fix goes to the backend as the order's realtime track point,
 *   throttled like the realtime upload, queued for repair when it can't be sent. Real fixes are
 *   uploaded by the location foreground service, so only points it never sees (the simulated
 *   navigation's) ask for this.
 */
internal fun processServiceTrackingSnapshot(
    serviceRouteTrackFilter: DriverRouteTrackFilter,
    environment: AppEnvironment,
    drawerScope: CoroutineScope,
    syncRepository: DriverOrderSyncRepository,
    serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    lastResolvedLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulDriverCoordinateState: MutableState<DriverMapCoordinate?>,
    lastSuccessfulDriverCityNameState: MutableState<String?>,
    latestActiveOrderState: State<ActiveServiceOrder?>,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    serviceRouteTrackFilterOrderNoState: MutableState<String?>,
    lastTrackUploadEpochMillisState: MutableState<Long>,
    backendRepository: LegacyDriverBackendRepository,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    driverAccountState: MutableState<DriverAccount>,
    localNotifier: DriverLocalNotifier,
    runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
    latestServiceTrackingEnabledState: State<Boolean>,
    serviceTrackPointCountState: MutableState<Int>,
    syncQueueState: MutableState<SyncQueueSnapshot>,
    snapshot: DriverLocationSnapshot,
    publishResolvedSnapshot: Boolean,
    persistResolvedSnapshot: Boolean,
    allowSessionRecovery: Boolean,
    allowHeartbeatDispatch: Boolean,
): ServiceAutoMeterUpdate? {
    if (publishResolvedSnapshot) {
        serviceLocationSnapshotState.value = snapshot
        lastResolvedLocationSnapshotState.value = snapshot
        if (snapshot.isSuccessful) {
            lastSuccessfulLocationSnapshotState.value = snapshot
            snapshot.coordinate?.let { lastSuccessfulDriverCoordinateState.value = it }
            snapshot.cityName.takeIf { it.isNotBlank() }?.let { lastSuccessfulDriverCityNameState.value = it }
        }
    }
    // The latest order is read, not the one the collector started with: a fix arriving after the
    // settlement froze the order must not move its meter.
    val order = latestActiveOrderState.value ?: return null
    if (!shouldHandleServiceRuntimeSnapshot(snapshot, latestServiceTrackingEnabledState.value)) return null
    syncServiceRouteTrackFilter(
        routeTrackFilter = serviceRouteTrackFilter,
        activeOrder = activeOrderState,
        serviceAutoMeterState = serviceAutoMeterState,
        serviceRouteTrackFilterOrderNo = serviceRouteTrackFilterOrderNoState,
        directSample = allowSessionRecovery,
    )
    // A jump, a stale or an inaccurate fix is counted as an ignored track point and bills nothing.
    if (!serviceRouteTrackFilter.shouldAccept(snapshot)) {
        serviceAutoMeterState.value = serviceAutoMeterState.value.recordFilteredTrackPoint(order.orderNo)
        serviceTrackPointCountState.value = serviceAutoMeterState.value.trackPointCount
        return null
    }
    if (!serviceAutoMeterState.value.shouldConsumeFilteredSnapshotForMetering(order.orderNo, snapshot)) return null
    // While the customer is waited for, the service clock stands still.
    val update = serviceAutoMeterState.value.consumeSnapshot(
        orderNo = order.orderNo,
        snapshot = snapshot,
        pauseServiceClock = order.isWaitingActive,
    )
    if (shouldApplyServiceBillingUpdate(order, update)) {
        if (persistResolvedSnapshot) {
            updateActiveOrder(
                activeOrderState = activeOrderState,
                syncRepository = syncRepository,
                syncQueueState = syncQueueState,
                autoMeter = update.nextState,
                transform = { current -> applyServiceBillingDelta(current, update) },
                markerMessage = { snapshot.toTrackPayloadSummary() },
                serviceAutoMeterState = serviceAutoMeterState,
            )
        } else {
            activeOrderState.value = activeOrderState.value?.let { current -> applyServiceBillingDelta(current, update) }
        }
    }
    serviceAutoMeterState.value = update.nextState
    serviceTrackPointCountState.value = update.nextState.trackPointCount
    if (allowHeartbeatDispatch) {
        dispatchServiceTrackPoint(
            environment = environment,
            drawerScope = drawerScope,
            order = activeOrderState.value ?: order,
            snapshot = snapshot,
            trackPointIndex = update.nextState.trackPointCount - 1,
            lastTrackUploadEpochMillisState = lastTrackUploadEpochMillisState,
            backendRepository = backendRepository,
            runtimeSyncRepairRepository = runtimeSyncRepairRepository,
            driverAccountState = driverAccountState,
            localNotifier = localNotifier,
            runtimeSyncRepairTasksState = runtimeSyncRepairTasksState,
        )
    }
    return update
}

/**
 * Sends the fix as the order's realtime track point at most once per upload interval; a point that
 * can't go now waits in the runtime repair queue, and the driver is told that points are waiting.
 */
private fun dispatchServiceTrackPoint(
    environment: AppEnvironment,
    drawerScope: CoroutineScope,
    order: ActiveServiceOrder,
    snapshot: DriverLocationSnapshot,
    trackPointIndex: Int,
    lastTrackUploadEpochMillisState: MutableState<Long>,
    backendRepository: LegacyDriverBackendRepository,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    driverAccountState: MutableState<DriverAccount>,
    localNotifier: DriverLocalNotifier,
    runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
) {
    val account = driverAccountState.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    val decision = resolveRealtimeTrackUploadDecision(
        environment = environment,
        order = order,
        coordinate = snapshot.coordinate,
        nowEpochMillis = currentEpochMillis(),
        lastTrackUploadEpochMillis = lastTrackUploadEpochMillisState.value,
    )
    if (!decision.shouldUpload) return
    lastTrackUploadEpochMillisState.value = decision.nextUploadEpochMillis
    val coordinate = snapshot.coordinate ?: return
    drawerScope.launch {
        val uploaded = runCatching {
            uploadRuntimeTrackPointWithRecovery(
                environment = environment,
                account = account,
                backendRepository = backendRepository,
                runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                order = order,
                coordinate = coordinate,
                trackPointIndex = trackPointIndex,
                clientTimestampEpochMillis = snapshot.updatedAtEpochMillis,
            )
        }.getOrDefault(false)
        runtimeSyncRepairTasksState.value = runtimeSyncRepairRepository.snapshot()
        if (!uploaded) {
            localNotifier.showRepairBacklog(
                key = "runtime_track",
                title = "行程轨迹待补传",
                content = "订单 ${order.orderNo} 的轨迹点暂未上传，网络恢复后会继续补传。",
            )
        }
    }
}
