/*
 * Stacks the surcharge toggles above the distance and waiting-time adjustments in one column. The
 * two children read from different sources, and each change is reported back through the supplied
 * callbacks.
 */
package com.welririx.driver.feature.service

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.pricing.domain.BillingRuntimeContext

@Composable
internal fun ServiceAdjustmentsColumn(
    displayRuntime: BillingRuntimeContext,
    activeOrder: ActiveServiceOrder,
    onToggleWeatherSurcharge: () -> Unit,
    onToggleParkingFee: () -> Unit,
    liveWaitingDurationLabel: String,
    onAdjustDistance: (Double) -> Unit,
    onAdjustWaitingDuration: (Int) -> Unit,
) {
    // An 8 dp gap is put between the toggle row and the adjustments section.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The weather flag comes from the billing runtime, while the parking flag comes from the
        // order itself.
        ServiceToggleRow(
            displayRuntime.applyWeatherSurcharge,
            activeOrder.hasParkingFee,
            onToggleWeatherSurcharge,
            onToggleParkingFee,
            false,
        )
        // Waiting time is shown through the caller's liveWaitingDurationLabel, and edits arrive as
        // a Double distance or an Int duration.
        ServiceAdjustmentsSection(
            activeOrder,
            displayRuntime,
            liveWaitingDurationLabel,
            onAdjustDistance,
            onAdjustWaitingDuration,
            false,
        )
    }
}
