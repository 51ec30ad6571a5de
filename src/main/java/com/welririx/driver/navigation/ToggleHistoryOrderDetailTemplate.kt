package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.HistoryOrderDetailTemplate

/**
 * Moves the history order detail to the next template, wrapping after the last. The choice is
 * marked as customized so a later settings sync from the backend does not overwrite it.
 */
internal fun toggleHistoryOrderDetailTemplate(operationSettings: MutableState<DriverOperationSettings>) {
    val templates = HistoryOrderDetailTemplate.entries
    val current = operationSettings.value.historyOrderDetailTemplate
    operationSettings.value = operationSettings.value.copy(
        historyOrderDetailTemplate = templates[(templates.indexOf(current) + 1) % templates.size],
        historyOrderDetailTemplateCustomized = true,
    )
}
