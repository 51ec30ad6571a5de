/*
 * Closes the time dialog by setting its shown flag to false and leaves the draft hour and minute
 * as they are.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import kotlin.Unit

internal class TimeFieldDismissLambda(
    private val showDialogState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showDialogState.value = false
    }
}
