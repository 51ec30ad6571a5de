/*
 * Builds a handler that stores the chosen channel's name and clears the form error, so an old
 * validation message vanishes once the channel changes.
 */
package com.welririx.driver.feature.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.DriverBackendWithdrawalChannel

@Composable
// 选择提现渠道并清除表单错误
internal fun WithdrawChannelSelectAction(
    channel: DriverBackendWithdrawalChannel,
    withdrawChannelName: MutableState<String>,
    withdrawFormError: MutableState<String?>,
) = action@{
    withdrawChannelName.value = channel.name
    withdrawFormError.value = null
}
