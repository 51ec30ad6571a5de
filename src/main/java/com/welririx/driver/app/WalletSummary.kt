/*
 * Groups wallet balance, running totals and withdrawable amounts, each held in yuan as a Double.
 */
package com.welririx.driver.app

data class WalletSummary(
    val balanceYuan: Double,
    val totalIncomeYuan: Double,
    val totalRechargeYuan: Double,
    val withdrawableYuan: Double,
    val commissionWithdrawableYuan: Double,
    val totalWithdrawnYuan: Double,
)
