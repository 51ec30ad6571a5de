/*
 * Each call returns a new observable Compose boolean state set to false; writes to it trigger
 * recomposition of its readers.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LocalSettlementSubmittingState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
