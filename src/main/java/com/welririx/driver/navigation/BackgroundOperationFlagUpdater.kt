/*
 * Applies the background-operation switch by replacing the whole settings value with a copy in
 * which only backgroundOperationEnabled changes, so observers of the state receive one new object.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverOperationSettings

internal class BackgroundOperationFlagUpdater(
    private val operationSettingsState: MutableState<DriverOperationSettings>
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        val nextOperationSettings = operationSettingsState.value.copy(
            backgroundOperationEnabled = value
        )
        operationSettingsState.value = nextOperationSettings
    }

}
