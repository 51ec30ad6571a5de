/*
 * Lays out the driver's profile and runs the flows that change it: pick an image, preview it, then
 * upload it, plus the edit-details and password dialogs. ProfileScreen holds only state that lives
 * on the screen: which QR channel is being picked, which dialog is open, and a picked image
 * waiting for confirmation. Every network action goes out through callbacks, and the busy flags
 * and feedback messages come back in as parameters. A picked file is read into bytes by
 * readPickedImage and held in a preview. It goes to onUploadAvatar or onUploadCollectionQr only
 * after the user confirms in a dialog, and the avatar first passes through a pinch-and-drag crop.
 */
package com.welririx.driver.feature.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.theme.dangerColor
import com.welririx.driver.ui.theme.textMuted

/** Side of the square avatar crop window. */
private val AvatarCropViewportSize = 240.dp

/**
 * All upload and submit work is done by the caller. This composable clears its preview state as
 * soon as it hands a request over, and relies on the *Uploading, *Submitting and feedback
 * parameters to show progress and results.
 */
@Composable
fun ProfileScreen(
    account: DriverAccount,
    onNavigateCertificationProfile: () -> Unit,
    onNavigateTeamCenter: () -> Unit,
    onNavigateAgentCenter: () -> Unit,
    onUploadDiagnostics: () -> Unit,
    diagnosticsUploading: Boolean,
    onSubmitPasswordChange: (currentPassword: String, newPassword: String) -> Unit,
    onUploadAvatar: (AvatarUploadRequest) -> Unit,
    onUploadCollectionQr: (CollectionQrUploadRequest) -> Unit,
    onUpdateBasicProfile: (BasicProfileUpdateRequest) -> Unit,
    avatarUploading: Boolean,
    collectionQrUploading: Boolean,
    basicProfileUpdating: Boolean,
    passwordSubmitting: Boolean,
    passwordFeedbackMessage: String?,
    passwordFeedbackIsError: Boolean,
    onDismissPasswordFeedback: () -> Unit,
    profileFeedbackMessage: String?,
    profileFeedbackIsError: Boolean,
    onDismissProfileFeedback: () -> Unit,
) {
    val context = LocalContext.current
    // These remembered holders are what tie the picker callbacks, list items and dialogs together
    // across recompositions.
    val pendingQrChannel = remember { PendingQrChannelState() }
    val basicProfileDialogVisible = remember { BasicProfileDialogVisibleState() }
    val passwordSheetVisible = remember { PasswordSheetVisibleState() }
    val pendingAvatar = remember { mutableStateOf<PendingAvatarUploadPreview?>(null) }
    val pendingCollectionQr = remember { mutableStateOf<PendingCollectionQrUploadPreview?>(null) }

    // A picked image is read into memory first and only uploaded after the preview is confirmed.
    val avatarPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        // If the image can't be read, no preview is set, so the pick is silently dropped and no
        // dialog opens.
        readPickedImage(context, uri, "avatar")?.let { (fileName, mimeType, bytes) ->
            pendingAvatar.value = PendingAvatarUploadPreview(AvatarUploadRequest(fileName, mimeType, bytes))
        }
    }
    // The channel is read when the picker returns, so it must be set before the launcher starts. A
    // cancelled pick (null uri), or a result with no channel, clears the channel so no column
    // stays marked.
    val collectionQrPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val channel = pendingQrChannel.value
        if (uri == null || channel == null) {
            pendingQrChannel.value = null
            return@rememberLauncherForActivityResult
        }
        readPickedImage(context, uri, "collection_qr")?.let { (fileName, mimeType, bytes) ->
            pendingCollectionQr.value = PendingCollectionQrUploadPreview(
                uri = uri,
                upload = CollectionQrUploadRequest(channel, fileName, mimeType, bytes),
            )
        }
    }

    // The bottom padding is larger than the other sides, leaving extra space under the last card.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 28.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            with(ProfilePanelItem(account)) { Content() }
        }
        item {
            // The avatar and the basic details are changed from here, under the profile card.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The picker is asked for any image type; readPickedImage later takes the real
                // type from the content resolver.
                CompactActionButton(
                    text = if (avatarUploading) "头像上传中..." else "更换头像",
                    modifier = Modifier.weight(1f),
                    enabled = !avatarUploading,
                    onClick = { avatarPickerLauncher.launch("image/*") },
                )
                CompactActionButton(
                    text = "编辑资料",
                    modifier = Modifier.weight(1f),
                    enabled = !basicProfileUpdating,
                    onClick = { basicProfileDialogVisible.value = true },
                )
            }
        }
        item {
            // The channel state and the launcher are passed together, so the item can record which
            // channel was chosen before it starts the picker.
            with(CollectionQrItem(account, collectionQrUploading, pendingQrChannel, collectionQrPickerLauncher)) {
                Content()
            }
        }
        item {
            with(
                ProfileEntriesItem(
                    account = account,
                    onNavigateCertificationProfile = onNavigateCertificationProfile,
                    onNavigateAgentCenter = onNavigateAgentCenter,
                    onNavigateTeamCenter = onNavigateTeamCenter,
                    diagnosticsUploading = diagnosticsUploading,
                    onUploadDiagnostics = onUploadDiagnostics,
                    passwordSheetVisible = passwordSheetVisible,
                ),
            ) { Content() }
        }
    }

    // The crop dialog shows whenever a preview is pending. On confirm the preview is cleared
    // straight after the request is handed over, so the dialog closes without waiting for the
    // upload. The avatar button is then disabled by avatarUploading.
    pendingAvatar.value?.let { preview ->
        AvatarCropDialog(
            preview = preview,
            avatarUploading = avatarUploading,
            onConfirm = { upload ->
                onUploadAvatar(upload)
                pendingAvatar.value = null
            },
            onDismiss = { pendingAvatar.value = null },
        )
    }

    // The image is decoded once per preview instead of on every recomposition; null means it
    // couldn't be decoded.
    pendingCollectionQr.value?.let { preview ->
        val bitmap = remember(preview) { decodeBitmap(preview.upload.bytes) }
        // Cancelling clears both the preview and the channel. Confirming clears only the preview,
        // so the chosen channel stays recorded while collectionQrUploading is true.
        AlertDialog(
            onDismissRequest = {
                pendingCollectionQr.value = null
                pendingQrChannel.value = null
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        onUploadCollectionQr(preview.upload)
                        pendingCollectionQr.value = null
                    },
                    enabled = !collectionQrUploading,
                ) {
                    with(SubmitButtonLabel(collectionQrUploading)) { invoke() }
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        pendingCollectionQr.value = null
                        pendingQrChannel.value = null
                    },
                ) { Text("取消") }
            },
            title = { Text("上传${preview.upload.channel.label}收款码") },
            text = {
                if (bitmap != null) {
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = "收款码预览",
                        modifier = Modifier.size(220.dp),
                    )
                } else {
                    Text("无法预览该图片，请重新选择。", color = dangerColor)
                }
            },
        )
    }

    // The dialog only exists while the flag is set, so the fields it remembers are seeded fresh
    // from the account each time it opens.
    if (basicProfileDialogVisible.value) {
        BasicProfileDialog(
            account = account,
            basicProfileUpdating = basicProfileUpdating,
            basicProfileDialogVisible = basicProfileDialogVisible,
            onUpdateBasicProfile = onUpdateBasicProfile,
        )
    }

    // While the password dialog is open, a password error is shown inside it. Once it closes, for
    // example after a success, the same message is shown on its own in a FeedbackDialog.
    if (passwordSheetVisible.value) {
        PasswordChangeDialog(
            passwordSubmitting = passwordSubmitting,
            passwordFeedbackMessage = passwordFeedbackMessage,
            passwordFeedbackIsError = passwordFeedbackIsError,
            passwordSheetVisible = passwordSheetVisible,
            onSubmitPasswordChange = onSubmitPasswordChange,
        )
    } else if (passwordFeedbackMessage != null) {
        FeedbackDialog(passwordFeedbackMessage, passwordFeedbackIsError, onDismissPasswordFeedback)
    }

    // Profile feedback is handled separately from password feedback, so both dialogs can be on
    // screen at once.
    if (profileFeedbackMessage != null) {
        FeedbackDialog(profileFeedbackMessage, profileFeedbackIsError, onDismissProfileFeedback)
    }
}

/**
 * The dialog is shown for as long as its message is non-null, so onDismiss has to clear that
 * message or it will appear again.
 */
@Composable
private fun FeedbackDialog(message: String, isError: Boolean, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("知道了") } },
        title = { Text(if (isError) "操作失败" else "操作成功") },
        text = { Text(message) },
    )
}

/** Pinch to zoom and drag inside the square; the confirmed square is what gets uploaded. */
@Composable
private fun AvatarCropDialog(
    preview: PendingAvatarUploadPreview,
    avatarUploading: Boolean,
    onConfirm: (AvatarUploadRequest) -> Unit,
    onDismiss: () -> Unit,
) {
    // The 240 dp viewport is converted to pixels for the current density; at density 3 it is 720
    // px. This is the same value the crop math uses.
    val previewBitmap = remember(preview) { decodeBitmap(preview.originalUpload.bytes) }
    val cropViewportPx = with(LocalDensity.current) { AvatarCropViewportSize.toPx() }
    // Zoom and offset are keyed on the preview, so each new pick starts centred at zoom 1.
    val avatarScale = remember(preview) { mutableStateOf(1f) }
    val avatarOffset = remember(preview) { mutableStateOf(Offset.Zero) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = AvatarCropConfirmAction(
                    previewBitmap = previewBitmap,
                    originalUpload = preview.originalUpload,
                    onConfirm = onConfirm,
                    cropViewportPx = cropViewportPx,
                    avatarScale = avatarScale,
                    avatarOffset = avatarOffset,
                ),
                enabled = !avatarUploading,
            ) {
                with(SubmitButtonLabel(avatarUploading)) { invoke() }
            }
        },
        dismissButton = {
            Row {
                TextButton(onClick = ResetCropAction(avatarScale, avatarOffset)) { Text("重置") }
                TextButton(onClick = onDismiss) { Text("取消") }
            }
        },
        title = { Text("裁剪头像") },
        text = {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Without a decoded bitmap, the gesture box and the crop state are not used.
                if (previewBitmap == null) {
                    // Without a preview the original image is uploaded as picked.
                    Text("无法预览该图片，确认后将直接上传原图。", color = textMuted)
                } else {
                    // The detector is rebuilt only when the bitmap or the viewport size changes.
                    // Keying pointerInput on it restarts the gesture handling with the new values.
                    val zoomGestureDetector = remember(previewBitmap, cropViewportPx) {
                        ZoomGestureDetector(previewBitmap, cropViewportPx, avatarScale, avatarOffset)
                    }
                    // Clipping to the square hides everything the zoom pushes outside it, so what
                    // stays visible is exactly what will be cut.
                    Box(
                        modifier = Modifier
                            .size(AvatarCropViewportSize)
                            .clipToBounds()
                            .pointerInput(zoomGestureDetector) { with(zoomGestureDetector) { detect() } },
                    ) {
                        // ContentScale.Crop makes the unzoomed image cover the square with its
                        // shorter side filling it, the same scale coverScale computes.
                        // graphicsLayer scales around the centre and then translates, which
                        // matches the centre-based offset used by the clamp and by the cut-out.
                        Image(
                            bitmap = previewBitmap.asImageBitmap(),
                            contentDescription = "头像预览",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .fillMaxSize()
                                .graphicsLayer(
                                    scaleX = avatarScale.value,
                                    scaleY = avatarScale.value,
                                    translationX = avatarOffset.value.x,
                                    translationY = avatarOffset.value.y,
                                ),
                        )
                    }
                    Text("双指缩放、拖动调整头像范围", style = MaterialTheme.typography.bodySmall, color = textMuted)
                }
            }
        },
    )
}

/** Name and city; both are sent trimmed and neither may be blank. */
@Composable
private fun BasicProfileDialog(
    account: DriverAccount,
    basicProfileUpdating: Boolean,
    basicProfileDialogVisible: MutableState<Boolean>,
    onUpdateBasicProfile: (BasicProfileUpdateRequest) -> Unit,
) {
    // The fields are seeded once, when the dialog first composes; changes to the account while it
    // is open do not overwrite what was typed.
    val realName = remember { mutableStateOf(account.displayName) }
    val cityName = remember { mutableStateOf(account.cityName) }
    // Both values are trimmed again on each recomposition. The save action receives the trimmed
    // text, and the button stays disabled while either value is empty after trimming.
    val trimmedName = realName.value.trim()
    val trimmedCity = cityName.value.trim()
    AlertDialog(
        onDismissRequest = { basicProfileDialogVisible.value = false },
        confirmButton = {
            TextButton(
                onClick = SaveBasicProfileAction(
                    onUpdateBasicProfile = onUpdateBasicProfile,
                    trimmedName = trimmedName,
                    trimmedCity = trimmedCity,
                    basicProfileDialogVisible = basicProfileDialogVisible,
                ),
                enabled = !basicProfileUpdating && trimmedName.isNotEmpty() && trimmedCity.isNotEmpty(),
            ) {
                with(SaveButtonLabel(basicProfileUpdating)) { Content() }
            }
        },
        dismissButton = {
            TextButton(onClick = { basicProfileDialogVisible.value = false }) { Text("取消") }
        },
        title = { Text("编辑资料") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                DriverOutlinedField(
                    value = realName.value,
                    onValueChange = { realName.value = it },
                    label = "姓名",
                )
                DriverOutlinedField(
                    value = cityName.value,
                    onValueChange = { cityName.value = it },
                    label = "所在城市",
                )
            }
        },
    )
}

/**
 * Current and new password, the new one typed twice. The dialog stays open while the change is
 * submitted and closes itself once a success is reported; an error is shown inside it.
 */
@Composable
private fun PasswordChangeDialog(
    passwordSubmitting: Boolean,
    passwordFeedbackMessage: String?,
    passwordFeedbackIsError: Boolean,
    passwordSheetVisible: MutableState<Boolean>,
    onSubmitPasswordChange: (String, String) -> Unit,
) {
    val currentPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    // Only the first rule that fails is reported. For example, current "abc123" with new and
    // confirm both "abc123" passes the first three checks and stops at the last.
    val validationMessage = when {
        currentPassword.value.isBlank() -> "请输入当前密码。"
        newPassword.value.length < 6 -> "新密码至少 6 位。"
        newPassword.value != confirmPassword.value -> "两次输入的新密码不一致。"
        newPassword.value == currentPassword.value -> "新旧密码不能相同。"
        else -> null
    }
    // The dialog closes itself only for a success message that is not blank. An error leaves it
    // open, and the error is shown below the fields.
    LaunchedEffect(passwordFeedbackMessage, passwordFeedbackIsError) {
        if (!passwordFeedbackMessage.isNullOrBlank() && !passwordFeedbackIsError) {
            passwordSheetVisible.value = false
        }
    }
    AlertDialog(
        onDismissRequest = { passwordSheetVisible.value = false },
        confirmButton = {
            TextButton(
                onClick = { onSubmitPasswordChange(currentPassword.value, newPassword.value) },
                enabled = !passwordSubmitting && validationMessage == null,
            ) {
                Text(if (passwordSubmitting) "提交中..." else "保存新密码")
            }
        },
        dismissButton = {
            TextButton(onClick = { passwordSheetVisible.value = false }) { Text("取消") }
        },
        title = { Text("修改密码") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // All three fields share one layout. Each is masked and uses a password keyboard.
                listOf(
                    "当前密码" to currentPassword,
                    "新密码" to newPassword,
                    "确认新密码" to confirmPassword,
                ).forEach { (label, state) ->
                    DriverOutlinedField(
                        value = state.value,
                        onValueChange = { value -> state.value = value.filter { !it.isWhitespace() } },
                        label = label,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    )
                }
                // An error reported after submitting takes the place of the local validation
                // message. A success message is never shown here.
                val message = if (passwordFeedbackIsError && passwordFeedbackMessage != null) {
                    passwordFeedbackMessage
                } else {
                    validationMessage
                }
                if (message != null) {
                    Text(message, style = MaterialTheme.typography.bodySmall, color = dangerColor)
                }
            }
        },
    )
}

/**
 * Returns null for bytes that aren't a decodable image, and catches any exception from the
 * decoder.
 */
private fun decodeBitmap(bytes: ByteArray): Bitmap? =
    runCatching { BitmapFactory.decodeByteArray(bytes, 0, bytes.size) }.getOrNull()

/** File name, mime type and bytes of a picked image, or null when it can't be read. */
private fun readPickedImage(context: Context, uri: Uri, namePrefix: String): Triple<String, String, ByteArray>? {
    val resolver = context.contentResolver
    // When the resolver reports no type, the image is treated as JPEG.
    val mimeType = resolver.getType(uri) ?: "image/jpeg"
    // A null stream, an exception while opening or reading, and an empty file all end in the same
    // null below.
    val bytes = runCatching { resolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
    if (bytes == null || bytes.isEmpty()) return null
    // Only PNG and WebP keep their own extension. Any other type is named ".jpg", while its
    // reported mime type is passed on unchanged.
    val extension = when (mimeType) {
        "image/png" -> "png"
        "image/webp" -> "webp"
        else -> "jpg"
    }
    // The name is made from the prefix and the current time in milliseconds, for example
    // "avatar_<millis>.png", so picks made at different moments get different names.
    return Triple("${namePrefix}_${System.currentTimeMillis()}.$extension", mimeType, bytes)
}
