/*
 * On a cancelled drag, logs the label and leftover offset, then resets the shared offset to zero.
 */
package com.welririx.driver.feature.service

import android.util.Log
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State

/**
 * 拖拽取消时记录日志并重置偏移，避免残留上次拖拽位置。
 */
internal class FinishSliderDragCancel(
    private val currentTextState: State<String>,
    private val dragOffsetPxState: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        Log.d("ThwServiceFinish", "finish slider dragCancel text=${currentTextState.value} offset=${dragOffsetPxState.floatValue}")
        // Cancelling never runs the finish callback, however far the thumb was dragged.
        dragOffsetPxState.floatValue = 0f
    }
}
