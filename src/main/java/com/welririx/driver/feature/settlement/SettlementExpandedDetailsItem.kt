/*
 * Holds an active order and its billing breakdown so that a lazy list item can render the expanded
 * settlement details.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.pricing.domain.BillingBreakdownItem

internal class SettlementExpandedDetailsItem(
    private val activeOrder: ActiveServiceOrder,
    private val breakdownItems: List<BillingBreakdownItem>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SettlementExpandedDetails(
            activeOrder = activeOrder,
            breakdownItems = breakdownItems,
            showTripStateDetails = true,
            omitLeadingDivider = false,
        )
    }
}
