/*
 * As a DisposableEffectResult, it calls the stored callback with false when the effect is
 * disposed, whether it leaves composition or restarts.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.runtime.DisposableEffectResult

class SettlementFeesStepVisibilityDisposable(
    private val onSettlementFeesStepVisibleChange: (Boolean) -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        onSettlementFeesStepVisibleChange(false)
    }
}
