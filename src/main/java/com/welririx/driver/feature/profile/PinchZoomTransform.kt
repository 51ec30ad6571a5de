/*
 * Applies one transform-gesture event by multiplying the stored scale by the event's zoom and
 * moving the stored offset by the pan, then writing both shared states; centroid and rotation are
 * ignored.
 */
package com.welririx.driver.feature.profile

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class PinchZoomTransform(
    private val previewBitmap: Bitmap,
    private val cropViewportPx: Float,
    private val avatarScale: MutableState<Float>,
    private val avatarOffset: MutableState<Offset>,
) : (Offset, Offset, Float, Float) -> Unit {
    override fun invoke(centroid: Offset, pan: Offset, zoom: Float, rotation: Float) {
        val maxZoom = 4f
        val minZoom = 1f
        // Zoom is relative per event: 2f times 1.5 gives 3f, while 3f times 2 is capped at 4f.
        val newScale = (avatarScale.value * zoom).coerceIn(minZoom, maxZoom)
        val newOffset = clampAvatarCropOffset(
            bitmapWidth = previewBitmap.width,
            bitmapHeight = previewBitmap.height,
            scale = newScale,
            rawOffset = avatarOffset.value + pan,
            viewportPx = cropViewportPx,
        )
        avatarScale.value = newScale
        avatarOffset.value = newOffset
    }
}
