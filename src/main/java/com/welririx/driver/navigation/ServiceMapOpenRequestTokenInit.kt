/*
 * Each call creates a new Compose state holder for a Long token, starting at 0.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ServiceMapOpenRequestTokenInit : () -> MutableState<Long> {
    override fun invoke(): MutableState<Long> {
        return mutableStateOf(0L)
    }
}
