/*
 * Builds a handler that only sets the shared records-dialog visibility flag to true.
 */
package com.welririx.driver.feature.wallet

import androidx.compose.runtime.MutableState

// 打开充值记录弹框
internal fun OpenRechargeRecordsAction(
    rechargeRecordsVisible: MutableState<Boolean>,
) = action@{
    rechargeRecordsVisible.value = true
}
