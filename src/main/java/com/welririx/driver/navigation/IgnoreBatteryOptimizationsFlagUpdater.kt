/*
 * Records whether battery optimizations should be ignored by writing a settings copy with only
 * that flag replaced, so every other field keeps its current value.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverOperationSettings

internal class IgnoreBatteryOptimizationsFlagUpdater(
    private val operationSettingsState: MutableState<DriverOperationSettings>
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        val nextOperationSettings = operationSettingsState.value.copy(
            ignoreBatteryOptimizationsEnabled = value
        )
        operationSettingsState.value = nextOperationSettings
    }

}
