/*
 * Renders the driver's order list as one scrolling column: a header card with totals and an
 * optional active-order card, a row of status filter chips, then either an empty-state card or one
 * card per order. Incoming orders are de-duplicated once, and the chosen filter is kept as a
 * saveable enum name. Counts and the filtered list are recomputed from the de-duplicated list
 * through remember keys. Status codes drive grouping, labels and colours: 1 and 2 are grouped
 * together, 3, 4 and 5 each have their own filter, and any other code, such as -1 or null, appears
 * only under the all filter. Before each card is drawn, an order that matches the active service
 * order gets its amount and runtime metrics replaced by live values, but clicks still report the
 * unmodified item.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.HistoryOrderDetailTemplate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.app.formatDistance
import com.welririx.driver.app.formatDuration
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.infoColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.ui.theme.warningColor

/**
 * Holds no state except the chosen filter. The caller supplies the orders and the active order and
 * handles the refresh, click, toggle and resume callbacks. The template toggle button is drawn
 * only when its callback is non-null.
 */
@Composable
fun OrderListScreen(
    activeOrder: ActiveServiceOrder?,
    orders: List<OrderListItemUi>,
    pendingSyncEventsByOrderNo: Map<String, Int> = emptyMap(),
    pendingRepairTasksByOrderNo: Map<String, Int> = emptyMap(),
    recoveredOrderNos: Set<String> = emptySet(),
    recentlySettledOrderNo: String? = null,
    historyOrderDetailTemplate: HistoryOrderDetailTemplate = HistoryOrderDetailTemplate.MapOverlay,
    onOrderClick: (OrderListItemUi) -> Unit,
    onRefresh: () -> Unit,
    onToggleHistoryOrderDetailTemplate: (() -> Unit)? = null,
    onResumeActiveService: (() -> Unit)? = null,
    onRetryOrderSync: ((String) -> Unit)? = null
) {
    // The sync-related inputs only act as remember keys here.
    remember(pendingSyncEventsByOrderNo, pendingRepairTasksByOrderNo, recoveredOrderNos, onRetryOrderSync) { Unit }
    // Orders are de-duplicated by backend id, falling back to the order number.
    val displayOrders = remember(orders) {
        // Example: items with orderId 7 and orderNo A, orderId 7 and orderNo B, and orderId null
        // and orderNo A give the keys id_7, id_7 and no_A. The second item is dropped and the
        // first and third remain. The id_ and no_ prefixes keep an id and an order number with the
        // same text from colliding.
        orders.distinctBy { it.orderId?.let { id -> "id_$id" } ?: "no_${it.orderNo}" }
    }
    // Stored as the enum name so rememberSaveable can keep it in saved instance state across
    // configuration changes and process recreation. It starts at All.
    var selectedFilter by rememberSaveable { mutableStateOf(OrderListFilter.All.name) }
    // Runs again only when recentlySettledOrderNo changes to a different value. A non-blank value
    // forces the All filter so that order is not hidden by a narrower filter, while null or blank
    // leaves the user's choice alone.
    LaunchedEffect(recentlySettledOrderNo) {
        if (!recentlySettledOrderNo.isNullOrBlank()) {
            selectedFilter = OrderListFilter.All.name
        }
    }
    // valueOf throws on a name that matches no entry, and runCatching turns that into All instead
    // of a crash.
    val currentFilter = remember(selectedFilter) {
        runCatching { OrderListFilter.valueOf(selectedFilter) }.getOrDefault(OrderListFilter.All)
    }
    // A null code becomes 0 and falls outside 1..4, so orders without a status are counted only in
    // the total; 5 and -1 are excluded too. Example: codes 1, 3, 4, 5 and null give 3.
    val inProgressCount = remember(displayOrders) {
        displayOrders.count { (it.resolvedStatusCode ?: 0L) in 1L..4L }
    }
    val completedCount = remember(displayOrders) {
        displayOrders.count { it.resolvedStatusCode == 5L }
    }
    // Keyed on both the list and the filter, so tapping a chip or receiving new orders recomputes
    // it. The matching rules live in matches near the end.
    val filteredOrders = remember(displayOrders, currentFilter) {
        displayOrders.filter { currentFilter.matches(it.resolvedStatusCode) }
    }

    // The header card, the filter row and the order cards share one lazy list so they scroll
    // together, with 14 dp outer padding and 12 dp gaps between items.
    LazyColumn(modifier = Modifier
        .fillMaxSize()
        .background(surfaceBase), contentPadding = PaddingValues(14.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(
                    containerColor = surfaceStrong.copy(alpha = 0.98f)
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
                border = BorderStroke(1.dp, dividerColor.copy(alpha = 0.92f))
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The title column takes the remaining width through weight, so the buttons
                    // keep their size and the two texts ellipsize instead.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(
                                "订单列表",
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold,
                                color = textPrimary
                            )
                            Text(
                                "默认先看全部，再切处理中或已完成。",
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.labelMedium,
                                color = textMuted
                            )
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The toggle button is drawn only when a callback is supplied, and its
                            // label is the short label of the template passed in.
                            if (onToggleHistoryOrderDetailTemplate != null) {
                                Button(
                                    onClick = onToggleHistoryOrderDetailTemplate,
                                    shape = RoundedCornerShape(12.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = brandPrimary.copy(alpha = 0.16f),
                                        contentColor = brandPrimaryDeep
                                    ),
                                    contentPadding = PaddingValues(horizontal = 9.dp, vertical = 4.dp),
                                    modifier = Modifier.defaultMinSize(minHeight = 28.dp)
                                ) {
                                    Text(
                                        historyOrderDetailTemplate.shortLabel(),
                                        style = MaterialTheme.typography.labelMedium
                                    )
                                }
                            }
                            // Refresh only calls onRefresh; the list changes when the caller
                            // passes new orders back in.
                            Button(
                                onClick = onRefresh,
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = brandPrimary,
                                    contentColor = Color.White
                                ),
                                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp),
                                modifier = Modifier.defaultMinSize(minHeight = 34.dp)
                            ) {
                                Text("刷新", style = MaterialTheme.typography.labelLarge)
                            }
                        }
                    }

                    // Three equal-width totals. The first counts every de-duplicated order,
                    // including cancelled ones and those with no status, so it can exceed the
                    // in-progress count plus the completed count.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        OrderSummaryMetric(
                            label = "全部",
                            value = displayOrders.size.toString(),
                            modifier = Modifier.weight(1f),
                            tone = brandPrimary
                        )
                        OrderSummaryMetric(
                            label = "处理中",
                            value = inProgressCount.toString(),
                            modifier = Modifier.weight(1f),
                            tone = brandAccent
                        )
                        OrderSummaryMetric(
                            label = "已完成",
                            value = completedCount.toString(),
                            modifier = Modifier.weight(1f),
                            tone = infoColor
                        )
                    }

                    // Drawn only while a service is active. onResumeActiveService is forwarded as
                    // given, even when it is null.
                    if (activeOrder != null) {
                        OrderSummaryHeroCard(
                            order = activeOrder,
                            onResumeActiveService = onResumeActiveService
                        )
                    }
                }
            }
        }
        // filterCount is recomputed each time this item composes rather than remembered. Its
        // counts use the same code rules as matches, so a chip's number equals the rows shown when
        // that chip is selected.
        item {
            val allCount = displayOrders.size
            // The when has no else branch, so adding an OrderListFilter entry stops compilation
            // here and in matches until both handle it.
            fun filterCount(filter: OrderListFilter): Int = when (filter) {
                OrderListFilter.All -> allCount
                OrderListFilter.Accepted -> displayOrders.count { it.resolvedStatusCode == 1L || it.resolvedStatusCode == 2L }
                OrderListFilter.InService -> displayOrders.count { it.resolvedStatusCode == 3L }
                OrderListFilter.PendingSettlement -> displayOrders.count { it.resolvedStatusCode == 4L }
                OrderListFilter.Completed -> displayOrders.count { it.resolvedStatusCode == 5L }
            }

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(
                    containerColor = surfaceStrong.copy(alpha = 0.96f)
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
                border = BorderStroke(1.dp, dividerColor.copy(alpha = 0.85f))
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 6.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // One equal-width chip per enum entry, in declaration order. A tap stores the
                    // entry's name, which recomputes currentFilter and filteredOrders.
                    OrderListFilter.entries.forEach { filter ->
                        OrderFilterChip(
                            label = filter.label,
                            count = filterCount(filter),
                            selected = currentFilter == filter,
                            modifier = Modifier.weight(1f),
                            onClick = { selectedFilter = filter.name }
                        )
                    }
                }
            }
        }
        // The empty card replaces the order rows whenever the current filter matches nothing,
        // which includes the case where there are no orders at all.
        if (filteredOrders.isEmpty()) {
            item {
                val allCount = displayOrders.size
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = surfaceStrong.copy(alpha = 0.98f)
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                    border = BorderStroke(1.dp, dividerColor.copy(alpha = 0.92f))
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(
                            "当前筛选下暂无订单",
                            style = MaterialTheme.typography.titleMedium,
                            color = textPrimary
                        )
                        // When orders exist but none match, the hint points to the all filter;
                        // when there are no orders, it points to refreshing.
                        Text(
                            if (allCount > 0) "可以切换“全部”查看所有订单" else "点击刷新加载最新订单数据",
                            style = MaterialTheme.typography.bodySmall,
                            color = textMuted
                        )
                    }
                }
            }
        } else {
            // The item key repeats the distinctBy key, which keeps keys unique as lazy lists
            // require. It also keeps each card's state tied to its order when the list changes.
            itemsIndexed(
                filteredOrders,
                key = { _, item -> item.orderId?.let { id -> "id_$id" } ?: "no_${item.orderNo}" }
            ) { _, item ->
                OrderHistoryCard(resolveDisplayOrderListItem(item, activeOrder)) {
                    // The card shows the overlaid copy, but the click passes the original item, so
                    // the handler gets the list data and not the live service values.
                    onOrderClick(item)
                }
            }
        }
    }
}

/**
 * Returns the order unchanged unless it is the active service order. A match is made by backend id
 * when the order has one, or by order number either way. Example: an order with orderId null and
 * orderNo N1 matches an active order whose orderNo is N1, whatever its backend id.
 */
internal fun resolveDisplayOrderListItem(order: OrderListItemUi, activeOrder: ActiveServiceOrder?): OrderListItemUi {
    if (activeOrder == null) return order
    val isTarget = (order.orderId != null && activeOrder.backendOrderId == order.orderId) || activeOrder.orderNo == order.orderNo
    if (!isTarget) return order
    // All other fields are kept. The amount comes from the live billing total formatted as
    // currency, and mileage, waiting minutes and service minutes come from the runtime context, so
    // the active order's card follows the running service rather than the list snapshot.
    return order.copy(
        amount = formatCurrency(activeOrder.billingResult.totalYuan),
        mileageKm = activeOrder.runtimeContext.traveledDistanceKm,
        waitingMinutes = activeOrder.runtimeContext.waitingDurationMinutes,
        serviceDurationMinutes = activeOrder.runtimeContext.serviceDurationMinutes
    )
}

/**
 * The when covers both templates without an else branch, so a new template must add its label here
 * before the code compiles.
 */
internal fun HistoryOrderDetailTemplate.shortLabel(): String = when (this) {
    HistoryOrderDetailTemplate.Standard -> "标准"
    HistoryOrderDetailTemplate.MapOverlay -> "地图"
}

/**
 * Shows a single order: a status pill and a time label beside the amount, three metric cells, the
 * pickup and destination block, and a footer with the order number and, when present, a cancel
 * reason. The whole card is the click target.
 */
@Composable
internal fun OrderHistoryCard(
    order: OrderListItemUi,
    onClick: () -> Unit
) {
    // Colour and label both come from resolvedStatusCode. A code with no label branch shows the
    // raw status text in the default accent colour.
    val statusColor = statusColor(order.resolvedStatusCode)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = surfaceStrong.copy(alpha = 0.99f)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, dividerColor.copy(alpha = 0.58f))
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 15.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(7.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        OrderStatusPill(
                            text = order.listStatusLabel(),
                            tone = statusColor
                        )
                        Text(
                            order.time.toOrderDisplayDateTimeLabel(),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.labelMedium,
                            color = textMuted
                        )
                    }
                }
                // The amount is not ellipsized and sits outside the weighted column, so it keeps
                // its full width while the time label shrinks.
                Text(
                    order.amount,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = brandPrimaryDeep
                )
            }

            // Each missing value becomes a dash through orDash. formatDuration and formatDistance
            // are called only for non-null values.
            OrderListMetricsRow(
                listOf(
                    "等待时长" to order.waitingMinutes?.let(::formatDuration).orDash(),
                    "服务时长" to order.serviceDurationMinutes?.let(::formatDuration).orDash(),
                    "公里数" to order.mileageKm?.let(::formatDistance).orDash()
                )
            )

            OrderRouteBlock(
                pickup = order.pickup,
                destination = order.destination.ifBlank { "未填写目的地" },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(surfaceBase, RoundedCornerShape(14.dp))
                    .padding(horizontal = 12.dp, vertical = 12.dp)
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The unweighted cancel reason is measured first, and the weighted order number
                // gets the rest of the row, ellipsizing if needed.
                Text(
                    text = order.orderNo,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelMedium,
                    color = textMuted
                )
                // Null and blank cancel reasons both hide the warning text.
                if (!order.cancelReason.isNullOrBlank()) {
                    Text(
                        text = "取消：${order.cancelReason}",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelMedium,
                        color = warningColor
                    )
                }
            }
        }
    }
}

@Composable
private fun OrderListMetricsRow(metrics: List<Pair<String, String>>) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        metrics.forEach { metric ->
            OrderListMetricCell(
                label = metric.first,
                value = metric.second,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

@Composable
private fun OrderListMetricCell(label: String, value: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .background(surfaceBase, RoundedCornerShape(12.dp))
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        Text(
            label,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelSmall,
            color = textMuted
        )
        Text(
            value,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.SemiBold,
            color = textPrimary
        )
    }
}

@Composable
private fun OrderRouteBlock(pickup: String, destination: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        OrderRouteLine(
            marker = "起",
            value = pickup,
            markerColor = brandPrimaryDeep
        )
        HorizontalDivider(color = dividerColor.copy(alpha = 0.72f))
        OrderRouteLine(
            marker = "终",
            value = destination,
            markerColor = infoColor
        )
    }
}

@Composable
private fun OrderRouteLine(marker: String, value: String, markerColor: Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .background(markerColor.copy(alpha = 0.14f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    marker,
                    style = MaterialTheme.typography.labelSmall,
                    color = markerColor,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // The 1 dp spacer adds to the row's 10 dp spacing on both sides, leaving 21 dp between the
        // marker and the text.
        Spacer(modifier = Modifier.width(1.dp))
        // Weight lets the address take the rest of the row and wrap to at most two lines.
        Text(
            value,
            modifier = Modifier.weight(1f),
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium,
            color = textPrimary
        )
    }
}

@Composable
private fun OrderSummaryMetric(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    tone: Color
) {
    Column(
        modifier = modifier
            .background(surfaceBase, RoundedCornerShape(18.dp))
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(
            label,
            style = MaterialTheme.typography.labelMedium,
            color = textMuted
        )
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .background(tone, RoundedCornerShape(999.dp))
            )
            Text(
                value,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold,
                color = textPrimary
            )
        }
    }
}

@Composable
internal fun OrderFilterChip(
    label: String,
    count: Int,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Modifier order matters here: the background covers the padded area, and clickable comes
    // before padding, so a tap anywhere on the pill, padding included, selects it.
    Box(
        modifier = modifier
            .background(
                if (selected) brandPrimary else surfaceBase,
                RoundedCornerShape(999.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                label,
                fontSize = 10.sp,
                color = if (selected) Color.White else textPrimary,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                lineHeight = 12.sp,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            Text(
                count.toString(),
                fontSize = 14.sp,
                color = if (selected) Color.White else brandPrimaryDeep,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
    }
}

@Composable
private fun OrderStatusPill(text: String, tone: Color, modifier: Modifier = Modifier) {
    // The background is the tone at 14 percent opacity and the text is the full tone, the same
    // tinting the route markers use.
    Box(
        modifier = modifier
            .background(tone.copy(alpha = 0.14f), RoundedCornerShape(999.dp))
            .padding(horizontal = 10.dp, vertical = 6.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            fontSize = 12.sp,
            lineHeight = 14.sp,
            fontWeight = FontWeight.Medium,
            color = tone
        )
    }
}

/**
 * Codes 1 and 2 share one label, matching the grouped filter. Any other code, including null,
 * falls back to the item's own status text.
 */
private fun OrderListItemUi.listStatusLabel(): String {
    return when (resolvedStatusCode) {
        1L, 2L -> "已接单"
        3L -> "服务中"
        4L -> "待结算"
        5L -> "已完成"
        -1L -> "已取消"
        else -> status
    }
}

/**
 * Null matches only All. Example: code 2 matches All and Accepted, and code -1 matches only All.
 */
internal fun OrderListFilter.matches(statusCode: Long?): Boolean = when (this) {
    OrderListFilter.All -> true
    OrderListFilter.Accepted -> statusCode == 1L || statusCode == 2L
    OrderListFilter.InService -> statusCode == 3L
    OrderListFilter.PendingSettlement -> statusCode == 4L
    OrderListFilter.Completed -> statusCode == 5L
}

/**
 * Codes 1 and 2, null and any unknown code all use the accent colour; only 3, 4, 5 and -1 get
 * their own colours.
 */
private fun statusColor(statusCode: Long?): Color = when (statusCode) {
    3L -> brandPrimary
    4L -> warningColor
    5L -> infoColor
    -1L -> textMuted
    else -> brandAccent
}

/**
 * Null and blank strings both become two dashes, and anything else is returned as is. Example:
 * null and a string of spaces both give --, while a formatted distance stays unchanged.
 */
private fun String?.orDash(): String = this?.ifBlank { "--" } ?: "--"
