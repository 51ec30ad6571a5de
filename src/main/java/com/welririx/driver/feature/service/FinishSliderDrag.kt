/*
 * Moves the finish slider's thumb on each drag event by adding the horizontal delta to a shared
 * offset state, kept between zero and the drag range.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * 处理拖拽移动与位置 clamp。
 */
internal class FinishSliderDrag(
    private val dragRangePx: Float,
    private val currentEnabledState: State<Boolean>,
    private val dragOffsetPxState: MutableFloatState,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // The change is consumed even when disabled, so other pointer handlers do not also act on
        // it.
        change.consume()
        if (currentEnabledState.value) {
            // Range 200, offset 180, delta +50 gives 200; delta -300 gives 0.
            dragOffsetPxState.floatValue = (dragOffsetPxState.floatValue + dragAmount.x).coerceIn(0f, dragRangePx)
        }
    }
}
