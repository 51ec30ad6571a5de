/*
 * Click handler that hides the cancellation notice by setting its shared visibility flag to false.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal class CloseCancellationNotice(
    private val showCancellationNotice: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showCancellationNotice.value = false
    }
}
