/*
 * Pairs each of the two withdrawal sheet options, commission and balance, with its displayed label
 * and the backend withdrawal type it maps to.
 */
package com.welririx.driver.feature.agent

import com.welririx.driver.data.backend.DriverBackendWithdrawalType

internal enum class WalletWithdrawSheetType(val label: String, val backendType: DriverBackendWithdrawalType) {
    Commission("佣金提现", DriverBackendWithdrawalType.Commission),
    Balance("余额提现", DriverBackendWithdrawalType.Balance),
}
