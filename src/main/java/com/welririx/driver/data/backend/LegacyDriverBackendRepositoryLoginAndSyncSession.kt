package com.welririx.driver.data.backend

import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.navigation.DriverLaunchAgentEntry

/**
 * Signs in by phone and password and syncs the session (loginWithPassword hydrates it), with the
 * launch agent's id and code sent along. The caller's login flow only needs to know whether it
 * worked, so the failure is kept in the Result and success yields the new session's token.
 */
internal suspend fun LegacyDriverBackendRepository.loginAndSyncSession(
    phoneNumber: String,
    credential: String,
    agentEntry: DriverLaunchAgentEntry,
): Result<String> = runCatching {
    // No templates or settings are at hand here, so the built-in defaults are the fallbacks.
    loginWithPassword(
        phone = phoneNumber,
        password = credential,
        fallbackTemplates = defaultBillingTemplates(),
        fallbackOperationSettings = defaultDriverOperationSettings(),
        agentId = agentEntry.agentId,
        agentCode = agentEntry.agentCode,
    ).account.authToken
}
