/*
 * Pairs one income amount in yuan with its epoch-millisecond time.
 */
package com.welririx.driver.feature.orders

internal data class RevenueRecord(
    val epochMillis: Long,
    val incomeYuan: Double
)
