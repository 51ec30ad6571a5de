/*
 * Binds one order to an accept callback, giving a no-argument function that hands that order on.
 */
package com.welririx.driver.feature.dispatch

import com.welririx.driver.app.DispatchOrderCandidate

internal class AcceptOrderAction(
  private val onAcceptOrder: (DispatchOrderCandidate) -> Unit,
  private val order: DispatchOrderCandidate,
) : () -> Unit {
  override fun invoke() {
    onAcceptOrder(order)
  }
}
