/*
 * Renders the driver's workbench as a full-screen map with two overlay layers. A column at the top
 * holds the top bar and, when a live marker is selected, a card for that marker. A column anchored
 * at the bottom holds optional notice, banner and active-order cards above the listening card and
 * shortcut row. WorkbenchScreen owns the only local state, a clock value that refreshes every 30
 * seconds while a session start time exists; together with the caller's online totals it feeds
 * computeOperationalOnlineTodayMillis for the minutes display and computeRealtimeDashboardStats
 * for today's order count and income. Every private composable below takes plain values and
 * lambdas, and taps go straight back to the caller's callbacks.
 */
package com.welririx.driver.feature.workbench

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapLiveMarker
import com.welririx.driver.app.DriverMapScene
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.computeOperationalOnlineTodayMillis
import com.welririx.driver.app.computeRealtimeDashboardStats
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.data.backend.DriverBackendPromoteBanner
import com.welririx.driver.ui.components.DriverMapSurface
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dangerColor
import com.welririx.driver.ui.theme.successColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.ui.theme.warningColor
import kotlinx.coroutines.delay

/**
 * The work day's home: the map stage with the driver and nearby drivers, the listening switch with
 * today's online time, the active order, the promotion banner and the shortcuts. All state comes
 * from the caller; this screen only reports taps.
 */
@Composable
fun WorkbenchScreen(
    driverAccount: DriverAccount,
    order: ActiveServiceOrder?,
    archivedSettlementSnapshots: List<ArchivedSettlementSnapshot>,
    orders: List<OrderListItemUi>,
    mapScene: DriverMapScene,
    coordinate: DriverMapCoordinate?,
    mapInstanceKey: Any?,
    isListening: Boolean,
    onlineStartedAtEpochMillis: Long?,
    onlineAccumulatedTodayMillis: Long,
    onlineAccumulatedDayKey: String?,
    membershipReminderText: String?,
    banner: DriverBackendPromoteBanner?,
    onDismissPromoteBanner: () -> Unit,
    messageBadgeCount: Int,
    teamPendingMemberCount: Int,
    onOpenDrawer: () -> Unit,
    onNavigateCreateOrder: () -> Unit,
    onNavigateGrabHall: () -> Unit,
    onNavigateMessages: () -> Unit,
    onNavigateTeamCenter: () -> Unit,
    onNavigateService: () -> Unit,
    onDispatchLiveMarker: (DriverMapLiveMarker) -> Unit,
    onToggleListening: () -> Unit,
) {
    // The clock only moves while an online session is running; a stopped session shows the saved
    // total, so there is nothing to tick.
    var nowEpochMillis by remember { mutableLongStateOf(currentEpochMillis()) }
    // Keyed on the session start, so a new start time cancels the running loop and starts a fresh
    // one, and the value the loop tests never changes while it runs. It first resyncs the clock.
    // While a start time exists, it then ticks every 30 seconds until the key changes or the
    // screen leaves composition. With a null start it sets the clock once and ends.
    LaunchedEffect(onlineStartedAtEpochMillis) {
        nowEpochMillis = currentEpochMillis()
        while (onlineStartedAtEpochMillis != null) {
            // Each tick writes new state and recomposes the screen. Between ticks, the online
            // minutes and the stats can trail the real clock by up to 30 seconds.
            delay(30_000L)
            nowEpochMillis = currentEpochMillis()
        }
    }
    // Integer division by 60,000 truncates to whole minutes, so 5,459,999 ms gives 90 minutes, not
    // 91. The online metric reads this value, not any field of stats.
    val onlineTodayMinutes = computeOperationalOnlineTodayMillis(
        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
        onlineAccumulatedDayKey = onlineAccumulatedDayKey.orEmpty(),
        nowEpochMillis = nowEpochMillis,
    ) / 60_000L
    // Receives the same online inputs and clock as the minutes above, plus archived snapshots, the
    // order list and the active order. Only todayOrderCount and todayIncomeYuan are read from the
    // result. A null day key is handed to both calls as an empty string, so they see the same key.
    val stats = computeRealtimeDashboardStats(
        archivedSettlementSnapshots = archivedSettlementSnapshots,
        orders = orders,
        activeOrder = order,
        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
        onlineAccumulatedDayKey = onlineAccumulatedDayKey.orEmpty(),
        nowEpochMillis = nowEpochMillis,
    )
    // Rebuilt on every recomposition. The create-order and grab-hall entries leave badgeCount at
    // its default. Messages and team carry live counts, so the message count shows both here and
    // in the top bar.
    val shortcuts = listOf(
        WorkbenchShortcut(label = "创建订单", icon = Icons.Filled.Add, onClick = onNavigateCreateOrder),
        WorkbenchShortcut(label = "抢单大厅", icon = Icons.AutoMirrored.Filled.List, onClick = onNavigateGrabHall),
        WorkbenchShortcut(label = "消息", icon = Icons.Filled.Email, badgeCount = messageBadgeCount, onClick = onNavigateMessages),
        WorkbenchShortcut(label = "小队", icon = Icons.Filled.Face, badgeCount = teamPendingMemberCount, onClick = onNavigateTeamCenter),
    )

    // Children of this Box are stacked in declaration order, so the bottom column is drawn over
    // the map surface. The map's own overlay column sits on top of the map at the top edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(surfaceBase),
    ) {
        // Falls back to Unit when the caller gives no instance key, so the surface always receives
        // a non-null key. The trailing lambda is the map's overlay content; its second argument is
        // not used here.
        DriverMapSurface(
            scene = mapScene,
            driverCoordinate = coordinate,
            requestLocationPermissionOnEntry = true,
            // A new key from the caller rebuilds the map view, e.g. after returning from service.
            instanceKey = mapInstanceKey ?: Unit,
            modifier = Modifier.fillMaxSize(),
            placeholderTitle = "工作台地图",
            placeholderSubtitle = "地图暂时不可用，听单和建单不受影响。",
        ) { overlayState, _ ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The top bar comes first in the overlay column. The marker card, when a marker is
                // selected, is placed below it.
                WorkbenchTopBar(
                    driverName = driverAccount.displayName,
                    isListening = isListening,
                    messageBadgeCount = messageBadgeCount,
                    onOpenDrawer = onOpenDrawer,
                    onNavigateMessages = onNavigateMessages,
                )
                // A tapped driver on the map can be given an order directly.
                overlayState.selectedLiveMarker?.let { marker ->
                    WorkbenchLiveMarkerCard(
                        marker = marker,
                        onDispatch = { onDispatchLiveMarker(marker) },
                        onClose = { overlayState.clearSelectedLiveMarker?.invoke() },
                    )
                }
            }
        }

        // Anchored to the bottom and padded above the navigation bar. The optional cards are
        // declared before the listening card, so when present they sit above it and the column
        // grows upward over the map.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 12.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // isNullOrBlank also smart-casts the reminder to a non-null String, so it can be
            // passed on as is. Null or blank text hides the card entirely.
            if (!membershipReminderText.isNullOrBlank()) {
                WorkbenchNoticeCard(text = membershipReminderText)
            }
            // Nothing here hides the banner after a dismiss tap. It stays on screen until the
            // caller passes null.
            if (banner != null) {
                WorkbenchPromoteBannerCard(banner = banner, onDismiss = onDismissPromoteBanner)
            }
            // Tapping this card calls onNavigateService. It appears only while an active order
            // exists.
            if (order != null) {
                WorkbenchActiveOrderCard(order = order, onNavigateService = onNavigateService)
            }
            // The minutes come from the local computation, and the count and income come from
            // stats. All three therefore move with the same ticking clock.
            WorkbenchListeningCard(
                isListening = isListening,
                onlineTodayMinutes = onlineTodayMinutes,
                todayOrderCount = stats.todayOrderCount,
                todayIncomeYuan = stats.todayIncomeYuan,
                onToggleListening = onToggleListening,
            )
            WorkbenchShortcutRow(shortcuts = shortcuts)
        }
    }
}

/**
 * Lays out the menu button, name, listening chip and message button in one rounded, nearly opaque
 * row. The name takes weight 1, so it absorbs the leftover width and ellipsizes on a single line.
 * A blank name falls back to a fixed title.
 */
@Composable
private fun WorkbenchTopBar(
    driverName: String,
    isListening: Boolean,
    messageBadgeCount: Int,
    onOpenDrawer: () -> Unit,
    onNavigateMessages: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(surfaceStrong.copy(alpha = 0.94f), RoundedCornerShape(18.dp))
            .padding(horizontal = 4.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onOpenDrawer) {
            Icon(imageVector = Icons.Filled.Menu, contentDescription = "打开菜单", tint = textPrimary)
        }
        Text(
            text = driverName.ifBlank { "司机工作台" },
            modifier = Modifier.weight(1f),
            color = textPrimary,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall,
        )
        StatusChip(
            text = if (isListening) "听单中" else "未听单",
            containerColor = if (isListening) successColor.copy(alpha = 0.16f) else surfaceBase,
            contentColor = if (isListening) successColor else textMuted,
        )
        Box {
            IconButton(onClick = onNavigateMessages) {
                Icon(imageVector = Icons.Filled.Email, contentDescription = "消息", tint = textPrimary)
            }
            // Drawn only for positive counts and aligned to the Box's top end, so the badge
            // overlaps the corner of the message button.
            if (messageBadgeCount > 0) {
                WorkbenchBadge(count = messageBadgeCount, modifier = Modifier.align(Alignment.TopEnd))
            }
        }
    }
}

/**
 * Shows the tapped marker's title and summary, a close button and a full-width dispatch button,
 * and forwards both taps unchanged. When the overlay state offers no clear function, the close
 * lambda built in WorkbenchScreen does nothing.
 */
@Composable
private fun WorkbenchLiveMarkerCard(
    marker: DriverMapLiveMarker,
    onDispatch: () -> Unit,
    onClose: () -> Unit,
) {
    PanelCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        text = marker.title,
                        color = textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(text = marker.summary, color = textMuted, style = MaterialTheme.typography.bodySmall)
                }
                IconButton(onClick = onClose) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = "关闭", tint = textMuted)
                }
            }
            // Whether this driver can take the order (team, own marker, offline) is decided by the
            // caller, which reports the reason when it cannot.
            PrimaryActionButton("派单给TA", modifier = Modifier.fillMaxWidth(), onClick = onDispatch)
        }
    }
}

/**
 * Draws the reminder as plain text on a tinted, rounded, full-width background. It has no click or
 * dismiss action.
 */
@Composable
private fun WorkbenchNoticeCard(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .background(warningColor.copy(alpha = 0.16f), RoundedCornerShape(14.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        color = textPrimary,
        style = MaterialTheme.typography.bodySmall,
    )
}

/**
 * Shows the banner title and up to two lines of content, cut with an ellipsis, beside a close
 * button whose only action is onDismiss.
 */
@Composable
private fun WorkbenchPromoteBannerCard(
    banner: DriverBackendPromoteBanner,
    onDismiss: () -> Unit,
) {
    PanelCard(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(start = 14.dp, top = 8.dp, bottom = 8.dp, end = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    text = banner.title,
                    color = brandPrimaryDeep,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    text = banner.content,
                    color = textMuted,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            IconButton(onClick = onDismiss) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = "关闭推广", tint = textMuted)
            }
        }
    }
}

/**
 * The clickable modifier comes before the padding, so the whole padded column answers taps, not
 * just its text. The header pairs the phase label chip with the order total passed through
 * formatCurrency. The route line falls back to a placeholder only for a blank destination; a blank
 * pickup is shown as is.
 */
@Composable
private fun WorkbenchActiveOrderCard(
    order: ActiveServiceOrder,
    onNavigateService: () -> Unit,
) {
    PanelCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier
                .clickable(onClick = onNavigateService)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                StatusChip(
                    text = order.phase.label,
                    containerColor = brandAccent.copy(alpha = 0.18f),
                    contentColor = brandPrimaryDeep,
                )
                Text(
                    text = formatCurrency(order.billingResult.totalYuan),
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            Text(
                text = "${order.pickup} → ${order.destination.ifBlank { "目的地待补充" }}",
                color = textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(text = "点击继续服务", color = brandPrimaryDeep, style = MaterialTheme.typography.labelMedium)
        }
    }
}

/**
 * Shows three equal-width metrics and one toggle button. The button's style and label follow
 * isListening, but both branches call the same onToggleListening, so the caller decides which way
 * the state flips.
 */
@Composable
private fun WorkbenchListeningCard(
    isListening: Boolean,
    onlineTodayMinutes: Long,
    todayOrderCount: Int,
    todayIncomeYuan: Double,
    onToggleListening: () -> Unit,
) {
    PanelCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Splits the minutes into hours and remainder with integer math: 125 gives 2 hours
                // 5 minutes, and 59 gives 0 hours 59 minutes.
                WorkbenchMetric(
                    label = "今日在线",
                    value = "${onlineTodayMinutes / 60}小时${onlineTodayMinutes % 60}分",
                    modifier = Modifier.weight(1f),
                )
                WorkbenchMetric(label = "今日订单", value = "${todayOrderCount}单", modifier = Modifier.weight(1f))
                WorkbenchMetric(label = "今日收入", value = formatCurrency(todayIncomeYuan), modifier = Modifier.weight(1f))
            }
            if (isListening) {
                SecondaryActionButton("停止听单", modifier = Modifier.fillMaxWidth(), onClick = onToggleListening)
            } else {
                PrimaryActionButton("开始听单", modifier = Modifier.fillMaxWidth(), onClick = onToggleListening)
            }
        }
    }
}

/**
 * Stacks a muted label over a semibold value clipped to one line. The modifier goes on the column
 * so each caller can give the metric its row weight.
 */
@Composable
private fun WorkbenchMetric(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(text = label, color = textMuted, style = MaterialTheme.typography.labelSmall)
        Text(
            text = value,
            color = textPrimary,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}

/**
 * Gives each shortcut an equal-weight column that is clickable as a whole. The icon sits in a 40
 * dp tinted circle with the label underneath, and the row order follows the list order.
 */
@Composable
private fun WorkbenchShortcutRow(shortcuts: List<WorkbenchShortcut>) {
    PanelCard(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            shortcuts.forEach { shortcut ->
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = shortcut.onClick)
                        .padding(vertical = 4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Box {
                        Box(
                            modifier = Modifier
                                .size(40.dp)
                                .background(brandPrimary.copy(alpha = 0.12f), CircleShape),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(imageVector = shortcut.icon, contentDescription = shortcut.label, tint = brandPrimaryDeep)
                        }
                        // The badge goes in the Box that wraps the circle, not inside the circle
                        // itself. It therefore aligns to the circle's top end corner instead of
                        // being centered with the icon.
                        if (shortcut.badgeCount > 0) {
                            WorkbenchBadge(count = shortcut.badgeCount, modifier = Modifier.align(Alignment.TopEnd))
                        }
                    }
                    Text(text = shortcut.label, color = textPrimary, style = MaterialTheme.typography.labelMedium)
                }
            }
        }
    }
}

/**
 * Draws a count as small light text on a danger-colored circle. Every caller in this screen draws
 * it only for positive counts, so zero never reaches it. A count of 7 reads 7, and 150 reads 99+.
 */
@Composable
private fun WorkbenchBadge(
    count: Int,
    modifier: Modifier = Modifier,
) {
    // More than 99 is shown as "99+", so the badge keeps its size.
    Text(
        text = if (count > 99) "99+" else count.toString(),
        modifier = modifier
            .background(dangerColor, CircleShape)
            .padding(horizontal = 5.dp, vertical = 1.dp),
        color = surfaceStrong,
        style = MaterialTheme.typography.labelSmall,
    )
}
