package com.welririx.driver.feature.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// 提现弹框提交按钮文案
internal fun WithdrawSubmitButtonLabel(
    withdrawalSubmitting: Boolean,
): @Composable RowScope.() -> Unit = {
    Text(if (withdrawalSubmitting) "提交中..." else "提交申请")
}
