/*
 * Turns the order-detail inputs into a single OrderDetailActionCard call inside a lazy list item.
 * onReportError is never invoked here. It only decides whether a report action exists, and that
 * action only sets the shared dialog-visibility state to true. The card is told whether a backend
 * order exists but never receives the order itself.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.data.backend.DriverBackendOrder

internal class OrderDetailActionItem(
    private val canOpenTrackDetail: Boolean,
    private val backendOrder: DriverBackendOrder?,
    private val onOpenBillingDetail: () -> Unit,
    private val onOpenTrackDetail: () -> Unit,
    private val onReportError: (() -> Unit)?,
    private val isReportingError: Boolean,
    private val pendingSyncCount: Int,
    private val pendingRepairCount: Int,
    private val isRecovered: Boolean,
    private val reportDialogVisible: MutableState<Boolean>,
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        // Reporting opens the confirmation dialog first; hidden when no report handler exists.
        val reportErrorAction = if (onReportError == null) {
            null
        } else {
            // Keyed on the state holder, so the same action instance survives recompositions and
            // is rebuilt only when a different state object is passed in.
            remember(reportDialogVisible) { ShowReportDialogAction(reportDialogVisible) }
        }
        OrderDetailActionCard(
            canOpenTrackDetail = canOpenTrackDetail,
            hasBackendOrder = backendOrder != null,
            onOpenBillingDetail = onOpenBillingDetail,
            onOpenTrackDetail = onOpenTrackDetail,
            onReportError = reportErrorAction,
            isReportingError = isReportingError,
            pendingSyncCount = pendingSyncCount,
            pendingRepairCount = pendingRepairCount,
            isRecovered = isRecovered,
        )
    }
}
