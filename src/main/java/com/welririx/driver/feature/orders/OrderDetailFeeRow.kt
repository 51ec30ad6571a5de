/*
 * Holds one fee line as two display strings: a label and its amount text.
 */
package com.welririx.driver.feature.orders

internal data class OrderDetailFeeRow(
    val label: String,
    val amountLabel: String,
)
