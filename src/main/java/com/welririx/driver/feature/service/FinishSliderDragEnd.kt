/*
 * Decides at drag end whether the finish slider was completed by comparing the shared offset to a
 * threshold. It logs the outcome, snaps the offset back to zero, and only when completed and
 * enabled gives haptic feedback and runs the callback.
 */
package com.welririx.driver.feature.service

import android.util.Log
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/**
 * 拖拽结束时，根据阈值决定是否触发 finish 点击。
 */
internal class FinishSliderDragEnd(
    private val dragThresholdPx: Float,
    private val dragRangePx: Float,
    private val hapticFeedback: HapticFeedback,
    private val dragOffsetPxState: MutableFloatState,
    private val currentTextState: State<String>,
    private val currentEnabledState: State<Boolean>,
    private val currentOnClickState: State<() -> Unit>,
) : () -> Unit {
    override fun invoke() {
        // Completion is read before the reset below; with threshold 150, offset 160 gives true and
        // offset 149 gives false.
        val completed = dragOffsetPxState.floatValue >= dragThresholdPx
        Log.d(
            "ThwServiceFinish",
            "finish slider dragEnd text=${currentTextState.value} completed=$completed " +
                "enabled=${currentEnabledState.value} offset=${dragOffsetPxState.floatValue} " +
                "threshold=$dragThresholdPx range=$dragRangePx",
        )
        // The offset returns to zero whether or not the drag completed, so the next drag starts
        // from rest.
        dragOffsetPxState.floatValue = 0f
        if (completed && currentEnabledState.value) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
            Log.d("ThwServiceFinish", "finish slider completed, invoking onClick text=${currentTextState.value}")
            // Reading the callback through State runs the one current at drag end, not the one
            // present when detection began.
            currentOnClickState.value.invoke()
        }
    }
}
