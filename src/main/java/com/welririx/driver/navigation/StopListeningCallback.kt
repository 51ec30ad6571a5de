package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

/**
 * driverAccount is read at each call, so the current account is passed.
 */
internal fun stopListeningCallback(
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>
): suspend () -> Unit = { ->
    backendRepository.stopListening(driverAccount.value)
}
