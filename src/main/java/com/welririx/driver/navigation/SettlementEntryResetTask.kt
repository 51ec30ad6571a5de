/*
 * Suspending callback that clears the settlement-entry submitting flag. It has the suspend
 * (CoroutineScope) -> Unit shape, so it can be passed wherever such a block is expected.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class SettlementEntryResetTask(
    private val settlementEntrySubmitting: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        settlementEntrySubmitting.value = false
    }
}
