/*
 * Pairs a source period rule with start and end minutes of day.
 */
package com.welririx.driver.pricing.domain

internal data class ExpandedBillingPeriod(
    val source: BillingPeriodRule,
    val startMinuteOfDay: Int,
    val endMinuteOfDay: Int,
)
