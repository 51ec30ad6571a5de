/*
 * Each invocation builds a separate Compose Boolean state whose initial value is false, so it
 * begins off.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ShowBillingRulesSheetState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
