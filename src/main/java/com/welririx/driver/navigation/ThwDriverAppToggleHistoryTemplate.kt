/*
 * No-argument callback that passes the shared operation settings holder itself to
 * toggleHistoryOrderDetailTemplate on each call.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverOperationSettings

internal class ThwDriverAppToggleHistoryTemplate(
    private val operationSettingsState: MutableState<DriverOperationSettings>,
) : () -> Unit {
    override fun invoke() {
        toggleHistoryOrderDetailTemplate(operationSettingsState)
    }
}
