/*
 * Adapts toggleHistoryOrderDetailTemplate to a no-argument callback, passing the nullable
 * operation settings holder through unchanged on each call.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverOperationSettings

internal class ToggleHistoryOrderDetailTemplateAction(
    private val operationSettings: MutableState<DriverOperationSettings?>,
) : () -> Unit {
    override fun invoke() {
        toggleHistoryOrderDetailTemplate(operationSettings)
    }
}
