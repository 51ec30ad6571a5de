/*
 * Wraps toggleHistoryOrderDetailTemplate as a no-argument callback, always passing it the
 * operation-settings state holder captured at construction.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverOperationSettings

internal class ToggleHistoryOrderDetailTemplateAction(
    private val operationSettings: MutableState<DriverOperationSettings>
) : () -> Unit {
    override fun invoke() {
        toggleHistoryOrderDetailTemplate(operationSettings)
    }
}
