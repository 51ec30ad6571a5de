/*
 * Builds a click handler that stores the customer service line in the shared pending-dial state.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal fun CustomerServiceDialAction(
    pendingDialLineState: MutableState<SupportPhoneLine?>,
): () -> Unit {
    return {
        pendingDialLineState.value = SupportPhoneLine("客服电话", "13000000000")
    }
}
