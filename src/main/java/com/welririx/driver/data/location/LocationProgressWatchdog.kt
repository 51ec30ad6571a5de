/*
 * Decides when a background location stream has stalled and should be restarted. Each fix goes to
 * observe, which keeps an anchor position and time. Leaving the background-risk state, having no
 * anchor, a clock earlier than the anchor, or moving at least the threshold from the anchor all
 * re-anchor and return false. observe returns true only after the fix stays within the threshold
 * for the stagnant timeout and no restart was signalled inside the cooldown. reset clears
 * everything, including the cooldown.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

class LocationProgressWatchdog(
    private val stagnantTimeoutMillis: Long = BACKGROUND_LOCATION_STAGNANT_TIMEOUT_MILLIS,
    private val restartCooldownMillis: Long = BACKGROUND_LOCATION_RESTART_COOLDOWN_MILLIS,
    private val progressThresholdMeters: Double = BACKGROUND_LOCATION_PROGRESS_THRESHOLD_METERS,
) {
    private var anchorCoordinate: DriverMapCoordinate? = null
    private var anchorElapsedMillis: Long? = null
    private var lastRestartElapsedMillis: Long? = null

    fun observe(
        coordinate: DriverMapCoordinate,
        nowElapsedMillis: Long,
        backgroundRisk: Boolean,
    ): Boolean {
        if (!backgroundRisk) {
            resetProgressAnchor(coordinate, nowElapsedMillis)
            return false
        }
        val anchor = anchorCoordinate
        val anchorTime = anchorElapsedMillis
        // An elapsed clock earlier than the anchor would make the stall time negative, so the
        // anchor is reset instead.
        if (anchor == null || anchorTime == null || nowElapsedMillis < anchorTime) {
            resetProgressAnchor(coordinate, nowElapsedMillis)
            return false
        }
        if (locationProgressDistanceMeters(anchor, coordinate) >= progressThresholdMeters) {
            resetProgressAnchor(coordinate, nowElapsedMillis)
            return false
        }
        // With the defaults and the anchor at 0 ms, a still fix at 119999 ms returns false here
        // and one at 120000 ms goes on.
        if (nowElapsedMillis - anchorTime < stagnantTimeoutMillis) return false
        val lastRestartElapsedMillis = lastRestartElapsedMillis
        if (
            lastRestartElapsedMillis != null &&
            nowElapsedMillis - lastRestartElapsedMillis < restartCooldownMillis
        ) {
            return false
        }
        this.lastRestartElapsedMillis = nowElapsedMillis
        // Re-anchoring means the next true needs another full stagnant timeout, and the cooldown
        // means it comes at least 300000 ms after this one by default.
        resetProgressAnchor(coordinate, nowElapsedMillis)
        return true
    }

    private fun resetProgressAnchor(coordinate: DriverMapCoordinate, nowElapsedMillis: Long) {
        anchorCoordinate = coordinate
        anchorElapsedMillis = nowElapsedMillis
    }

    fun reset() {
        anchorCoordinate = null
        anchorElapsedMillis = null
        lastRestartElapsedMillis = null
    }
}
