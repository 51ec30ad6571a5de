/*
 * Creates a new observable holder for the expanded resource's id, meant as a state initialiser.
 */
package com.welririx.driver.feature.learning

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Initially no resource is expanded.
internal object ExpandedResourceIdFactory : Function0<MutableState<Long?>> {
    override fun invoke(): MutableState<Long?> = mutableStateOf(value = null)
}
