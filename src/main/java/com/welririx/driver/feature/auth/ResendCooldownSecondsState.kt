/*
 * Each invoke returns a new MutableIntState that starts at 0, holding the int without boxing.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

private object ResendCooldownSecondsState : () -> MutableIntState {
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }
}
