/*
 * Shows one grab-hall order as a lazy column. It reuses DetailHeroCard, DetailRouteCard and
 * DetailUnavailableCard from the dispatch detail, and adds grab-specific item objects whose
 * Content is called inside each item block through with. The order feeds every item, while
 * acceptEnabled and the two callbacks reach only the actions item.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.app.formatDistance
import com.welririx.driver.ui.theme.surfaceBase

/**
 * Detail of one grab-hall order, built from the same detail cards as a dispatch order. A null
 * order (grabbed by someone else, or the hall was refreshed) shows the unavailable card only.
 */
@Composable
fun GrabOrderDetailScreen(
    order: GrabOrderCandidate?,
    acceptEnabled: Boolean,
    onRefresh: () -> Unit,
    onAcceptOrder: (GrabOrderCandidate) -> Unit,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(surfaceBase),
        contentPadding = PaddingValues(start = 16.dp, top = 18.dp, end = 16.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Without an order, the list holds only the unavailable card, whose back button calls
        // onRefresh. The list then returns before anything reads order.
        if (order == null) {
            item {
                DetailUnavailableCard(
                    title = "订单详情暂不可用",
                    subtitle = "这笔订单可能已被接走或大厅已刷新，可回抢单大厅重新查看。",
                    onBack = onRefresh,
                )
            }
            return@LazyColumn
        }
        item {
            // A blank customer name falls back to a temporary-customer label. The two chips show
            // the pickup distance through formatDistance and the service time in minutes.
            DetailHeroCard(
                title = "大厅订单",
                amount = formatCurrency(order.estimatedPriceYuan),
                subtitle = "${order.customerName.ifBlank { "临时客户" }} · ${order.dispatchTypeLabel}",
                statuses = listOf(
                    "上车 ${formatDistance(order.pickupDistanceKm)}",
                    "${order.estimatedServiceMinutes}分钟",
                ),
            )
        }
        item { with(GrabOrderMetricsItem(order = order)) { Content() } }
        item {
            // A blank destination is replaced by a to-be-added label, while pickup is shown as
            // given.
            DetailRouteCard(
                pickup = order.pickup,
                destination = order.destination.ifBlank { "目的地待补充" },
            )
        }
        item { with(GrabOrderInfoItem(order = order)) { Content() } }
        // The actions item is the only one that receives acceptEnabled and the callbacks.
        item {
            with(
                GrabOrderActionsItem(
                    acceptEnabled = acceptEnabled,
                    onRefresh = onRefresh,
                    onAcceptOrder = onAcceptOrder,
                    order = order,
                ),
            ) { Content() }
        }
    }
}
