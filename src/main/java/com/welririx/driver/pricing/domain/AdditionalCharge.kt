/*
 * A driver-entered extra charge, given as a label and an amount in yuan.
 */
package com.welririx.driver.pricing.domain

data class AdditionalCharge(
    val label: String,
    val amountYuan: Double
)
