package com.welririx.driver.feature.pricing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun pricingCompactRuleFieldUpdate(
    editor: MutableState<PricingSettingsEditorState>,
): (String) -> Unit {
    // Sets the waiting price per step. A new lambda is made on every call.
    return { value ->
        editor.value = editor.value.copy(waitingPricePerStepYuan = value)
    }
}
