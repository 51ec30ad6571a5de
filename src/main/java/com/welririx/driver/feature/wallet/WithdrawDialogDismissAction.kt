/*
 * Builds the dismiss handler that hides the withdraw dialog and clears its error, so reopening the
 * dialog shows no stale message.
 */
package com.welririx.driver.feature.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
// 关闭提现弹框并清除表单错误
internal fun WithdrawDialogDismissAction(
    withdrawDialogVisible: MutableState<Boolean>,
    withdrawFormError: MutableState<String?>,
) = action@{
    withdrawDialogVisible.value = false
    withdrawFormError.value = null
}
