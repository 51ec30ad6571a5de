/*
 * Saves the chosen history order detail template into a copy of the settings and assigns that copy
 * back to the shared state.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.HistoryOrderDetailTemplate

internal class HistoryOrderDetailTemplateUpdater(
    private val operationSettingsState: MutableState<DriverOperationSettings>
) : (HistoryOrderDetailTemplate) -> Unit {

    override fun invoke(value: HistoryOrderDetailTemplate) {
        // The customized flag is set to true on every call, even when the chosen template equals
        // the current one, so this path never sets it back to false.
        val nextOperationSettings = operationSettingsState.value.copy(
            historyOrderDetailTemplate = value,
            historyOrderDetailTemplateCustomized = true
        )
        operationSettingsState.value = nextOperationSettings
    }

}
