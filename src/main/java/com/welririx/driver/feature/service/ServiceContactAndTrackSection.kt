/*
 * Renders two assist rows with a faded divider between them: one dials the customer and one opens
 * the track page. The phone row's value colour and its enabled state both depend on whether
 * customerPhone is null or blank, so an order with no number shows muted text and a disabled
 * button. The track row is always enabled. Its text comes from buildServiceTrackSummary, which
 * receives the two point counts and whether a driver map coordinate exists.
 */
package com.welririx.driver.feature.service

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocalPhone
import androidx.compose.material.icons.outlined.Tour
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.textMuted

@Composable
internal fun ColumnScope.ServiceContactAndTrackSection(
    activeOrder: ActiveServiceOrder,
    trackPointCount: Int,
    ignoredTrackPointCount: Int,
    mapDriverCoordinate: DriverMapCoordinate?,
    showMoreActions: MutableState<Boolean>,
    showDetails: MutableState<Boolean>,
    showTrackPage: MutableState<Boolean>,
    context: Context,
) {
    // 两行：联系客户与服务轨迹，每行 [图标] [标题 + 副文案] [操作按钮]，中间以分割线隔开。
    ServiceAssistLine(
        icon = Icons.Outlined.LocalPhone,
        title = "联系客户",
        value = customerPhoneDisplayText(activeOrder),
        valueColor = if (!activeOrder.customerPhone.isNullOrBlank()) brandPrimaryDeep else textMuted,
        actionLabel = "立即联系",
        onAction = DialCustomerPhoneAction(activeOrder = activeOrder, context = context),
        actionEnabled = !activeOrder.customerPhone.isNullOrBlank(),
    )
    // Copies the theme divider colour with its alpha replaced by 0.72, whatever alpha the theme
    // value had.
    HorizontalDivider(color = dividerColor.copy(alpha = 0.72f))
    ServiceAssistLine(
        icon = Icons.Outlined.Tour,
        title = "服务轨迹",
        value = buildServiceTrackSummary(
            trackPointCount = trackPointCount,
            ignoredTrackPointCount = ignoredTrackPointCount,
            hasValidDriverCoordinate = mapDriverCoordinate != null,
        ),
        valueColor = brandPrimaryDeep,
        actionLabel = "查看轨迹",
        onAction = remember(showMoreActions, showDetails, showTrackPage) {
            // The remember call is keyed on the three state objects. It returns the same action
            // instance across recompositions and builds a new one only when any of those objects
            // changes.
            OpenTrackPageAction(
                showMoreActions = showMoreActions,
                showDetails = showDetails,
                showTrackPage = showTrackPage,
            )
        },
        actionEnabled = true,
    )
}
