/*
 * Holds the current other-fee text and its change callback, and renders them as one fee input row
 * inside a lazy list item.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class SettlementOtherFeeItem(
    private val otherFeeText: String,
    private val onOtherFeeChange: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The row is labelled other fees; the text and edits pass straight through unchanged.
        SettlementFeeInputRow(
            "其他费用",
            otherFeeText,
            onOtherFeeChange,
        )
    }
}
