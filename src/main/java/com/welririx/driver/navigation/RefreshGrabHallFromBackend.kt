package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.resolveDriverMapFallbackCoordinate
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.toGrabOrderCandidate
import com.welririx.driver.data.location.DriverLocationSnapshot

/**
 * The grab hall's orders around the driver: around the current fix when there is one, else around
 * the centre of the account's city. Without an authenticated backend the list stays as it is;
 * backend failures reach the caller, whose action decides whether they are shown.
 */
internal suspend fun refreshGrabHallFromBackend(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    hallOrders: MutableState<List<GrabOrderCandidate>>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    val center = serviceLocationSnapshot.value?.takeIf { it.isSuccessful }?.coordinate
        ?: resolveDriverMapFallbackCoordinate(account.cityName)
    hallOrders.value = backendRepository
        .fetchGrabHallOrders(account, center.latitude, center.longitude)
        .map { it.toGrabOrderCandidate() }
}
