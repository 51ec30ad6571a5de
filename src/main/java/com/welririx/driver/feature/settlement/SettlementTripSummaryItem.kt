/*
 * Holds the active order, the auto meter state and the runtime display metrics, and renders them
 * as the trip summary card when invoked inside a lazy list item.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.navigation.SettlementRuntimeDisplayMetrics

internal class SettlementTripSummaryItem(
    private val activeOrder: ActiveServiceOrder,
    private val serviceAutoMeterState: ServiceAutoMeterState,
    private val runtimeDisplayMetrics: SettlementRuntimeDisplayMetrics,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SettlementTripSummaryCard(
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            runtimeDisplayMetrics = runtimeDisplayMetrics,
        )
    }
}
