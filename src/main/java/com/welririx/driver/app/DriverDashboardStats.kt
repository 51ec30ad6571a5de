/*
 * Immutable snapshot of today's orders, income in yuan, work minutes and free orders.
 */
package com.welririx.driver.app

data class DriverDashboardStats(
    val todayOrderCount: Int,
    val todayIncomeYuan: Double,
    val todayWorkMinutes: Int,
    val freeOrderCount: Int,
)
