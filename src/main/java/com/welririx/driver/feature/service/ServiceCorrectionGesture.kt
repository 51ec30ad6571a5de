/*
 * Follows one pointer from first down until release, summing its drag, and turns a drag that
 * reaches the threshold on its longer axis into one correction commit. Horizontal drags adjust
 * mileage by the order's step, but only during InService; vertical drags adjust waiting minutes.
 * The commit is passed to onCommit, then haptic feedback plays; if the tracked pointer vanishes,
 * nothing is committed.
 */
package com.welririx.driver.feature.service

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase

import kotlin.math.abs
import kotlin.math.max

internal suspend fun AwaitPointerEventScope.awaitServiceCorrectionGesture(
    correctionGestureThresholdPx: Float,
    activeOrder: ActiveServiceOrder,
    onCommit: (ServiceCorrectionGestureCommit) -> Unit,
    hapticFeedback: HapticFeedback,
) {
    val down = awaitFirstDown(requireUnconsumed = false)
    // Combines the down time and pointer id, so uptime 1000 and id 2 give 31002, which becomes the
    // commit's gestureId.
    val gestureKey = down.uptimeMillis * 31L + down.id.value
    var totalDeltaX = 0f
    var totalDeltaY = 0f
    var pointer = down
    while (true) {
        val event = awaitPointerEvent()
        // The tracked pointer disappeared: the gesture is abandoned without a commit.
        val currentChange = event.changes.firstOrNull { it.id == pointer.id } ?: return
        val dragDelta = currentChange.position - currentChange.previousPosition
        totalDeltaX += dragDelta.x
        totalDeltaY += dragDelta.y
        if (currentChange.pressed) {
            // Consumes the change only while the summed drag is nonzero, which leaves a still
            // pointer's events to other handlers.
            if (totalDeltaX != 0f || totalDeltaY != 0f) {
                currentChange.consume()
            }
            pointer = currentChange
        } else {
            break
        }
    }

    val horizontalDistance = abs(totalDeltaX)
    val verticalDistance = abs(totalDeltaY)
    if (max(horizontalDistance, verticalDistance) >= correctionGestureThresholdPx) {
        val commit = when {
            // Ties count as horizontal, so deltas (40, -40) outside InService commit nothing.
            horizontalDistance >= verticalDistance &&
                activeOrder.phase == ActiveServicePhase.InService -> ServiceCorrectionGestureCommit(
                gestureId = gestureKey,
                distanceDeltaKm = if (totalDeltaX > 0) {
                    activeOrder.mileageCorrectionStepKm
                } else {
                    -activeOrder.mileageCorrectionStepKm
                },
            )

            horizontalDistance < verticalDistance -> ServiceCorrectionGestureCommit(
                gestureId = gestureKey,
                waitingDeltaMinutes = if (totalDeltaY < 0) {
                    activeOrder.waitingCorrectionStepMinutes
                } else {
                    -activeOrder.waitingCorrectionStepMinutes
                },
            )

            else -> null
        }
        if (commit != null) {
            onCommit(commit)
            hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        }
    }
}
