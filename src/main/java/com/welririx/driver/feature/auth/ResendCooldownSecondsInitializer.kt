/*
 * Supplies a fresh Compose int state for the resend cooldown, starting at zero.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object ResendCooldownSecondsInitializer : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
