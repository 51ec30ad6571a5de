/*
 * Shows the driver's support feedback history and keeps it current. The list comes from the shared
 * supportFeedbackRecords state, which refreshSupportFeedbackHistory fills using the backend
 * repository and the current account. That same refresh runs on first composition, again whenever
 * the driver id changes, and whenever the content asks for a manual refresh.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendFeedbackRecord
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun AnimatedContentScope.FeedbackHistoryRouteScreen(
    backStackEntry: NavBackStackEntry,
    feedbackRouteUiState: DriverFeedbackRouteUiState,
    driverAccount: MutableState<DriverAccount>,
    drawerScope: CoroutineScope,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    supportFeedbackLoading: MutableState<Boolean>,
    supportFeedbackRecords: MutableState<List<DriverBackendFeedbackRecord>>,
) {
    // Keyed on the driver id alone, so a plain recomposition does not refetch. A new id cancels
    // the previous effect coroutine and starts a fresh refresh, which keeps the list tied to the
    // signed-in driver.
    LaunchedEffect(driverAccount.value.driverId) {
        refreshSupportFeedbackHistory(
            drawerScope = drawerScope,
            environment = environment,
            backendRepository = backendRepository,
            supportFeedbackLoading = supportFeedbackLoading,
            driverAccount = driverAccount,
            supportFeedbackRecords = supportFeedbackRecords,
        )
    }
    // Reading supportFeedbackRecords.value here means any later write to that state, from a
    // refresh or a submission, recomposes this list.
    DriverFeedbackHistoryRouteContent(
        records = supportFeedbackRecords.value,
        uiState = feedbackRouteUiState,
        onRefreshHistory = {
            refreshSupportFeedbackHistory(
                drawerScope = drawerScope,
                environment = environment,
                backendRepository = backendRepository,
                supportFeedbackLoading = supportFeedbackLoading,
                driverAccount = driverAccount,
                supportFeedbackRecords = supportFeedbackRecords,
            )
        },
    )
}
