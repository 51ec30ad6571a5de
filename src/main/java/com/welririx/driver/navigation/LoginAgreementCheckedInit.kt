/*
 * Factory for a new Boolean state holder that starts as false on each call.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LoginAgreementCheckedInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
