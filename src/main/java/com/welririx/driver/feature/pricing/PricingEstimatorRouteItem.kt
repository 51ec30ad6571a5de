/*
 * Builds each row of a lazy list of route options: the row is marked selected when its id equals
 * the selected route's id, or an empty string when none is selected, and a click stores its id.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PricingEstimatorRouteItem(
    private val items: List<PricingEstimatorRouteOption>,
    private val selectedRoute: PricingEstimatorRouteOption?,
    private val selectedRouteIdState: MutableState<String>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws.
        val item = items[index]
        PricingEstimatorRouteCard(
            item,
            item.id == (selectedRoute?.id ?: ""),
            { selectedRouteIdState.value = item.id }
        )
    }
}
