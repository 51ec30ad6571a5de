/*
 * Submits a driver password change as an (old, new) callback. It launches a coroutine in the
 * drawer scope and sets the submitting flag. It then passes the current account and both passwords
 * to submitDriverPasswordChangeFlow. When that returns, it publishes the result's error flag and
 * message and clears the submitting flag. The account is read inside the coroutine, so it is
 * whatever value the handle holds at that point, not when invoke was called.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PasswordChangeSubmitAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val securitySubmitting: MutableState<Boolean>,
    private val driverAccount: MutableState<DriverAccount>,
    private val securityFeedbackIsError: MutableState<Boolean>,
    private val securityFeedbackMessage: MutableState<String?>
) : (String, String) -> Unit {
    override fun invoke(oldPassword: String, newPassword: String) {
                                        drawerScope.launch {
                                            securitySubmitting.value = true
                                            val feedback = submitDriverPasswordChangeFlow(
                                                environment = environment,
                                                backendRepository = backendRepository,
                                                account = driverAccount.value,
                                                oldPassword = oldPassword,
                                                newPassword = newPassword
                                            )
                                            // Both feedback fields are written before the
                                            // submitting flag is cleared. Anything watching the
                                            // flag therefore finds the new result already in place
                                            // when submission ends.
                                            securityFeedbackIsError.value = feedback.isError
                                            securityFeedbackMessage.value = feedback.message
                                            securitySubmitting.value = false
                                        }
    }
}
