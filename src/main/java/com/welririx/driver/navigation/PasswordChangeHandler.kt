/*
 * Adapts submitPasswordChange to a (String, String) -> Unit callback, so a screen supplies only
 * the two passwords while the scope, backend and four shared UI states stay fixed from
 * construction.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

import kotlinx.coroutines.CoroutineScope

internal class PasswordChangeHandler(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val securitySubmitting: MutableState<Boolean>,
    private val driverAccount: MutableState<DriverAccount>,
    private val securityFeedbackIsError: MutableState<Boolean>,
    private val securityFeedbackMessage: MutableState<String?>
) : (String, String) -> Unit {
    /**
     * The old password comes first, then the new one. Both are String, so swapped arguments would
     * still compile. The states are passed as MutableState references, not values, so
     * submitPasswordChange works on the same objects other readers observe.
     */
    override fun invoke(oldPassword: String, newPassword: String) {
        submitPasswordChange(
            scope = drawerScope,
            environment = environment,
            backendRepository = backendRepository,
            submitting = securitySubmitting,
            driverAccount = driverAccount,
            feedbackIsError = securityFeedbackIsError,
            feedbackMessage = securityFeedbackMessage,
            oldPassword = oldPassword,
            newPassword = newPassword
        )
    }
}
