/*
 * Stores the result of movePeriod from periodIndex to periodIndex + 1, then points the editing
 * index at that destination slot.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState

internal class MovePeriodDownAction(
    private val periodIndex: Int,
    private val editor: MutableState<PricingSettingsEditorState>,
    private val editingPeriodIndex: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        editor.value = movePeriod(editor.value, periodIndex, periodIndex + 1)
        editingPeriodIndex.value = periodIndex + 1
    }
}
