/*
 * Shows a driver's revenue statistics: today's income, this week's income, a per-month table and a
 * footnote. OrderStatisticsScreen merges order list items, archived settlement snapshots and the
 * active order into one revenue record per order number. It sums those records over a day window
 * and a week window that follow a clock ticking once a minute, and groups them by month label for
 * the table. The summary card, monthly table and footnote stack in one column, with the table
 * taking the height left between the other two.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.startOfLocalDayEpochMillis
import com.welririx.driver.app.statisticsEpochMillisOrNull
import com.welririx.driver.app.statisticsIncomeYuanOrNull
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.SurfaceStrong
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.delay

/**
 * Entry composable; every figure it shows is recomputed from its inputs through the remember
 * blocks below, and nothing is stored outside composition.
 */
@Composable
fun OrderStatisticsScreen(
    activeOrder: ActiveServiceOrder?,
    archivedSettlementSnapshots: List<ArchivedSettlementSnapshot>,
    orders: List<OrderListItemUi>,
    onlineStartedAtEpochMillis: Long?,
    onlineAccumulatedTodayMillis: Long,
    onlineAccumulatedDayKey: String?,
    @Suppress("UNUSED_PARAMETER") onRefresh: (() -> Unit)? = null
) {
    // Refreshed once a minute so the day and week windows roll over.
    val nowEpochMillis by produceState(initialValue = currentEpochMillis()) {
        // produceState cancels this coroutine when the screen leaves composition, which is what
        // ends the otherwise endless loop.
        while (true) {
            value = currentEpochMillis()
            delay(60_000)
        }
    }
    // Keying on nowEpochMillis as well makes the merge rerun each minute, alongside the day and
    // week totals.
    val revenueRecords = remember(archivedSettlementSnapshots, orders, activeOrder, nowEpochMillis) {
        buildRevenueRecords(
            archivedSettlementSnapshots = archivedSettlementSnapshots,
            orders = orders,
            activeOrder = activeOrder
        )
    }
    // The window is half-open, so a record stamped exactly at the next local midnight counts
    // toward tomorrow, not today.
    val todayIncomeYuan = remember(revenueRecords, nowEpochMillis) {
        val startOfDay = startOfLocalDayEpochMillis(nowEpochMillis)
        val endOfDay = startOfDay + DayMillis
        revenueRecords
            .filter { it.epochMillis in startOfDay until endOfDay }
            .sumOf { it.incomeYuan }
    }
    // The window runs from Monday 00:00 for seven days; a record at the following Monday 00:00
    // falls outside it.
    val weekIncomeYuan = remember(revenueRecords, nowEpochMillis) {
        val startOfWeek = startOfWeekEpochMillis(nowEpochMillis)
        val endOfWeek = startOfWeek + 7 * DayMillis
        revenueRecords
            .filter { it.epochMillis in startOfWeek until endOfWeek }
            .sumOf { it.incomeYuan }
    }
    // Not keyed on the clock, because month labels depend only on record times. Sorting by each
    // month's newest record puts the most recent month first.
    val monthlyRows = remember(revenueRecords) {
        revenueRecords
            .groupBy { formatMonthLabel(it.epochMillis) }
            .map { (monthLabel, records) ->
                MonthlyRevenueSummary(
                    monthLabel = monthLabel,
                    orderCount = records.size,
                    incomeYuan = records.sumOf { it.incomeYuan },
                    latestEpochMillis = records.maxOf { it.epochMillis }
                )
            }
            .sortedByDescending { it.latestEpochMillis }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceBase)
            .padding(12.dp)
    ) {
        RevenueSummaryCard(
            todayIncomeYuan = todayIncomeYuan,
            weekIncomeYuan = weekIncomeYuan
        )
        // weight(1f) gives the table all the height the card and footnote leave, so a long month
        // list scrolls inside the table.
        MonthlyRevenueTable(
            rows = monthlyRows,
            modifier = Modifier
                .weight(1f)
                .padding(top = 28.dp)
        )
        RevenueFootnote(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
        )
    }
}

/**
 * One order's contribution to the totals: when it counts and how much it earned.
 */
private data class RevenueRecord(
    val epochMillis: Long,
    val incomeYuan: Double
)

/**
 * latestEpochMillis is used only to order the table rows; it is never displayed.
 */
internal data class MonthlyRevenueSummary(
    val monthLabel: String,
    val orderCount: Int,
    val incomeYuan: Double,
    val latestEpochMillis: Long
)

/**
 * Later sources overwrite earlier ones under the same order number, so the precedence is active
 * order over archived snapshot over list item. For example, order "A" listed at 30.0 and archived
 * at 35.0 yields a single record of 35.0 at the snapshot's settlement time. The linked map keeps
 * the position of a key's first insertion when its value is replaced.
 */
private fun buildRevenueRecords(
    archivedSettlementSnapshots: List<ArchivedSettlementSnapshot>,
    orders: List<OrderListItemUi>,
    activeOrder: ActiveServiceOrder?
): List<RevenueRecord> {
    val recordByOrderNo = linkedMapOf<String, RevenueRecord>()
    orders
        .asSequence()
        .filter { it.orderNo.isNotBlank() }
        .forEach { order ->
            val epochMillis = order.statisticsEpochMillisOrNull() ?: return@forEach
            val incomeYuan = order.statisticsIncomeYuanOrNull() ?: return@forEach
            recordByOrderNo[order.orderNo] = RevenueRecord(
                epochMillis = epochMillis,
                incomeYuan = incomeYuan
            )
        }
    /**
     * Each snapshot counts its settled time and its billing total.
     */
    archivedSettlementSnapshots.forEach { snapshot ->
        recordByOrderNo[snapshot.orderNo] = RevenueRecord(
            epochMillis = snapshot.settledAtEpochMillis,
            incomeYuan = snapshot.activeOrderSnapshot.billingResult.totalYuan
        )
    }
    /**
     * An order still in progress is counted at its current billing total, so the totals can change
     * while it runs.
     */
    activeOrder?.let {
        recordByOrderNo[it.orderNo] = RevenueRecord(
            epochMillis = it.statisticsReferenceEpochMillis(),
            incomeYuan = it.billingResult.totalYuan
        )
    }
    return recordByOrderNo.values.toList()
}

/**
 * Falls back from service start to waiting start to arrival, ending at the last-update time, so
 * every active order gets a timestamp.
 */
private fun ActiveServiceOrder.statisticsReferenceEpochMillis(): Long {
    return serviceStartedAtEpochMillis
        ?: waitingStartedAtEpochMillis
        ?: arrivedAtEpochMillis
        ?: lastUpdatedEpochMillis
}

@Composable
private fun RevenueSummaryCard(
    todayIncomeYuan: Double,
    weekIncomeYuan: Double
) {
    // The container is transparent so that the gradient painted on the inner row is what shows;
    // the card height is fixed at 164dp.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(164.dp),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color(0xFF222831),
                            Color(0xFF68719B)
                        )
                    )
                )
                .padding(horizontal = 32.dp, vertical = 26.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RevenueMetric(
                label = "今日收入",
                value = todayIncomeYuan,
                modifier = Modifier.weight(1f)
            )
            // Thin vertical divider between the two metrics.
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .height(44.dp)
                    .background(SurfaceStrong.copy(alpha = 0.34f))
            )
            RevenueMetric(
                label = "本周收入",
                value = weekIncomeYuan,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

@Composable
private fun RevenueMetric(
    label: String,
    value: Double,
    modifier: Modifier = Modifier
) {
    val moneyText = value.toMoneyNumber()
    // Font size shrinks as the formatted amount grows so that it stays on one line. For example,
    // "1234.5" has 6 characters and gets 40sp, while "123456.7" has 8 and gets 35sp.
    val (valueFontSize, valueLineHeight) = when {
        moneyText.length <= 6 -> 40.sp to 42.sp
        moneyText.length <= 8 -> 35.sp to 37.sp
        moneyText.length <= 10 -> 30.sp to 32.sp
        moneyText.length <= 12 -> 26.sp to 28.sp
        else -> 22.sp to 24.sp
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.titleMedium,
            color = SurfaceStrong,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            // With the row aligned to the bottom, the bottom padding lifts the currency sign off
            // the foot of the larger number.
            Text(
                text = "¥",
                style = MaterialTheme.typography.titleMedium,
                color = SurfaceStrong,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            Text(
                text = moneyText,
                fontSize = valueFontSize,
                lineHeight = valueLineHeight,
                fontWeight = FontWeight.Medium,
                color = SurfaceStrong,
                maxLines = 1,
                softWrap = false
            )
        }
    }
}

@Composable
private fun MonthlyRevenueTable(
    rows: List<MonthlyRevenueSummary>,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
        colors = CardDefaults.cardColors(containerColor = SurfaceStrong),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF3F6FA))
                    .padding(horizontal = 28.dp, vertical = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TableHeaderText("月份", Modifier.weight(1f), textAlign = TextAlign.Start)
                TableHeaderText("订单数", Modifier.weight(1f), textAlign = TextAlign.Center)
                TableHeaderText("收入", Modifier.weight(1f), textAlign = TextAlign.End)
            }
            // With no records at all, a placeholder is shown instead of an empty list.
            if (rows.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 48.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "暂无统计数据",
                        style = MaterialTheme.typography.bodyMedium,
                        color = TextMuted
                    )
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Month labels are unique because the rows come from groupBy, so they are
                    // valid LazyColumn keys.
                    items(rows, key = { it.monthLabel }) { row ->
                        MonthlyRevenueRow(row)
                    }
                }
            }
        }
    }
}

@Composable
internal fun MonthlyRevenueRow(row: MonthlyRevenueSummary) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 28.dp, vertical = 18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = row.monthLabel,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium,
            color = TextPrimary,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
        Text(
            text = row.orderCount.toString(),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium,
            color = TextPrimary,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
        // The income column uses the same one-decimal rounding as the summary card, plus a
        // currency sign.
        Text(
            text = row.incomeYuan.toRevenueCurrency(),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium,
            color = TextPrimary,
            textAlign = TextAlign.End,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
    }
}

/**
 * Shares the row typography, so the header lines up with the MonthlyRevenueRow columns.
 */
@Composable
private fun TableHeaderText(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign
) {
    Text(
        text = text,
        modifier = modifier,
        style = MaterialTheme.typography.titleMedium,
        color = TextPrimary,
        textAlign = textAlign,
        maxLines = 1
    )
}

@Composable
private fun RevenueFootnote(
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 26dp box clipped with a 13dp corner radius becomes a circle behind the info icon.
        Box(
            modifier = Modifier
                .size(26.dp)
                .clip(RoundedCornerShape(13.dp))
                .background(Color(0xFFD0D2D6)),
            contentAlignment = Alignment.Center
        ) {
            // contentDescription is null, so screen readers skip the icon and read only the text
            // beside it.
            Icon(
                imageVector = Icons.Outlined.Info,
                contentDescription = null,
                modifier = Modifier.size(17.dp),
                tint = SurfaceStrong
            )
        }
        Text(
            text = "代驾订单金额统计，删除订单会影响统计数据",
            modifier = Modifier.padding(start = 8.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = TextMuted.copy(alpha = 0.72f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Uses the device's default time zone and locale, like the rest of the local-day logic here.
 */
private fun startOfWeekEpochMillis(epochMillis: Long): Long {
    val calendar = Calendar.getInstance().apply {
        timeInMillis = epochMillis
        // The first day of the week is set before DAY_OF_WEEK, so Monday resolves within the
        // current week. A Sunday therefore maps back six days to the preceding Monday instead of
        // forward.
        firstDayOfWeek = Calendar.MONDAY
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    }
    return calendar.timeInMillis
}

/**
 * Produces a four-digit year, a dot and a zero-padded month, formatted in the default time zone. A
 * new formatter is created on each call, so no formatter state is shared between calls.
 */
private fun formatMonthLabel(epochMillis: Long): String {
    return SimpleDateFormat("yyyy.MM", Locale.CHINA).format(epochMillis)
}

/**
 * Formats with exactly one decimal digit, rounding half-up, and without digit grouping, so the
 * text length grows with the amount. For example, 12.36 becomes "12.4".
 */
private fun Double.toMoneyNumber(): String {
    return String.format(Locale.CHINA, "%.1f", this)
}

private fun Double.toRevenueCurrency(): String {
    return "¥${toMoneyNumber()}"
}

/**
 * 86,400,000 ms, used as the fixed length of a day window and, multiplied by 7, of the week
 * window.
 */
private const val DayMillis = 24L * 60L * 60L * 1000L
