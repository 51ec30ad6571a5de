/*
 * Registers a new driver account through the backend repository, using the phone number, password
 * and SMS code captured at construction, and returns the bootstrap payload. The four attribution
 * fields are read from the launch agent entry when invoke runs; if no entry is set, all four are
 * passed as null.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.pricing.domain.BillingTemplate

internal class RegisterDriverAccountLambda(
    private val backendRepository: LegacyDriverBackendRepository,
    private val phoneNumber: String,
    private val password: String,
    private val smsCode: String,
    private val launchAgentEntry: MutableState<DriverLaunchAgentEntry?>,
) {
    /**
     * initialTemplates and settings are forwarded only as the repository's fallback templates and
     * fallback operation settings.
     */
    suspend operator fun invoke(
        initialTemplates: List<BillingTemplate>,
        settings: DriverOperationSettings,
    ): DriverBootstrapPayload = backendRepository.registerDriverAccount(
        phone = phoneNumber,
        password = password,
        smsCode = smsCode,
        fallbackTemplates = initialTemplates,
        fallbackOperationSettings = settings,
        agentId = launchAgentEntry.value?.agentId,
        agentCode = launchAgentEntry.value?.agentCode,
        promotionCodeFrom = launchAgentEntry.value?.promotionCode,
        shareId = launchAgentEntry.value?.shareId,
    )
}
