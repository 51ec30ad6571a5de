/*
 * Renders the expanded detail panel for an active order inside the caller's ColumnScope, and picks
 * its sections by the order's phase. The caller owns every piece of UI state this panel reads or
 * flips: details visibility, billing breakdown, adjustments, more actions, track page and the
 * legacy proof dialog. Because these are shared MutableState holders, a toggle set here is seen by
 * the caller and by the child sections that receive the same holder. Billing results and runtime
 * context arrive already computed. Weather, parking, distance and waiting edits leave only through
 * the callback lambdas, so nothing is recalculated here. A fixed header row sits above a
 * height-capped scrolling column that holds the metrics, the route and the phase-specific groups.
 */
package com.welririx.driver.feature.service

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.LegacyJourneyProofProgress
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.pricing.domain.BillingResult
import com.welririx.driver.pricing.domain.BillingRuntimeContext
import com.welririx.driver.ui.theme.BrandPrimaryDeep
import com.welririx.driver.ui.theme.TextPrimary

// Card content with the order details, route, quick actions and (in service) billing sections.
@Composable
internal fun ColumnScope.ServiceInProgressDetailCardContent(
    activeOrder: ActiveServiceOrder,
    phasePresentation: ServiceInProgressPresentation,
    displayBilling: BillingResult,
    displayRuntime: BillingRuntimeContext,
    liveWaitingDurationLabel: String,
    liveServiceDurationLabel: String,
    detailScrollState: ScrollState,
    showDetails: MutableState<Boolean>,
    showBillingBreakdown: MutableState<Boolean>,
    showAdvancedAdjustments: MutableState<Boolean>,
    mapDriverCoordinate: DriverMapCoordinate,
    trackPointCount: Int,
    ignoredTrackPointCount: Int,
    canUploadJourneyProof: Boolean,
    requiresJourneyProof: Boolean,
    isUploadingJourneyProof: Boolean,
    legacyJourneyProofProgress: LegacyJourneyProofProgress,
    journeyProofCount: Int,
    journeyProofHint: String,
    journeyProofs: List<DriverBackendJourneyProof>,
    journeyProofStatusMessage: String?,
    appContext: Context,
    destinationKeyAddress: String,
    waitingStageTimeLabel: String,
    waitingStageTimeValue: String,
    waitingRouteSubtitle: String,
    showMoreActions: MutableState<Boolean>,
    showTrackPage: MutableState<Boolean>,
    showLegacyJourneyProofDialog: MutableState<Boolean>,
    journeyProofPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    onOpenDestinationSearch: () -> Unit,
    onToggleWeatherSurcharge: () -> Unit,
    onToggleParkingFee: () -> Unit,
    onAdjustDistance: (Double) -> Unit,
    onAdjustWaitingDuration: (Int) -> Unit,
) {
    // The background is a translucent white vertical gradient drawn in a 26dp rounded shape, and
    // its 8dp spacing applies only between the header row and the scrolling column.
    Column(modifier = Modifier.fillMaxWidth().background(Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.12f), Color.White.copy(alpha = 0.03f))), RoundedCornerShape(26.dp)).padding(horizontal = 14.dp, vertical = 14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The header stays outside the scrolling column, so the close label remains reachable
        // however far the details are scrolled.
        androidx.compose.foundation.layout.Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(text = "订单详情", style = MaterialTheme.typography.titleSmall, color = TextPrimary, fontWeight = FontWeight.SemiBold)
            // The lambda is remembered with the state holder as its key, so recompositions reuse
            // it; it is rebuilt only if a different holder is passed in. It clears the same
            // showDetails flag that the quick-action sections below also receive.
            val closeDetails = remember(showDetails) { { showDetails.value = false } }
            Text(text = "关闭", modifier = Modifier.clickable(onClick = closeDetails), color = BrandPrimaryDeep, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold)
        }
        // InService adds two disclosure sections and gets a 448dp cap; the other phases get 360dp.
        // Content taller than the cap scrolls, and because the caller holds detailScrollState, the
        // scroll position survives recomposition.
        Column(modifier = Modifier.fillMaxWidth().heightIn(max = if (activeOrder.phase == ActiveServicePhase.InService) 448.dp else 360.dp).verticalScroll(detailScrollState), verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp)) {
            // The headline comes from the phase presentation, while the subtitle always shows the
            // order number.
            ServiceDetailGroupCard(title = phasePresentation.headline, subtitle = "订单号 ${activeOrder.orderNo}") {
                ServiceInProgressPhaseMetrics(activeOrder = activeOrder, displayBilling = displayBilling, waitingStageTimeLabel = waitingStageTimeLabel, waitingStageTimeValue = waitingStageTimeValue, liveWaitingDurationLabel = liveWaitingDurationLabel, displayRuntime = displayRuntime, liveServiceDurationLabel = liveServiceDurationLabel)
            }
            // The subtitle is a when expression, so it must cover every ActiveServicePhase; only
            // Waiting takes its text from the caller.
            ServiceDetailGroupCard(title = "行程路线", subtitle = when (activeOrder.phase) { ActiveServicePhase.ToPickup -> "当前前往预约地"; ActiveServicePhase.Waiting -> waitingRouteSubtitle; ActiveServicePhase.InService -> "服务中的上车点与目的地" }, content = { ServiceAddressSummarySection(activeOrder = activeOrder) })
            when (activeOrder.phase) {
                // ToPickup gets only the contact and track actions, with no journey-proof state or
                // picker launcher.
                ActiveServicePhase.ToPickup -> ServiceDetailGroupCard(title = "快捷操作", subtitle = "只保留当前最常用的功能", content = { ServiceContactAndTrackSection(activeOrder, trackPointCount, ignoredTrackPointCount, mapDriverCoordinate, showMoreActions, showDetails, showTrackPage, appContext) })
                // Waiting adds the journey-proof progress, upload flags, hint and picker launcher
                // on top of the track inputs, so proof uploads can start before service begins.
                ActiveServicePhase.Waiting -> ServiceDetailGroupCard(title = "快捷操作", subtitle = "等待阶段常用功能", content = { ServiceInProgressColumnContent(activeOrder, requiresJourneyProof, legacyJourneyProofProgress, journeyProofCount, canUploadJourneyProof, isUploadingJourneyProof, showLegacyJourneyProofDialog, trackPointCount, ignoredTrackPointCount, mapDriverCoordinate, showMoreActions, showDetails, showTrackPage, journeyProofHint, appContext, journeyProofPickerLauncher) })
                ActiveServicePhase.InService -> {
                    // ServiceInProgressGroupContent returns a composable function rather than
                    // emitting UI itself. That function is then invoked with the receiver in scope
                    // here, and it also receives the destination address and the search callback.
                    ServiceDetailGroupCard(title = "快捷操作", subtitle = "服务中的关键入口", content = { ServiceInProgressGroupContent(destinationKeyAddress, showDetails, onOpenDestinationSearch, requiresJourneyProof, activeOrder, journeyProofs, journeyProofCount, legacyJourneyProofProgress, isUploadingJourneyProof, canUploadJourneyProof, trackPointCount, ignoredTrackPointCount, mapDriverCoordinate, showMoreActions, showTrackPage, showLegacyJourneyProofDialog, journeyProofStatusMessage, journeyProofHint, journeyProofPickerLauncher).invoke(this) })
                    // The toggle flips the shared flag, so a second tap collapses the section
                    // again; it is keyed on the holder in the same way as closeDetails.
                    val toggleBillingBreakdown = remember(showBillingBreakdown) { { showBillingBreakdown.value = !showBillingBreakdown.value } }
                    // The subtitle summarises the section while it is collapsed: the formatted
                    // total plus breakdownItems.size, so a result with 3 items reads "共 3 项".
                    ServiceDisclosureSection(title = "费用明细", subtitle = "当前 ${formatCurrency(displayBilling.totalYuan)}，共 ${displayBilling.breakdownItems.size} 项", expanded = showBillingBreakdown.value, onToggleExpanded = toggleBillingBreakdown, content = { BillingBreakdownContent(displayBilling).invoke() })
                    val toggleAdjustments = remember(showAdvancedAdjustments) { { showAdvancedAdjustments.value = !showAdvancedAdjustments.value } }
                    // The runtime and the label are passed down for display, and any change goes
                    // back out through the forwarded callbacks, which keep the rest of the panel
                    // in step with the next displayBilling.
                    ServiceDisclosureSection(title = "附加与纠偏", subtitle = "天气费、停车费和里程/等待时长微调", expanded = showAdvancedAdjustments.value, onToggleExpanded = toggleAdjustments, content = { ServiceAdjustmentsColumn(displayRuntime, activeOrder, onToggleWeatherSurcharge, onToggleParkingFee, liveWaitingDurationLabel, onAdjustDistance, onAdjustWaitingDuration) })
                }
            }
        }
    }
}
