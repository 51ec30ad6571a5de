/*
 * One collection fee line: a label and its amount in yuan as Double.
 */
package com.welririx.driver.feature.settlement

internal data class SettlementCollectionFeeRow(
    val label: String,
    val amountYuan: Double,
)
