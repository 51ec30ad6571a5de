/*
 * Callback that shows the recharge sheet. It clears any earlier form error first, so the sheet
 * never opens showing a stale message.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

internal class AgentCenterOpenRechargeSheet(
    private val rechargeFormError: MutableState<String?>,
    private val rechargeSheetVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rechargeFormError.value = null
        rechargeSheetVisible.value = true
    }
}
