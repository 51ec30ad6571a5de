/*
 * Runs a transform-gesture loop inside a pointer-input scope, routing each pinch or pan to a
 * PinchZoomTransform that updates the shared scale and offset states.
 */
package com.welririx.driver.feature.profile

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ZoomGestureDetector(
    private val previewBitmap: Bitmap,
    private val cropViewportPx: Float,
    private val avatarScale: MutableState<Float>,
    private val avatarOffset: MutableState<Offset>,
) {
    /**
     * Suspends for the scope's lifetime; one transform instance, holding this bitmap and viewport
     * size, serves every gesture.
     */
    suspend fun PointerInputScope.detect() {
        detectTransformGestures(
            onGesture = PinchZoomTransform(
                previewBitmap = previewBitmap,
                cropViewportPx = cropViewportPx,
                avatarScale = avatarScale,
                avatarOffset = avatarOffset,
            ),
        )
    }
}
