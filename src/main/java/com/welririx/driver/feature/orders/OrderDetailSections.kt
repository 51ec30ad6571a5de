/*
 * Shows the order in service as a hero card on the order list, lays out the sections of the order
 * detail screen, and looks up a street address for a coordinate. The detail sections hold no state
 * of their own. They take strings, flags and callbacks the caller has already prepared. The fee,
 * order and trip cards share one titled card frame and one label-value row, and the track screen
 * also uses that row. The address lookup is a suspend call that runs on the IO dispatcher and
 * yields null instead of throwing.
 */
package com.welririx.driver.feature.orders

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.infoColor
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.ui.theme.warningColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The order in service, shown at the top of the order list with its live fare; the resume button
 * appears only when the caller can take the driver back to the service page.
 */
@Composable
internal fun OrderSummaryHeroCard(
    order: ActiveServiceOrder,
    onResumeActiveService: (() -> Unit)?,
) {
    // The hero card is a tinted column rather than a PanelCard: the brand colour at 8% alpha
    // behind 18dp rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(brandPrimary.copy(alpha = 0.08f), RoundedCornerShape(18.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // SpaceBetween puts the phase chip on the left and the amount on the right. The amount
            // is formatCurrency of billingResult.totalYuan, so it follows whatever order the
            // caller passes on each recomposition.
            StatusChip(text = order.phase.label, containerColor = brandPrimary.copy(alpha = 0.14f), contentColor = brandPrimaryDeep)
            Text(
                text = formatCurrency(order.billingResult.totalYuan),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = brandPrimaryDeep,
            )
        }
        // Each blank end gets its own placeholder, so neither side of the arrow is ever empty.
        // Long routes are cut at two lines.
        Text(
            text = "${order.pickup.ifBlank { "未填写上车点" }} → ${order.destination.ifBlank { "未填写目的地" }}",
            style = MaterialTheme.typography.bodyMedium,
            color = textPrimary,
            maxLines = 2,
        )
        Text(text = "订单号 ${order.orderNo}", style = MaterialTheme.typography.labelMedium, color = textMuted)
        // A null callback removes the resume button altogether instead of showing it disabled.
        if (onResumeActiveService != null) {
            PrimaryActionButton(text = "继续服务", modifier = Modifier.fillMaxWidth(), onClick = onResumeActiveService)
        }
    }
}

/**
 * Header of the order detail: amount, status and the completion (or start) time.
 */
@Composable
internal fun OrderDetailTopSummary(
    settlementAmount: String,
    orderStatus: String,
    resolvedStatusCode: Long?,
    completionTimeTitle: String,
    completionTimeLabel: String,
    isActiveOrder: Boolean,
    showResumeServiceButton: Boolean,
    onResumeService: () -> Unit,
) {
    PanelCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Both chip colours come from the same status code, with the container at 14% alpha. A
            // blank status text shows as two dashes.
            StatusChip(
                text = orderStatus.ifBlank { "--" },
                containerColor = detailStatusColor(resolvedStatusCode).copy(alpha = 0.14f),
                contentColor = detailStatusColor(resolvedStatusCode),
            )
            Text(
                text = settlementAmount,
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.ExtraBold,
                color = brandPrimaryDeep,
            )
            Text(
                text = "$completionTimeTitle $completionTimeLabel",
                style = MaterialTheme.typography.bodySmall,
                color = textMuted,
            )
            // Only an order still in service can be resumed from its detail.
            if (isActiveOrder && showResumeServiceButton) {
                PrimaryActionButton(text = "继续服务", modifier = Modifier.fillMaxWidth(), onClick = onResumeService)
            }
        }
    }
}

/**
 * The detail's entries (billing, track, error report) and the order's sync state.
 */
@Composable
internal fun OrderDetailActionCard(
    canOpenTrackDetail: Boolean,
    hasBackendOrder: Boolean,
    onOpenBillingDetail: () -> Unit,
    onOpenTrackDetail: () -> Unit,
    onReportError: (() -> Unit)?,
    isReportingError: Boolean,
    pendingSyncCount: Int,
    pendingRepairCount: Int,
    isRecovered: Boolean,
) {
    PanelCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                CompactActionButton(text = "计费明细", onClick = onOpenBillingDetail)
                // The track entry stays visible but is disabled when the track cannot open, while
                // the error entry disappears when no report callback is given. During a report the
                // error button shows the in-progress label and is disabled until isReportingError
                // turns false.
                CompactActionButton(text = "行程轨迹", enabled = canOpenTrackDetail, onClick = onOpenTrackDetail)
                if (onReportError != null) {
                    CompactActionButton(
                        text = if (isReportingError) "上报中..." else "订单报错",
                        enabled = !isReportingError,
                        onClick = onReportError,
                    )
                }
            }
            // The missing backend record is checked first, so its message wins over any pending
            // counts. With a backend record, 2 pending syncs and 0 repairs give the pending line
            // with 2 and 0; only zero for both reaches the synced message.
            val syncText = when {
                !hasBackendOrder -> "本单仅保存在本机，联网后会补建记录"
                pendingSyncCount > 0 || pendingRepairCount > 0 -> "待同步 $pendingSyncCount 项，待修复 $pendingRepairCount 项"
                else -> "订单记录已同步"
            }
            Text(
                text = syncText,
                style = MaterialTheme.typography.bodySmall,
                color = if (hasBackendOrder && pendingSyncCount == 0 && pendingRepairCount == 0) textMuted else warningColor,
            )
            // The recovered note does not depend on the sync state and can appear under any of the
            // three messages.
            if (isRecovered) {
                Text(text = "本单由本地记录恢复", style = MaterialTheme.typography.bodySmall, color = infoColor)
            }
        }
    }
}

/**
 * Fee lines as the collection page shows them, amounts already formatted.
 */
@Composable
internal fun OrderDetailCollectionStyleFeeCard(
    rows: List<OrderDetailFeeRow>,
) {
    OrderDetailCollectionCard(title = "费用明细") {
        if (rows.isEmpty()) {
            Text("暂无费用明细", style = MaterialTheme.typography.bodySmall, color = textMuted)
        }
        rows.forEachIndexed { index, row ->
            OrderDetailValueLine(label = row.label, value = row.amountLabel)
            // Dividers go only between rows, so n rows get n − 1 dividers and a single row gets
            // none.
            if (index != rows.lastIndex) {
                HorizontalDivider(color = dividerColor.copy(alpha = 0.56f))
            }
        }
    }
}

/**
 * Blank customer name or phone shows two dashes, but order id, order time and type are shown
 * unchanged, even when blank.
 */
@Composable
internal fun OrderDetailCollectionStyleOrderCard(
    orderId: String,
    orderTimeLabel: String,
    customerName: String,
    customerPhone: String,
    orderTypeLabel: String,
) {
    OrderDetailCollectionCard(title = "订单信息") {
        OrderDetailValueLine(label = "订单编号", value = orderId)
        OrderDetailValueLine(label = "下单时间", value = orderTimeLabel)
        OrderDetailValueLine(label = "客户", value = customerName.ifBlank { "--" })
        OrderDetailValueLine(label = "联系电话", value = customerPhone.ifBlank { "--" })
        OrderDetailValueLine(label = "订单类型", value = orderTypeLabel)
    }
}

/**
 * A blank pickup shows dashes while a blank destination shows the not-filled text, as the hero
 * card does. Unlike the action card, which disables its track button, this card hides the track
 * link when the track cannot open.
 */
@Composable
internal fun OrderDetailCollectionStyleTripCard(
    pickup: String,
    destination: String,
    mileageLabel: String,
    serviceDurationLabel: String,
    canOpenTrackDetail: Boolean,
    onOpenTrackDetail: () -> Unit,
) {
    OrderDetailCollectionCard(title = "行程信息") {
        OrderDetailValueLine(label = "上车点", value = pickup.ifBlank { "--" })
        OrderDetailValueLine(label = "目的地", value = destination.ifBlank { "未填写目的地" })
        OrderDetailValueLine(label = "行驶里程", value = mileageLabel)
        OrderDetailValueLine(label = "服务时长", value = serviceDurationLabel)
        if (canOpenTrackDetail) {
            Text(
                text = "查看行程轨迹",
                modifier = Modifier.clickable(onClick = onOpenTrackDetail),
                style = MaterialTheme.typography.labelLarge,
                color = brandPrimaryDeep,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * This is the shared frame of the fee, order and trip cards. The content lambda has no ColumnScope
 * receiver, yet what it emits is stacked by this Column with 8dp spacing.
 */
@Composable
private fun OrderDetailCollectionCard(
    title: String,
    content: @Composable () -> Unit,
) {
    PanelCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(title, style = MaterialTheme.typography.titleSmall, color = textPrimary, fontWeight = FontWeight.SemiBold)
            content()
        }
    }
}

/**
 * The label keeps its natural width and the value takes the rest through weight(1f),
 * right-aligned, so a long value wraps inside its own space instead of squeezing the label. Top
 * alignment keeps the label level with the first line of a wrapped value.
 */
@Composable
internal fun OrderDetailValueLine(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(label, style = MaterialTheme.typography.bodyMedium, color = textMuted)
        Text(
            text = value,
            modifier = Modifier.weight(1f).padding(start = 12.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = textPrimary,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * Same colours as the list's status pill, so a status reads alike in list and detail.
 */
private fun detailStatusColor(statusCode: Long?) = when (statusCode) {
    // Null and any code not listed fall to brandPrimaryDeep, so an unknown status still gets a
    // colour.
    3L -> brandPrimary
    4L -> warningColor
    5L -> infoColor
    -1L -> textMuted
    else -> brandPrimaryDeep
}

/**
 * Address of a coordinate by AMap reverse geocoding, for orders that ended without a destination
 * text. Null when the lookup fails or the map service cannot be reached.
 */
internal suspend fun resolveOrderAddressLabel(context: Context, coordinate: DriverMapCoordinate): String? {
    // getFromLocation blocks until the lookup returns, so it runs on the IO dispatcher.
    return withContext(Dispatchers.IO) {
        // Any exception from building the search or from the lookup becomes null. A blank
        // formatted address is dropped too, so callers see either a non-blank address or null.
        runCatching {
            // The query searches within a 120 m radius of the point and reads the coordinate in
            // the AMap coordinate system.
            val query = RegeocodeQuery(LatLonPoint(coordinate.latitude, coordinate.longitude), 120f, GeocodeSearch.AMAP)
            GeocodeSearch(context).getFromLocation(query)?.formatAddress
        }.getOrNull()?.takeIf { it.isNotBlank() }
    }
}
