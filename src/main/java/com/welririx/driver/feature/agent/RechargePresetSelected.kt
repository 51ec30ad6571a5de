package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

/**
 * Click handler for a recharge preset; the choice is stored before deciding whether to clear the
 * error.
 */
internal class RechargePresetSelected(
    private val selectedRechargePreset: MutableState<String>,
    private val rechargeFormError: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(preset: String) {
        selectedRechargePreset.value = preset
        // The custom preset keeps the error until a custom amount is entered
        if (preset != "自定义") {
            rechargeFormError.value = null
        }
    }
}
