/*
 * Creates the recharge sheet visibility state, which starts false so the sheet begins hidden.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object RechargeSheetVisibleInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
