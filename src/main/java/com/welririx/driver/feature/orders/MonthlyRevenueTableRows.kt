/*
 * Renders monthly revenue summaries into a lazy column, one item per summary. A faded divider
 * follows each row except the last.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import com.welririx.driver.ui.theme.dividerColor

private class MonthlyRevenueTableRows(
    private val rows: List<MonthlyRevenueSummary>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.itemsIndexed(rows) { index, row ->
            MonthlyRevenueRow(row)
            // For three rows, lastIndex is 2, so dividers follow indices 0 and 1 only.
            if (index != rows.lastIndex) {
                HorizontalDivider(color = dividerColor.copy(alpha = 0.56f))
            }
        }
    }
}
