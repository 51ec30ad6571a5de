/*
 * Returns the lazy-list item for the starting-price section header, whose add action adds a period
 * through addPeriod and opens it for editing.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun pricingHeaderItem(
    editor: MutableState<PricingSettingsEditorState>,
    editingPeriodIndex: MutableState<Int?>,
): @Composable LazyItemScope.() -> Unit {
    return {
        val onAdd = remember(editor, editingPeriodIndex) {
            {
                // The size is read before adding, so with 2 periods the editing index becomes 2.
                val nextIndex = editor.value.periods.size
                editor.value = addPeriod(editor.value)
                editingPeriodIndex.value = nextIndex
            }
        }
        PricingDetailSectionHeader("起步价", "添加时段", onAdd)
    }
}
