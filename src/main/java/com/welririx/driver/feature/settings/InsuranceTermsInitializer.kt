/*
 * Creates a fresh Compose flag for showing insurance terms, starting false on each call.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object InsuranceTermsInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
