/*
 * Builds a click handler that stores the insurance report hotline in the shared pending-dial
 * state.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal fun InsuranceHotlineDialAction(
    pendingDialLineState: MutableState<SupportPhoneLine?>,
): () -> Unit {
    return {
        pendingDialLineState.value = SupportPhoneLine("保险报案热线", "400-0000000")
    }
}
