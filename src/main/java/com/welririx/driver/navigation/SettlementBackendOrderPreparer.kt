/*
 * Prepares an order for settlement by handing it, with the shared backend, account, location and
 * meter state, to ensureBackendOrderForSettlement, and returns the order that call gives back.
 * Only the route the auto meter recorded under the same order number is passed as
 * routeCoordinates.
 */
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

internal class SettlementBackendOrderPreparer(
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
) : suspend (ActiveServiceOrder) -> ActiveServiceOrder {
    override suspend fun invoke(order: ActiveServiceOrder): ActiveServiceOrder {
        // Only reuse the metered route when it belongs to this order.
        val routeCoordinates = serviceAutoMeterState.value
            .takeIf { it.orderNo == order.orderNo }
            ?.routeCoordinates
            .orEmpty()
        // The whole meter state is still passed alongside the filtered list, so the callee gets
        // both the raw state and the order-checked route.
        return ensureBackendOrderForSettlement(
            environment = environment,
            backendRepository = backendRepository,
            driverAccount = driverAccount,
            serviceLocationSnapshot = serviceLocationSnapshot,
            serviceAutoMeterState = serviceAutoMeterState,
            lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
            context = context,
            backendMapConfig = backendMapConfig,
            order = order,
            routeCoordinates = routeCoordinates,
        )
    }
}
