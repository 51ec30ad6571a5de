/*
 * Renders an order's billing tab as a scrolling list. It takes the live order from
 * rememberLiveAuthoritativeOrder, or else the archived settlement snapshot's order. From that
 * order it reads a runtime context and a billing result. If either is missing, it shows a single
 * fallback card with an amount, the order number and an optional refresh button. Otherwise it
 * shows a settlement card that itemises the billing, followed by a card spelling out the billing
 * template's rules. The helper composables below draw the card backgrounds, amount rows, rule
 * text, metric tiles and summary banner that both paths share.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.navigation.SimulatedNavigationProgressState
import com.welririx.driver.pricing.domain.BillingBreakdownItem
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.theme.BrandAccent
import com.welririx.driver.ui.theme.BrandPrimary
import com.welririx.driver.ui.theme.BrandPrimaryDeep
import com.welririx.driver.ui.theme.DividerColor
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.SurfaceStrong
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary

@Suppress("UNUSED_PARAMETER")
@Composable
fun OrderBillingScreen(
    order: OrderListItemUi,
    backendOrder: DriverBackendOrder?,
    activeServiceOrder: ActiveServiceOrder?,
    journeyProofs: List<DriverBackendJourneyProof>,
    archivedSettlementSnapshot: ArchivedSettlementSnapshot?,
    serviceAutoMeterState: ServiceAutoMeterState = ServiceAutoMeterState(),
    serviceSimulationProgressState: SimulatedNavigationProgressState = SimulatedNavigationProgressState(),
    onRefresh: (() -> Unit)?,
) {
    // The archived snapshot is consulted only when the live lookup yields null, so a live order
    // always takes precedence over a settled one.
    val liveOrder = rememberLiveAuthoritativeOrder(
        activeServiceOrder,
        serviceAutoMeterState,
        serviceSimulationProgressState,
    ) ?: archivedSettlementSnapshot?.activeOrderSnapshot
    // Both values are null whenever liveOrder is null, and they decide which of the two layouts
    // below is emitted.
    val runtimeContext = liveOrder?.runtimeContext
    val billing = liveOrder?.billingResult

    // The amount falls back in three steps. The first is the billing result's total. If billing is
    // null, it uses the backend order's amountYuan, formatted by formatCurrency. If both are null,
    // it uses the list item's amount string exactly as it was already rendered. For example, with
    // no live billing and a backend order present, the backend figure is shown even if the list
    // item's string differs.
    val totalAmount = billing?.let { formatCurrency(it.totalYuan) }
        ?: backendOrder?.let { formatCurrency(it.amountYuan) }
        ?: order.amount

    LazyColumn(
        modifier = Modifier
            .background(SurfaceBase),
        contentPadding = PaddingValues(horizontal = 18.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // The fallback also runs when billing exists but runtimeContext is null. In that case
        // totalAmount still comes from the billing total, while the breakdown and rules stay
        // hidden.
        if (runtimeContext == null || billing == null) {
            item {
                BillingPlainCard {
                    Column(
                        modifier = Modifier.padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // The label "订单金额" must match the when branch in BillingSummaryAmountCard,
                        // which picks this card's subtitle by comparing against that exact string.
                        BillingSummaryAmountCard("订单金额", totalAmount)
                        backendOrder?.let { backend ->
                            BillingMetricCard("订单编号", backend.orderNo, Modifier.fillMaxWidth())
                        }
                        // The body text tells the two fallback cases apart. With no runtime
                        // context, it explains that fees are judged automatically from distance
                        // and waiting. With a context but no billing result yet, it asks the
                        // driver to refresh later.
                        BillingRuleText(
                            title = "自动计费",
                            body = if (runtimeContext == null) {
                                "系统会根据里程和等待自动判断费用节点。"
                            } else {
                                "实时账单生成中，请稍后刷新。"
                            },
                        )
                        // The refresh button appears only when a callback is supplied, so callers
                        // that pass null get a card with no action.
                        if (onRefresh != null) {
                            TextButton(onClick = onRefresh) {
                                Text(text = "刷新")
                            }
                        }
                    }
                }
            }
            // Returning here keeps the settlement and rule items from being added. This is what
            // guarantees that both runtimeContext and billing are non-null below.
            return@LazyColumn
        }

        // A live runtime context only exists together with its order.
        val archivedTemplate: BillingTemplate = liveOrder!!.billingTemplate

        item {
            BillingPlainCard {
                Column(
                    modifier = Modifier.padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The total appears twice: once in the summary banner and again as the closing
                    // row.
                    BillingSummaryAmountCard("结算金额", formatCurrency(billing.totalYuan))
                    // Each breakdown entry gets its own row with a divider beneath it. An empty
                    // list leaves only the total row. An entry whose label is exactly "合计" would
                    // be styled as a total.
                    billing.breakdownItems.forEach { item ->
                        BillingDetailAmountRow(item.label, formatCurrency(item.amountYuan), item.detail)
                    }
                    // This row reuses the "合计" label so that BillingDetailAmountRow renders it
                    // bold, in the larger title style and without a trailing divider.
                    BillingDetailAmountRow("合计", formatCurrency(billing.totalYuan))
                }
            }
        }

        // The template's rules are spelled out by RuleCardItem: its name, every period and the
        // return and waiting rules.
        item {
            RuleCardItem(billingTemplate = archivedTemplate)
        }

    }
}

@Composable
internal fun BillingPlainCard(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = SurfaceStrong,
                shape = RoundedCornerShape(12.dp),
            ),
        content = { content() },
    )
}

@Composable
internal fun BillingDetailAmountRow(
    label: String,
    amount: String,
    detail: String = "",
) {
    // The "合计" (total) row is emphasised and has no divider below it.
    val isTotal = label == "合计"
    // The outer column stacks the label/amount row above an optional divider, with 4dp between
    // them.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Giving the label column weight 1f lets it take all width not used by the amount. A
            // long label or detail therefore wraps rather than pushing the amount off the right
            // edge, and the 14dp start padding on the amount keeps the two apart.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = label,
                    style = MaterialTheme.typography.bodyLarge,
                    color = TextPrimary,
                    fontWeight = if (isTotal) FontWeight.Bold else FontWeight.Normal,
                )
                // detail defaults to an empty string. A blank detail omits the second line
                // entirely, while a long detail is cut to two lines with an ellipsis.
                if (detail.isNotBlank()) {
                    Text(
                        text = detail,
                        style = MaterialTheme.typography.bodySmall,
                        color = TextMuted,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            Text(
                text = amount,
                modifier = Modifier.padding(start = 14.dp),
                style = if (isTotal) MaterialTheme.typography.titleLarge else MaterialTheme.typography.bodyLarge,
                color = TextPrimary,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // Every row except the total ends with a divider. In the settlement card this separates
        // each breakdown entry and leaves the final total row unruled.
        if (!isTotal) {
            HorizontalDivider(color = DividerColor.copy(alpha = 0.72f))
        }
    }
}

@Composable
internal fun BillingRuleText(
    title: String,
    body: String,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = title.ifBlank { "默认时段" },
            style = MaterialTheme.typography.titleSmall,
            color = TextPrimary,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = body,
            style = MaterialTheme.typography.bodyMedium,
            color = TextMuted,
        )
    }
}

@Composable
private fun BillingMetricCard(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    // The minimum height of 74dp keeps tiles a consistent size. When a tile is taller than its
    // text, SpaceBetween pins the label to the top and the value to the bottom.
    Column(
        modifier = modifier
            .heightIn(min = 74.dp)
            .background(SurfaceBase, RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall,
            color = TextMuted,
        )
        // The value is limited to one line with an ellipsis, so a long order number cannot grow
        // the tile.
        Text(
            text = value,
            style = MaterialTheme.typography.titleMedium,
            color = TextPrimary,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun BillingSummaryAmountCard(
    label: String,
    value: String,
) {
    // Draws a tinted banner at 12% of the brand colour's opacity, with the label stack on the left
    // and the large amount on the right, vertically centred.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = BrandPrimary.copy(alpha = 0.12f),
                shape = RoundedCornerShape(18.dp),
            )
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = label,
                style = MaterialTheme.typography.bodySmall,
                color = BrandPrimaryDeep,
                fontWeight = FontWeight.SemiBold,
            )
            // The subtitle is keyed on the label text. Exactly "订单金额", as sent by the fallback
            // card, yields one subtitle. Any other label, such as the settlement card's "结算金额",
            // yields the settlement subtitle.
            Text(
                text = when (label) {
                    "订单金额" -> "当前账单总额"
                    else -> "本次服务结算总额"
                },
                style = MaterialTheme.typography.bodySmall,
                color = BrandPrimaryDeep.copy(alpha = 0.76f),
            )
        }
        Text(
            text = value,
            style = MaterialTheme.typography.headlineSmall,
            color = BrandPrimaryDeep,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
private fun BillingKeyValueRow(label: String, value: String) {
    // Shows a label beside a value on a rounded base-colour background, with both centred
    // vertically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceBase, RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall,
            color = TextMuted,
        )
        // The value takes the remaining width after the label via weight. It is separated by 12dp
        // and wraps to at most two lines.
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium,
            color = TextPrimary,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f).padding(start = 12.dp),
        )
    }
}

@Composable
private fun BillingBreakdownCard(
    items: List<BillingBreakdownItem>,
) {
    // Lays out a headed breakdown list inside PanelCard. Each item shows a label, an amount tinted
    // in the brand colour and an optional detail line.
    PanelCard(
        content = {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            SectionHeader("计费明细")
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SurfaceBase, RoundedCornerShape(16.dp))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Dividers are drawn only between items. For three items, indexes 0 and 1 get a
                // divider and index 2 does not. An empty list draws an empty inner box under the
                // header.
                items.forEachIndexed { index, item ->
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = item.label,
                                style = MaterialTheme.typography.bodyMedium,
                                color = TextPrimary,
                                fontWeight = FontWeight.SemiBold,
                            )
                            Text(
                                text = formatCurrency(item.amountYuan),
                                style = MaterialTheme.typography.bodyMedium,
                                color = BrandPrimaryDeep,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                        // As in BillingDetailAmountRow, a blank detail adds no line, and a long
                        // one is clipped to two lines.
                        if (item.detail.isNotBlank()) {
                            Text(
                                text = item.detail,
                                style = MaterialTheme.typography.bodySmall,
                                color = TextMuted,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                    if (index != items.lastIndex) {
                        HorizontalDivider(color = BrandAccent.copy(alpha = 0.45f))
                    }
                }
            }
        }
    },
    )
}

@Composable
private fun BillingRouteLine(label: String, value: String, contentColor: Color) {
    // Both texts are tinted from the caller's contentColor, so the line can sit on any background.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The label uses contentColor at 76% opacity. Because the row is top-aligned, the label
        // stays level with the first line of a value that wraps to two lines.
        Text(text = label, style = MaterialTheme.typography.labelMedium, color = contentColor.copy(alpha = 0.76f))
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium,
            color = contentColor,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
    }
}
