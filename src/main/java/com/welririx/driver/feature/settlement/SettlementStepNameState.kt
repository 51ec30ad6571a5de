/*
 * Each call creates a fresh Compose string state whose initial step name is Collection.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object SettlementStepNameState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("Collection")
}
