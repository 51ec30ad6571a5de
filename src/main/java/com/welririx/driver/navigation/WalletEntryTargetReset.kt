/*
 * Resets the shared wallet entry target to Default when invoked, so the next wallet entry starts
 * from the default target.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.feature.wallet.WalletMemberEntryTarget

internal class WalletEntryTargetReset(
    private val walletEntryTarget: MutableState<WalletMemberEntryTarget>,
) : () -> Unit {
    override fun invoke() {
        walletEntryTarget.value = WalletMemberEntryTarget.Default
    }
}
