/*
 * Holds the amount, pay channel and order number of one pending wallet recharge.
 */
package com.welririx.driver.data.backend

data class DriverPendingWalletRecharge(
    val amountYuan: Double,
    val payChannel: DriverBackendRechargePayChannel,
    val rechargeOrderNo: String,
)
