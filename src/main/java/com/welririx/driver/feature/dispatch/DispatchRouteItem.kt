/*
 * Draws the pickup and destination card for a dispatch candidate. A blank destination is replaced
 * by a fixed placeholder message, so the line is never left empty.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.DispatchOrderCandidate

internal class DispatchRouteItem(
  private val candidate: DispatchOrderCandidate,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    DetailRouteCard(
      pickup = candidate.pickup,
      destination = candidate.destination.takeIf { it.isNotBlank() } ?: "司机接单后补充",
    )
  }
}
