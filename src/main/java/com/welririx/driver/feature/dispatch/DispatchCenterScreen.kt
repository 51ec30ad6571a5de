/*
 * Renders the dispatch center: a scrolling list with a summary card, an optional team card, tab
 * and filter controls, an empty or locked notice, one card per dispatch order, and footer buttons.
 * The caller owns the order lists, the status filter for the Mine tab and all the actions. This
 * screen keeps only the selected tab and team scope in saved state. From those two choices it
 * picks the assigned or own list, narrows it to team orders if asked, and drops repeated rows
 * before showing them. The card composables below only display what they are given and report taps
 * through their callbacks.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverCapability
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.canUse
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.app.formatDistance
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dangerColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.ui.theme.warningColor

@Composable
fun DispatchCenterScreen(
    account: DriverAccount,
    teamOverview: TeamOverview,
    assignedOrders: List<DispatchOrderCandidate>,
    myOrders: List<DispatchOrderCandidate>,
    myStatusFilter: DispatchOrderStatus,
    initialTabName: String? = null,
    dispatchCenterEntryToken: Int = 0,
    hasActiveOrder: Boolean,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onOpenTeamCenter: () -> Unit,
    onMyStatusFilterChange: (DispatchOrderStatus) -> Unit,
    onOpenDetail: (DispatchOrderCandidate, DispatchDetailSource) -> Unit,
    onAcceptAssignedOrder: (DispatchOrderCandidate) -> Unit,
    onRefuseAssignedOrder: (DispatchOrderCandidate) -> Unit,
) {
    // Decides which notice appears above the rows and the wording of the summary card. Rows are
    // still listed when this is false.
    val canDispatch = account.canUse(DriverCapability.DispatchOrder)
    // Keying on dispatchCenterEntryToken makes a new token discard the saved tab and start again from
    // initialTabName, or Assigned when that is null. Without a new token, the saved choice
    // survives recomposition and process recreation.
    var selectedTabName by rememberSaveable(dispatchCenterEntryToken) {
        mutableStateOf(initialTabName ?: DispatchTab.Assigned.name)
    }

    var selectedScopeName by rememberSaveable { mutableStateOf(DispatchScopeFilter.All.name) }
    // Remembers the last initialTabName already applied. A later change of the parameter can then
    // move the tab once without undoing later taps by the user. It starts equal to the current
    // value, so the first run of the effect below changes nothing.
    var appliedInitialTabName by rememberSaveable { mutableStateOf(initialTabName) }
    // Runs when initialTabName changes. Example: it goes from "Assigned" to "Mine", so the
    // recorded value becomes "Mine" and the tab switches. A null or blank new value is recorded
    // but leaves the tab as it is.
    LaunchedEffect(initialTabName) {
        if (initialTabName != appliedInitialTabName) {
            appliedInitialTabName = initialTabName
            initialTabName?.takeIf { it.isNotBlank() }?.let { selectedTabName = it }
        }
    }
    // A saved name that matches no DispatchTab, such as a stray "Foo" passed as initialTabName, is
    // shown as Assigned. The bad string stays in selectedTabName until a tab button overwrites it.
    val selectedTab = runCatching { DispatchTab.valueOf(selectedTabName) }.getOrDefault(DispatchTab.Assigned)
    val selectedScope = runCatching { DispatchScopeFilter.valueOf(selectedScopeName) }.getOrDefault(DispatchScopeFilter.All)

    // Team features need both an id and a status other than the literal "none". An id with status
    // "none" counts as no team.
    val hasTeam = teamOverview.teamId != null && teamOverview.teamStatus != "none"
    // With no team the view falls back to All. The saved TeamOnly choice is kept, though, and
    // takes effect again once a team exists.
    val effectiveScope = if (hasTeam) selectedScope else DispatchScopeFilter.All
    // The predicate is rebuilt only when the team id changes. It accepts an order that carries any
    // teamId when this driver's teamId is null; otherwise the order's teamId must equal the
    // driver's. Orders without a teamId never match.
    val dispatchOrderMatchesTeam = remember(teamOverview.teamId) {
        { order: DispatchOrderCandidate -> order.teamId != null && (teamOverview.teamId == null || order.teamId == teamOverview.teamId) }
    }
    // Assigned tab shows assignedOrders and Mine shows myOrders. The choice is recomputed when
    // either list instance or the tab changes.
    val sourceOrders = remember(selectedTab, assignedOrders, myOrders) {
        if (selectedTab == DispatchTab.Assigned) assignedOrders else myOrders
    }
    // Counts team orders in the whole tab list, before scope filtering and de-duplication, so it
    // can exceed the number of rows shown.
    val teamSourceCount = remember(sourceOrders, teamOverview.teamId) {
        sourceOrders.count(dispatchOrderMatchesTeam)
    }
    // TeamOnly keeps only orders that pass the team predicate; All keeps everything.
    // De-duplication then keeps the first of any rows sharing id, order number, creation label and
    // status code. For example, two Pending copies of one order collapse into one row, while a
    // Pending and an Accepted copy both stay.
    val visibleSource = remember(effectiveScope, sourceOrders, teamOverview.teamId) {
        val base = sourceOrders.filter { effectiveScope != DispatchScopeFilter.TeamOnly || dispatchOrderMatchesTeam(it) }
        // Drop rows that repeat the same order, creation time and status.
        base.distinctBy { "${it.sendOrderId}_${it.orderNo}_${it.createdAtLabel}_${it.dispatchStatus.code}" }
    }

    // Items appear in a fixed order: summary card, team card, tab controls, notice, order rows,
    // footer. Spacing between them is 16dp.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(surfaceBase),
        contentPadding = PaddingValues(start = 16.dp, top = 18.dp, end = 16.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Counts here are raw list sizes, not the filtered rows.
        item {
            DispatchHeroCard(
                assignedCount = assignedOrders.size,
                myCount = myOrders.size,
                canDispatch = canDispatch,
            )
        }

        if (hasTeam) {
            item {
                TeamDispatchContextCard(
                    overview = teamOverview,
                    currentTab = selectedTab,
                    currentScope = effectiveScope,
                    teamOrderCount = teamSourceCount,
                    onScopeSelected = { selectedScopeName = it.name },
                    onOpenTeamCenter = onOpenTeamCenter,
                )
            }
        }

        item {
            // Tab switching only rewrites the saved tab name. The list, counts and labels then
            // follow from recomposition.
            PanelCard {
                Column(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        CompactActionButton(
                            DispatchTab.Assigned.label,
                            modifier = Modifier.weight(1f),
                            selected = selectedTab == DispatchTab.Assigned,
                            onClick = { selectedTabName = DispatchTab.Assigned.name },
                        )
                        CompactActionButton(
                            DispatchTab.Mine.label,
                            modifier = Modifier.weight(1f),
                            selected = selectedTab == DispatchTab.Mine,
                            onClick = { selectedTabName = DispatchTab.Mine.name },
                        )
                    }
                    // The status row appears only on the Mine tab and offers four statuses;
                    // Refused is not among them. Tapping only reports the choice to the caller.
                    // Highlighting follows the myStatusFilter passed back in, and this screen does
                    // not filter myOrders by status itself.
                    if (selectedTab == DispatchTab.Mine) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            val statusOptions = listOf(
                                DispatchOrderStatus.Pending to "待接单",
                                DispatchOrderStatus.Accepted to "已接单",
                                DispatchOrderStatus.Completed to "已完成",
                                DispatchOrderStatus.Cancelled to "已取消",
                            )
                            statusOptions.forEach { (status, label) ->
                                CompactActionButton(
                                    label,
                                    modifier = Modifier.weight(1f),
                                    selected = myStatusFilter == status,
                                    onClick = { onMyStatusFilterChange(status) },
                                )
                            }
                        }
                    }
                    // The label depends on the tab, but both labels call the same onRefresh. Which
                    // list gets reloaded is left to the caller.
                    PrimaryActionButton(
                        if (selectedTab == DispatchTab.Assigned) "刷新待处理派单" else "刷新我的派单",
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onRefresh,
                    )
                }
            }
        }

        // Without the DispatchOrder capability a fixed notice replaces the empty-state card. The
        // rows from itemsIndexed below still render, as a read-only record.
        if (!canDispatch) {
            item {
                DispatchEmptyCard(
                    title = "当前账号仅展示派单记录",
                    summary = "开通对应会员后可继续发起和接收司机间派单",
                )
            }
        } else if (visibleSource.isEmpty()) {
            item {
                DispatchEmptyCard(
                    title = if (effectiveScope == DispatchScopeFilter.TeamOnly) "当前筛选下暂无小队派单" else "当前筛选下暂无派单",
                    summary = when {
                        effectiveScope == DispatchScopeFilter.TeamOnly &&
                            selectedTab == DispatchTab.Assigned -> "切回“全部”后可同时查看个人直派"
                        effectiveScope == DispatchScopeFilter.TeamOnly -> "切回“全部”后可继续查看其他派单"
                        selectedTab == DispatchTab.Assigned -> "新派单到达后会在这里持续更新"
                        else -> "你发起的派单更新后会在这里看到状态变化"
                    },
                )
            }
        }

        // The index keeps every key unique even if two rows share all the other fields. Because of
        // it, a row's key also changes whenever rows above it are added or removed.
        itemsIndexed(
            items = visibleSource,
            key = { index, order -> "${order.sendOrderId}_${index}_${order.orderNo}_${order.createdAtLabel}_${order.dispatchStatus.code}" },
        ) { _, order ->
            DispatchOrderCard(
                order = order,
                showActions = selectedTab == DispatchTab.Assigned && order.dispatchStatus == DispatchOrderStatus.Pending,
                acceptEnabled = !hasActiveOrder,
                onOpenDetail = { onOpenDetail(order, selectedTab.detailSource) },
                onAccept = { onAcceptAssignedOrder(order) },
                onRefuse = { onRefuseAssignedOrder(order) },
            )
        }

        // Footer: one button leaves through onBack; the other flips between the two tabs by
        // rewriting the saved tab name.
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                SecondaryActionButton("返回驾驶首页", modifier = Modifier.weight(1f), onClick = onBack)
                PrimaryActionButton(
                    if (selectedTab == DispatchTab.Assigned) "查看我的派单" else "查看指派给我",
                    modifier = Modifier.weight(1f),
                    onClick = {
                        selectedTabName = if (selectedTab == DispatchTab.Assigned) {
                            DispatchTab.Mine.name
                        } else {
                            DispatchTab.Assigned.name
                        }
                    },
                )
            }
        }
    }
}

/**
 * Team summary plus scope picker for the dispatch center. The header line combines member and
 * online counts with the number of team orders in the current tab. For example, 5 members, 3
 * online, Assigned tab and count 2 yields a line naming those numbers under the assigned heading.
 * The scope buttons only report the chosen DispatchScopeFilter through onScopeSelected; the caller
 * stores it and passes it back as currentScope.
 */
@Composable
internal fun TeamDispatchContextCard(
    overview: TeamOverview,
    currentTab: DispatchTab,
    currentScope: DispatchScopeFilter,
    teamOrderCount: Int,
    onScopeSelected: (DispatchScopeFilter) -> Unit,
    onOpenTeamCenter: () -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        text = "当前小队 ${overview.teamName}",
                        color = textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        text = "成员 ${overview.memberCount} 人 · 在线 ${overview.onlineCount} 人 · ${if (currentTab == DispatchTab.Assigned) "指派给我" else "我的派单"}中有 $teamOrderCount 单小队单",
                        color = textMuted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Opening the team center is delegated entirely to the caller.
                SecondaryActionButton("小队详情", onClick = onOpenTeamCenter)
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // One equal-width button per DispatchScopeFilter entry, in declaration order. A
                // new entry gets a button automatically.
                DispatchScopeFilter.entries.forEach { scope ->
                    CompactActionButton(
                        scope.label,
                        modifier = Modifier.weight(1f),
                        selected = currentScope == scope,
                        onClick = { onScopeSelected(scope) },
                    )
                }
            }
        }
    }
}

/**
 * Gradient summary card that shows two capability-dependent chips, a title, a description and the
 * two order counts. Counts are the sizes of the full lists passed in. For example, 3 assigned
 * orders, one of them a duplicate, still read as 3 here even though only 2 rows appear below.
 */
@Composable
internal fun DispatchHeroCard(
    assignedCount: Int,
    myCount: Int,
    canDispatch: Boolean,
) {
    Card(
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceStrong),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        border = androidx.compose.foundation.BorderStroke(1.dp, androidx.compose.ui.graphics.Color(0x1F996E47)),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(listOf(brandPrimaryDeep, brandPrimary, brandAccent)),
                )
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Both chips share the same translucent container. Only the second chip's text depends
            // on canDispatch.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatusChip("派单协作", containerColor = surfaceStrong.copy(alpha = 0.18f))
                StatusChip(
                    text = if (canDispatch) "派单已开通" else "受会员限制",
                    containerColor = surfaceStrong.copy(alpha = 0.18f),
                )
            }
            Text(
                text = "指派单与我的派单",
                color = surfaceStrong,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                text = if (canDispatch) {
                    "统一处理派给你的订单和你发起的派单，接单状态会在这里持续更新。"
                } else {
                    "当前仅展示派单记录，开通对应会员后才可继续发起和接收派单。"
                },
                color = surfaceStrong.copy(alpha = 0.84f),
                style = MaterialTheme.typography.bodySmall,
            )
            // Two equal-weight metrics sit on a translucent rounded strip; each value is the count
            // followed by a unit character.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(surfaceStrong.copy(alpha = 0.14f), RoundedCornerShape(18.dp))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                DispatchHeroMetric(
                    label = "指派给我",
                    value = "${assignedCount}单",
                    modifier = Modifier.weight(1f),
                )
                DispatchHeroMetric(
                    label = "我的派单",
                    value = "${myCount}单",
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Label over value, both in the light surface color over the gradient, with the label dimmed to
 * 72% alpha.
 */
@Composable
private fun DispatchHeroMetric(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = label,
            color = surfaceStrong.copy(alpha = 0.72f),
            style = MaterialTheme.typography.labelSmall,
        )
        Text(
            text = value,
            color = surfaceStrong,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/**
 * Card for one dispatch order. The whole body opens the detail view through onOpenDetail. It shows
 * a status chip coloured by the extensions at the end of the file, a team chip, customer and
 * shortened order number, city and times, expected income, template and assignee chips, a route
 * summary and price and distance. Accept and refuse buttons are shown only when showActions is
 * true; otherwise a detail hint takes their place.
 */
@Composable
internal fun DispatchOrderCard(
    order: DispatchOrderCandidate,
    showActions: Boolean,
    acceptEnabled: Boolean,
    onOpenDetail: () -> Unit,
    onAccept: () -> Unit,
    onRefuse: () -> Unit,
) {
    PanelCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier
                .clickable(onClick = onOpenDetail)
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        StatusChip(
                            text = order.dispatchStatusLabel,
                            containerColor = order.dispatchStatus.dispatchStatusContainerColor(),
                            contentColor = order.dispatchStatus.dispatchStatusContentColor(),
                        )
                        // Any order carrying a teamId gets the team chip, even one from a
                        // different team. The screen's team predicate is stricter when the driver
                        // has a team.
                        if (order.teamId != null) {
                            StatusChip(
                                text = "小队单",
                                containerColor = brandAccent.copy(alpha = 0.18f),
                                contentColor = brandPrimaryDeep,
                            )
                        }
                    }
                    Text(
                        text = "${order.customerName} · ${order.orderNo.takeLast(6)}",
                        color = textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        text = "${order.cityName} · ${order.serviceStartLabel} · ${order.createdAtLabel}",
                        color = textMuted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Column(
                    horizontalAlignment = Alignment.End,
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // The prominent figure is expectedIncomeYuan, labelled as the amount received.
                    // The estimated price appears separately in the strip below.
                    Text(
                        text = formatCurrency(order.expectedIncomeYuan),
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = "到手金额",
                        color = brandPrimaryDeep,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }

            // A blank assignee name is treated like null, so no assignee chip appears.
            val assignedDriverName = order.assignedDriverName?.takeIf { it.isNotBlank() }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                StatusChip(order.templateName, containerColor = surfaceBase, contentColor = textPrimary)
                if (assignedDriverName != null) {
                    StatusChip(
                        text = "指派给 $assignedDriverName",
                        containerColor = brandPrimary.copy(alpha = 0.12f),
                        contentColor = brandPrimaryDeep,
                    )
                }
            }

            DispatchRouteSummary(
                pickup = order.pickup,
                destination = order.destination.ifBlank { "司机接单后补充" },
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(surfaceBase, RoundedCornerShape(16.dp))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "预估 ${formatCurrency(order.estimatedPriceYuan)} · 行程 ${formatDistance(order.estimatedDistanceKm)}",
                    modifier = Modifier.weight(1f),
                    color = textMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
                // The detail hint replaces the action row, so the two never appear together.
                if (!showActions) {
                    Text(
                        text = "点击查看详情",
                        color = brandPrimaryDeep,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }

            if (showActions) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    SecondaryActionButton(
                        "拒接",
                        modifier = Modifier.weight(1f),
                        onClick = onRefuse,
                    )
                    // When disabled, the accept button's label changes to ask the driver to finish
                    // the current order first, rather than only greying out.
                    PrimaryActionButton(
                        text = if (acceptEnabled) "立即接单" else "先完成当前订单",
                        modifier = Modifier.weight(1f),
                        enabled = acceptEnabled,
                        onClick = onAccept,
                    )
                }
            }
        }
    }
}

/**
 * Pickup and destination stops stacked in a bordered card, each with a one-character marker. The
 * pickup marker uses a fixed literal color and the destination marker uses the brand deep color.
 */
@Composable
private fun DispatchRouteSummary(
    pickup: String,
    destination: String,
) {
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceBase.copy(alpha = 0.92f)),
        border = androidx.compose.foundation.BorderStroke(1.dp, brandPrimary.copy(alpha = 0.08f)),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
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
 * Marker character centred in a 22dp circle tinted with its own color at 12% alpha. The address
 * text takes the remaining width and is cut to two lines with an ellipsis.
 */
@Composable
internal fun DispatchRouteStopRow(
    marker: String,
    markerColor: androidx.compose.ui.graphics.Color,
    value: String,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier
                .size(22.dp)
                .background(markerColor.copy(alpha = 0.12f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = marker,
                color = markerColor,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            color = textPrimary,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Title and muted summary in a panel card, used for both the locked notice and the empty-list
 * notice.
 */
@Composable
internal fun DispatchEmptyCard(
    title: String,
    summary: String,
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = title,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                text = summary,
                color = textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Chip background for each status. The when has no else branch, so it must list every
 * DispatchOrderStatus case. Refused is covered here even though the Mine status filter never
 * offers it.
 */
private fun DispatchOrderStatus.dispatchStatusContainerColor(): androidx.compose.ui.graphics.Color {
    return when (this) {
        DispatchOrderStatus.Pending -> brandAccent.copy(alpha = 0.18f)
        DispatchOrderStatus.Accepted -> brandPrimary.copy(alpha = 0.14f)
        DispatchOrderStatus.Completed -> androidx.compose.ui.graphics.Color(0x1427A36B)
        DispatchOrderStatus.Cancelled -> androidx.compose.ui.graphics.Color(0x1A7C8595)
        DispatchOrderStatus.Refused -> warningColor.copy(alpha = 0.18f)
    }
}

/**
 * Chip text color for each status. Pending and Accepted share the same text color and differ only
 * by container, while Refused uses the danger color.
 */
private fun DispatchOrderStatus.dispatchStatusContentColor(): androidx.compose.ui.graphics.Color {
    return when (this) {
        DispatchOrderStatus.Pending -> brandPrimaryDeep
        DispatchOrderStatus.Accepted -> brandPrimaryDeep
        DispatchOrderStatus.Completed -> androidx.compose.ui.graphics.Color(0xFF1D8F5D)
        DispatchOrderStatus.Cancelled -> textMuted
        DispatchOrderStatus.Refused -> dangerColor
    }
}
