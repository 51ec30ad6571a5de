/*
 * Result of the create-dispatch flow: a mock order candidate, a data-free submitted marker, or a
 * failure message.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.DispatchOrderCandidate

internal sealed interface DriverCreateDispatchFlowResult {
    data class Mock(val order: DispatchOrderCandidate) : DriverCreateDispatchFlowResult

    data object Submitted : DriverCreateDispatchFlowResult

    data class Failed(val message: String) : DriverCreateDispatchFlowResult
}
