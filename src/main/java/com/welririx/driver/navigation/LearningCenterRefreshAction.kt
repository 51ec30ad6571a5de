/*
 * A refresh callback for the learning center. Each call launches a coroutine in drawerScope that
 * reloads learning resources from the backend into the shared learningResources state, which any
 * screen reading that state then shows.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LearningCenterRefreshAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val driverAccount: MutableState<DriverAccount>,
    private val learningResources: MutableState<List<LearningResourceUi>>,
    private val backendRepository: LegacyDriverBackendRepository,
) : () -> Unit {
    override operator fun invoke() {
        // Every call launches its own coroutine, so repeated taps can run several refreshes at
        // once, and they may finish in any order.
        drawerScope.launch {
            // Exceptions and the result are dropped, so the caller gets no signal that a refresh
            // failed.
            runCatching {
                refreshLearningCenterFromBackend(
                    environment = environment,
                    driverAccount = driverAccount,
                    learningResources = learningResources,
                    backendRepository = backendRepository,
                )
            }
        }
    }
}
