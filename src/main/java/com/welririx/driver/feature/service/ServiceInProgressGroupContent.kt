/*
 * Draws the assist group shown while a service is in progress: four rows separated by dividers,
 * then an optional hint line. Every value comes in through the constructor, and nothing here is
 * computed from outside state. The MutableState flags are shared with the caller. Row actions
 * write to them to close the details and more-actions panels, or to open the track page and the
 * legacy proof dialog. Photo upload goes through the activity-result launcher. Both proof actions
 * are enabled only when uploading is allowed and no upload is running.
 */
package com.welririx.driver.feature.service

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddAPhoto
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Tour
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.LegacyJourneyProofProgress
import com.welririx.driver.app.canSettleWithJourneyProof
import com.welririx.driver.app.journeyProofRequirementSummary
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.successColor
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.warningColor

/**
 * journeyProofCount is shown exactly as given. It is not recounted from journeyProofs, which is
 * used only for the settle-ready check.
 */
internal class ServiceInProgressGroupContent(
    private val destinationKeyAddress: String,
    private val showDetails: MutableState<Boolean>,
    private val onOpenDestinationSearch: () -> Unit,
    private val requiresJourneyProof: Boolean,
    private val activeOrder: ActiveServiceOrder,
    private val journeyProofs: List<DriverBackendJourneyProof>,
    private val journeyProofCount: Int,
    private val legacyJourneyProofProgress: LegacyJourneyProofProgress,
    private val isUploadingJourneyProof: Boolean,
    private val canUploadJourneyProof: Boolean,
    private val trackPointCount: Int,
    private val ignoredTrackPointCount: Int,
    private val mapDriverCoordinate: DriverMapCoordinate?,
    private val showMoreActions: MutableState<Boolean>,
    private val showTrackPage: MutableState<Boolean>,
    private val showLegacyJourneyProofDialog: MutableState<Boolean>,
    private val journeyProofStatusMessage: String?,
    private val journeyProofHint: String?,
    private val journeyProofPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope): Unit = with(scope) {
        // 服务辅助分组：每项一行（图标 + 标题 + 值 + 动作），各行之间以分隔线隔开
        val destinationText = destinationKeyAddress.ifBlank { "暂未设置目的地" }
        // The click clears showDetails, then opens destination search.
        ServiceAssistLine(
            icon = Icons.Outlined.Place,
            title = "修改目的地",
            value = destinationText,
            valueColor = brandPrimaryDeep,
            actionLabel = "去修改",
            onAction = {
                showDetails.value = false
                onOpenDestinationSearch()
            },
            actionEnabled = true,
        )
        HorizontalDivider(color = dividerColor.copy(alpha = 0.72f))
        ServiceAssistLine(
            icon = Icons.Outlined.AddAPhoto,
            title = "行程取证",
            value = when {
                // The first matching branch wins. For example, if proof is required, the order
                // cannot settle yet, a before-service proof exists and 3 images are uploaded, the
                // row shows the "1 more ending image" text, not the count text.
                requiresJourneyProof && activeOrder.canSettleWithJourneyProof(journeyProofs) -> "留证已完成，共上传 $journeyProofCount 张图片"
                requiresJourneyProof && legacyJourneyProofProgress.hasBeforeServiceProof -> "结算前还需补 1 张结束前图片"
                requiresJourneyProof && journeyProofCount > 0 -> "已上传 $journeyProofCount 张图片，资料仍未补齐"
                requiresJourneyProof -> activeOrder.journeyProofRequirementSummary()
                // This is reached only when proof is not required. The uploading message then
                // takes precedence over any image count.
                isUploadingJourneyProof -> "图片上传中，完成后自动绑定当前位置"
                else -> if (journeyProofCount > 0) "已上传 $journeyProofCount 张图片，可继续补充" else "现场图片可作为争议留证"
            },
            valueColor = if (canUploadJourneyProof) brandPrimaryDeep else textMuted,
            actionLabel = "上传图片",
            onAction = {
                if (canUploadJourneyProof && !isUploadingJourneyProof) {
                    journeyProofPickerLauncher.launch("image/*")
                }
            },
            actionEnabled = canUploadJourneyProof && !isUploadingJourneyProof,
        )
        HorizontalDivider(color = dividerColor.copy(alpha = 0.72f))
        ServiceAssistLine(
            icon = Icons.Outlined.Tour,
            title = "服务轨迹",
            value = buildServiceTrackSummary(trackPointCount, ignoredTrackPointCount, mapDriverCoordinate != null),
            valueColor = brandPrimaryDeep,
            actionLabel = "查看轨迹",
            onAction = {
                showMoreActions.value = false
                showDetails.value = false
                showTrackPage.value = true
            },
            actionEnabled = true,
        )
        HorizontalDivider(color = dividerColor.copy(alpha = 0.72f))
        ServiceAssistLine(
            icon = Icons.Outlined.Tour,
            title = "完整留证",
            value = "5 张图片和 1 段视频一次补齐",
            valueColor = if (canUploadJourneyProof) brandPrimaryDeep else textMuted,
            actionLabel = "去补资料",
            onAction = {
                if (canUploadJourneyProof && !isUploadingJourneyProof) {
                    // This opens the dialog for the full 5-image, 1-video submission and is gated
                    // the same way as the single-image upload.
                    showLegacyJourneyProofDialog.value = true
                }
            },
            actionEnabled = canUploadJourneyProof && !isUploadingJourneyProof,
        )
        // 状态消息优先；没有时，仅在需强制留证时显示留证提示
        val statusMessage = journeyProofStatusMessage?.takeIf { it.isNotBlank() }
        // A null or blank status message counts as absent. A message containing the success
        // keyword is tinted with the success color, and any other message with the warning color.
        if (statusMessage != null) {
            ServiceHint(
                statusMessage,
                color = if (statusMessage.contains("成功")) successColor else warningColor,
            )
        } else {
            // The hint appears only when proof is required. It turns the success color once the
            // order can settle with the uploaded proofs.
            journeyProofHint?.takeIf { requiresJourneyProof }?.let {
                ServiceHint(
                    it,
                    color = if (activeOrder.canSettleWithJourneyProof(journeyProofs)) successColor else warningColor,
                )
            }
        }
    }
}
