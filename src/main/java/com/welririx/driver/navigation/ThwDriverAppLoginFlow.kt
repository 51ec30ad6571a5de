package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.loginAndSyncSession

/**
 * Starts the password login. [performDriverLogin] owns the shared login flow (UI state, session
 * hydration and navigation); this only hands it the phone number and the backend request to run.
 */
internal suspend fun driverLoginAction(
    phoneNumber: String,
    password: String,
    backendRepository: LegacyDriverBackendRepository,
    launchAgentEntryState: MutableState<DriverLaunchAgentEntry>,
    performDriverLogin: suspend (
        phoneNumber: String,
        login: suspend (String, String) -> Result<String>,
    ) -> Unit,
) {
    // Delegated read, so the agent entry is taken from the state when the request runs, not when
    // this function is called.
    val launchAgentEntry by launchAgentEntryState
    // The two strings passed in are ignored; the captured phone number and password are sent
    // instead.
    performDriverLogin(phoneNumber) { _, _ ->
        backendRepository.loginAndSyncSession(
            phoneNumber = phoneNumber,
            credential = password,
            agentEntry = launchAgentEntry,
        )
    }
}
