package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.resolveDriverMapFallbackCoordinate
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption

/**
 * The drivers an order can be assigned to, for the create page's driver picker: those near the
 * current fix, else near the last point the meter took, the last successful fix, or the centre of
 * the account's city. Without an authenticated backend the list stays as it is; the loading flag
 * is down again however the call ends.
 */
internal suspend fun refreshDispatchNearbyDrivers(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    dispatchDriversLoading: MutableState<Boolean>,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    dispatchDriversLoading.value = true
    try {
        val center = serviceLocationSnapshot.value?.takeIf { it.isSuccessful }?.coordinate
            ?: serviceAutoMeterState.value.lastCoordinate
            ?: lastSuccessfulDriverCoordinate.value
            ?: resolveDriverMapFallbackCoordinate(account.cityName)
        dispatchNearbyDrivers.value = backendRepository
            .fetchNearbyDriversForDispatch(account, center.latitude, center.longitude)
            .map { it.toCreateOrderDispatchDriverOption() }
    } finally {
        dispatchDriversLoading.value = false
    }
}
