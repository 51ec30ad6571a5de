/*
 * Toggles service simulation and restarts its progress from scratch.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

class ResetServiceSimulation(
    private val serviceSimulationEnabled: MutableState<Boolean>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
) : () -> Unit {
    override fun invoke() {
        // The flag is flipped, not cleared, so each invocation switches simulation on or off. The
        // progress state is reset either way.
        serviceSimulationEnabled.value = !serviceSimulationEnabled.value
        serviceSimulationProgressState.value = serviceSimulationProgressState.value.resetProgress()
    }
}
