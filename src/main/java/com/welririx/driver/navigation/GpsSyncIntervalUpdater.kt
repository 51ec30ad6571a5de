/*
 * Saves a new GPS sync interval, in seconds, by writing a copied settings value back to the state.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverOperationSettings

internal class GpsSyncIntervalUpdater(
    private val operationSettingsState: MutableState<DriverOperationSettings>
) : (Int) -> Unit {

    override fun invoke(value: Int) {
        val nextOperationSettings = operationSettingsState.value.copy(
            gpsSyncIntervalSeconds = value.coerceAtLeast(0)
        )
        operationSettingsState.value = nextOperationSettings
    }

}
