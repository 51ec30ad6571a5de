/*
 * Runs drag detection for the finish slider in a pointer-input scope, wiring move, end and cancel
 * handlers that share one offset state. A move shifts the offset, an end checks it against the
 * threshold and may fire the callback, and a cancel just resets it.
 */
package com.welririx.driver.feature.service

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 检测完成滑块的拖拽手势，并在拖拽结束、取消和移动时分别处理。
 */
internal suspend fun PointerInputScope.detectFinishSliderDragGesture(
    dragThresholdPx: Float,
    dragRangePx: Float,
    hapticFeedback: HapticFeedback,
    dragOffsetPxState: MutableFloatState,
    currentTextState: State<String>,
    currentEnabledState: State<Boolean>,
    currentOnClickState: State<() -> Unit>,
) {
    // This suspends while gestures are detected; State parameters let the handlers see the latest
    // text, enabled flag and callback, while threshold and range stay fixed until detection
    // restarts.
    detectDragGestures(
        onDragEnd = FinishSliderDragEnd(
            dragThresholdPx = dragThresholdPx,
            dragRangePx = dragRangePx,
            hapticFeedback = hapticFeedback,
            dragOffsetPxState = dragOffsetPxState,
            currentTextState = currentTextState,
            currentEnabledState = currentEnabledState,
            currentOnClickState = currentOnClickState,
        ),
        onDragCancel = FinishSliderDragCancel(
            currentTextState = currentTextState,
            dragOffsetPxState = dragOffsetPxState,
        ),
        onDrag = FinishSliderDrag(
            dragRangePx = dragRangePx,
            currentEnabledState = currentEnabledState,
            dragOffsetPxState = dragOffsetPxState,
        ),
    )
}
