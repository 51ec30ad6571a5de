/*
 * Cancels a pending dial by setting the shared pending support line back to null when invoked.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal class PendingDialDismissAction(
    private val pendingDialLine: MutableState<SupportPhoneLine?>,
) : () -> Unit {
    override fun invoke() {
        pendingDialLine.value = null
    }
}
