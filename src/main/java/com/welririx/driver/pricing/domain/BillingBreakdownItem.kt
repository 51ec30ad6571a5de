/*
 * One labelled line of a fare, with its amount and an explanatory text.
 */
package com.welririx.driver.pricing.domain

data class BillingBreakdownItem(
    val label: String,
    val amountYuan: Double,
    val detail: String
)
