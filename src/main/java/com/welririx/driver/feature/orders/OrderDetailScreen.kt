/*
 * Renders one order's detail as a lazy list. The list holds summary, order, trip and fee cards,
 * then optional rows for the proof count, collection codes, actions, resync and cancel. A
 * confirmation dialog for reporting the order sits outside the list. Every figure is resolved
 * through an elvis chain before the list is built, and the resolved values are passed into card
 * builders that are invoked inside their items. Three pieces of screen state are remembered:
 * whether the dialog is visible, whether the fee rows are expanded and a fallback destination
 * label. The fee expansion and the fallback destination reset when the order number changes. A
 * LaunchedEffect fills in that fallback destination from the last known coordinate when no source
 * has a destination.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.HistoryOrderDetailTemplate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.app.formatDistance
import com.welririx.driver.app.formatDuration
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.navigation.SimulatedNavigationProgressState
import com.welririx.driver.ui.components.DriverRemoteImageCard
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * One order's detail. Figures come from the most exact source there is: the live order while it
 * is the active one, then the archived settlement snapshot, then the backend record, then the
 * list row. The map-overlay template puts the track map above the same cards.
 */
@Composable
fun OrderDetailScreen(
    order: OrderListItemUi,
    backendOrder: DriverBackendOrder?,
    activeServiceOrder: ActiveServiceOrder?,
    journeyProofs: List<DriverBackendJourneyProof>,
    archivedSettlementSnapshot: ArchivedSettlementSnapshot?,
    serviceAutoMeterState: ServiceAutoMeterState,
    serviceSimulationProgressState: SimulatedNavigationProgressState,
    wechatCollectionQrUrl: String?,
    alipayCollectionQrUrl: String?,
    trackDriverCoordinate: DriverMapCoordinate?,
    trackRouteCoordinates: List<DriverMapCoordinate>,
    isActiveOrder: Boolean,
    pendingSyncCount: Int,
    pendingRepairCount: Int,
    isRecovered: Boolean,
    historyOrderDetailTemplate: HistoryOrderDetailTemplate,
    onRefresh: () -> Unit,
    onOpenBillingDetail: () -> Unit,
    onOpenTrackDetail: () -> Unit,
    onCancelOrder: (() -> Unit)?,
    onResumeService: (() -> Unit)?,
    onRetryOrderSync: (() -> Unit)?,
    onReportError: (() -> Unit)?,
    reportErrorInFlight: Boolean,
) {
    val context = LocalContext.current
    val reportDialogVisible = remember { ReportDialogVisibleState() }
    // Both of these states are keyed on orderNo. Opening another order on the same screen
    // therefore starts with the fee rows collapsed and drops the address resolved for the previous
    // order.
    val feeRowsExpanded = remember(order.orderNo) { ExpandedState() }
    val resolvedFallbackDestinationAddress = remember(order.orderNo) { ResolvedFallbackDestinationAddressState() }
    // The live order is only considered when isActiveOrder is true. Otherwise, or when
    // rememberLiveAuthoritativeOrder returns null, the archived snapshot's order is used. The
    // result is null when neither exists, and every chain below then falls through to the backend
    // record.
    val localAuthoritativeOrder = rememberLiveAuthoritativeOrder(
        order = activeServiceOrder?.takeIf { isActiveOrder },
        serviceAutoMeterState = serviceAutoMeterState,
        serviceSimulationProgressState = serviceSimulationProgressState,
    ) ?: archivedSettlementSnapshot?.activeOrderSnapshot

    // The amount chain is the local bill total, then the backend amountYuan, with both passed
    // through formatCurrency. The last fallback is the list row's amount, which is used as it is.
    val settlementAmount = localAuthoritativeOrder?.let { formatCurrency(it.billingResult.totalYuan) }
        ?: backendOrder?.let { formatCurrency(it.amountYuan) }
        ?: order.amount
    // The status has no local step in its chain. It comes from the backend record when there is
    // one, and from the list row otherwise.
    val resolvedStatusCode = backendOrder?.orderStatus ?: order.resolvedStatusCode
    val completionTimeTitle = if (isActiveOrder) "开始时间" else "完成时间"
    // Active orders show when they started. Settled orders with an archived snapshot show its
    // settlement instant, formatted by formatDetailEpochMillis. All other orders use the backend
    // completion label or the list row time.
    val completionTimeLabel = when {
        isActiveOrder -> (localAuthoritativeOrder?.startedAtLabel ?: order.time).toOrderDisplayDateTimeLabel()
        archivedSettlementSnapshot != null -> formatDetailEpochMillis(archivedSettlementSnapshot.settledAtEpochMillis)
        else -> (backendOrder?.completedAtLabel ?: order.time).toOrderDisplayDateTimeLabel()
    }

    val pickup = localAuthoritativeOrder?.pickup ?: backendOrder?.pickup ?: order.pickup
    val destination = localAuthoritativeOrder?.destination ?: backendOrder?.destination ?: order.destination
    // The live track is used when it has points. An empty live track falls back to the archived
    // route, or to no points at all. lastCoordinate takes the route's final point before the
    // driver's current position.
    val routeCoordinates = trackRouteCoordinates.ifEmpty { archivedSettlementSnapshot?.routeCoordinates.orEmpty() }
    val lastCoordinate = routeCoordinates.lastOrNull() ?: trackDriverCoordinate
    // The effect reruns when orderNo, destination or lastCoordinate changes, so a growing track
    // can refresh the label. It writes only while destination is blank. A null result from
    // resolveOrderAddressLabel is stored as an empty string, which leaves the displayed
    // destination blank.
    LaunchedEffect(order.orderNo, destination, lastCoordinate) {
        if (destination.isBlank() && lastCoordinate != null) {
            resolvedFallbackDestinationAddress.value = resolveOrderAddressLabel(context, lastCoordinate).orEmpty()
        }
    }
    val displayDestination = destination.ifBlank { resolvedFallbackDestinationAddress.value }
    // Each runtime figure can be null at every level. For example, mileage is null when the local
    // order has no runtime context, the backend has no mileage and the row's mileageKm is null.
    // The trip card then shows "--".
    val mileageKm = localAuthoritativeOrder?.runtimeContext?.traveledDistanceKm ?: backendOrder?.mileageKm ?: order.mileageKm
    val waitingMinutes = localAuthoritativeOrder?.runtimeContext?.waitingDurationMinutes ?: backendOrder?.waitingMinutes ?: order.waitingMinutes
    // Without a local runtime duration, the backend start and completion labels go to
    // resolveOrderServiceDurationMinutes. The full start label is tried before the short one, the
    // stored minutes serve as the fallback, and a missing waiting time is passed as 0.
    val serviceDurationMinutes = localAuthoritativeOrder?.runtimeContext?.serviceDurationMinutes
        ?: resolveOrderServiceDurationMinutes(
            startedAtLabel = backendOrder?.startedAtFullLabel ?: backendOrder?.startedAtLabel,
            completedAtLabel = backendOrder?.completedAtLabel,
            fallbackMinutes = backendOrder?.serviceDurationMinutes ?: order.serviceDurationMinutes,
            waitingMinutes = waitingMinutes ?: 0,
        )
    // Track detail can open when there is at least one route point or a non-blank gaodeTrackId.
    // This same flag gates the trip card link and the action item.
    val canOpenTrackDetail = routeCoordinates.isNotEmpty() || !backendOrder?.gaodeTrackId.isNullOrBlank()

    // Fee lines: the local bill when there is one, else the backend's breakdown; zero lines are
    // left out and the total closes the list.
    val breakdownItems = localAuthoritativeOrder?.billingResult?.breakdownItems ?: backendOrder?.feeBreakdownItems.orEmpty()
    // Only lines above zero are kept. The total row is appended after the filter, so it is always
    // the last row, and the collapsed view relies on that. For example, two non-zero lines give
    // three rows, and all of them are shown.
    val feeRows = breakdownItems
        .filter { it.amountYuan > 0.0 }
        .map { OrderDetailFeeRow(label = it.label, amountLabel = formatCurrency(it.amountYuan)) } +
        OrderDetailFeeRow(label = "合计", amountLabel = settlementAmount)
    // Collapsed, the card keeps the first three lines and the total.
    val displayedFeeRows = if (feeRowsExpanded.value || feeRows.size <= 4) feeRows else feeRows.take(3) + feeRows.last()

    val customerName = localAuthoritativeOrder?.customerName ?: backendOrder?.customerName ?: order.customerName
    // The phone chain has no list row step. It becomes an empty string when neither the local
    // order nor the backend record has a phone.
    val customerPhone = localAuthoritativeOrder?.customerPhone ?: backendOrder?.customerPhone.orEmpty()
    // The order time tries the backend full label first, then the short label, then the local
    // start, then the list time. Every choice goes through the same display formatting as the
    // completion time.
    val orderTimeLabel = (backendOrder?.startedAtFullLabel ?: backendOrder?.startedAtLabel ?: localAuthoritativeOrder?.startedAtLabel ?: order.time)
        .toOrderDisplayDateTimeLabel()
    // orderType 2 is the customer's own WeChat order and 0 one the driver created (see the
    // backend's create calls); anything else came by dispatch.
    val orderTypeLabel = when (backendOrder?.orderType) {
        2L -> "客户微信下单"
        // A missing backend record falls into the driver-created case as well.
        0L, null -> "司机代下单"
        else -> "派单订单"
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(surfaceBase),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Only the map-overlay template adds the 240dp track map, as the first item. Other
        // templates start with the title row.
        if (historyOrderDetailTemplate == HistoryOrderDetailTemplate.MapOverlay) {
            item {
                OrderTrackMap(
                    order = order,
                    backendOrder = backendOrder,
                    localOrder = localAuthoritativeOrder,
                    driverCoordinate = trackDriverCoordinate,
                    routeCoordinates = routeCoordinates,
                    modifier = Modifier.fillMaxWidth().height(240.dp),
                )
            }
        }
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("订单详情", style = MaterialTheme.typography.titleMedium, color = textPrimary, fontWeight = FontWeight.SemiBold)
                Text(
                    text = "刷新",
                    modifier = Modifier.clickable(onClick = onRefresh),
                    style = MaterialTheme.typography.labelLarge,
                    color = brandPrimaryDeep,
                )
            }
        }
        item {
            // Each card builder returns something that is invoked with this item's scope, so the
            // card draws inside the LazyColumn item that holds it.
            OrderDetailTopSummaryItem(
                settlementAmount = settlementAmount,
                order = order,
                resolvedStatusCode = resolvedStatusCode,
                completionTimeTitle = completionTimeTitle,
                completionTimeLabel = completionTimeLabel,
                // Without a way back to the service page the resume button has nothing to do.
                isActiveOrder = isActiveOrder && onResumeService != null,
                backendOrder = backendOrder,
                localAuthoritativeOrder = localAuthoritativeOrder,
                onResumeService = onResumeService ?: {},
            ).invoke(this)
        }
        item {
            OrderDetailCollectionOrderCardItem(
                order = order,
                orderTimeLabel = orderTimeLabel,
                customerName = customerName,
                customerPhone = customerPhone,
                orderTypeLabel = orderTypeLabel,
            ).invoke(this)
        }
        item {
            OrderDetailCollectionTripCardItem(
                pickup = pickup,
                displayDestination = displayDestination,
                mileageLabel = mileageKm?.let(::formatDistance) ?: "--",
                serviceDurationLabel = serviceDurationMinutes?.let(::formatDuration) ?: "--",
                canOpenTrackDetail = canOpenTrackDetail,
                onOpenTrackDetail = onOpenTrackDetail,
            ).invoke(this)
        }
        item {
            OrderDetailCollectionFeeCardItem(displayedFeeRows = displayedFeeRows).invoke(this)
        }
        // The toggle is added only when collapsing would hide rows. feeRows.size - 1 is the number
        // of fee lines without the total. For example, six lines plus the total give a size of 7,
        // the toggle offers six items, and the collapsed card shows four rows.
        if (feeRows.size > 4) {
            item {
                Text(
                    text = if (feeRowsExpanded.value) "收起明细" else "展开全部 ${feeRows.size - 1} 项费用",
                    modifier = Modifier.clickable { feeRowsExpanded.value = !feeRowsExpanded.value },
                    style = MaterialTheme.typography.labelLarge,
                    color = brandPrimaryDeep,
                )
            }
        }
        // The proof images are not drawn here. Only their count appears, and only when there is at
        // least one proof.
        if (journeyProofs.isNotEmpty()) {
            item {
                Text(
                    text = "行程留证 ${journeyProofs.size} 张",
                    style = MaterialTheme.typography.bodySmall,
                    color = textMuted,
                )
            }
        }
        // While the order is still open the driver's collection codes stay at hand.
        val collectionQrUrls = listOfNotNull(
            wechatCollectionQrUrl?.takeIf { it.isNotBlank() }?.let { "微信收款码" to it },
            alipayCollectionQrUrl?.takeIf { it.isNotBlank() }?.let { "支付宝收款码" to it },
        )
        // Codes show only for the active order. Each URL is kept only when it is non-null and
        // non-blank, so a blank WeChat code next to an Alipay code shows just the Alipay one.
        if (isActiveOrder && collectionQrUrls.isNotEmpty()) {
            item {
                PanelCard(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        collectionQrUrls.forEach { (label, url) ->
                            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                DriverRemoteImageCard(imageUrl = url, contentDescription = label, modifier = Modifier.size(120.dp))
                                Text(label, style = MaterialTheme.typography.labelMedium, color = textMuted)
                            }
                        }
                    }
                }
            }
        }
        item {
            OrderDetailActionItem(
                canOpenTrackDetail = canOpenTrackDetail,
                backendOrder = backendOrder,
                onOpenBillingDetail = onOpenBillingDetail,
                onOpenTrackDetail = onOpenTrackDetail,
                onReportError = onReportError,
                isReportingError = reportErrorInFlight,
                pendingSyncCount = pendingSyncCount,
                pendingRepairCount = pendingRepairCount,
                isRecovered = isRecovered,
                reportDialogVisible = reportDialogVisible,
            ).invoke(this)
        }
        // The resync button appears only when the caller supplies a handler and at least one sync
        // or repair item is pending.
        if (onRetryOrderSync != null && (pendingSyncCount > 0 || pendingRepairCount > 0)) {
            item {
                SecondaryActionButton(text = "重新同步", modifier = Modifier.fillMaxWidth(), onClick = onRetryOrderSync)
            }
        }
        // The caller controls whether cancel is offered by passing a handler or null.
        if (onCancelOrder != null) {
            item {
                SecondaryActionButton(text = "取消订单", modifier = Modifier.fillMaxWidth(), onClick = onCancelOrder)
            }
        }
    }

    // The dialog shows only while the visible flag is set and a report handler exists. While a
    // report is in flight, tapping outside does nothing and confirm is disabled, but the cancel
    // button still closes the dialog. On confirm, the report runs first and the dialog then hides.
    if (reportDialogVisible.value && onReportError != null) {
        AlertDialog(
            onDismissRequest = { if (!reportErrorInFlight) reportDialogVisible.value = false },
            title = { Text("订单报错") },
            text = { Text("将本单的计费与轨迹记录上报给平台核查，确认上报？") },
            confirmButton = {
                TextButton(
                    enabled = !reportErrorInFlight,
                    onClick = {
                        onReportError()
                        reportDialogVisible.value = false
                    },
                ) {
                    OrderIssueReportButtonLabel(isReportingError = reportErrorInFlight).invoke(this)
                }
            },
            dismissButton = {
                TextButton(onClick = { reportDialogVisible.value = false }) {
                    Text("取消")
                }
            },
        )
    }
}

/**
 * DateTimeFormatter is immutable and thread-safe, so one top-level instance serves every call to
 * formatDetailEpochMillis.
 */
private val DETAIL_TIME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")

/**
 * Same pattern and zone as the order labels, so archived and backend times read alike.
 */
private fun formatDetailEpochMillis(epochMillis: Long): String =
    Instant.ofEpochMilli(epochMillis).atZone(ZoneId.of("Asia/Shanghai")).format(DETAIL_TIME_FORMATTER)
