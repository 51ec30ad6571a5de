/*
 * Creates a new observable integer holder starting at zero, for the selected type.
 */
package com.welririx.driver.feature.learning

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object SelectedTypeFactory : Function0<MutableIntState> {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
