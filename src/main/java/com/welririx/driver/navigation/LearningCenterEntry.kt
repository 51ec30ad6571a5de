/*
 * Shows the learning center route with the current resource list and wires its refresh, feedback
 * and open-resource callbacks. Both the refresh action and the browse report use the same
 * environment, repository, account state and resource list state, so results land back in
 * learningResources. Opening a resource launches a coroutine on drawerScope that reports the
 * browse and hands over a lambda able to reload the list.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LearningCenterEntry(
    private val learningResources: MutableState<List<LearningResourceUi>>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val driverAccount: MutableState<DriverAccount>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val navController: NavHostController
) {
    /**
     * The scope and entry arguments are not read; the screen depends only on the state captured at
     * construction.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Reading learningResources.value during composition makes this content recompose whenever
        // the list state is replaced.
        DriverLearningCenterRouteContent(
            resources = learningResources.value,
            onRefresh = LearningCenterRefreshAction(
                drawerScope = drawerScope,
                environment = environment,
                driverAccount = driverAccount,
                learningResources = learningResources,
                backendRepository = backendRepository
            ),
            onOpenFeedback = { navController.navigate(DriverDestination.Feedback.route) },
            onOpenResource = { resource ->
                drawerScope.launch {
                    // The account is read when the launched coroutine runs, not when the click
                    // lambda was created, so a later account change is seen.
                    reportDriverLearningBrowse(
                        environment = environment,
                        backendRepository = backendRepository,
                        account = driverAccount.value,
                        resource = resource,
                        refreshLearningCenterFromBackend = {
                            refreshLearningCenterFromBackend(
                                environment = environment,
                                driverAccount = driverAccount,
                                learningResources = learningResources,
                                backendRepository = backendRepository
                            )
                        }
                    )
                }
            }
        )
    }
}
