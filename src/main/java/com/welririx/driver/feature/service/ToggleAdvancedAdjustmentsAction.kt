/*
 * Each call flips the shared boolean, so two calls in a row restore the original state.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

// 切换高级调价区的展开状态。
private class ToggleAdvancedAdjustmentsAction(
    private val showAdvancedAdjustments: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAdvancedAdjustments.value = !showAdvancedAdjustments.value
    }
}
