/*
 * Picks three label-value pairs for the compact metric row according to the order's phase and
 * passes them to ServiceCompactMetricRow. Every phase yields exactly three pairs, and the
 * formatted billing total appears in each phase under a phase-specific label.
 */
package com.welririx.driver.feature.service

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.pricing.domain.BillingResult
import com.welririx.driver.pricing.domain.BillingRuntimeContext

@Composable
internal fun ColumnScope.ServiceInProgressPhaseMetrics(
    activeOrder: ActiveServiceOrder,
    displayBilling: BillingResult,
    waitingStageTimeLabel: String,
    waitingStageTimeValue: String,
    liveWaitingDurationLabel: String,
    displayRuntime: BillingRuntimeContext,
    liveServiceDurationLabel: String,
) {
    // This when is used as an expression with no else branch, so the compiler requires every phase
    // to be covered, and adding a new phase will not build until it is handled here.
    val metricItems = when (activeOrder.phase) {
        ActiveServicePhase.ToPickup -> listOf(
            "预约时间" to activeOrder.startedAtLabel,
            "客户" to customerNameDisplayText(activeOrder),
            "当前预估" to formatCurrency(displayBilling.totalYuan),
        )

        // In this phase the caller supplies both the first label and its value, so this code does
        // not decide which time is shown.
        ActiveServicePhase.Waiting -> listOf(
            waitingStageTimeLabel to waitingStageTimeValue,
            "等待时长" to liveWaitingDurationLabel,
            "当前预估" to formatCurrency(displayBilling.totalYuan),
        )

        ActiveServicePhase.InService -> listOf(
            "当前车费" to formatCurrency(displayBilling.totalYuan),
            "已行驶" to formatServiceDistance(displayRuntime.traveledDistanceKm),
            "服务时长" to liveServiceDurationLabel,
        )
    }

    ServiceCompactMetricRow(metricItems)
}
