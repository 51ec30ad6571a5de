package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * Gives an order only kept on this device a record on the backend just before it is settled, so
 * the settlement can complete it there. The order's own route gives its start point (else where
 * the driver was last placed); the order then carries the backend's id and map identity. A failure
 * is thrown: the settlement flow keeps the order local and backfills it later.
 */
internal suspend fun ensureBackendOrderForSettlement(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    context: Context,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    order: ActiveServiceOrder,
    routeCoordinates: List<DriverMapCoordinate>,
): ActiveServiceOrder {
    if (order.backendOrderId != null) return order
    val startCoordinate = routeCoordinates.firstOrNull()
        ?: serviceLocationSnapshot.value?.coordinate
        ?: lastSuccessfulDriverCoordinate.value
    val mapConfig = ensureBackendMapConfig(
        context = context,
        environment = environment,
        backendMapConfigState = backendMapConfig,
    )
    val backendOrder = backendRepository.createDriverOrder(
        account = driverAccount.value,
        payload = order.toOfflineBackfillCreatePayload(startCoordinate = startCoordinate?.toCoordinateString()),
        mapConfig = mapConfig,
    )
    return order.bindBackendIdentity(backendOrder = backendOrder, backendMapConfig = mapConfig)
}
