/*
 * File-private record of one month's order count, income and latest epoch-millisecond timestamp.
 */
package com.welririx.driver.feature.orders

private data class MonthlyRevenueSummary(
    val monthLabel: String,
    val orderCount: Int,
    val incomeYuan: Double,
    val latestEpochMillis: Long,
)
