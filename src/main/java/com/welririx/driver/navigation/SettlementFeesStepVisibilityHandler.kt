/*
 * Callback that writes the requested visibility straight into the shared settlement-fees-step
 * flag.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class SettlementFeesStepVisibilityHandler(
    private val settlementFeesStepVisible: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        settlementFeesStepVisible.value = visible
    }
}
