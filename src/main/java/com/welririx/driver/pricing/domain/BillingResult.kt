/*
 * Bundles a fare total, its breakdown items, the applied period rule and warnings.
 */
package com.welririx.driver.pricing.domain

data class BillingResult(
    val totalYuan: Double,
    val breakdownItems: List<BillingBreakdownItem>,
    val activePeriod: BillingPeriodRule,
    val warnings: List<String>
)
