/*
 * Adapts a two-string callback into a password change request. invoke passes the old and new
 * passwords to submitPasswordChange, which it calls as an extension on drawerScope. The
 * environment, the repository and the shared submitting, account and feedback states go with them.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import kotlinx.coroutines.CoroutineScope

internal class PasswordChangeSubmitter(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val securitySubmitting: MutableState<Boolean>,
    private val driverAccount: MutableState<DriverAccount>,
    private val securityFeedbackIsError: MutableState<Boolean>,
    private val securityFeedbackMessage: MutableState<String?>,
) : (String, String) -> Unit {
    /**
     * invoke returns Unit and is not a suspend function, so the outcome reaches callers only
     * through the states passed along, never as a return value.
     */
    override fun invoke(oldPassword: String, newPassword: String) {
        drawerScope.submitPasswordChange(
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
