/*
 * Hands a password change from the account security page to submitPasswordChange, launched in the
 * drawer's coroutine scope with the current backend and account holders.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import kotlinx.coroutines.CoroutineScope

/** The account security page's password change, with its own progress and feedback holders. */
internal fun thwDriverAppSubmitPasswordChange(
    drawerScope: CoroutineScope,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    securitySubmitting: MutableState<Boolean>,
    driverAccount: MutableState<DriverAccount>,
    securityFeedbackIsError: MutableState<Boolean>,
    securityFeedbackMessage: MutableState<String?>,
    currentPassword: String,
    newPassword: String,
) {
    // The security page's holders are passed as the generic submitting and feedback parameters,
    // and currentPassword becomes oldPassword, so the change's progress and outcome appear on that
    // page alone.
    submitPasswordChange(
        scope = drawerScope,
        environment = environment,
        backendRepository = backendRepository,
        submitting = securitySubmitting,
        driverAccount = driverAccount,
        feedbackIsError = securityFeedbackIsError,
        feedbackMessage = securityFeedbackMessage,
        oldPassword = currentPassword,
        newPassword = newPassword,
    )
}
