/*
 * Filters location snapshots down to track points fit for mileage, keeping the last accepted point
 * as its only state. reset() seeds that point from a snapshot or a saved meter state.
 * shouldAccept() compares each new snapshot against the stored point, using haversine distance,
 * implied speed and SDK speed. Only accepted candidates replace the stored point, so distance
 * builds up from the last accepted fix.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.currentEpochMillis
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.ranges.coerceIn

private const val FILTER_MAX_ACCEPTED_ACCURACY_METERS = 50f
private const val FILTER_STALE_LOCATION_MILLIS = 30_000L
private const val FILTER_MAX_IMPLIED_SPEED_METERS_PER_SECOND = 45.0
private const val FILTER_LOW_SPEED_THRESHOLD_KMH = 1.5
private const val FILTER_STATIONARY_MIN_DISTANCE_METERS = 10.0
private const val FILTER_STATIONARY_ACCURACY_MULTIPLIER = 2.0
private const val FILTER_MINIMUM_DISTANCE_METERS = 5.0
private const val FILTER_MAX_TIME_GAP_MILLIS = 15_000L

internal class DriverRouteTrackFilter {
    /**
     * Null means the next valid snapshot is accepted without comparison and becomes the baseline.
     */
    private var lastAccepted: AcceptedTrackLocation? = null

    /**
     * A snapshot that is null, not metering-eligible or without a coordinate clears the baseline.
     * A missing timestamp is replaced by the current time.
     */
    fun reset(seedSnapshot: DriverLocationSnapshot? = null) {
        lastAccepted = seedSnapshot
            ?.takeIf { it.isMeteringEligible }
            ?.coordinate
            ?.let { coordinate ->
                AcceptedTrackLocation(
                    coordinate = coordinate,
                    timestampMillis = seedSnapshot.updatedAtEpochMillis ?: currentEpochMillis(),
                    accuracyMeters = seedSnapshot.accuracyMeters,
                    speedMetersPerSecond = seedSnapshot.speedMetersPerSecond,
                )
            }
    }

    /**
     * Both coordinate and timestamp must be present, otherwise the baseline is cleared; the takeIf
     * makes the !! operands non-null. Speed is unknown here and left null.
     */
    fun reset(seedState: ServiceAutoMeterState?) {
        lastAccepted = seedState
            ?.takeIf { it.lastCoordinate != null && it.lastSnapshotEpochMillis != null }
            ?.let { state ->
                AcceptedTrackLocation(
                    coordinate = state.lastCoordinate!!,
                    timestampMillis = state.lastSnapshotEpochMillis!!,
                    accuracyMeters = state.lastAccuracyMeters,
                    speedMetersPerSecond = null,
                )
            }
    }

    // Rejects inaccurate, stale, implausibly fast or near-stationary fixes.
    fun shouldAccept(
        snapshot: DriverLocationSnapshot,
        nowEpochMillis: Long = currentEpochMillis(),
    ): Boolean {
        val coordinate = snapshot.coordinate ?: return false
        if (!snapshot.isMeteringEligible) return false
        val accuracy = snapshot.accuracyMeters ?: return false
        // Accuracy must be known and within 0 to 50 m. A missing timestamp counts as now, and
        // anything more than 30 s old is rejected.
        if (accuracy < 0f || accuracy > 50f) return false
        val timestamp = snapshot.updatedAtEpochMillis ?: nowEpochMillis
        if (nowEpochMillis - timestamp > 30_000L) return false

        val candidate = AcceptedTrackLocation(
            coordinate = coordinate,
            timestampMillis = timestamp,
            accuracyMeters = accuracy,
            speedMetersPerSecond = snapshot.speedMetersPerSecond,
        )
        val previous = lastAccepted
        // With no baseline, the first valid fix is accepted and stored.
        if (previous == null) {
            lastAccepted = candidate
            return true
        }

        val elapsedMillis = candidate.timestampMillis - previous.timestampMillis
        // Duplicate or out-of-order timestamps are rejected.
        if (elapsedMillis <= 0L) return false
        val distanceMeters = haversineMeters(previous.coordinate, candidate.coordinate)
        // Example: 500 m in 10 s implies 50 m/s, above the 45 m/s cap (162 km/h), so the fix is
        // rejected as a jump.
        val impliedSpeedMetersPerSecond = distanceMeters / maxOf(elapsedMillis / 1000.0, 0.001)
        if (impliedSpeedMetersPerSecond > FILTER_MAX_IMPLIED_SPEED_METERS_PER_SECOND) return false

        val effectiveSpeedKmh = resolveEffectiveSpeedKmh(
            speedMetersPerSecond = candidate.speedMetersPerSecond,
            impliedSpeedKmh = impliedSpeedMetersPerSecond * 3.6,
        )
        // Drift check. At 1.5 km/h or less, the move must reach 10 m or twice the accuracy.
        // Example: with accuracy 20 m and SDK speed 0.2 m/s (0.72 km/h), an 8 m move is under the
        // 40 m threshold and is rejected.
        if (effectiveSpeedKmh != null &&
            effectiveSpeedKmh <= 1.5 &&
            distanceMeters < maxOf(10.0, accuracy * 2.0)
        ) {
            return false
        }
        // Moves under 5 m are still accepted once 15 s have passed since the baseline, so a slow
        // vehicle keeps producing points.
        if (distanceMeters < 5.0 && elapsedMillis < 15_000L) return false

        lastAccepted = candidate
        return true
    }
}

private fun resolveEffectiveSpeedKmh(
    speedMetersPerSecond: Float?,
    impliedSpeedKmh: Double?,
): Double? {
    // SDK speeds below 0.1 m/s count as absent, so the implied speed is used instead. Example:
    // 0.05 m/s with 20 m covered in 4 s gives 18 km/h.
    val sdkSpeedKmh = speedMetersPerSecond
        ?.takeIf { it >= 0.1f }
        ?.toDouble()
        ?.times(3.6)
    return sdkSpeedKmh ?: impliedSpeedKmh
}

private fun haversineMeters(start: DriverMapCoordinate, end: DriverMapCoordinate): Double {
    val earthRadiusMeters = 6_371_000.0
    val dLat = Math.toRadians(end.latitude - start.latitude)
    val dLng = Math.toRadians(end.longitude - start.longitude)
    val lat1 = Math.toRadians(start.latitude)
    val lat2 = Math.toRadians(end.latitude)
    val a = sin(dLat / 2).pow(2.0) +
        cos(lat1) * cos(lat2) * sin(dLng / 2).pow(2.0)
    // Clamping a to 0..1 keeps asin within its domain when rounding pushes the value just outside
    // it.
    return earthRadiusMeters * (2 * asin(sqrt(a.coerceIn(0.0, 1.0))))
}
