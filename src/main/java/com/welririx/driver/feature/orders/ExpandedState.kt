/*
 * Supplies a new Compose boolean state that starts false, for use wherever a no-argument factory
 * is expected.
 */
package com.welririx.driver.feature.orders

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ExpandedState : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
