package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverOperationSettings

/** Takes over operation settings saved with a template or on the settings page. */
internal fun thwDriverAppSetOperationSettings(
    operationSettings: MutableState<DriverOperationSettings>,
    settings: DriverOperationSettings,
) {
    operationSettings.value = settings
}
