/*
 * Defines the four wallet record tabs, each with the label shown for it.
 */
package com.welririx.driver.feature.agent

internal enum class WalletRecordTab(val label: String) {
    Commission("佣金明细"),
    Recharge("充值记录"),
    Withdrawal("提现记录"),
    Deduction("扣费记录"),
}
