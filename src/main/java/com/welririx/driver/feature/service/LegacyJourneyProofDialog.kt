/*
 * Lets a driver attach five vehicle photos and one walk-around video as proof for a journey stage,
 * then hands all six to onSubmit as one package. A row's button launches a GetContent picker; the
 * result is copied into the app cache on a coroutine and swapped into that slot's state, and any
 * copy it replaces is deleted. A validation message, derived in fixed slot order on every
 * composition, gates the submit button. When the dialog leaves composition, the cached copies are
 * deleted unless they were just submitted. Everything in flight is blocked while submitting is
 * true.
 */
package com.welririx.driver.feature.service

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.BrandAccent
import com.welririx.driver.ui.theme.BrandPrimaryDeep
import com.welririx.driver.ui.theme.DividerColor
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.SurfaceStrong
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun LegacyJourneyProofDialog(
    stageLabel: String,
    submitting: Boolean,
    statusMessage: String?,
    onDismiss: () -> Unit,
    onSubmit: (ServiceLegacyJourneyProofPackageUpload) -> Unit,
) {
    val context = LocalContext.current
    // Tied to this composition, so staging coroutines still running are cancelled when the dialog
    // leaves.
    val scope = rememberCoroutineScope()
    // Every photo slot shares one image launcher, so the target slot must be remembered between
    // launching the picker and getting its result; plain remember means it is lost on recreation,
    // and the result is then dropped.
    var pendingImageSlot by remember { mutableStateOf<LegacyJourneyProofImageSlot?>(null) }
    // Each slot owns its cached copy until it is replaced or the dialog is disposed; these are not
    // saveable, so slots start empty after recreation.
    var photoFront by remember { mutableStateOf<ServiceJourneyProofLocalFile?>(null) }
    var photoBack by remember { mutableStateOf<ServiceJourneyProofLocalFile?>(null) }
    var photoLeft by remember { mutableStateOf<ServiceJourneyProofLocalFile?>(null) }
    var photoRight by remember { mutableStateOf<ServiceJourneyProofLocalFile?>(null) }
    var photoDashboard by remember { mutableStateOf<ServiceJourneyProofLocalFile?>(null) }
    var videoAround by remember { mutableStateOf<ServiceJourneyProofLocalFile?>(null) }
    // Once true, and until the next pick, the staged copies belong to whoever received onSubmit
    // and are no longer deleted here; saveable so that handover survives recreation.
    var submitted by rememberSaveable { mutableStateOf(false) }
    // The dispose callback below is registered once, so it must read the latest selection through
    // this state, not the empty list captured in the first composition.
    val selectedFiles by rememberUpdatedState(
        listOfNotNull(photoFront, photoBack, photoLeft, photoRight, photoDashboard, videoAround)
    )
    // The Unit key runs this effect once, so the cleanup fires only when the dialog leaves
    // composition, not on recomposition.
    DisposableEffect(Unit) {
        onDispose {
            // Staged copies are only kept once they have been handed to onSubmit.
            if (!submitted) {
                selectedFiles.forEach { it.deleteQuietly() }
            }
        }
    }
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val slot = pendingImageSlot ?: return@rememberLauncherForActivityResult
        // The pending slot is cleared before the null check, so a cancelled pick does not leave a
        // stale slot for the next result.
        pendingImageSlot = null
        // GetContent yields null when the user backs out of the picker.
        uri ?: return@rememberLauncherForActivityResult
        scope.launch {
            // If staging fails, the slot keeps whatever file it already had.
            val staged = stageLegacyJourneyProofFile(context, uri, slot.fallbackFileName) ?: return@launch
            submitted = false
            when (slot) {
                // replaceWith deletes the slot's previous copy before the new one is stored, so
                // repeated picks leave at most one file per slot.
                LegacyJourneyProofImageSlot.Front -> photoFront = photoFront.replaceWith(staged)
                LegacyJourneyProofImageSlot.Back -> photoBack = photoBack.replaceWith(staged)
                LegacyJourneyProofImageSlot.Left -> photoLeft = photoLeft.replaceWith(staged)
                LegacyJourneyProofImageSlot.Right -> photoRight = photoRight.replaceWith(staged)
                LegacyJourneyProofImageSlot.Dashboard -> photoDashboard = photoDashboard.replaceWith(staged)
            }
        }
    }
    // The single video slot needs no pending marker, and its fallback name is fixed.
    val videoPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        scope.launch {
            val staged = stageLegacyJourneyProofFile(context, uri, "legacy_proof_around.mp4") ?: return@launch
            submitted = false
            videoAround = videoAround.replaceWith(staged)
        }
    }
    // Recounted each composition from the same six states; with only the front photo and the video
    // picked, this shows 2.
    val selectedCount = listOfNotNull(photoFront, photoBack, photoLeft, photoRight, photoDashboard, videoAround).size
    // Reports the first missing slot in the order front, back, left, right, dashboard, video; with
    // front and back picked, the left-photo prompt shows. It is null only when all six are
    // present.
    val validationMessage = when {
        photoFront == null -> "请先选择车身前照"
        photoBack == null -> "请先选择车身后照"
        photoLeft == null -> "请先选择车身左照"
        photoRight == null -> "请先选择车身右照"
        photoDashboard == null -> "请先选择仪表盘照"
        videoAround == null -> "请先选择绕车一周视频"
        else -> null
    }

    // Back presses and outside taps are ignored while an upload is running.
    Dialog(
        onDismissRequest = { if (!submitting) onDismiss() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // A full-screen scrim drawn before the card, so the card sits on top and its taps
            // never reach the scrim's dismiss handler.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.22f))
                    .clickable(enabled = !submitting, onClick = onDismiss),
            )
            // Padding is applied before the size caps, so the card keeps its margins on small
            // screens and stops growing at 540 by 820 dp.
            Card(
                modifier = Modifier
                    .padding(horizontal = 18.dp, vertical = 24.dp)
                    .widthIn(max = 540.dp)
                    .heightIn(max = 820.dp),
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = SurfaceStrong.copy(alpha = 0.98f)),
                border = BorderStroke(1.dp, DividerColor),
            ) {
                // The slot is set before launching, because the launcher's callback reads it to
                // know where the result goes.
                val pickImage: (LegacyJourneyProofImageSlot) -> Unit = { slot ->
                    pendingImageSlot = slot
                    imagePickerLauncher.launch("image/*")
                }
                // Scrolls so every row and the buttons stay reachable inside the capped card
                // height.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 20.dp, vertical = 22.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(
                        text = stageLabel,
                        style = MaterialTheme.typography.titleLarge,
                        color = TextPrimary,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = "已选择 $selectedCount 项",
                        style = MaterialTheme.typography.bodySmall,
                        color = TextMuted,
                    )
                    // Each row's summary repeats the validation prompt for that slot and is shown
                    // until a file is picked.
                    LegacyJourneyProofFileRow(
                        label = "车身前照",
                        summary = "请先选择车身前照",
                        file = photoFront,
                        actionLabel = "选择照片",
                        submitting = submitting,
                        onSelect = { pickImage(LegacyJourneyProofImageSlot.Front) },
                    )
                    LegacyJourneyProofFileRow(
                        label = "车身后照",
                        summary = "请先选择车身后照",
                        file = photoBack,
                        actionLabel = "选择照片",
                        submitting = submitting,
                        onSelect = { pickImage(LegacyJourneyProofImageSlot.Back) },
                    )
                    LegacyJourneyProofFileRow(
                        label = "车身左照",
                        summary = "请先选择车身左照",
                        file = photoLeft,
                        actionLabel = "选择照片",
                        submitting = submitting,
                        onSelect = { pickImage(LegacyJourneyProofImageSlot.Left) },
                    )
                    LegacyJourneyProofFileRow(
                        label = "车身右照",
                        summary = "请先选择车身右照",
                        file = photoRight,
                        actionLabel = "选择照片",
                        submitting = submitting,
                        onSelect = { pickImage(LegacyJourneyProofImageSlot.Right) },
                    )
                    LegacyJourneyProofFileRow(
                        label = "仪表盘照",
                        summary = "请先选择仪表盘照",
                        file = photoDashboard,
                        actionLabel = "选择照片",
                        submitting = submitting,
                        onSelect = { pickImage(LegacyJourneyProofImageSlot.Dashboard) },
                    )
                    LegacyJourneyProofFileRow(
                        label = "绕车一周视频",
                        summary = "请先选择绕车一周视频",
                        file = videoAround,
                        actionLabel = "选择视频",
                        submitting = submitting,
                        onSelect = { videoPickerLauncher.launch("video/*") },
                    )
                    // Supplied by the caller, for example upload progress or an error.
                    if (statusMessage != null) {
                        Text(
                            text = statusMessage,
                            style = MaterialTheme.typography.bodySmall,
                            color = TextPrimary,
                        )
                    }
                    if (validationMessage != null) {
                        Text(
                            text = validationMessage,
                            style = MaterialTheme.typography.bodySmall,
                            color = TextMuted,
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        CompactActionButton(
                            label = "取消",
                            enabled = !submitting,
                            filled = false,
                            onClick = onDismiss,
                        )
                        // Enabled only when idle and all six slots are filled; the click handler
                        // copies each slot into a local because delegated properties cannot be
                        // smart-cast to non-null.
                        CompactActionButton(
                            label = if (submitting) "提交中" else "提交",
                            enabled = !submitting && validationMessage == null,
                            filled = true,
                            onClick = {
                                val front = photoFront
                                val back = photoBack
                                val left = photoLeft
                                val right = photoRight
                                val dashboard = photoDashboard
                                val around = videoAround
                                if (front != null && back != null && left != null && right != null &&
                                    dashboard != null && around != null
                                ) {
                                    // Marked before calling onSubmit, so if the caller closes the
                                    // dialog in response, the dispose cleanup keeps these files
                                    // for the upload.
                                    submitted = true
                                    onSubmit(
                                        ServiceLegacyJourneyProofPackageUpload(
                                            photoFront = front,
                                            photoBack = back,
                                            photoLeft = left,
                                            photoRight = right,
                                            photoDashboard = dashboard,
                                            videoAround = around,
                                        )
                                    )
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one slot: the picked file's display name, or the prompt when empty, plus a chip and a
 * button whose label and fill switch on whether a file is set.
 */
@Composable
internal fun LegacyJourneyProofFileRow(
    label: String,
    summary: String,
    file: ServiceJourneyProofLocalFile?,
    actionLabel: String,
    submitting: Boolean,
    onSelect: () -> Unit,
) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = SurfaceBase.copy(alpha = 0.96f)),
        border = BorderStroke(1.dp, DividerColor),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = label,
                style = MaterialTheme.typography.titleSmall,
                color = TextPrimary,
                fontWeight = FontWeight.SemiBold,
            )
            // Muted color signals the prompt text, and primary color signals a real file name.
            Text(
                text = file?.displayName ?: summary,
                style = MaterialTheme.typography.bodySmall,
                color = if (file == null) TextMuted else TextPrimary,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                StatusChip(
                    text = if (file == null) "未选择" else "已选择",
                    containerColor = if (file == null) SurfaceStrong else BrandAccent.copy(alpha = 0.16f),
                    contentColor = if (file == null) TextMuted else BrandPrimaryDeep,
                )
                // Disabled while submitting, so a slot cannot be swapped out mid-upload.
                CompactActionButton(
                    label = if (file == null) actionLabel else "重新选择",
                    enabled = !submitting,
                    filled = file != null,
                    onClick = onSelect,
                )
            }
        }
    }
}

/**
 * Deletes the receiver's cached file, if any, and returns the replacement; the caller must store
 * the result, or the new file is never tracked.
 */
private fun ServiceJourneyProofLocalFile?.replaceWith(nextFile: ServiceJourneyProofLocalFile): ServiceJourneyProofLocalFile {
    this?.deleteQuietly()
    return nextFile
}

/**
 * Any exception is swallowed, and a false return from delete is ignored, so cleanup never throws
 * during dispose or replacement.
 */
private fun ServiceJourneyProofLocalFile.deleteQuietly() {
    runCatching { File(localFilePath).delete() }
}

/**
 * Copies the picked content into the app cache so it stays readable after the picker's grant ends;
 * the copy runs on the IO dispatcher. Returns null when the content stream cannot be opened or the
 * copy fails.
 */
private suspend fun stageLegacyJourneyProofFile(
    context: android.content.Context,
    uri: Uri,
    fallbackFileName: String,
): ServiceJourneyProofLocalFile? {
    // Falls back to a generic binary type when the provider reports none.
    val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"
    // The cursor is closed by use; the name is null when the query returns no cursor, the name
    // column is absent, or the cursor is empty, and then the fallback name is used.
    val displayName = context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        if (nameIndex >= 0 && cursor.moveToFirst()) cursor.getString(nameIndex) else null
    } ?: fallbackFileName
    // mkdirs has no effect when the directory already exists, and its result is not checked.
    val cacheDirectory = File(context.cacheDir, "legacy_journey_proof").apply { mkdirs() }
    // The millisecond prefix keeps repeated picks of the same file distinct; slashes become
    // underscores so the name cannot reach a subdirectory, for example "a/b.jpg" at time 123
    // becomes "123_a_b.jpg".
    val outputFile = File(
        cacheDirectory,
        "${currentEpochMillis()}_${displayName.replace("/", "_").replace("\\", "_").ifBlank { fallbackFileName }}",
    )
    // copyTo returns the byte count, so an empty source still yields 0 and counts as success,
    // while a null stream or any thrown error leaves copied null.
    val copied = runCatching {
        withContext(Dispatchers.IO) {
            context.contentResolver.openInputStream(uri)?.use { input ->
                outputFile.outputStream().use { output -> input.copyTo(output) }
            }
        }
    }.getOrNull()
    // Removes any partial output, so a failed pick leaves nothing in the cache.
    if (copied == null) {
        runCatching { outputFile.delete() }
        return null
    }
    // uploadFileName uses the same sanitizing as the cache name without the time prefix, while
    // displayName is kept raw for the row text.
    return ServiceJourneyProofLocalFile(
        displayName = displayName,
        uploadFileName = displayName.replace("/", "_").replace("\\", "_").ifBlank { fallbackFileName },
        mimeType = mimeType,
        localFilePath = outputFile.absolutePath,
    )
}
