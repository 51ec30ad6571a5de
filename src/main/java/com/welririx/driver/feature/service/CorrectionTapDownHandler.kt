/*
 * Packages the correction tap-down state and its dependencies as a (source, x, y) callback that
 * forwards everything to handleCorrectionTapDown.
 */
package com.welririx.driver.feature.service

import android.content.Context

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.ActiveServiceOrder

/**
 * The MutableState holders are passed by reference, so any change handleCorrectionTapDown makes to
 * the last tap time, position, toggle time or enabled flag is seen by every reader of the same
 * holders. The slop distance is fixed when the object is built.
 */
internal class CorrectionTapDownHandler(
    private val correctionDoubleTapSlopPx: Float,
    private val lastCorrectionTapDownAt: MutableState<Long>,
    private val lastCorrectionTapDownX: MutableState<Float>,
    private val lastCorrectionTapDownY: MutableState<Float>,
    private val activeOrder: ActiveServiceOrder,
    private val context: Context,
    private val lastCorrectionToggleHandledAt: MutableState<Long>,
    private val correctionGesturesEnabled: MutableState<Boolean>,
) : (String, Float, Float) -> Unit {
    override fun invoke(
        source: String,
        x: Float,
        y: Float,
    ) {
        // The three call arguments are passed after the captured values, in
        // handleCorrectionTapDown's parameter order.
        handleCorrectionTapDown(
            correctionDoubleTapSlopPx,
            lastCorrectionTapDownAt,
            lastCorrectionTapDownX,
            lastCorrectionTapDownY,
            activeOrder,
            context,
            lastCorrectionToggleHandledAt,
            correctionGesturesEnabled,
            source,
            x,
            y,
        )
    }
}
