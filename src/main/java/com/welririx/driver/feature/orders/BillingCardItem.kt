/*
 * Wraps the fare breakdown in BillingPlainCard so it can be placed as a lazy-list item; the
 * LazyItemScope receiver is not otherwise used.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.pricing.domain.BillingResult

@Composable
internal fun LazyItemScope.BillingCardItem(
    liveBilling: BillingResult,
) {
    BillingPlainCard {
        BillingCardContent(liveBilling = liveBilling)
    }
}
