/*
 * Wraps two dispatch order lists and a flag so a lazy list item can draw the hero card.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.DispatchOrderCandidate

internal class DispatchHeroCardItem(
    private val assignedOrders: List<DispatchOrderCandidate>,
    private val myOrders: List<DispatchOrderCandidate>,
    private val canDispatch: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Only the two list sizes reach the card, so it shows counts and never sees individual
        // orders.
        DispatchHeroCard(
            assignedOrders.size,
            myOrders.size,
            canDispatch,
        )
    }
}
