/*
 * Renders one dropdown menu item per month string, and each item passes its own month to the
 * caller's callback when clicked.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun ColumnScope.CommissionDetailsCardMonthItems(
    monthOptions: List<String>,
    onSelectMonth: (String) -> Unit,
) {
    // An empty list adds no items.
    monthOptions.forEach { m ->
        val select = remember(onSelectMonth, m) { { onSelectMonth(m) } }
        DropdownMenuItem(
            text = { Text(m) },
            onClick = select,
        )
    }
}
