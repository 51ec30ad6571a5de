/*
 * Reads editor.value when invoked, so the transform works on the latest state passed through
 * updatePeriod, and the result replaces the whole editor state.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState

internal class UpdatePeriodAction(
    private val periodIndex: Int,
    private val editor: MutableState<PricingSettingsEditorState>,
) : ((PricingPeriodEditorState) -> PricingPeriodEditorState) -> Unit {
    override fun invoke(transform: (PricingPeriodEditorState) -> PricingPeriodEditorState) {
        editor.value = updatePeriod(editor.value, periodIndex, transform)
    }
}
