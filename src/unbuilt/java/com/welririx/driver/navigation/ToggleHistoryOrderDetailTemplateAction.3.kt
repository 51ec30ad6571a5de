/*
 * Binds toggleHistoryOrderDetailTemplate to one operation-settings state holder as a no-argument
 * callback for plain action slots.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverOperationSettings

internal class ToggleHistoryOrderDetailTemplateAction(
    private val operationSettings: MutableState<DriverOperationSettings>,
) : () -> Unit {
    override fun invoke() {
        toggleHistoryOrderDetailTemplate(operationSettings)
    }
}
