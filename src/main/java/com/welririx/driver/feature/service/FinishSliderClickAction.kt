/*
 * Wraps a finish-slider click callback so that each call logs the label and enabled flag, gives a
 * long-press haptic, then runs the callback.
 */
package com.welririx.driver.feature.service

import android.util.Log
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/**
 * 包装完成滑块点击回调，记录点击事件并触发震动反馈。
 */
internal class FinishSliderClickAction(
    private val text: String,
    private val enabled: Boolean,
    private val hapticFeedback: HapticFeedback,
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        Log.d("ThwServiceFinish", "finish slider clicked text=$text enabled=$enabled")
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        // The callback runs whatever enabled holds; the flag only appears in the log line.
        onClick()
    }
}
