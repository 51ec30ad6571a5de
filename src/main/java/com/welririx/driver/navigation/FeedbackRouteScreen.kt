/*
 * Connects the feedback form to the backend. Dismissing clears the shared message and error flag,
 * and the history action navigates to the records route. A submission posts the feedback in a
 * coroutine on drawerScope, so the work belongs to that scope rather than to this screen's
 * composition. After a successful submit, the shared history list is fetched again, so the history
 * screen already holds the new entry without its own refresh.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendFeedbackRecord
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun AnimatedContentScope.FeedbackRouteScreen(
    backStackEntry: NavBackStackEntry,
    feedbackRouteUiState: DriverFeedbackRouteUiState,
    supportFeedbackMessage: MutableState<String?>,
    supportFeedbackIsError: MutableState<Boolean>,
    navController: NavHostController,
    drawerScope: CoroutineScope,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    supportFeedbackSubmitting: MutableState<Boolean>,
    driverAccount: MutableState<DriverAccount>,
    supportFeedbackRecords: MutableState<List<DriverBackendFeedbackRecord>>,
) {
    DriverFeedbackRouteContent(
        uiState = feedbackRouteUiState,
        onDismissFeedback = {
            ClearSupportFeedbackAction(supportFeedbackMessage, supportFeedbackIsError)()
        },
        onOpenHistory = OpenFeedbackRecordsAction(navController = navController),
        onSubmitFeedback = { submission ->
            drawerScope.launch {
                // Set before the request and cleared at the end of the coroutine, so the form can
                // show progress across both the submit and the history reload.
                supportFeedbackSubmitting.value = true
                // The account is read once at submit time, and the returned result carries both
                // the error flag and the message shown to the driver.
                val result = submitDriverSupportFeedback(
                    environment = environment,
                    backendRepository = backendRepository,
                    account = driverAccount.value,
                    submission = submission,
                )
                // Both fields are overwritten on every submit, so a message from an earlier
                // attempt does not stay on screen.
                supportFeedbackIsError.value = result.isError
                supportFeedbackMessage.value = result.message
                if (!result.isError) {
                    // Reload the history with the account as it is now
                    val history = fetchDriverSupportFeedbackHistory(
                        environment = environment,
                        backendRepository = backendRepository,
                        account = driverAccount.value,
                    )
                    // The fetched history replaces the whole list instead of appending the
                    // submitted entry.
                    supportFeedbackRecords.value = history
                }
                supportFeedbackSubmitting.value = false
            }
        },
    )
}
