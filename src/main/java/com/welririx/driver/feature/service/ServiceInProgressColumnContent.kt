/*
 * Lays out the rows of a service in progress inside a column. A customer call row comes first,
 * then two proof upload rows only for orders that need journey proof, then a track row and an
 * optional hint. Each row's click handler is a small callable class that holds the flags or states
 * it reads and changes. The proof handlers check the same upload flags again that already set each
 * row's enabled state and color. Dividers separate consecutive rows.
 */
package com.welririx.driver.feature.service

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddAPhoto
import androidx.compose.material.icons.outlined.LocalPhone
import androidx.compose.material.icons.outlined.Tour
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.LegacyJourneyProofProgress
import com.welririx.driver.app.journeyProofRequirementSummary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.successColor
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.warningColor

@Composable
internal fun ColumnScope.ServiceInProgressColumnContent(
    activeOrder: ActiveServiceOrder,
    requiresJourneyProof: Boolean,
    legacyJourneyProofProgress: LegacyJourneyProofProgress,
    journeyProofCount: Int,
    canUploadJourneyProof: Boolean,
    isUploadingJourneyProof: Boolean,
    showLegacyJourneyProofDialog: MutableState<Boolean>,
    trackPointCount: Int,
    ignoredTrackPointCount: Int,
    mapDriverCoordinate: DriverMapCoordinate?,
    showMoreActions: MutableState<Boolean>,
    showDetails: MutableState<Boolean>,
    showTrackPage: MutableState<Boolean>,
    journeyProofHint: String?,
    context: Context,
    journeyProofPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
) {
    // This handler is built on every recomposition, unlike the remembered handlers below. The
    // row's color and enabled flag both treat a null or blank phone as having no phone.
    val callCustomerAction = DialCustomerPhoneAction(activeOrder = activeOrder, context = context)
    ServiceAssistLine(
        icon = Icons.Outlined.LocalPhone,
        title = "联系客户",
        value = customerPhoneDisplayText(activeOrder),
        valueColor = if (activeOrder.customerPhone.isNullOrBlank()) textMuted else brandPrimaryDeep,
        actionLabel = "立即联系",
        actionEnabled = !activeOrder.customerPhone.isNullOrBlank(),
        onAction = callCustomerAction
    )
    // When proof is not required, the proof rows and their dividers are skipped, so the call row
    // is followed directly by the divider before the track row.
    if (requiresJourneyProof) {
        HorizontalDivider(
            color = dividerColor.copy(alpha = 0.72f)
        )
        // The row shows the order's requirement summary until before-service proof exists. After
        // that it reports the uploaded count, so a journeyProofCount of 3 gives the completed text
        // with 3 images.
        ServiceAssistLine(
            icon = Icons.Outlined.AddAPhoto,
            title = "开始前取证",
            value = if (legacyJourneyProofProgress.hasBeforeServiceProof) {
                "已完成开始前取证，共上传 $journeyProofCount 张图片"
            } else {
                activeOrder.journeyProofRequirementSummary()
            },
            valueColor = if (canUploadJourneyProof) brandPrimaryDeep else textMuted,
            actionLabel = "上传图片",
            actionEnabled = canUploadJourneyProof && !isUploadingJourneyProof,
            onAction = LaunchJourneyProofPicker(
                canUploadJourneyProof = canUploadJourneyProof,
                isUploadingJourneyProof = isUploadingJourneyProof,
                journeyProofPickerLauncher = journeyProofPickerLauncher
            )
        )
        HorizontalDivider(
            color = dividerColor.copy(alpha = 0.72f)
        )
        // The handler is remembered on both flags and the dialog state object. Because it copies
        // the flag values, it must be rebuilt when either flag changes. The picker handler above
        // is instead rebuilt on each recomposition.
        val legacySheetAction = remember(canUploadJourneyProof, isUploadingJourneyProof, showLegacyJourneyProofDialog) {
            OpenLegacyJourneyProofDialog(
                canUploadJourneyProof = canUploadJourneyProof,
                isUploadingJourneyProof = isUploadingJourneyProof,
                showLegacyJourneyProofDialog = showLegacyJourneyProofDialog
            )
        }
        // The value text is fixed. The color and enabled state follow the same upload flags as the
        // single-image row.
        ServiceAssistLine(
            icon = Icons.Outlined.Tour,
            title = "完整留证",
            value = "5 张图片和 1 段视频一次补齐",
            valueColor = if (canUploadJourneyProof) brandPrimaryDeep else textMuted,
            actionLabel = "去补资料",
            actionEnabled = canUploadJourneyProof && !isUploadingJourneyProof,
            onAction = legacySheetAction
        )
    }
    HorizontalDivider(
        color = dividerColor.copy(alpha = 0.72f)
    )
    // This row is always enabled, whatever the point counts. The summary gets only whether
    // mapDriverCoordinate is non-null, never the coordinate itself.
    ServiceAssistLine(
        icon = Icons.Outlined.Tour,
        title = "服务轨迹",
        value = buildServiceTrackSummary(
            trackPointCount = trackPointCount,
            ignoredTrackPointCount = ignoredTrackPointCount,
            hasValidDriverCoordinate = mapDriverCoordinate != null
        ),
        valueColor = brandPrimaryDeep,
        actionLabel = "查看轨迹",
        actionEnabled = true,
        onAction = remember(showMoreActions, showDetails, showTrackPage) {
            OpenTrackPageAction(
                showMoreActions = showMoreActions,
                showDetails = showDetails,
                showTrackPage = showTrackPage
            )
        }
    )
    // The hint is only shown when the order requires journey proof.
    val journeyProofHintText = if (journeyProofHint != null && requiresJourneyProof) journeyProofHint else null
    // The hint uses the success color once before-service proof exists, and the warning color
    // until then.
    if (journeyProofHintText != null) {
        ServiceHint(
            text = journeyProofHintText,
            color = if (legacyJourneyProofProgress.hasBeforeServiceProof) successColor else warningColor
        )
    }
}
