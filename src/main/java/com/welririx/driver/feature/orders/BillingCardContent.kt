/*
 * Renders a fare breakdown as a padded column with a bold heading, one row for each line item
 * whose amount is above zero, and a closing total row. When no item is positive, the total is also
 * shown as a single starting-fee row, so the card never shows only a heading and a total.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.font.FontWeight
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.pricing.domain.BillingResult
import com.welririx.driver.ui.theme.textPrimary

@Composable
internal fun BillingCardContent(
    liveBilling: BillingResult,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        val result = liveBilling
        Text(
            text = "费用明细",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = textPrimary,
        )
        val breakdownItems = result.breakdownItems
        // Zero and negative items are dropped; for example, items of 30.0, 0.0 and -5.0 produce
        // one row.
        val positiveItems = breakdownItems.filter { it.amountYuan > 0.0 }
        positiveItems.forEach { item ->
            BillingDetailAmountRow(item.label, formatCurrency(item.amountYuan), item.detail)
        }
        // 没有任何正金额明细时，以起步费展示总价
        if (breakdownItems.none { it.amountYuan > 0.0 }) {
            // In this case the total appears twice: once as the only detail row and once as the
            // total row below.
            BillingDetailAmountRow("起步费", formatCurrency(result.totalYuan), "")
        }
        // Unlike the fallback row, this row passes no detail text.
        BillingDetailAmountRow("合计", formatCurrency(result.totalYuan))
    }
}
