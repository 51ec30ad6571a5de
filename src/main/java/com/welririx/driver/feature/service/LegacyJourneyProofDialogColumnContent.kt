/*
 * Renders the scrolling body of the journey proof dialog as a callable composable, usable wherever
 * a ColumnScope content lambda is expected. It stacks the stage, image slot and video cards, then
 * an optional status card, then a hint or validation line, then a dismiss and submit button row.
 * The caller owns the photo, video, pending-slot and submitted states. The same MutableState
 * holders are handed to the section composables and to the submit action, so all of them share one
 * set of state.
 */
package com.welririx.driver.feature.service

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.warningColor

/**
 * Plain values such as the messages and the submitting flag are fixed when the instance is built,
 * while the MutableState fields stay live across recompositions.
 */
internal class LegacyJourneyProofDialogColumnContent(
    private val statusMessage: String?,
    private val validationMessage: String?,
    private val stageLabel: String,
    private val submitting: Boolean,
    private val onDismiss: () -> Unit,
    private val selectedCount: Int,
    private val photoFront: MutableState<ServiceJourneyProofLocalFile?>,
    private val photoBack: MutableState<ServiceJourneyProofLocalFile?>,
    private val photoLeft: MutableState<ServiceJourneyProofLocalFile?>,
    private val photoRight: MutableState<ServiceJourneyProofLocalFile?>,
    private val photoDashboard: MutableState<ServiceJourneyProofLocalFile?>,
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val pendingImageSlot: MutableState<LegacyJourneyProofImageSlot?>,
    private val videoAround: MutableState<ServiceJourneyProofLocalFile?>,
    private val videoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val submitted: MutableState<Boolean>,
    private val onSubmit: (ServiceLegacyJourneyProofPackageUpload) -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override operator fun invoke(columnScope: ColumnScope) {
        // The content scrolls vertically so that every card stays reachable when the stack is
        // taller than the dialog.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // A blank status message is not shown at all.
            val topStatus = statusMessage?.takeIf { it.isNotBlank() }

            PanelCard { StageCardContent(stageLabel = stageLabel, submitting = submitting, onDismiss = onDismiss, selectedCount = selectedCount).invoke() }
            PanelCard { ImageSlotsSection(submitting, photoFront, photoBack, photoLeft, photoRight, photoDashboard, imagePickerLauncher, pendingImageSlot)() }
            PanelCard { VideoSection(submitting, videoAround, videoPickerLauncher)() }

            // For example, a status of "  " became null above, so no message card is drawn.
            topStatus?.let {
                PanelCard { MessageText(message = it)() }
            }
            // With no validation message, the default hint is shown in the muted color. Any
            // validation message replaces the hint, is shown in the warning color and also
            // disables submit below.
            Text(
                text = validationMessage ?: "提交后会保存当前行程的图片和视频资料；如个别记录稍后更新，不影响司机端主流程。",
                color = if (validationMessage == null) textMuted else warningColor,
                style = MaterialTheme.typography.bodySmall,
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Dismiss ignores the validation message and is only disabled while a submit is in
                // progress.
                SecondaryActionButton(
                    text = "先不用",
                    modifier = Modifier.weight(1f),
                    enabled = !submitting,
                    onClick = onDismiss,
                )
                // The action is rebuilt only when the submitted holder or onSubmit changes. The
                // photo and video values go in as holders rather than current values, so picking a
                // different file does not rebuild the action.
                val submitAction = remember(
                    submitted,
                    onSubmit,
                ) {
                    SubmitPackageAction(
                        onSubmit = onSubmit,
                        photoFrontDelegate = photoFront,
                        photoBackDelegate = photoBack,
                        photoLeftDelegate = photoLeft,
                        photoRightDelegate = photoRight,
                        photoDashboardDelegate = photoDashboard,
                        videoAroundDelegate = videoAround,
                        submittedDelegate = submitted,
                    )
                }
                // Both gates must pass: submitting=false with validationMessage=null enables the
                // button, while any message or an ongoing upload disables it.
                PrimaryActionButton(
                    text = if (submitting) "上传中..." else "提交整套取证",
                    modifier = Modifier.weight(1f),
                    enabled = !submitting && validationMessage == null,
                    onClick = submitAction,
                )
            }
        }
    }
}
