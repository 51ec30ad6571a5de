/*
 * Shows the billing result's breakdown items as a service breakdown list, with no divider drawn
 * above it.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.Composable
import com.welririx.driver.pricing.domain.BillingResult

internal class BillingBreakdownContent(
    private val displayBilling: BillingResult,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ServiceBreakdownList(items = displayBilling.breakdownItems, showTopDivider = false)
    }
}
