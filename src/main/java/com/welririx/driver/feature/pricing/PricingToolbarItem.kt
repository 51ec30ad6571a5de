/*
 * Returns the lazy-list item that draws the periods toolbar from the editor's periods, its mode
 * and the given validation; it only reads state and passes no callbacks.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun pricingToolbarItem(
    editor: MutableState<PricingSettingsEditorState>,
    validation: PricingSettingsValidation,
): @Composable LazyItemScope.() -> Unit {
    return {
        PricingPeriodsToolbar(
            periods = editor.value.periods,
            mode = editor.value.mode,
            validation = validation,
        )
    }
}
