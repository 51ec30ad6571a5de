/*
 * Wraps an accept callback together with its order, so the card gets a no-argument click handler
 * bound to that order.
 */
package com.welririx.driver.feature.dispatch

import com.welririx.driver.app.DispatchOrderCandidate

internal class AcceptAssignedOrderAction(
    private val onAcceptAssignedOrder: (DispatchOrderCandidate) -> Unit,
    private val order: DispatchOrderCandidate,
) : () -> Unit {
    override fun invoke() {
        onAcceptAssignedOrder(order)
    }
}
