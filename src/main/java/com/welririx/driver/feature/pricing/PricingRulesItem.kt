/*
 * Returns the lazy-list item showing the period rules card for the editor's periods and mode.
 * Selecting a period stores its index in editingPeriodIndex, the state the header item also sets.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun pricingRulesItem(
    editor: MutableState<PricingSettingsEditorState>,
    editingPeriodIndex: MutableState<Int?>,
): @Composable LazyItemScope.() -> Unit {
    return {
        PricingPeriodRulesCard(
            periods = editor.value.periods,
            mode = editor.value.mode,
            onPeriodSelected = remember(editingPeriodIndex) { { index: Int -> editingPeriodIndex.value = index } },
        )
    }
}
