/*
 * Supplies a new Compose string state that starts as an empty string, named for a resolved track
 * destination address.
 */
package com.welririx.driver.feature.orders

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ResolvedTrackDestinationAddressState : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
