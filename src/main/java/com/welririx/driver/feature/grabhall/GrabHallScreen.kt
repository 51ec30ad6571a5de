/*
 * Renders the driver's order hall: a scrolling list that filters incoming candidate orders by
 * dispatch label, sums them up in a header, and shows one card per unique order with detail and
 * accept actions. GrabHallScreen owns the only local state, the selected filter. From it the
 * screen derives the filtered list and its nearest, highest and fastest figures, and hands plain
 * values down to the private cards. Accepting is gated in one place: canAccept combines the
 * account capability with the absence of an active order, and it flows into the header chip, each
 * order card's button and the footer. Navigation, refresh and acceptance all leave through the
 * callbacks.
 */
package com.welririx.driver.feature.grabhall

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocalOffer
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverCapability
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.canUse
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.app.formatDistance
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.*

private val HallPaper = Color(0xFFF9FBFD)

/**
 * Light fill shared by the dispatch chip for labels other than "大厅抢单" and "附近派单", the start-time
 * chip and the restriction card's icon circle.
 */
private val HallTint = Color(0xFFEDF3F9)

/**
 * Main text colour for order cards, route rows and restriction titles, and the content colour of
 * the chips on order cards.
 */
private val HallInk = Color(0xFF233444)

/**
 * Used only for restriction messages whose title contains "暂无".
 */
private val HallSoft = Color(0xFF708195)

/**
 * Semi-transparent outline of the hero card.
 */
private val HallBorder = Color(0x1F5C7896)

/**
 * Holds no state apart from the selected filter. Orders, hasActiveOrder and account come from the
 * caller, and every user action is reported through a callback, so refreshing or accepting only
 * changes what is shown once the caller passes new arguments.
 */
@Composable
fun GrabHallScreen(
    account: DriverAccount,
    orders: List<GrabOrderCandidate>,
    hasActiveOrder: Boolean,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onOpenDetail: (GrabOrderCandidate) -> Unit,
    onAcceptOrder: (GrabOrderCandidate) -> Unit,
) {
    // Both conditions must hold. A driver with the AcceptOrder capability but an order already in
    // progress gets false, and the header chip then shows which reason applies.
    val canAccept = account.canUse(DriverCapability.AcceptOrder) && !hasActiveOrder
    // rememberSaveable keeps the chosen filter across recreation such as rotation; the initial
    // "全部" is the pass-through entry in filters below.
    var selectedFilter by rememberSaveable { mutableStateOf("全部") }
    // Apart from "全部", each entry is compared for exact equality with dispatchTypeLabel, so an
    // order whose label matches none of the other three appears only under "全部".
    val filters = listOf("全部", "大厅抢单", "附近派单", "预约单")
    // Keyed on both the filter and the orders list, so filtering reruns when either changes and is
    // skipped on recompositions caused by anything else.
    val filteredOrders = remember(selectedFilter, orders) {
        if (selectedFilter == "全部") {
            orders
        } else {
            orders.filter { order -> order.dispatchTypeLabel == selectedFilter }
        }
    }
    // The three figures are computed independently over filteredOrders, so they can come from
    // different orders; on an empty list all three are null and the header shows "--". Example:
    // distances 2.5 and 0.8 with prices 30 and 45 give nearest 0.8 and highest 45.
    val nearestDistance = filteredOrders.minOfOrNull { order -> order.pickupDistanceKm }
    val highestPrice = filteredOrders.maxOfOrNull { order -> order.estimatedPriceYuan }
    val fastestMinutes = filteredOrders.minOfOrNull { order -> order.estimatedServiceMinutes }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(surfaceBase),
        contentPadding = PaddingValues(12.dp, 12.dp, 12.dp, 18.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The header, account and filter items come before the orders and render even when the
        // list is empty.
        item {
            HallHeroCard(
                totalOrders = filteredOrders.size,
                canAccept = canAccept,
                hasActiveOrder = hasActiveOrder,
                nearestDistance = nearestDistance,
                highestPrice = highestPrice,
                fastestMinutes = fastestMinutes,
            )
        }
        item {
            HallAccountCard(
                account = account,
                hasActiveOrder = hasActiveOrder,
            )
        }
        item {
            HallFilterBar(
                filteredOrders = filteredOrders,
                onRefresh = onRefresh,
                filters = filters,
                selectedFilter = selectedFilter,
                onFilterChange = { filter -> selectedFilter = filter },
            )
        }
        // The empty-state card stands in for the order cards rather than adding to them, because
        // items below then receives an empty list.
        if (filteredOrders.isEmpty()) {
            item { RestrictionCard(title = "暂无单", message = "有新单会刷新。") }
        }
        // Drop candidates that share send-order id, order number and creation time.
        val uniqueOrders = filteredOrders
            .distinctBy { order ->
                "${order.sendOrderId}_${order.orderNo}_${order.createdAtLabel}"
            }
        // LazyColumn requires unique item keys, and this key is built from the same three fields
        // as the distinctBy above, so the deduplication is what keeps keys unique; changing one
        // expression without the other can produce duplicate keys.
        items(
            uniqueOrders,
            key = { order -> "${order.sendOrderId}_${order.orderNo}_${order.createdAtLabel}" },
        ) { order ->
            GrabOrderCard(
                candidate = order,
                canAccept = canAccept,
                onOpenDetail = { onOpenDetail(order) },
                onAcceptOrder = onAcceptOrder,
            )
        }
        // The footer is the last item, so it scrolls with the list instead of staying pinned.
        item { HallFooter(canAccept = canAccept, onBack = onBack) }
    }
}

/**
 * Shows the filtered order count, an accept-status chip and the three summary metrics on a
 * vertical brand gradient; null metric parameters stand for an empty list.
 */
@Composable
private fun HallHeroCard(
    totalOrders: Int,
    canAccept: Boolean,
    hasActiveOrder: Boolean,
    nearestDistance: Double?,
    highestPrice: Double?,
    fastestMinutes: Int?,
) {
    Card(
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceStrong),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, HallBorder),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            brandPrimaryDeep,
                            brandPrimary,
                            brandAccent,
                        ),
                    ),
                )
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    StatusChip(
                        text = "订单池",
                        containerColor = surfaceStrong.copy(alpha = 0.18f),
                    )
                    StatusChip(
                        text = "${totalOrders}单",
                        containerColor = surfaceStrong.copy(alpha = 0.18f),
                    )
                }
                // Branch order matters: canAccept is checked first, then hasActiveOrder, so a
                // driver lacking the capability who also has an active order sees "先处理上单" rather
                // than "权限受限".
                StatusChip(
                    text = when {
                        canAccept -> "可接单"
                        hasActiveOrder -> "先处理上单"
                        else -> "权限受限"
                    },
                    containerColor = surfaceStrong.copy(alpha = 0.18f),
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = surfaceStrong.copy(alpha = 0.14f),
                        shape = RoundedCornerShape(18.dp),
                    )
                    .padding(horizontal = 10.dp, vertical = 9.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each cell takes weight 1f and the 1.dp boxes between them act as dividers, so
                // the three metrics share the row's width equally.
                HallMetricCell(label = "最近", value = nearestDistance?.let { formatDistance(it) } ?: "--", modifier = Modifier.weight(1f))
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(28.dp)
                        .background(surfaceStrong.copy(alpha = 0.18f)),
                )
                // Goes through formatHallPrice rather than formatCurrency directly, so whole
                // amounts are shown without a fractional part.
                HallMetricCell(label = "预估", value = highestPrice?.formatHallPrice() ?: "--", modifier = Modifier.weight(1f))
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(28.dp)
                        .background(surfaceStrong.copy(alpha = 0.18f)),
                )
                HallMetricCell(label = "最快", value = fastestMinutes?.let { minutes -> "${minutes}分" } ?: "--", modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Joins label and value into one line; with softWrap off and Clip overflow, a long value is cut at
 * the cell edge instead of wrapping and making the header row taller.
 */
@Composable
private fun HallMetricCell(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = "$label $value",
        modifier = modifier,
        color = surfaceStrong,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Clip,
        softWrap = false,
        maxLines = 1,
        style = MaterialTheme.typography.titleSmall,
    )
}

/**
 * Shows one candidate with its dispatch chip, customer, price, minutes, distances, start time,
 * route and two buttons. The detail callback takes no argument because the caller captures the
 * order, while the accept callback receives the candidate.
 */
@Composable
internal fun GrabOrderCard(
    candidate: GrabOrderCandidate,
    canAccept: Boolean,
    onOpenDetail: () -> Unit,
    onAcceptOrder: (GrabOrderCandidate) -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // The chip background follows the dispatch label; "预约单" and any
                        // unrecognised label fall through to HallTint.
                        StatusChip(
                            text = candidate.dispatchTypeLabel,
                            containerColor = when (candidate.dispatchTypeLabel) {
                                "大厅抢单" -> brandPrimary.copy(alpha = 0.14f)
                                "附近派单" -> brandAccent.copy(alpha = 0.22f)
                                else -> HallTint
                            },
                            contentColor = HallInk,
                        )
                    }
                    Text(
                        text = candidate.customerName.ifBlank { "临时客户" },
                        color = HallInk,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
                Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        text = formatCurrency(candidate.estimatedPriceYuan),
                        color = HallInk,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = "${candidate.estimatedServiceMinutes}分钟",
                        color = brandPrimaryDeep,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                StatusChip(
                    text = "上车 ${formatDistance(candidate.pickupDistanceKm)}",
                    containerColor = surfaceBase,
                    contentColor = HallInk,
                )
                StatusChip(
                    text = "行程 ${formatDistance(candidate.estimatedDistanceKm)}",
                    containerColor = surfaceBase,
                    contentColor = HallInk,
                )
                // serviceStartMinuteOfDay is turned into an HH:mm label by formatGrabStartLabel.
                StatusChip(
                    text = formatGrabStartLabel(candidate.serviceStartMinuteOfDay),
                    containerColor = HallTint,
                    contentColor = HallInk,
                )
            }

            RouteInfoCard(pickup = candidate.pickup, destination = candidate.destination)

            // Buttons are right-aligned with fixed widths, so they line up across cards whatever
            // their label length.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    SecondaryActionButton(
                        label = "详情",
                        onClick = onOpenDetail,
                        modifier = Modifier.width(78.dp),
                    )
                    // The label and the enabled state both follow canAccept, and the onClick check
                    // repeats the condition, so onAcceptOrder is called only while canAccept is
                    // true.
                    PrimaryActionButton(
                        label = if (canAccept) "接单" else "不可接",
                        enabled = canAccept,
                        onClick = { if (canAccept) onAcceptOrder(candidate) },
                        modifier = Modifier.width(90.dp),
                    )
                }
            }
        }
    }
}

/**
 * Stacks the pickup and destination rows, joined by a short vertical line, on a rounded HallPaper
 * background; a blank destination is replaced with "目的地待补充" while pickup is shown as given.
 */
@Composable
private fun RouteInfoCard(
    pickup: String,
    destination: String,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = HallPaper,
                shape = RoundedCornerShape(16.dp),
            )
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        RouteRow(
            markerColor = successColor,
            title = "起",
            value = pickup,
        )
        // Offset 10.dp, half the 20.dp marker width, so the connector sits under the centre of the
        // markers.
        Box(
            modifier = Modifier
                .padding(start = 10.dp)
                .width(1.dp)
                .height(8.dp)
                .background(dividerColor),
        )
        RouteRow(
            markerColor = brandPrimaryDeep,
            title = "终",
            value = destination.ifBlank { "目的地待补充" },
        )
    }
}

/**
 * Draws a 20.dp circle tinted with the marker colour at 14% alpha holding the short title, then
 * the address capped at two lines with an ellipsis.
 */
@Composable
private fun RouteRow(
    markerColor: Color,
    title: String,
    value: String,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier
                .size(20.dp)
                .background(markerColor.copy(alpha = 0.14f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = title, color = markerColor, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
        }
        Text(
            text = value,
            color = HallInk,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Generic notice card used here for the empty list; being internal, it is reachable from elsewhere
 * in the module.
 */
@Composable
internal fun RestrictionCard(
    title: String,
    message: String,
) {
    PanelCard {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .background(HallTint, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The title doubles as the icon's contentDescription, so accessibility services
                // announce it.
                Icon(
                    imageVector = Icons.Outlined.LocalOffer,
                    contentDescription = title,
                    modifier = Modifier.size(14.dp),
                    tint = brandPrimaryDeep,
                )
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(text = title, color = HallInk, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                // The message colour is chosen from the title text: any title containing "暂无",
                // such as the empty-list card, uses the muted HallSoft, and every other title uses
                // warningColor.
                Text(text = message, color = if (title.contains("暂无")) HallSoft else warningColor, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * Truncates with toInt and compares back. 45.0 gives "¥45", while 45.5 truncates to 45, fails the
 * equality and falls through to formatCurrency.
 */
private fun Double.formatHallPrice(): String {
    val rounded = toInt()
    return if (this == rounded.toDouble()) {
        "¥$rounded"
    } else {
        formatCurrency(this)
    }
}

/**
 * Clamps to 0..1439 before splitting into hours and minutes, so the label never shows an hour of
 * 24 or more or a negative field. For example, 545 gives "09:05", 1500 clamps to 1439 and gives
 * "23:59", and -10 gives "00:00".
 */
private fun formatGrabStartLabel(minuteOfDay: Int): String {
    val normalized = minuteOfDay.coerceIn(0, 23 * 60 + 59)
    val hour = normalized / 60
    val minute = normalized % 60
    return "%02d:%02d".format(hour, minute)
}
