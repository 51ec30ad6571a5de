/*
 * Selects one of three entry targets: default, recharge or commission withdrawal.
 */
package com.welririx.driver.feature.wallet

enum class WalletMemberEntryTarget {
    Default,
    Recharge,
    WithdrawCommission,
}
