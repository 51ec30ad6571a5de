/*
 * Adapts a password change to a two-string function: each call passes both passwords with the
 * drawer coroutine scope, environment, backend repository and four shared states to
 * thwDriverAppSubmitPasswordChange. The submitting flag, account, error flag and feedback message
 * are held as the same MutableState objects the caller passed in, so whatever that function writes
 * to them is seen by every reader of those states.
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
     * The first argument is the current password and the second the new one; both are plain
     * strings, so swapping them at a call site would not fail to compile.
     */
    override fun invoke(currentPassword: String, newPassword: String) {
        thwDriverAppSubmitPasswordChange(
            drawerScope = drawerScope,
            environment = environment,
            backendRepository = backendRepository,
            securitySubmitting = securitySubmitting,
            driverAccount = driverAccount,
            securityFeedbackIsError = securityFeedbackIsError,
            securityFeedbackMessage = securityFeedbackMessage,
            currentPassword = currentPassword,
            newPassword = newPassword,
        )
    }
}
