/*
 * Starts a background refresh of the nearby-driver list used for dispatch. invoke launches a new
 * RefreshDispatchNearbyDriversRoutine in drawerScope. The routine calls
 * refreshDispatchNearbyDrivers inside runCatching, so a failed refresh ends quietly and does not
 * reach the scope.
 */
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
import kotlinx.coroutines.launch

/**
 * Used as a () -> Unit callback. It keeps only the references the routine needs and passes them on
 * unchanged.
 */
internal class RefreshDispatchNearbyDriversAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val dispatchDriversLoading: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Each call builds a fresh routine, launches its own coroutine and returns at once without
        // waiting for it.
        drawerScope.launch(
            block = RefreshDispatchNearbyDriversRoutine(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                dispatchNearbyDrivers = dispatchNearbyDrivers,
                serviceLocationSnapshot = serviceLocationSnapshot,
                serviceAutoMeterState = serviceAutoMeterState,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                dispatchDriversLoading = dispatchDriversLoading
            )
        )
    }
}
