/*
 * Records the chosen withdrawal channel and clears the withdrawal form error.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.DriverBackendWithdrawalChannel

internal class WithdrawChannelSelected(
    private val selectedWithdrawChannelName: MutableState<String>,
    private val withdrawFormError: MutableState<String?>,
) : (DriverBackendWithdrawalChannel) -> Unit {
    override fun invoke(channel: DriverBackendWithdrawalChannel) {
        // Only the enum name is stored, so this state holds a String rather than the channel
        // itself.
        selectedWithdrawChannelName.value = channel.name
        withdrawFormError.value = null
    }
}
