/*
 * Binds one order to a refuse callback, giving a no-argument function that hands that order on.
 */
package com.welririx.driver.feature.dispatch

import com.welririx.driver.app.DispatchOrderCandidate

internal class RefuseOrderAction(
  private val onRefuseOrder: (DispatchOrderCandidate) -> Unit,
  private val order: DispatchOrderCandidate,
) : () -> Unit {
  override fun invoke() {
    onRefuseOrder(order)
  }
}
