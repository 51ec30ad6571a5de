/*
 * Pairs a period index with its start and end as minute counts.
 */
package com.welririx.driver.feature.pricing

data class PricingPeriodRange(
    val index: Int,
    val startMinute: Int,
    val endMinute: Int
)
