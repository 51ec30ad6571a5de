/*
 * Text for the report confirmation button, which switches to an in-progress label while
 * isReportingError is true.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class OrderIssueReportButtonLabel(
    private val isReportingError: Boolean,
) {
    @Composable
    fun invoke(scope: RowScope) {
        Text(if (isReportingError) "上报中..." else "确认上报")
    }
}
