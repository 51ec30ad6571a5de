/*
 * Wraps submitPasswordChange as a two-string callback for the old and new password. It stores the
 * scope, environment, backend repository and security-screen state holders, then forwards them on
 * each call. Several of those holders are nullable-typed here.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import kotlinx.coroutines.CoroutineScope

/**
 * The state holders are shared, so the forwarded call can read and write them directly.
 */
private class PasswordChangeSubmitAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val securitySubmitting: MutableState<Boolean?>,
    private val driverAccount: MutableState<DriverAccount?>,
    private val securityFeedbackIsError: MutableState<Boolean?>,
    private val securityFeedbackMessage: MutableState<String>,
) : (String, String) -> Unit {
    /**
     * Both password strings are passed through unchanged; no validation or comparison happens
     * here.
     */
    override fun invoke(
        oldPassword: String,
        newPassword: String,
    ) {
        submitPasswordChange(
            drawerScope = drawerScope,
            environment = environment,
            backendRepository = backendRepository,
            securitySubmitting = securitySubmitting,
            driverAccount = driverAccount,
            securityFeedbackIsError = securityFeedbackIsError,
            securityFeedbackMessage = securityFeedbackMessage,
            oldPassword = oldPassword,
            newPassword = newPassword,
        )
    }
}
