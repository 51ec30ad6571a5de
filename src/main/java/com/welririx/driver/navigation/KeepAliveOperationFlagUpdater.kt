/*
 * Switches the keep-alive operation flag by assigning a copied DriverOperationSettings back to the
 * state and leaves every other setting as it was.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverOperationSettings

internal class KeepAliveOperationFlagUpdater(
    private val operationSettingsState: MutableState<DriverOperationSettings>
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        val nextOperationSettings = operationSettingsState.value.copy(
            keepAliveOperationEnabled = value
        )
        operationSettingsState.value = nextOperationSettings
    }

}
