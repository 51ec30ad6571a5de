/*
 * Commits the current crop when invoked as a zero-argument callback, passing onConfirm an upload
 * request built from the preview bitmap and the live scale and offset states.
 */
package com.welririx.driver.feature.profile

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class AvatarCropConfirmAction(
    private val previewBitmap: Bitmap?,
    private val originalUpload: AvatarUploadRequest,
    private val onConfirm: (AvatarUploadRequest) -> Unit,
    private val cropViewportPx: Float,
    private val avatarScale: MutableState<Float>,
    private val avatarOffset: MutableState<Offset>,
) : () -> Unit {
    /**
     * State values are read when the callback runs, not when it is built, so the latest gesture
     * result is what gets cropped.
     */
    override fun invoke() {
        // Falls back to the original upload when there is no preview or the crop yields nothing.
        onConfirm(
            previewBitmap?.let {
                buildAvatarUploadFromCrop(
                    source = originalUpload,
                    bitmap = it,
                    scale = avatarScale.value,
                    offset = avatarOffset.value,
                    viewportPx = cropViewportPx,
                )
            } ?: originalUpload,
        )
    }
}
