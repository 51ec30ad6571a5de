/*
 * Each call inverts the shared flag, so repeated taps alternate between expanded and collapsed.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

// 切换费用明细分组的展开状态。
private class ToggleBillingBreakdownAction(
    private val showBillingBreakdown: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showBillingBreakdown.value = !showBillingBreakdown.value
    }
}
