/*
 * Click handler that flips the history order detail template between Standard and MapOverlay and
 * reports the new value through the update callback.
 */
package com.welririx.driver.feature.settings

import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.HistoryOrderDetailTemplate

internal class ToggleHistoryOrderDetailTemplate(
    private val operationSettings: DriverOperationSettings,
    private val onUpdateHistoryOrderDetailTemplate: (HistoryOrderDetailTemplate) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The current template is read from the settings object passed in at construction, not
        // from any live state.
        val nextTemplate = when (operationSettings.historyOrderDetailTemplate) {
            HistoryOrderDetailTemplate.Standard -> HistoryOrderDetailTemplate.MapOverlay
            HistoryOrderDetailTemplate.MapOverlay -> HistoryOrderDetailTemplate.Standard
        }
        onUpdateHistoryOrderDetailTemplate(nextTemplate)
    }
}
