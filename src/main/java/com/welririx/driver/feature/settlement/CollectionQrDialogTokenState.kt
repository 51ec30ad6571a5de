/*
 * Factory that returns a new Compose integer state starting at zero, a separate instance per
 * invocation.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object CollectionQrDialogTokenState : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
