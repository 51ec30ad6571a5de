/*
 * Draws the help center route from the shared category and question state and lets the user
 * refresh it or open feedback. A refresh launches in drawerScope, not a scope tied to this
 * composable, so how long it lives follows drawerScope. The refresh writes its results into the
 * same MutableState holders that the content reads, and those writes show up through
 * recomposition.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HelpCenterRouteComposable(
    private val helpCategories: MutableState<List<HelpCategoryUi>>,
    private val helpQuestions: MutableState<List<HelpQuestionUi>>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Both lists are read through .value during composition, so new values written by a
        // refresh trigger recomposition here.
        DriverHelpCenterRouteContent(
            categories = helpCategories.value,
            questions = helpQuestions.value,
            onRefresh = {
                drawerScope.launch {
                    // runCatching catches any exception from the refresh and discards the result,
                    // so a failed request is neither reported nor rethrown into drawerScope.
                    runCatching {
                        // The MutableState holders are passed themselves, not their current
                        // values, so the refresh can replace the lists in place.
                        refreshHelpCenterFromBackend(
                            environment = environment,
                            backendRepository = backendRepository,
                            driverAccount = driverAccount,
                            helpCategories = helpCategories,
                            helpQuestions = helpQuestions,
                        )
                    }
                }
            },
            onNavigateFeedback = { navController.navigate(DriverDestination.Feedback.route) },
        )
    }
}
