/*
 * Builds a composable for a column that shows one row of three text fields bound to the
 * waiting-fee strings of the shared editor state. Each edit writes back a copy of the whole state
 * with one field replaced, so anything reading editor recomposes with the new value.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
internal fun pricingCompactRuleBlock(
    editor: MutableState<PricingSettingsEditorState>,
): @Composable ColumnScope.() -> Unit {
    return {
        // Each field has weight 1f, so the three fields split the row width equally.
        PricingFieldRow {
            // Change handlers are remembered keyed on editor, so the same lambda is reused across
            // recompositions until a different state object is passed.
            PricingField(
                label = "免等(分)",
                value = editor.value.waitingFreeMinutes,
                onValueChange = remember(editor) { { value: String -> editor.value = editor.value.copy(waitingFreeMinutes = value) } },
                modifier = Modifier.weight(1f),
            )
            PricingField(
                label = "每(分)",
                value = editor.value.waitingStepMinutes,
                onValueChange = remember(editor) { { value: String -> editor.value = editor.value.copy(waitingStepMinutes = value) } },
                modifier = Modifier.weight(1f),
            )
            PricingField(
                label = "金额",
                value = editor.value.waitingPricePerStepYuan,
                onValueChange = remember(editor) { { value: String -> editor.value = editor.value.copy(waitingPricePerStepYuan = value) } },
                modifier = Modifier.weight(1f),
            )
        }
    }
}
