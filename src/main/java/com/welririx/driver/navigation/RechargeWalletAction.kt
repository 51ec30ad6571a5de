/*
 * A callback taking a recharge amount that replaces the driver account state with the account
 * returned by rechargeWalletBalance for that amount.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.rechargeWalletBalance

internal class RechargeWalletAction(
    private val driverAccount: MutableState<DriverAccount>,
) : (Double) -> Unit {
    override fun invoke(amount: Double) {
        driverAccount.value = driverAccount.value.rechargeWalletBalance(amount)
    }
}
