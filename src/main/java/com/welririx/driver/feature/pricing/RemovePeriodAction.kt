/*
 * Stores the result of removePeriod, then chooses an editing index that is valid for the updated
 * list.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState

internal class RemovePeriodAction(
    private val periodIndex: Int,
    private val editor: MutableState<PricingSettingsEditorState>,
    private val editingPeriodIndex: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        val updated = removePeriod(editor.value, periodIndex)
        editor.value = updated
        // Keeps the same index if it still exists, else clamps to the last one. For example, with
        // two periods left and periodIndex 2, lastIndex is 1, so the selection becomes 1.
        editingPeriodIndex.value = when {
            updated.periods.isEmpty() -> null
            periodIndex <= updated.periods.lastIndex -> periodIndex
            else -> updated.periods.lastIndex
        }
    }
}
