/*
 * Renders the detail page of one dispatch order as a lazy column of cards, and also holds the
 * shared detail cards that the grab-order page reuses. DispatchOrderDetailScreen decides which
 * items appear and whether accept and refuse are offered. DispatchDetailActionsCard turns that
 * decision and acceptEnabled into a hint line plus either a button pair or a refresh button. The
 * internal Detail composables take only plain strings and pairs, so they hold no order state and
 * draw whatever they are given.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

/**
 * Detail of one dispatch order. A null candidate (already handled, or the list was refreshed)
 * shows the unavailable card only. Accept and refuse are offered, as in the center's list, only
 * for a pending order opened from the assigned tab.
 */
@Composable
fun DispatchOrderDetailScreen(
    candidate: DispatchOrderCandidate?,
    source: DispatchDetailSource,
    acceptEnabled: Boolean,
    onRefresh: () -> Unit,
    onAcceptAssignedOrder: (DispatchOrderCandidate) -> Unit,
    onRefuseAssignedOrder: (DispatchOrderCandidate) -> Unit,
) {
    // The padding and 16dp spacing match GrabOrderDetailScreen, so both detail pages lay out their
    // cards the same way.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(surfaceBase),
        contentPadding = PaddingValues(start = 16.dp, top = 18.dp, end = 16.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // A missing candidate ends the list after a single item, so none of the later items ever
        // read candidate. The smart cast to non-null below relies on this early return.
        if (candidate == null) {
            // The item object is built with the refresh callback and then invoked with the item's
            // scope, passed as this.
            item { DispatchUnavailableItem(onRefresh = onRefresh)(this) }
            return@LazyColumn
        }
        // Hero, metrics, route and info are separate items in a fixed order, each built from the
        // same candidate and invoked with its item scope.
        item { DispatchHeroItem(candidate = candidate, source = source)(this) }
        item { DispatchMetricItem(candidate = candidate)(this) }
        item { DispatchRouteItem(candidate = candidate)(this) }
        item { DispatchInfoItem(candidate = candidate)(this) }
        item {
            // Buttons appear only when both checks hold: an Assigned source and a Pending status.
            // For example, a Pending order opened from another source gets the refresh button
            // instead, and so does an Accepted order opened from Assigned.
            DispatchDetailActionsCard(
                candidate = candidate,
                showActions = source == DispatchDetailSource.Assigned &&
                    candidate.dispatchStatus == DispatchOrderStatus.Pending,
                acceptEnabled = acceptEnabled,
                onRefresh = onRefresh,
                onAcceptAssignedOrder = onAcceptAssignedOrder,
                onRefuseAssignedOrder = onRefuseAssignedOrder,
            )
        }
    }
}

/**
 * Footer of the dispatch detail: a hint line, then either the refuse and accept pair or a
 * full-width refresh button. acceptEnabled only changes anything when showActions is true.
 */
@Composable
private fun DispatchDetailActionsCard(
    candidate: DispatchOrderCandidate,
    showActions: Boolean,
    acceptEnabled: Boolean,
    onRefresh: () -> Unit,
    onAcceptAssignedOrder: (DispatchOrderCandidate) -> Unit,
    onRefuseAssignedOrder: (DispatchOrderCandidate) -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The hint is picked in order. Without actions, it says to refresh once the dispatch
            // status changes. With actions, it depends on acceptEnabled: either it says accepting
            // leads straight into the service flow, or it says the current service order must
            // finish first.
            Text(
                text = when {
                    !showActions -> "派单状态更新后可刷新查看。"
                    acceptEnabled -> "接单后直接进入服务执行流程。"
                    else -> "当前已有服务单，完成后才能接这笔派单。"
                },
                color = textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
            if (showActions) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Refuse stays enabled even when accepting is blocked, so a driver with an
                    // active order can still turn the dispatch down.
                    SecondaryActionButton(
                        "拒接",
                        modifier = Modifier.weight(1f),
                        onClick = remember(onRefuseAssignedOrder, candidate) {
                            // remember is keyed on the callback and the order, so the action
                            // object is rebuilt only when either of them changes, and the button
                            // keeps the same onClick across recompositions.
                            RefuseOrderAction(onRefuseOrder = onRefuseAssignedOrder, order = candidate)
                        },
                    )
                    // When acceptEnabled is false, the button is disabled and its label asks the
                    // driver to finish the current order, matching the hint above.
                    PrimaryActionButton(
                        text = if (acceptEnabled) "立即接单" else "先完成当前订单",
                        modifier = Modifier.weight(1f),
                        enabled = acceptEnabled,
                        onClick = remember(onAcceptAssignedOrder, candidate) {
                            AcceptOrderAction(onAcceptOrder = onAcceptAssignedOrder, order = candidate)
                        },
                    )
                }
            } else {
                // Without actions the card offers only a refresh, calling the same onRefresh that
                // is also passed to the unavailable item.
                SecondaryActionButton("刷新详情", modifier = Modifier.fillMaxWidth(), onClick = onRefresh)
            }
        }
    }
}

/**
 * Gradient head of a detail page: title, amount, one line of context and a chip per status.
 */
@Composable
internal fun DetailHeroCard(
    title: String,
    amount: String,
    subtitle: String,
    statuses: List<String>,
) {
    // The 24dp card shape clips the gradient column inside it, so the gradient takes the rounded
    // corners.
    Card(
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceStrong),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
    ) {
        // The gradient is applied by background before padding, so it fills the whole card
        // including the 18dp inset, running through the three brand colors from top to bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(brandPrimaryDeep, brandPrimary, brandAccent)))
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The title and subtitle use the surface color at 0.84 alpha, so the bold amount
            // stands out more against the gradient.
            Text(
                text = title,
                color = surfaceStrong.copy(alpha = 0.84f),
                style = MaterialTheme.typography.labelLarge,
            )
            Text(
                text = amount,
                color = surfaceStrong,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium,
            )
            Text(
                text = subtitle,
                color = surfaceStrong.copy(alpha = 0.84f),
                style = MaterialTheme.typography.bodySmall,
            )
            // The row draws one chip per string, in list order, and does not wrap. An empty list
            // leaves an empty row under the subtitle.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                statuses.forEach { status ->
                    StatusChip(status, containerColor = surfaceStrong.copy(alpha = 0.18f))
                }
            }
        }
    }
}

/**
 * Label and value pairs in a row of equal cells.
 */
@Composable
internal fun DetailMetricPanel(
    items: List<Pair<String, String>>,
) {
    PanelCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Every cell gets weight 1f, so the width left after the 10dp gaps is split evenly.
            // For example, with three pairs, each cell takes a third of what remains after 20dp of
            // spacing. Cells keep their list order.
            items.forEach { (label, value) ->
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(text = label, color = textMuted, style = MaterialTheme.typography.labelSmall)
                    Text(
                        text = value,
                        color = textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
            }
        }
    }
}

/**
 * Start and end of the trip, with the same stop rows as the center's order cards.
 */
@Composable
internal fun DetailRouteCard(
    pickup: String,
    destination: String,
) {
    // The card uses a border instead of elevation, with a faint brand outline at 0.08 alpha.
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceStrong),
        border = BorderStroke(1.dp, brandPrimary.copy(alpha = 0.08f)),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The start marker uses a fixed color literal rather than a theme token, while the end
            // marker uses brandPrimaryDeep. Both rows go through DispatchRouteStopRow with a
            // one-character marker.
            DispatchRouteStopRow(
                marker = "起",
                markerColor = androidx.compose.ui.graphics.Color(0xFF1D8F5D),
                value = pickup,
            )
            DispatchRouteStopRow(
                marker = "终",
                markerColor = brandPrimaryDeep,
                value = destination,
            )
        }
    }
}

/**
 * A titled list of label and value rows.
 */
@Composable
internal fun DetailInfoPanel(
    title: String,
    rows: List<Pair<String, String>>,
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = title,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            // Each pair becomes one row, with the label pushed to the left and the value pushed to
            // the right by SpaceBetween.
            rows.forEach { (label, value) ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(text = label, color = textMuted, style = MaterialTheme.typography.bodySmall)
                    // The 12dp start padding keeps a gap between label and value even when the
                    // value is long enough to fill the row.
                    Text(
                        text = value,
                        modifier = Modifier.padding(start = 12.dp),
                        color = textPrimary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/**
 * Shown in place of a detail whose order is gone; the button goes back through onBack.
 */
@Composable
internal fun DetailUnavailableCard(
    title: String,
    subtitle: String,
    onBack: () -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                text = title,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(text = subtitle, color = textMuted, style = MaterialTheme.typography.bodySmall)
            // The button only calls onBack, so what it does is decided by the caller. In
            // GrabOrderDetailScreen, that callback is onRefresh.
            PrimaryActionButton("重新查看", modifier = Modifier.fillMaxWidth(), onClick = onBack)
        }
    }
}
