/*
 * Copies mileage projections from a flow into shared Compose state, but only for the order that is
 * currently active and not yet frozen for settlement.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.isNewerSnapshotThan
import com.welririx.driver.data.location.DriverMileageProjection
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.location.isNewerMeterSnapshotThan

import kotlinx.coroutines.flow.FlowCollector

internal class ServiceMileageCollector(
    private val latestActiveOrderState: State<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceTrackPointCountState: MutableState<Int>,
) : FlowCollector<DriverMileageProjection> {
    override suspend fun emit(value: DriverMileageProjection) {
        val activeOrder = latestActiveOrderState.value ?: return
        // A projection for any other order number is ignored, so it cannot change the meter state
        // or the order in service.
        if (activeOrder.orderNo != value.order.orderNo) return
        // Once the active order has a settlement freeze time, meter and order state stop changing.
        if (activeOrder.settlementFrozenAtEpochMillis != null) return
        // An older meter snapshot is dropped so that an out-of-order emission cannot roll the
        // meter back.
        if (serviceAutoMeterState.value.isNewerMeterSnapshotThan(value.meterState)) return
        // The order is replaced only when the projection carries a newer snapshot. The meter state
        // and the point count below are written for every projection that passes the checks.
        if (value.order.isNewerSnapshotThan(activeOrder)) {
            activeOrderState.value = value.order
        }
        serviceAutoMeterState.value = value.meterState
        serviceTrackPointCountState.value = value.meterState.trackPointCount
    }
}
