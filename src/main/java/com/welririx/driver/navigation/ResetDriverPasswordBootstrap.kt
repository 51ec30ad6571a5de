/*
 * Resets the driver's password through the legacy backend repository, using the phone number, the
 * password and the SMS code, and returns the bootstrap payload it produces. The caller's billing
 * templates and operation settings are passed as fallbacks.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.pricing.domain.BillingTemplate

internal suspend fun resetDriverPasswordBootstrap(
    backendRepository: LegacyDriverBackendRepository,
    phoneNumber: String,
    password: String,
    smsCode: String,
    launchAgentEntry: MutableState<DriverLaunchAgentEntry?>,
    list: List<BillingTemplate>,
    settings: DriverOperationSettings,
): DriverBootstrapPayload =
    backendRepository.resetDriverPassword(
        phone = phoneNumber,
        password = password,
        smsCode = smsCode,
        fallbackTemplates = list,
        fallbackOperationSettings = settings,
        agentId = launchAgentEntry.value?.agentId,
        agentCode = launchAgentEntry.value?.agentCode,
    )
