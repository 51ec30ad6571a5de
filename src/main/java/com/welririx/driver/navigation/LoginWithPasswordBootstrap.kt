/*
 * Logs the driver in with phone number and password through the legacy backend repository and
 * returns the bootstrap payload it produces. The caller's billing templates and operation settings
 * are passed as fallbacks.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.pricing.domain.BillingTemplate

internal suspend fun loginWithPasswordBootstrap(
    backendRepository: LegacyDriverBackendRepository,
    phoneNumber: String,
    password: String,
    launchAgentEntry: MutableState<DriverLaunchAgentEntry?>,
    list: List<BillingTemplate>,
    settings: DriverOperationSettings,
): DriverBootstrapPayload =
    backendRepository.loginWithPassword(
        phone = phoneNumber,
        password = password,
        fallbackTemplates = list,
        fallbackOperationSettings = settings,
        agentId = launchAgentEntry.value?.agentId,
        agentCode = launchAgentEntry.value?.agentCode,
    )
