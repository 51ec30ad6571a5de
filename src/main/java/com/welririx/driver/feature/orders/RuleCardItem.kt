/*
 * Wraps the billing rule text in BillingPlainCard for use as a lazy-list item, in the same way as
 * the fare breakdown card.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.pricing.domain.BillingTemplate

@Composable
internal fun LazyItemScope.RuleCardItem(
    billingTemplate: BillingTemplate,
) {
    BillingPlainCard {
        RuleCardContent(billingTemplate = billingTemplate)
    }
}
