/*
 * Creates a fresh int state for the resend cooldown seconds, starting at zero.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object ResendCooldownSecondsInitializer : () -> MutableIntState {
    override fun invoke() = mutableIntStateOf(0)
}
