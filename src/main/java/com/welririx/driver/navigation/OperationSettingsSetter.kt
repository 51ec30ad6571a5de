/*
 * Wraps a driver operation settings state as a plain function value, forwarding each call's
 * settings together with that state to thwDriverAppSetOperationSettings.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverOperationSettings

internal class OperationSettingsSetter(
    private val operationSettings: MutableState<DriverOperationSettings>,
) : (DriverOperationSettings) -> Unit {
    override fun invoke(settings: DriverOperationSettings) {
        thwDriverAppSetOperationSettings(
            operationSettings = operationSettings,
            settings = settings,
        )
    }
}
