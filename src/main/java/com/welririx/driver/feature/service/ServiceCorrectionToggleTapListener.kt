package com.welririx.driver.feature.service

import android.view.MotionEvent

import androidx.compose.runtime.State

/** Reports a touch-down on the correction toggle with its source and position; never consumes the event. */
internal class ServiceCorrectionToggleTapListener(
    private val latestCorrectionTapDown: State<(String, Float, Float) -> Unit>,
    private val source: String,
) : (MotionEvent) -> Boolean {
    override fun invoke(motionEvent: MotionEvent): Boolean {
        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            // Reads the state on every touch so the newest callback runs without rebuilding the
            // listener.
            latestCorrectionTapDown.value.invoke(source, motionEvent.x, motionEvent.y)
        }
        // Returning false leaves the event for the view's own handling.
        return false
    }
}
