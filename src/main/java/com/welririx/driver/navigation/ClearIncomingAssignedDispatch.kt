/*
 * Holds a callback that clears the shared incoming assigned dispatch when invoked.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DispatchOrderCandidate

/**
 * As a () -> Unit it can be passed wherever a plain callback is expected, and it writes the shared
 * state holder rather than a copy of its value.
 */
internal class ClearIncomingAssignedDispatch(
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
) : () -> Unit {
    override fun invoke() {
        incomingAssignedDispatch.value = null
    }
}
