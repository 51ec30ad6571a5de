package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Changes the signed-in driver's password in [scope] and reports the result on the page's feedback
 * line. [submitting] is set for the time of the request so the page shows progress and does not
 * take a second submission.
 */
internal fun submitPasswordChange(
    scope: CoroutineScope,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    submitting: MutableState<Boolean>,
    driverAccount: MutableState<DriverAccount>,
    feedbackIsError: MutableState<Boolean>,
    feedbackMessage: MutableState<String?>,
    oldPassword: String,
    newPassword: String,
) {
    scope.launch {
        submitting.value = true
        val feedback = submitDriverPasswordChangeFlow(
            environment = environment,
            backendRepository = backendRepository,
            account = driverAccount.value,
            oldPassword = oldPassword,
            newPassword = newPassword,
        )
        feedbackIsError.value = feedback.isError
        feedbackMessage.value = feedback.message
        submitting.value = false
    }
}
