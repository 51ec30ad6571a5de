package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption

import kotlinx.coroutines.CoroutineScope

/**
 * Typed as a suspend function of a CoroutineScope, which Kotlin takes where a suspend CoroutineScope
 * extension is expected, so an instance can be handed straight to launch as its block, as
 * RefreshDispatchNearbyDriversAction does.
 */
internal class RefreshDispatchNearbyDriversRoutine(
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val dispatchDriversLoading: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    // Failures of the refresh are swallowed.
    override suspend fun invoke(scope: CoroutineScope) {
        // The Result is discarded, so an exception never reaches the launching coroutine. A failed
        // refresh therefore neither cancels the launching scope nor reaches its exception handler.
        runCatching {
            refreshDispatchNearbyDrivers(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                dispatchNearbyDrivers = dispatchNearbyDrivers,
                serviceLocationSnapshot = serviceLocationSnapshot,
                serviceAutoMeterState = serviceAutoMeterState,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                dispatchDriversLoading = dispatchDriversLoading
            )
        }
    }
}
