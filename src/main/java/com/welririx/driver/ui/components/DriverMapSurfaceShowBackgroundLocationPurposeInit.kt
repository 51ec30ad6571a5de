/*
 * Creates a new observable boolean state set to false each time it is invoked, for use as an
 * initializer.
 */
package com.welririx.driver.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Compose singleton for DriverMapSurface
internal object DriverMapSurfaceShowBackgroundLocationPurposeInit : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
