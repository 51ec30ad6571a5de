/*
 * Renders the top summary of an order's detail inside a lazy list item. Amount and completion-time
 * text are forwarded unchanged. The one value worked out here is whether the resume-service button
 * is shown.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder

internal class OrderDetailTopSummaryItem(
    private val settlementAmount: String,
    private val order: OrderListItemUi,
    private val resolvedStatusCode: Long?,
    private val completionTimeTitle: String,
    private val completionTimeLabel: String,
    private val isActiveOrder: Boolean,
    private val backendOrder: DriverBackendOrder?,
    private val localAuthoritativeOrder: ActiveServiceOrder?,
    private val onResumeService: () -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        OrderDetailTopSummary(
            settlementAmount = settlementAmount,
            orderStatus = order.status,
            resolvedStatusCode = resolvedStatusCode,
            completionTimeTitle = completionTimeTitle,
            completionTimeLabel = completionTimeLabel,
            isActiveOrder = isActiveOrder,
            showResumeServiceButton = backendOrder != null || localAuthoritativeOrder != null,
            onResumeService = onResumeService,
        )
    }
}
