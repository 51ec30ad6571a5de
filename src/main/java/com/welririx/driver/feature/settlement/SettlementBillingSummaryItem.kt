/*
 * Holds an active order so that a lazy list item can render the billing summary card for it.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.ActiveServiceOrder

internal class SettlementBillingSummaryItem(
    private val activeOrder: ActiveServiceOrder,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The same stored order goes to the card on every recomposition.
        SettlementBillingSummaryCard(
            activeOrder = activeOrder,
        )
    }
}
